/*
 * Binds HardwareSensor to the device's default gyroscope; the subclass adds nothing else.
 */
package hardware;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class GyroscopeSensor extends HardwareSensor {
    public GyroscopeSensor(SensorManager sensorManager) {
        super(sensorManager, Sensor.TYPE_GYROSCOPE);
    }
}
