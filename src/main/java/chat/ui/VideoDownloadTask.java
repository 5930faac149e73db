/*
 * First step of the video chain: run builds a VIDEO asset entity from the message's remote URL and
 * downloads it with an AssetDownloadCallback wrapping this task. The later steps read this task's
 * message, holder and binder. A message without a remote URL starts no download.
 */
package chat.ui;

import assets.AssetDownloader;

import com.instabug.chat.model.Message;
import com.instabug.library.model.AssetEntity;

class VideoDownloadTask implements Runnable {
    final StandardCardBinder presenter;
    final Message message;
    final MessageViewHolder holder;

    VideoDownloadTask(StandardCardBinder standardCardBinder, Message message, MessageViewHolder holder) {
        this.presenter = standardCardBinder;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void run() {
        String videoUrl = message.getRemoteUrl();
        if (videoUrl != null) {
            AssetDownloader.downloadAsset(
                    AssetDownloader.createAssetEntity(
                            presenter.context,
                            videoUrl,
                            AssetEntity.AssetType.VIDEO),
                    new AssetDownloadCallback(this)
            );
        }
    }
}
