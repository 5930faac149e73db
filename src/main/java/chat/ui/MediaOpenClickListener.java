/*
 * Opens a message's media through the binder's listener from its local path only; unlike
 * LinkClickListener, it never falls back to the remote URL.
 */
package chat.ui;

import android.view.View;

import com.instabug.chat.model.Message;

class MediaOpenClickListener implements android.view.View.OnClickListener {
    final StandardCardBinder presenter;
    final Message message;

    MediaOpenClickListener(StandardCardBinder standardCardBinder, Message message) {
        this.presenter = standardCardBinder;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        if (presenter.listener != null && message.getLocalPath() != null) {
            presenter.listener.openMedia(message.getLocalPath());
        }
    }
}
