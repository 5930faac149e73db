/*
 * Facade that routes registrations for location and for each sensor type to a dedicated manager.
 * Sensor managers are created on first registration with whatever provider is set at that moment.
 * Each is dropped when its unregister call reports that the last listener is gone, so the next
 * registration builds a fresh one. Every register and unregister call checks
 * MockTripManager.isRunning at call time to choose the real or simulated path, so a listener must
 * be removed in the same mode it was added in.
 */
package app.sensor;

import android.content.Context;
import android.location.Location;

import com.selrator.sensor.listener.ISensorProvider;

import app.sensor.mock.MockTripManager;
import app.sensor2.MagnitudeReading;
import app.sensor2.PressureReading;
import app.sensor2.TimedVectorReading;
import app.sensor2.VectorReading;

/**
 * The SensorManager provides a manageable interface to register and unregister
 * for events from the location manager and the others sensor.
 * <p>
 * This class takes care of instantiating the various location and sensor managers
 * and distributing its events across.
 *
 */
public class SensorManager2 {
    private static SensorManager2 instance = null;

    private Context context;
    /**
     * Null until setProvider is called. LocationManager2 reads it on each start and stop, and each
     * sensor manager receives it when created.
     */
    private ISensorProvider provider;

    /**
     * Obtained once here; if LocationManager2 later drops its singleton, this field still holds
     * the object it returned.
     */
    private final LocationManager2 locationManager;

    private AccelerometerManager accelerometerManager;
    private GyroscopeManager gyroscopeManager;
    /**
     * Holds the manager behind registerOrientation, which carries PressureReading values.
     */
    private BarometerManager orientationManager;
    /**
     * Holds the manager behind registerMagnetometer, which carries TimedVectorReading values.
     */
    private GravityManager magnetometerManager;

    private SensorManager2(Context context) {
        this.context = context;
        locationManager = LocationManager2.getInstance(context);
    }

    /**
     * Only the context from the creating call is kept.
     */
    public static SensorManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (SensorManager2.class) {
                if (instance == null) {
                    instance = new SensorManager2(context);
                }
            }
        }
        return instance;
    }

    public ISensorProvider getProvider() {
        return provider;
    }

    /**
     * Managers that already exist keep the provider they were built with; only managers created
     * later and LocationManager2 lookups see this value.
     */
    public void setProvider(ISensorProvider provider) {
        this.provider = provider;
    }

    public void registerLocationListener(LocationManager2.LocationListener2 listener) {
        locationManager.registerListener(listener);
    }

    public void unregisterLocationListener(LocationManager2.LocationListener2 listener) {
        if (locationManager != null) {
            locationManager.unregisterListener(listener);
        }
    }

    /* package local */
    void setLocation(Location location) {
        locationManager.setLastLocation(location);
    }

    /* package local */
    void registerAccelerometer(UpdateListener<MagnitudeReading> listener, int samplingRate) {
        if (accelerometerManager == null) {
            accelerometerManager = new AccelerometerManager(context, provider);
        }

        if (!MockTripManager.getInstance().isRunning()) {
            accelerometerManager.registerForSensorUpdates(listener, samplingRate);
        } else {
            accelerometerManager.registerForSimulatedUpdates(listener);
        }

    }

    /**
     * Nulling the manager once the last listener leaves means a later registration picks up the
     * current provider.
     */
    public void unregisterAccelerometer(UpdateListener<MagnitudeReading> listener) {
        if (accelerometerManager != null) {
            if (!MockTripManager.getInstance().isRunning()) {
                if (accelerometerManager.unregisterFromSensorUpdates(listener)) {
                    accelerometerManager = null;
                }
            } else {
                if (accelerometerManager.unregisterFromSimulatedUpdates(listener)) {
                    accelerometerManager = null;
                }
            }
        }
    }

    /* package local */
    void registerGyroscope(UpdateListener<VectorReading> listener, int samplingRate) {
        // Same lazy creation and mode routing as the accelerometer; GyroscopeManager decides
        // whether the new rate restarts updates.
        if (gyroscopeManager == null) {
            gyroscopeManager = new GyroscopeManager(context, provider);
        }
        if (!MockTripManager.getInstance().isRunning()) {
            gyroscopeManager.registerForGyroscopeUpdates(listener, samplingRate);
        } else {
            gyroscopeManager.registerSimulatedListener(listener);
        }
    }

    /**
     * Does nothing if no gyroscope manager exists, including after the last listener has already
     * left.
     */
    public void unregisterGyroscope(UpdateListener<VectorReading> listener) {
        if (gyroscopeManager != null) {
            if (!MockTripManager.getInstance().isRunning()) {
                if (gyroscopeManager.unregisterFromGyroscopeUpdates(listener)) {
                    gyroscopeManager = null;
                }
            } else {
                if (gyroscopeManager.unregisterSimulatedListener(listener)) {
                    gyroscopeManager = null;
                }
            }
        }
    }

    /* package local */
    void registerMagnetometer(UpdateListener<TimedVectorReading> listener, int samplingRate) {
        // Same pattern, backed by GravityManager.
        if (magnetometerManager == null) {
            magnetometerManager = new GravityManager(context, provider);
        }
        if (!MockTripManager.getInstance().isRunning()) {
            magnetometerManager.registerForSensorUpdates(listener, samplingRate);
        } else {
            magnetometerManager.registerForSimulatedUpdates(listener);
        }
    }

    /* package local */
    void unregisterMagnetometer(UpdateListener<TimedVectorReading> listener) {
        if (magnetometerManager != null) {
            if (!MockTripManager.getInstance().isRunning()) {
                if (magnetometerManager.unregisterFromSensorUpdates(listener)) {
                    magnetometerManager = null;
                }
            } else {
                if (magnetometerManager.unregisterFromSimulatedUpdates(listener)) {
                    magnetometerManager = null;
                }
            }
        }
    }

    /* package local */
    void registerOrientation(UpdateListener<PressureReading> listener, int samplingRate) {
        // Same pattern, backed by BarometerManager.
        if (orientationManager == null) {
            orientationManager = new BarometerManager(context, provider);
        }
        if (!MockTripManager.getInstance().isRunning()) {
            orientationManager.registerForSensorUpdates(listener, samplingRate);
        } else {
            orientationManager.registerForSimulatedUpdates(listener);
        }
    }

    public void unregisterOrientation(UpdateListener<PressureReading> listener) {
        if (orientationManager != null) {
            if (!MockTripManager.getInstance().isRunning()) {
                if (orientationManager.unregisterFromSensorUpdates(listener)) {
                    orientationManager = null;
                }
            } else {
                if (orientationManager.unregisterFromSimulatedUpdates(listener)) {
                    orientationManager = null;
                }
            }
        }
    }

    /**
     * Data callback listener for anything but the LocationManager
     *
     * @param <T> The type of data expected in the update each type specified in the Sample classes
     */
    public interface UpdateListener<T> {
        /**
         * For gyroscope readings this runs on the delivering thread while GyroscopeManager holds
         * its lock, so slow work here delays the other listeners and blocks registration.
         */
        void onSensorUpdate(T reading);
    }
}
