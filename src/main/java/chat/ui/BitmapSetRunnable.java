/*
 * Main-thread step that puts a loaded bitmap into the task's image view.
 */
package chat.ui;

import android.graphics.Bitmap;

class BitmapSetRunnable implements Runnable {
    final BitmapLoadListener listener;
    final Bitmap bitmap;

    BitmapSetRunnable(BitmapLoadListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        listener.holder.imageView.setImageBitmap(bitmap);

        ImageDownloadTask task = listener.holder;
        // Scrolls only if this task asked for it and the binder's flag is still set, then clears
        // the flag so later loads don't scroll; with 10 items it selects position 9.
        if (task.scrollOnLoad && task.presenter.shouldScrollToEnd) {
            task.presenter.listView.setSelection(task.presenter.getCount() - 1);
            task.presenter.shouldScrollToEnd = false;
        }
    }
}
