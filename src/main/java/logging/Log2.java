/*
 * Writes straight to Android's Log with the caller's tag, bypassing Timber; log writes at verbose
 * level, not info.
 */
package logging;

import android.util.Log;

/**
 * Console log of the collision detection code.
 */
public final class Log2 {

    private Log2() {
    }

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
