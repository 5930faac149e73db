/*
 * Holds one pressure sample with its sensor time and system timestamp. All three values are
 * primitives, so none can be null.
 */
package app.sensor2;

import com.google.gson.annotations.SerializedName;

public abstract class PressureReading {
    
    @SerializedName("sensorTime")
    private final long sensorTime;
    
    @SerializedName("pressure")
    private final float pressure;
    
    @SerializedName("systemTimeStamp")
    private final long systemTimeStamp;
    
    /**
     * Takes its arguments in the order sensor time, pressure, then system timestamp.
     */
    public PressureReading(long l, float f, long l1) {
        sensorTime = l;
        pressure = f;
        systemTimeStamp = l1;
    }
    
    public final float getPressure() {
        return pressure;
    }
    
    public final long getSystemTimeStamp() {
        return systemTimeStamp;
    }
    
    public final long getSensorTime() {
        return sensorTime;
    }
}
