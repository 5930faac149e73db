/*
 * The first fix time passed in starts the clock. Every later call compares against it, using a
 * window chosen afresh each call from DataStore2 and DEMConfiguration.
 */
package app.tripdata;

import android.content.Context;

import com.selrator.coreEngine.configuration.DEMConfiguration;

import app.storage2.DataStore2;

/**
 * Times a drive detection: it times out once a fix comes later than the detection window after
 * the first fix (the minimum speed window, or 20 s once the maximum speed was reached, as the
 * detection alarm uses).
 */
public class TripDataCollector {
    private final Context context;
    private long firstFixTime;

    public TripDataCollector(Context context) {
        this.context = context;
    }

    public boolean hasDetectionTimedOut(long gpsTime) {
        if (firstFixTime == 0) {
            // A first gpsTime of 0 leaves the start unset, so the next call starts the clock
            // again.
            firstFixTime = gpsTime;
        }
        // With a minimum speed window of 60, the window is 60,000 ms. A fix at first + 60,001 ms
        // times out, and one at exactly first + 60,000 ms does not.
        long window = DataStore2.isMaxSpeedReached(context) ? 20000L : DEMConfiguration.getConfiguration().getMinSpeedWindow() * 1000L;
        return gpsTime - firstFixTime > window;
    }
}
