/*
 * Passes an x, y, z sample and two longs straight to MotionSample2.
 */
package app.sensor2;

import app.motion.MotionSample2;

public abstract class TimedVectorReading extends MotionSample2 {
    
    public TimedVectorReading(float f, float f1, float f2, long l, long l1) {
        super(f, f1, f2, l, l1);
    }
}
