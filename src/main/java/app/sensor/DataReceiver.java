/*
 * Process-wide facade that forwards listener registration, location updates and the sensor
 * provider to the SensorManager2 hub. Its only state is the hub reference, so each method is a
 * single delegation, and registration rates reach the hub unchanged.
 */
package app.sensor;

import android.content.Context;
import android.location.Location;

import com.selrator.sensor.listener.ISensorProvider;

import app.trip3.Logger;
import app.sensor2.MagnitudeReading;
import app.sensor2.PressureReading;
import app.sensor2.TimedVectorReading;
import app.sensor2.VectorReading;

public class DataReceiver {

    private static DataReceiver instance;
    //Data flows into this bucket.
    private SensorManager2 dataHub;

    /**
     * Private, so getInstance is the only way to create one. The hub is fetched once, using the
     * first caller's Context.
     */
    private DataReceiver(Context context) {
        Logger.logDetailed(true, "DR", "Constructor", "Creating new DataReceiver instance.");
        dataHub = SensorManager2.getInstance(context);
    }

    /**
     * Double-checked locking creates the instance once. Only the first call's Context reaches the
     * constructor; later calls return the existing instance whatever Context they pass.
     */
    public static DataReceiver getInstance(Context context) {
        if (instance == null) {
            synchronized (DataReceiver.class) {
                if (instance == null) {
                    instance = new DataReceiver(context);
                }
            }
        }
        return instance;
    }

    public void registerListener(LocationManager2.LocationListener2 listener) {
        dataHub.registerLocationListener(listener);
    }

    public void unregisterAccelerometerListener(SensorManager2.UpdateListener<MagnitudeReading> listener) {
        dataHub.unregisterAccelerometer(listener);
    }

    public void registerAccelerometerListenerWithRate(SensorManager2.UpdateListener<MagnitudeReading> listener, int rate) {
        dataHub.registerAccelerometer(listener, rate);
    }

    public void updateLocation(Location loc) {
        dataHub.setLocation(loc);
    }

    public void setSensorProvider(ISensorProvider sensorProvider) {
        dataHub.setProvider(sensorProvider);
    }

    public void unregisterListener(LocationManager2.LocationListener2 listener) {
        dataHub.unregisterLocationListener(listener);
    }

    /**
     * Barometer removal and registration go to the hub's orientation pair, so a listener added
     * with registerBarometerListener is removed with this method.
     */
    public void unregisterBarometerListener(SensorManager2.UpdateListener<PressureReading> listener) {
        dataHub.unregisterOrientation(listener);
    }

    public void registerBarometerListener(SensorManager2.UpdateListener<PressureReading> listener, int rate) {
        dataHub.registerOrientation(listener, rate);
    }

    /**
     * Gravity listeners use the hub's magnetometer register and unregister methods as a matched
     * pair.
     */
    public void unregisterGravityListener(SensorManager2.UpdateListener<TimedVectorReading> listener) {
        dataHub.unregisterMagnetometer(listener);
    }

    public void registerGravityListener(SensorManager2.UpdateListener<TimedVectorReading> listener, int rate) {
        dataHub.registerMagnetometer(listener, rate);
    }

    /**
     * Sensor-data listeners use the hub's gyroscope register and unregister methods as a matched
     * pair.
     */
    public void unregisterSensorDataListener(SensorManager2.UpdateListener<VectorReading> listener) {
        dataHub.unregisterGyroscope(listener);
    }

    public void registerSensorDataListener(SensorManager2.UpdateListener<VectorReading> listener, int rate) {
        dataHub.registerGyroscope(listener, rate);
    }
}
