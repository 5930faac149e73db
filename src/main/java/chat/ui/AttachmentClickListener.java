/*
 * Click listener that passes the attachment's URL to presenter.listener.onAttachmentClicked; the
 * binder and attachment are captured at construction, so each view reports the attachment it was
 * bound with.
 */
package chat.ui;

import android.view.View;

import com.instabug.chat.model.AttachmentData;

class AttachmentClickListener implements android.view.View.OnClickListener {
    final StandardCardBinder presenter;
    final AttachmentData attachment;

    AttachmentClickListener(StandardCardBinder standardCardBinder, AttachmentData attachmentData) {
        this.presenter = standardCardBinder;
        this.attachment = attachmentData;
    }

    @Override
    public void onClick(View view) {
        presenter.listener.onAttachmentClicked(attachment.getUrl());
    }
}
