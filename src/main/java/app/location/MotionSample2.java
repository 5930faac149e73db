/*
 * Thin subclass that builds a TimedVectorReading from primitive x, y, z and two timestamps.
 */
package app.location;

import app.sensor2.TimedVectorReading;

 public class MotionSample2 extends TimedVectorReading {

    public MotionSample2(float x, float y, float z, long timeReceived, long time) {
        super(x, y, z, timeReceived, time);
    }

}
