/*
 * The record holds two strings with setters only. Gson writes them as gpsPosition and gpsTime, and
 * default Gson leaves out a field that was never set because it is still null.
 */
package app.motion;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the recorded GPS samples: the position and the time as written to the trip data.
 */
public abstract class SensorRecord {

    @SerializedName("gpsPosition")
    private String location;

    @SerializedName("gpsTime")
    private String timeW3C;

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTimeW3C(String timeW3C) {
        this.timeW3C = timeW3C;
    }
}
