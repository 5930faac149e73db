/*
 * Background task that hands the binder's context, the image URL, the IMAGE asset type and a
 * BitmapLoadListener to BitmapUtils.t. The listener's main-thread step later reads imageView,
 * scrollOnLoad and presenter from this task.
 */
package chat.ui;

import android.widget.ImageView;

import com.instabug.library.model.AssetEntity;
import com.instabug.library.util.BitmapUtils;

class ImageDownloadTask implements Runnable {
    final StandardCardBinder presenter;
    final String url;
    final ImageView imageView;
    final boolean scrollOnLoad;

    ImageDownloadTask(StandardCardBinder standardCardBinder, String url, ImageView imageView, boolean autoScroll) {
        this.presenter = standardCardBinder;
        this.url = url;
        this.imageView = imageView;
        this.scrollOnLoad = autoScroll;
    }

    @Override
    public void run() {
        BitmapUtils.t(presenter.context, url, AssetEntity.AssetType.IMAGE, new BitmapLoadListener(this));
    }
}
