/*
 * Passes an x, y, z sample and two longs to MotionSample2. Its private helper computes the
 * Euclidean length of that sample.
 */
package app.sensor2;

import app.motion.MotionSample2;

public abstract class VectorReading extends MotionSample2 {
    public VectorReading(float f, float f1, float f2, long l, long l1) {
        super(f, f1, f2, l, l1);
        // the result is computed but not kept
        computeMagnitude();
    }
    
    private final float computeMagnitude() {
        return (float)Math.sqrt(getX() * getX() + (getY() * getY()) + (getZ() * getZ()));
    }
    
}
