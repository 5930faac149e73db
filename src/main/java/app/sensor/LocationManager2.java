/*
 * Keeps one process-wide location stream shared by registered listeners. The first registration
 * picks the source with MockTripManager.isRunning: either the provider currently held by
 * SensorManager2 or a MockLocationProvider, both feeding the same callback. The last
 * unregistration checks that flag again to decide what to stop, then discards the singleton. Each
 * update is paired with the previous one in a LocationSample2, delivered synchronously to every
 * listener under the object lock, and then kept as the previous location.
 */
package app.sensor;

import android.content.Context;
import android.location.Location;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;

import java.util.ArrayList;
import java.util.List;

import app.trip3.ErrorManager;
import app.trip3.Logger;
import app.analytics2.AnalyticsConfig;
import app.location.LocationSample2;
import app.sensor.mock.MockLocationProvider;
import app.sensor.mock.MockTripManager;
import sensor2.SensorController;

public class LocationManager2 {

    private final Context context;

    /**
     * Changed and iterated only under this object's monitor. Duplicates are allowed.
     */
    private List<LocationListener2> listeners = new ArrayList<>();
    /**
     * Set back to null when the last listener leaves, so the next getInstance call builds a new
     * object; references taken earlier still point at the old one.
     */
    private static LocationManager2 instance;

    /**
     * Null at the start of each session, so the first sample has no previous fix.
     */
    private Location lastLocation = null;

    private MockLocationProvider mockLocationFetcher;

    private LocationManager2(Context context) {
        this.context = context;
    }

    public interface LocationListener2 {
        void onLocationUpdate(LocationSample2 sample);
    }

    /**
     * Only the context from the call that creates the instance is kept; later context arguments
     * are ignored.
     */
    public static LocationManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationManager2.class) {
                if (instance == null) {
                    instance = new LocationManager2(context);
                }
            }
        }
        return instance;
    }

    private ISensorListener<Location> locationListener = new ISensorListener<Location>() {
        @Override
        public void onSensorUpdate(Location sensorData) {
            pushLocationUpdate(sensorData);
        }

        @Override
        public void onSensorError(SensorError sensorError) {
            Logger.logTaggedMessage("LD_MGR", "onSensorError", String.valueOf(sensorError.getErrorCode()));
            // A permission failure with code 220100 is republished as code 70001; other errors
            // keep their own code. The first branch casts the description, while the second uses
            // String.valueOf, which turns a missing description into the text null.
            if (220100 == sensorError.getErrorCode() && "ErrorObtainingPermission".equals(sensorError.getCategory())) {
                ErrorManager.getInstance().publishError(
                        new DEMError(sensorError.getCategory(), 70001,
                                (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
            } else {
                ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(),
                        sensorError.getErrorCode(), String.valueOf(sensorError.getAdditionalInfo().get("LocalizedDescription"))));
            }
        }
    };

    /**
     * The provider is fetched from SensorManager2 at call time, so it must be set before the first
     * registration or no updates start.
     */
    private void startLocationFetch() {

        ISensorProvider provider = SensorManager2.getInstance(context).getProvider();
        if (provider != null) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "LD_MGR",
                    "startLocationFetch", "Default sensor Provider: " + (provider instanceof SensorController));
            provider.startLocationUpdates(locationListener, 1000, 0);
        } else {
            Logger.logTaggedMessage("LD_MGR", "startLocationFetch",
                    "Sensor Provider instance is NULL");
        }
    }

    private void startMockLocationFetch() {
        Logger.logMessage("LD_MGR", "startMockLocationFetch");
        mockLocationFetcher = new MockLocationProvider(context);
        mockLocationFetcher.startLocationFetch(locationListener);
    }

    /**
     * With no listeners the update is dropped and lastLocation is not advanced. For example, fixes
     * A then B with one listener give samples (A, previous null) then (B, previous A).
     */
    private boolean pushLocationUpdate(Location update) {
        synchronized (this) {
            if (listeners.size() > 0) {
                LocationSample2 sample = new LocationSample2(context, update, lastLocation);
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onLocationUpdate(sample);
                }
                lastLocation = update;
                return true;
            } else {
                Logger.logTaggedMessage("LD_MGR", "pushLocationUpdateInternal",
                        "Not pushing, listener size :" + listeners.size());
            }
            return false;
        }
    }

    private void stopLocationFetch() {
        ISensorProvider provider = SensorManager2.getInstance(context).getProvider();
        if (provider != null) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "LD_MGR",
                    "stopLocationFetch", "");
            provider.stopLocationUpdates();
        } else {
            Logger.logTaggedMessage("LD_MGR", "stopLocationFetch",
                    "Sensor Provider instance is NULL");
        }
    }

    private void stopMockLocationFetch() {
        Logger.logMessage("LD_MGR", "stopMockLocationFetch");
        if (mockLocationFetcher != null) {
            mockLocationFetcher.stopLocationFetch();
            mockLocationFetcher = null;
        }
    }

    /**
     * lastLocation is cleared only when the first listener arrives, which starts a new session.
     */
    void registerListener(LocationListener2 listener) {
        synchronized (this) {
            listeners.add(listener);
            if (listeners.size() == 1) {
                lastLocation = null;
                if (!MockTripManager.getInstance().isRunning())
                    startLocationFetch();
                else
                    startMockLocationFetch();
            }
        }
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + "LD_MGR",
                "registerForLocationUpdates", "Listener Size: " + listeners.size());
    }

    /**
     * Seeds the previous fix used for the next sample; reached through SensorManager2.setLocation.
     */
    void setLastLocation(Location loc) {
        lastLocation = loc;
    }

    void unregisterListener(LocationListener2 listener) {
        synchronized (this) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                // The mock flag is read again here, so it must not change between the first
                // registration and the last removal.
                if (!MockTripManager.getInstance().isRunning())
                    stopLocationFetch();
                else
                    stopMockLocationFetch();
                lastLocation = null;
                instance = null;
            }
        }
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + "LD_MGR",
                "unRegisterFromLocationUpdates", "Listener Size: " + listeners.size());
    }


}
