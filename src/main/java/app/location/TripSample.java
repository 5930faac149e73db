/*
 * Passes x, y, z and two timestamps straight to the MagnitudeReading constructor.
 */
package app.location;

import app.sensor2.MagnitudeReading;

public class TripSample extends MagnitudeReading {
    public TripSample(float x, float y, float z, long timeReceived, long time) {
        super(x, y, z, timeReceived, time);
    }
}
