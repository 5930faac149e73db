/*
 * The store reads and resets three values. One timestamp is kept in default preferences; the alive
 * time and the stop timer id are kept through DataStore2.
 */
package app.trip3;

import android.content.Context;

import app.storage2.DataStore2;

/**
 * Research-mode state of the trip notification: when the foreground notification ended at the
 * trip stop, when drive detection last kept it alive, and the stop status the monitors stored.
 */
public class ResearchNotificationStore {
    public static long getTripStopTimestamp(Context context) {
        // This is 0 when no timestamp was ever stored.
        return DefaultPrefs.getPreference(context, "notificationTs", 0L);
    }

    public static long getAutoStopTimestamp(Context context) {
        return DataStore2.getNotificationAliveTime(context);
    }

    /**
     * The status returned here is the stored trip-stop timer id.
     */
    public static int getNotificationStatus(Context context) {
        return DataStore2.getTripStopTimerId(context);
    }

    /**
     * Each value is reset to 0, the same value a fresh install reads.
     */
    public static void clear(Context context) {
        DefaultPrefs.putPreference(context, "notificationTs", 0L);
        DataStore2.setNotificationAliveTime(context, 0L);
        DataStore2.setTripStopTimerId(context, 0);
    }
}
