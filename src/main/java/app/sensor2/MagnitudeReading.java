/*
 * Takes an x, y, z sample, computes its Euclidean length once at construction and caches it.
 */
package app.sensor2;

import app.motion.MotionSample2;

public abstract class MagnitudeReading extends MotionSample2 {
    
    private final transient Float magnitude;
    
    public MagnitudeReading(float f, float f1, float f2, long l, long l1) {
        super(f, f1, f2, l, l1);
        magnitude = computeMagnitude();
    }
    
    /**
     * For example, the sample (3, 4, 0) gives 5.
     */
    public final float computeMagnitude() {
        return (float)Math.sqrt(getX() * getX() + getY() * getY() + getZ() * getZ());
    }
    
    public final Float getMagnitude() {
        return magnitude;
    }
}
