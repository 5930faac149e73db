/*
 * Completion callback for one message's audio file: the file path goes to the superclass, and
 * onComplete resets the message to AudioState.NONE and shows the play icon, so the next tap in
 * AudioPlayClickListener starts playback again.
 */
package chat.ui;

import android.widget.ImageView;

import audio.AudioPlayer;

import com.instabug.chat.R;
import com.instabug.chat.model.AudioState;
import com.instabug.chat.model.Message;

class AudioCompletionCallback extends AudioPlayer.AssetDownloadListener {
    final Message message;
    final MessageViewHolder holder;

    AudioCompletionCallback(StandardCardBinder standardCardBinder, String filePath, Message message, MessageViewHolder holder) {
        super(filePath);
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onComplete() {
        message.setAudioState(AudioState.NONE);
        ImageView playButton = holder.playPauseButton;
        if (playButton != null) {
            playButton.setImageResource(R.drawable.ibg_core_ic_play);
        }
    }
}
