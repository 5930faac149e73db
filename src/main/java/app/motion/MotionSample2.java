/*
 * The class is abstract, so only subclasses are created. All five values are set once in the
 * constructor and never change. Gson writes them under the names given. The getters are final, so
 * subclasses cannot change what they report.
 */
package app.motion;

import com.google.gson.annotations.SerializedName;

/**
 * One three-axis motion reading with the sensor's own time (nanoseconds) and the system time
 * (milliseconds) at which it was received.
 */
public abstract class MotionSample2 {

    @SerializedName("x")
    private final float x;

    @SerializedName("y")
    private final float y;

    @SerializedName("z")
    private final float z;

    /**
     * This time is in sensor nanoseconds, so it is not comparable to systemTimeStamp without
     * conversion.
     */
    @SerializedName("sensorTime")
    private final long sensorTime;

    @SerializedName("systemTimeStamp")
    private final long systemTimeStamp;

    public MotionSample2(float x, float y, float z, long sensorTime, long systemTimeStamp) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.sensorTime = sensorTime;
        this.systemTimeStamp = systemTimeStamp;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final float getZ() {
        return z;
    }

    public final long getSensorTime() {
        return sensorTime;
    }

    public final long getSystemTimeStamp() {
        return systemTimeStamp;
    }
}
