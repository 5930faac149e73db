/*
 * startUpdates stores the listener and registers this object with the SensorManager for the
 * default sensor of its type. onSensorChanged forwards each event to whichever listener is
 * current. stopUpdates unregisters this object and drops the listener. Subclasses only fix the
 * sensor type.
 */
package hardware;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;

/**
 * One motion sensor of the device, whose events are handed to an ISensorListener.
 */
public abstract class HardwareSensor implements SensorEventListener {

    private final SensorManager sensorManager;
    private final int sensorType;
    private ISensorListener<SensorEvent> listener;

    HardwareSensor(SensorManager sensorManager, int sensorType) {
        this.sensorManager = sensorManager;
        this.sensorType = sensorType;
    }

    public void startUpdates(ISensorListener<SensorEvent> listener, int samplingPeriodUs) {
        this.listener = listener;
        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(sensorType) : null;
        // A null manager, a missing sensor and a failed registration all end in the same
        // SensorError, code 11003, sent to the listener. The listener stays stored afterwards.
        if (sensor == null || !sensorManager.registerListener(this, sensor, samplingPeriodUs)) {
            listener.onSensorError(new SensorError("ErrorInSensorDataProvider", 11003,
                    "Sensor of type " + sensorType + " is not available."));
        }
    }

    public void stopUpdates(int sensorType) {
        // A mismatched type leaves the registration in place but still clears the listener, so
        // later events are dropped in onSensorChanged.
        if (sensorManager != null && sensorType == this.sensorType) {
            sensorManager.unregisterListener(this);
        }
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Reads the field once into a local, so a concurrent stopUpdates that clears it cannot
        // cause a null call between the check and the use.
        ISensorListener<SensorEvent> current = listener;
        if (current != null) {
            current.onSensorUpdate(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
