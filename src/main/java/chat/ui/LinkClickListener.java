/*
 * Opens a message's link through the binder's listener, using the local path before the remote
 * URL; nothing happens when the listener is null or the message has neither.
 */
package chat.ui;

import android.view.View;

import com.instabug.chat.model.Message;

class LinkClickListener implements android.view.View.OnClickListener {
    final StandardCardBinder presenter;
    final Message message;

    LinkClickListener(StandardCardBinder standardCardBinder, Message message) {
        this.presenter = standardCardBinder;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        if (presenter.listener != null) {
            if (message.getLocalPath() != null) {
                presenter.listener.openLink(message.getLocalPath());
            } else if (message.getRemoteUrl() != null) {
                presenter.listener.openLink(message.getRemoteUrl());
            }
        }
    }
}
