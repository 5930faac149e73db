package location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.selrator.sensor.beans.SensorError;

import app.trip3.Logger;

/**
 * Registration and removal both run as posts on one main-thread Handler. Because the queue runs
 * them in order, a start followed by a stop is applied in that order.
 */
public abstract class LocationSensorBase {

    // Our context.
    protected final Context context;
    // Our handler.
    private Handler handler;
    // The min time between updates in milliseconds.
    private long minTimeMs;
    // The min distance between samples in meters.
    private float minDistance;
    // Used to get Location updates from the underlying system
    // using Android's LocationManager.
    private LocationFetcher fetcher;

    LocationSensorBase(Context context, long minTimeMs, float minDistance) {
        // Keeps the application context so a sensor created from an Activity does not hold that
        // Activity.
        this.context = context.getApplicationContext();
        // TODO: Should this be the main thread handler? Why not a separate thread?
        this.handler = new Handler(Looper.getMainLooper());
        this.minTimeMs = minTimeMs;
        this.minDistance = minDistance;
    }

    /**
     * Start up the fetcher.
     */
    private void startFetch() {
        // The fetcher this start belongs to, taken when the task is posted.
        final LocationFetcher target = fetcher;
        // Runs on the main-thread handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Start the fetcher (this method is already on the handler thread).

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    // On API 29 and later, background location is also required, because the error
                    // text says location access is needed 'always'. Missing any one of the three
                    // permissions fails the start.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Logger.logDetailed(true, "LOC_MGR_B", "startLocationFetch", "No Location permission");
                        // The error is reported and updates are not requested. The fetcher stays
                        // set but not started, so a later register call builds a new one.
                        onError(new SensorError("ErrorObtainingPermission", 220100, "Location permission is needed 'always' to operate"));

                        return;
                    }
                } else {
                    // Before API 29 there is no background-location permission, so only fine and
                    // coarse location are checked.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Logger.logDetailed(true, "LOC_MGR_B", "startLocationFetch", "No Location permission");
                        onError(new SensorError("ErrorObtainingPermission", 220100, "Location Permission denied"));
                        return;
                    }
                }

                // Uses the fetcher captured when the task was posted.
                target.start();
            }
        });
    }

    /**
     * Shut down the fetcher.
     */
    private void stopFetch() {
        // The fetcher this stop belongs to, taken when the task is posted.
        final LocationFetcher target = fetcher;
        // Runs on the main-thread handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Null once a previous stop has run, so repeated unregister calls are harmless.
                if (target != null) {
                    // Shut down the fetcher (this method is already on the handler
                    // thread).
                    target.stop();
                    // Cleared so the next register call creates a fresh fetcher instead of reusing
                    // a stopped one.
                    if (fetcher == target) {
                        fetcher = null;
                    }
                }
            }
        });
    }

    /**
     * Unregister from Location Updates
     */
    void unregisterLocationUpdates() {
        Logger.logMessage("LOC_MGR_B", "unregisterFromLocationUpdates - Unregister from Location updates");
        // Invoke Location Updates shutdown
        stopFetch();
    }

    /**
     * Register for Location Updates using the input Location Listener
     *
     * @param locationListener - LocationListener that receives Location Updates
     */
    void registerLocationUpdates(LocationListener locationListener) {

        Logger.logMessage("LOC_MGR_B", "onConnect - register for Location updates via ISensorListener");

        // The guard only holds once the posted start has run. Until then isStarted() is false.
        if (fetcher != null && fetcher.isStarted()) {
            Logger.logTaggedMessage("LOC_MGR_B", "onConnect", "Location fetch is already in progress");
            return;
        }

        // Assigned immediately on the caller's thread. The start itself happens later on the main
        // thread.
        fetcher = new LocationFetcher(context, locationListener, minTimeMs, minDistance);

        // Invoke Location Updates
        startFetch();
    }

    /**
     * Called on the main thread when the fetch cannot start, for example when a permission is
     * missing.
     */
    protected abstract void onError(SensorError error);

}
