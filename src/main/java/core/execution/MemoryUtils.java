package core.execution;

import android.app.ActivityManager;
import android.content.Context;

import utils.CrashLogger;
import utils.MathUtils;

public class MemoryUtils {

    /**
     * Returns 70% of the reported available memory, or 0 when the ActivityManager is absent.
     */
    public static long getAvailableMemory(Context context) {

        long availableMemory = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
            // Example: with availMem 1000 MB this yields 700 MB.
            availableMemory = MathUtils.applyPercentage(mi.availMem, 70);
        }
        return availableMemory;
    }
    /**
     * Checks if the device is currently in a low memory state.
     *
     * @param context The application context used to access system services.
     * @return {@code true} if the device is in a low memory state or the state cannot be determined;
     * {@code false} otherwise.
     */
    public static boolean isLowMemory(Context context) {

        if (context != null) {


            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                if (am != null) {
                    am.getMemoryInfo(mi);
                    return mi.lowMemory;
                }

            } catch (OutOfMemoryError | Exception e) {

                CrashLogger.logError("IBG-Core", "Error: " + e.getMessage() + "while trying to evaluate isLowMemory");
                
            }
        } else {
            return true;
        }
        // Reached when the ActivityManager is null or an error was caught; both count as low
        // memory.
        return true;

    }
}
