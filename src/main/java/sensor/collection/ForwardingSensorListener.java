/*
 * Adapts the four SensorEventListener callbacks onto a SensorDataProcessor, passing each reading
 * unchanged to the matching notify method so the processor's filters and subscribers handle it.
 */
package sensor.collection;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import app.sensor2.PressureReading;
import app.sensor2.VectorReading;

public class ForwardingSensorListener implements SensorEventListener {

    private final SensorDataProcessor processor;

    /**
     * A null processor is accepted; every callback then checks it and silently drops the reading.
     */
    public ForwardingSensorListener(SensorDataProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onAccelerometer(MagnitudeReading reading) {
        if (processor != null) {
            processor.notifyAccelerometer(reading);
        }
    }

    @Override
    public void onGyroscope(VectorReading reading) {
        if (processor != null) {
            processor.notifyGyroscope(reading);
        }
    }

    @Override
    public void onLocation(GpsFix location) {
        if (processor != null) {
            processor.notifyLocation(location);
        }
    }

    @Override
    public void onBarometer(PressureReading reading) {
        if (processor != null) {
            processor.notifyBarometer(reading);
        }
    }
}
