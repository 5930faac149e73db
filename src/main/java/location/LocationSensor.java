/*
 * Adapts Android location callbacks to an ISensorListener of Location. startFetch hands the inner
 * listener to the base class, which checks location permissions and starts GPS updates on the main
 * thread. After that, each fix reaches onLocationChanged and is forwarded to the sensor listener,
 * while provider events are only logged. Permission failures come back through onError to the same
 * sensor listener. stopFetch asks the base class to unregister.
 */
package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;

import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;

import app.trip3.Logger;

/**
 * Manage low-level Location updates.
 */
public class LocationSensor extends LocationSensorBase {

    // The location listener.
    private LocationListener locationListener = new LocationListener() {

        // Runs once for each fix the LocationManager delivers after startFetch has taken effect.
        @Override
        public void onLocationChanged(Location location) {

            // The constructor accepts a null listener, and in that case each fix is dropped
            // without logging.
            if (sensorListener != null) {
                sensorListener.onSensorUpdate(location);
            }
        }

        // Only logs the provider status, tagged with the SDK level; it never reaches the sensor
        // listener.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.logTaggedMessage("LC_MGR", "onStatusChanged()", "OS=" + Build.VERSION.SDK_INT + "; provider=" + provider + "; status=" + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.logTaggedMessage("LC_MGR", "onProviderEnabled()", "OS=" + Build.VERSION.SDK_INT + "; provider=" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.logTaggedMessage("LC_MGR", "onProviderDisabled()", "OS=" + Build.VERSION.SDK_INT + "; provider=" + provider);
        }

    };
    // SensorListener to whom the Sensor Updates will be sent to.
    private final ISensorListener<Location> sensorListener;

    /**
     * The base constructor keeps the application context and a main-looper Handler, so the
     * Activity passed in is not kept.
     */
    public LocationSensor(Context context, long minTimeMs, float minDistance, final ISensorListener<Location> listener) {
        super(context, minTimeMs, minDistance);

        this.sensorListener = listener;

    }

    /**
     * The base class calls this on the main thread when a permission check fails, before the
     * fetcher starts.
     */
    @Override
    protected void onError(SensorError error) {

        if (sensorListener != null) {
            sensorListener.onSensorError(error);
        } else {
            Logger.logTaggedMessage("LC_MGR", "onError - " + error.getErrorCode(), "SensorListener instance is null");
        }
    }

    /**
     * Invoked to perform the registration with GPS Provider etc
     */
    public void startFetch() {
        Logger.logMessage("LC_MGR", "connect");
        // This returns before updates begin, because the base class posts the permission check and
        // start to the main handler; a repeated call is skipped while a fetcher is already
        // started.
        registerLocationUpdates(locationListener);
    }

    /**
     * Invoked to perform the unregister with GPS Provider etc
     */
    public void stopFetch() {
        Logger.logMessage("LC_MGR", "disconnect");
        // Removal is also posted to the main handler, so a fix can still arrive briefly after this
        // returns.
        unregisterLocationUpdates();
    }
}
