/*
 * Receives the bitmap result for an ImageDownloadTask and posts a BitmapSetRunnable to the main
 * thread; a failed load is ignored and the image view keeps what it showed.
 */
package chat.ui;

import android.graphics.Bitmap;

import com.instabug.library.util.BitmapUtils;

import threading.ExecutorHolder;

class BitmapLoadListener implements BitmapUtils.OnBitmapReady {
    final ImageDownloadTask holder;

    BitmapLoadListener(ImageDownloadTask imageDownloadTask) {
        this.holder = imageDownloadTask;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ExecutorHolder.runOnMainThread(new BitmapSetRunnable(this, bitmap));
    }

    @Override
    public void onBitmapFailedToLoad() {
    }
}
