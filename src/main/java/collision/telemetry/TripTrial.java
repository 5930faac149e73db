/*
 * Gson-mapped GPS point on a trip's trail. The timestamp and position are serialized as the
 * strings timeStamp and location. The numeric time, latitude and longitude are transient, so they
 * are kept only in memory and in toString. No code here derives one form from the other, so
 * callers must set both.
 */
package collision.telemetry;

import com.google.gson.annotations.SerializedName;

public class TripTrial {

    @SerializedName("gpsTime")
    protected String timeStamp;
    protected transient long time;
    @SerializedName("gpsAccuracy")
    protected float accuracy;
    @SerializedName("gpsBearing")
    protected double bearing;

    @SerializedName("gpsPosition")
    protected String location;
    protected transient double latitude;
    protected transient double longitude;
    @SerializedName("gpsAltitude")
    protected double altitude;
    @SerializedName("gpsSpeed")
    protected float speed;


    public float getAccuracy()
    {
        return accuracy;
    }

    public void setAltitude( double altitude )
    {
        this.altitude = altitude;
    }

    public void setAccuracy( float accuracy )
    {
        this.accuracy = accuracy;
    }

    public void setTime( long time )
    {
        this.time = time;
    }

    /**
     * timeStamp and location have setters but no getters, so they are read back only through Gson
     * output and toString.
     */
    public void setLocation( String location )
    {
        this.location = location;
    }

    public double getAltitude()
    {
        return altitude;
    }

    public void setBearing( double bearing )
    {
        this.bearing = bearing;
    }

    public void setSpeed( float speed )
    {
        this.speed = speed;
    }

    public void setTimeStamp( String timeStamp )
    {
        this.timeStamp = timeStamp;
    }

    public double getBearing()
    {
        return bearing;
    }

    public void setLatitude( double latitude )
    {
        this.latitude = latitude;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLongitude( double longitude )
    {
        this.longitude = longitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public float getSpeed()
    {
        return speed;
    }

    public long getTime()
    {
        return time;
    }

    @Override
    public String toString()
    {

        // Prints both the string and the numeric forms of time and position, under the label
        // DEKSignificantLocation.
        return "DEKSignificantLocation{" +
                "timeStamp='" + timeStamp + '\'' +
                ", time=" + time +
                ", location='" + location + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", speed=" + speed +
                ", accuracy=" + accuracy +
                ", altitude=" + altitude +
                ", bearing=" + bearing +
                '}';
    }

}
