/*
 * Play/pause toggle for a message's audio, driven by the AudioState stored on the message rather
 * than by the button's current icon.
 */
package chat.ui;

import android.view.View;
import android.widget.ImageView;

import com.instabug.chat.R;
import com.instabug.chat.model.AudioState;
import com.instabug.chat.model.Message;

class AudioPlayClickListener implements android.view.View.OnClickListener {
    final StandardCardBinder presenter;
    final Message message;
    final String filePath;
    final MessageViewHolder holder;

    AudioPlayClickListener(StandardCardBinder standardCardBinder, Message message, String filePath, MessageViewHolder holder) {
        this.presenter = standardCardBinder;
        this.message = message;
        this.filePath = filePath;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ImageView playButton;
        // Only NONE starts playback: the file is opened on the binder's audio player, the message
        // becomes PLAYING and the pause icon shows. Any other state calls showEmptyState, resets
        // the message to NONE and shows the play icon, with the button null-checked before each
        // update.
        if (message.getAudioState() == AudioState.NONE) {
            presenter.audioPlayer.openFile(filePath);
            message.setAudioState(AudioState.PLAYING);
            playButton = holder.playPauseButton;
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ibg_core_ic_pause);
            }
        } else {
            presenter.audioPlayer.showEmptyState();
            message.setAudioState(AudioState.NONE);
            playButton = holder.playPauseButton;
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ibg_core_ic_play);
            }
        }
    }
}
