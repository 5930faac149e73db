/*
 * Opens the downloaded asset's local file through the binder's listener when the video preview is
 * tapped.
 */
package chat.ui;

import android.view.View;

class OpenFileClickListener implements android.view.View.OnClickListener {
    final ShowDownloadedImageRunnable wrapper;

    OpenFileClickListener(ShowDownloadedImageRunnable wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View view) {
        wrapper.downloadCallback.task.presenter.listener.openMedia(
                wrapper.asset.getFile().getPath()
        );
    }
}
