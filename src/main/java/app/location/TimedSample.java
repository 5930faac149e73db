/*
 * Passes a receive time, a pressure value and a time to PressureReading unchanged.
 */
package app.location;

import app.sensor2.PressureReading;

public class TimedSample extends PressureReading {
    public TimedSample(long timeReceived, float pressure, long time) {
        super(timeReceived, pressure, time);
    }
}
