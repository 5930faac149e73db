/*
 * Sets a loaded bitmap as the holder's thumbnail; a null bitmap or a missing thumbnail view leaves
 * the view unchanged. The binder argument is not kept.
 */
package chat.ui;

import android.graphics.Bitmap;

import util.BitmapCallback;

class ImageLoadCallback implements BitmapCallback {
    final MessageViewHolder holder;

    ImageLoadCallback(StandardCardBinder presenter, MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            if (holder.thumbnailView != null) {
                holder.thumbnailView.setImageBitmap(bitmap);
            }
        }
    }
}
