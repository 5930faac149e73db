package location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import app.trip3.Logger;

/**
 * Manage low-level Location updates.
 */
public class LocationFetcher {

    // Given to Android LocationManager so it can notify us of location updates.
    private final LocationListener listener;

    // The preferred time-delay between location updates.
    private final long minTimeMs;

    // The preferred distance between location updates.
    private final float minDistance;

    // The location manager.
    private final LocationManager locationManager;

    // The context.
    protected final Context context;

    // Indicates whether this fetcher has been started.
    private boolean started;

    /**
     * @param listener    The listener to be notified of location updates.
     * @param minTimeMs   The preferred minimum time between location updates in milliseconds.
     * @param minDistance The preferred minimum distance between location updates in meters.
     */
    LocationFetcher(Context context, LocationListener listener, long minTimeMs, float minDistance) {
        // Converted to the application context by LocationSensorBase before it reaches here, so
        // holding it does not keep an Activity alive.
        this.context = context;
        this.listener = listener;
        this.minTimeMs = minTimeMs;
        this.minDistance = minDistance;

        // Resolved once; start() and stop() both use this manager, so removeUpdates targets the
        // same manager the listener was registered with.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns true if start() has been called and stop() has not been called since, false otherwise.
     */
    boolean isStarted() {
        return started;
    }

    /**
     * Start getting location updates.
     */
    void start() {
        // Repeat calls do nothing, so the listener is registered with the manager at most once per
        // start/stop cycle.
        if (started) {
            return;
        }
        started = true;
        // No Looper is passed, so updates are delivered on the calling thread's Looper.
        // LocationSensorBase calls this from a main-thread Handler, so callbacks arrive on the
        // main thread.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, minDistance, listener);
    }

    /**
     * Stop getting location updates.
     */
    void stop() {
        Logger.logMessage("GPS_L_PVR", "stopLocationFetch");
        // Runs whether or not start() was called, and clears the flag so a later start() can
        // register again.
        locationManager.removeUpdates(listener);
        started = false;
    }
}
