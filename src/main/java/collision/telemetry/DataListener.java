/*
 * Gson-mapped record of one detected event, filled through plain setters and read back through
 * getters, with no validation or derived values. @SerializedName gives the JSON keys. The
 * transient fields, the two sensor readings and tripId, are skipped under Gson's default settings,
 * so they exist only in memory and in toString output. String fields start as empty strings rather
 * than null, and eventConfidence starts at -1 until a value is set.
 */
package collision.telemetry;

import com.google.gson.annotations.SerializedName;

public class DataListener
{
    @SerializedName("eventStart_TS")
    protected String eventStartTime = "";

    @SerializedName("eventEnd_TS")
    protected String eventEndTime = "";

    @SerializedName("eventStartLocation")
    protected String eventStartLocation = "";

    @SerializedName("eventEndLocation")
    protected String eventEndLocation = "";
    /**
     * These readings are transient, so they never reach Gson output; only code that calls the
     * getters sees them.
     */
    protected transient double sensorStartReading;
    protected transient double sensorEndReading;

    @SerializedName("eventMilesDriven")
    protected double milesDriven;

    @SerializedName("eventSpeedChange")
    protected double speedChange;

    @SerializedName("eventDuration")
    protected double eventDuration;

    @SerializedName("eventSensorDetectionMthd")
    protected int sensorType;

    @SerializedName("eventType")
    protected int eventType;

    @SerializedName("eventSampleSpeed")
    protected float sampleSpeed;

    @SerializedName("eventGPSSignalStrength")
    protected int gpsStrength;

    /**
     * Unlike the other numeric fields, which default to zero, this defaults to -1, so a record
     * whose confidence was never set serializes as -1.
     */
    @SerializedName("eventConfidence")
    protected float eventConfidence = -1f;

    @SerializedName("tripId")
    protected transient String tripId = "";


    public double getSensorStartReading()
    {
        return sensorStartReading;
    }

    public int getSensorType()
    {
        return sensorType;
    }

    public double getSpeedChange()
    {
        return speedChange;
    }

    public String getTripId()
    {
        return tripId;
    }

    public float getEventConfidence()
    {
        return eventConfidence;
    }

    public void setEventDuration( double eventDuration )
    {
        this.eventDuration = eventDuration;
    }

    public void setEventConfidence( float eventConfidence )
    {
        this.eventConfidence = eventConfidence;
    }

    public void setEventType( int eventType )
    {
        this.eventType = eventType;
    }

    public void setEventEndLocation( String eventEndLocation )
    {
        this.eventEndLocation = eventEndLocation;
    }

    public double getEventDuration()
    {
        return eventDuration;
    }

    public void setMilesDriven( double milesDriven )
    {
        this.milesDriven = milesDriven;
    }

    public void setSampleSpeed( float sampleSpeed )
    {
        this.sampleSpeed = sampleSpeed;
    }

    public void setGpsStrength( int gpsStrength )
    {
        this.gpsStrength = gpsStrength;
    }

    public void setEventEndTime( String eventEndTime )
    {
        this.eventEndTime = eventEndTime;
    }

    public String getEventEndLocation()
    {
        return eventEndLocation;
    }

    /**
     * Nothing ties the end reading to the start reading or to speedChange; callers must set each
     * one themselves.
     */
    public void setSensorEndReading( double sensorEndReading )
    {
        this.sensorEndReading = sensorEndReading;
    }

    public void setSensorType( int sensorType )
    {
        this.sensorType = sensorType;
    }

    public void setEventStartLocation( String eventStartLocation )
    {
        this.eventStartLocation = eventStartLocation;
    }

    public String getEventEndTime()
    {
        return eventEndTime;
    }

    public void setSensorStartReading( double sensorStartReading )
    {
        this.sensorStartReading = sensorStartReading;
    }

    public void setEventStartTime( String eventStartTime )
    {
        this.eventStartTime = eventStartTime;
    }

    public String getEventStartLocation()
    {
        return eventStartLocation;
    }

    /**
     * The value is stored as given; nothing here checks it against sampleSpeed or the sensor
     * readings.
     */
    public void setSpeedChange( double speedChange )
    {
        this.speedChange = speedChange;
    }

    public void setTripId( String tripId )
    {
        this.tripId = tripId;
    }

    public String getEventStartTime()
    {
        return eventStartTime;
    }

    public int getEventType()
    {
        return eventType;
    }

    public int getGpsStrength()
    {
        return gpsStrength;
    }

    public double getMilesDriven()
    {
        return milesDriven;
    }

    public float getSampleSpeed()
    {
        return sampleSpeed;
    }


    public double getSensorEndReading()
    {
        return sensorEndReading;
    }


    @Override
    public String toString()
    {
        // Prints all fifteen fields, including the transient ones that the JSON leaves out, under
        // the label DEKEventInfo, which is what log output shows rather than the class name.
        return "DEKEventInfo{" +
                "sensorStartReading=" + sensorStartReading +
                ", sensorEndReading=" + sensorEndReading +
                ", tripID='" + tripId + '\'' +
                ", gpsStrength=" + gpsStrength +
                ", sensorType=" + sensorType +
                ", sampleSpeed=" + sampleSpeed +
                ", speedChange=" + speedChange +
                ", milesDriven=" + milesDriven +
                ", eventStartTime='" + eventStartTime + '\'' +
                ", eventEndTime='" + eventEndTime + '\'' +
                ", eventStartLocation='" + eventStartLocation + '\'' +
                ", eventEndLocation='" + eventEndLocation + '\'' +
                ", eventDuration=" + eventDuration +
                ", eventType=" + eventType +
                ", eventConfidence=" + eventConfidence +
                '}';
    }
}
