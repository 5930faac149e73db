/*
 * Watches MediaStore image changes and passes screenshot file paths to a ScreenshotCallback on a
 * background executor. onChange accepts only single-image URIs. On API 30 and above it waits until
 * both insert and update notifications have accumulated before handling an image. It then queries
 * the row's name and path, checks both with ScreenshotFilter, and hands matches to
 * ScreenshotUriRunnable. pendingFlags is state shared across calls, so notifications for different
 * images can interleave in it.
 */
package app.capture;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import settings.ScreenshotCallback;
import threading.ExecutorHolder;

public class ScreenshotObserver extends ContentObserver {

    private final java.lang.String[] PROJECTION = {
            MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA
    };

    private final java.lang.String imagesUriPrefix = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    private ContentResolver resolver;
    final ScreenshotCallback callback;

    /**
     * Bitwise OR of the notification flags seen since the last reset, used only on API 30 and
     * above.
     */
    int pendingFlags = 0;

    public ScreenshotObserver(Handler handler, ContentResolver contentResolver, ScreenshotCallback callback) {
        super(handler);
        resolver = contentResolver;
        this.callback = callback;
    }

    // 4 = ContentResolver.NOTIFY_INSERT
    private boolean isFlagFourSet() {
        return (pendingFlags & 4) != 0;
    }

    // 8 = ContentResolver.NOTIFY_UPDATE
    private boolean isFlagEightSet(int flags) {
        return (flags & 8) != 0;
    }

    private void accumulateFlags(int flags) {
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        // An update with no insert recorded is discarded and the state is cleared. Example: an
        // insert (4) gives pendingFlags 4 and waits; a later update (8) gives 12, which is then
        // ready.
        if (isFlagEightSet(flags) && !isFlagFourSet()) {
            resetFlags();
            return;
        }
        pendingFlags |= flags;
    }

    // on API 30+ an image is only handled once both its insert and its update notification arrived
    private boolean isReadyToProcess() {
        if (Build.VERSION.SDK_INT < 30) {
            // Below API 30 flags are ignored, so every matching change is handled.
            return true;
        }
        return ((pendingFlags & 4) != 0) &&
                ((pendingFlags & 8) != 0);
    }

    private void resetFlags() {
        pendingFlags = 0;
    }

    @Override
    public void onChange(boolean selfChange, final Uri uri, int flags) {
        // Only URIs made of the external images prefix followed by a numeric row id get through,
        // such as a single image row; changes to the whole collection are ignored.
        if (uri != null && uri.toString().matches(imagesUriPrefix + "/[0-9]+")) {

            accumulateFlags(flags);

            if (isReadyToProcess()) {
                // Clearing the flags before the query makes the next image start from zero.
                resetFlags();
            } else {
                return;
            }

            // try-with-resources closes the cursor even when a column lookup throws.
            try (Cursor cursor = resolver.query(uri, PROJECTION, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {

                    final java.lang.String displayName =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    final java.lang.String file_path =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                    if (ScreenshotFilter.isScreenshotPath(file_path) && ScreenshotFilter.isScreenshotName(displayName)) {
                        // The file work and the callback run on the shared executor, off the
                        // observer's handler thread.
                        ExecutorHolder.execute(new ScreenshotUriRunnable(this, file_path));
                    }
                }
            }
        }
    }
}
