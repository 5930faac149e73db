/*
 * Callback contract for the four sensor streams, one method per reading type: accelerometer,
 * gyroscope, location and barometer.
 */
package sensor.collection;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import app.sensor2.PressureReading;
import app.sensor2.VectorReading;

public interface SensorEventListener {

    void onAccelerometer(MagnitudeReading reading);

    void onGyroscope(VectorReading reading);

    void onLocation(GpsFix location);

    void onBarometer(PressureReading reading);
}
