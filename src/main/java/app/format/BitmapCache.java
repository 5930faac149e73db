package app.format;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

/**
 * This is cache class for bitmap to load in memory (LRU)
 */

public class BitmapCache extends LruCache<String, Bitmap> {

    /*Takes in int which would indicate as a max cache limit*/
    public BitmapCache(int maxCacheSize) {
        super(maxCacheSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    /*A method that calculates how much cache should be bitmap be allowed to store
     *in memory
     */
    public static int calculateCacheSize(Context context) {
        // Three full-screen ARGB images at 4 bytes per pixel, e.g. 1080x1920x4x3 = 24,883,200
        // bytes.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int bitmapSize = (displayMetrics.widthPixels*displayMetrics.heightPixels*4);
        bitmapSize *= 3;
        long routerRamAvailable = Runtime.getRuntime().maxMemory();
        // A quarter of the heap limit; the larger of the two sizes is returned, measured in
        // bytes.
        int cacheSizeInBytes = (int)(routerRamAvailable/4);

        // LruCache counts entries, not bytes, unless sizeOf is overridden, which this class does
        // to return each bitmap's byte count, so this figure acts as a byte limit.
        return bitmapSize >= cacheSizeInBytes ? bitmapSize : cacheSizeInBytes;
    }
}
