/*
 * Puts the thumbnail extracted from a downloaded video into the holder, reached through the
 * runnable, download callback and task; a null bitmap or missing view is skipped.
 */
package chat.ui;

import android.graphics.Bitmap;

import util.BitmapCallback;

class NestedImageLoadCallback implements BitmapCallback {
    final ShowDownloadedImageRunnable wrapper;

    NestedImageLoadCallback(ShowDownloadedImageRunnable wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            if (wrapper.downloadCallback.task.holder.thumbnailView != null) {
                wrapper.downloadCallback.task.holder.thumbnailView.setImageBitmap(bitmap);
            }
        }
    }
}
