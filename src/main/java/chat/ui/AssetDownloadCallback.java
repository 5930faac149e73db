/*
 * Listener for an asset download started by VideoDownloadTask. A failure is only logged. A success
 * posts a ShowDownloadedImageRunnable to the main thread, because that step updates views held by
 * the task's MessageViewHolder.
 */
package chat.ui;

import assets.AssetDownloader;

import com.instabug.library.model.AssetEntity;

import threading.ExecutorHolder;
import util.Logger;

class AssetDownloadCallback implements AssetDownloader.AssetDownloadListener {
    final VideoDownloadTask task;

    AssetDownloadCallback(VideoDownloadTask videoDownloadTask) {
        this.task = videoDownloadTask;
    }

    @Override
    public void onFailed(Throwable throwable) {
        Logger.logError("IBG-BR",
                "Asset Entity downloading got error: " + throwable.getMessage());
    }

    @Override
    public void onSuccess(AssetEntity assetEntity) {
        Logger.logDebug("IBG-BR",
                "Asset Entity download succeeded: ");
        ExecutorHolder.runOnMainThread(new ShowDownloadedImageRunnable(this, assetEntity));
    }
}
