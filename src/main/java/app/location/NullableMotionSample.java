/*
 * Takes boxed Float and Long values and hands them unchanged to the VectorReading constructor.
 */
package app.location;

import app.sensor2.VectorReading;

public class NullableMotionSample extends VectorReading {

    public NullableMotionSample(Float x, Float y, Float z, Long timeReceived, Long time) {
        super(x, y, z, timeReceived, time);
    }

}
