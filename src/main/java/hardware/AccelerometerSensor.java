/*
 * Binds HardwareSensor to the device's default accelerometer; the subclass adds nothing else.
 */
package hardware;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class AccelerometerSensor extends HardwareSensor {
    public AccelerometerSensor(SensorManager sensorManager) {
        super(sensorManager, Sensor.TYPE_ACCELEROMETER);
    }
}
