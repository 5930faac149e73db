/*
 * Binds HardwareSensor to the device's default gravity sensor; the subclass adds nothing else.
 */
package hardware;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class GravitySensor extends HardwareSensor {
    public GravitySensor(SensorManager sensorManager) {
        super(sensorManager, Sensor.TYPE_GRAVITY);
    }
}
