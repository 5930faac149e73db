/*
 * Binds HardwareSensor to the device's default pressure sensor; the subclass adds nothing else.
 */
package hardware;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class BarometerSensor extends HardwareSensor {
    public BarometerSensor(SensorManager sensorManager) {
        super(sensorManager, Sensor.TYPE_PRESSURE);
    }
}
