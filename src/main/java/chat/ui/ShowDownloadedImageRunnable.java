/*
 * Main-thread step after a video download succeeds. It hides the loader and shows the play
 * overlay. It extracts a thumbnail from the downloaded file and sets it on the holder via
 * NestedImageLoadCallback. It makes the preview open the file through OpenFileClickListener. Each
 * view is null-checked, so a holder missing one view still gets the other updates.
 */
package chat.ui;

import android.view.View;
import android.widget.ImageView;

import com.instabug.library.model.AssetEntity;

import util.VideoThumbnailUtils;

class ShowDownloadedImageRunnable implements Runnable {
    final AssetDownloadCallback downloadCallback;
    final AssetEntity asset;

    ShowDownloadedImageRunnable(AssetDownloadCallback
                                        assetDownloadCallback, AssetEntity assetEntity) {
        this.downloadCallback = assetDownloadCallback;
        this.asset = assetEntity;
    }

    @Override
    public void run() {
        View loader = downloadCallback.task.holder.loaderView;
        if (loader != null) {
            loader.setVisibility(View.GONE);
        }

        ImageView playOverlay = downloadCallback.task.holder.playOverlay;
        if (playOverlay != null) {
            playOverlay.setVisibility(View.VISIBLE);
        }

        VideoThumbnailUtils.extractThumbnail(asset.getFile().getPath(), new NestedImageLoadCallback(this));
        View preview = downloadCallback.task.holder.previewView;
        if (preview != null) {
            preview.setOnClickListener(new OpenFileClickListener(this));
        }
    }
}
