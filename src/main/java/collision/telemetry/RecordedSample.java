/*
 * Gson-mapped summary of one trip. It holds the trip's timing, locations, speed and distance
 * totals, event counts and termination codes, plus per-event DataListener records and TripTrial
 * GPS points. The three list getters create an empty ArrayList on first access, so callers can add
 * to them without a null check, while the matching setters may store null again. Two setters
 * transform their input: setIdleTime divides by 1000, and setTripRejected maps a boolean onto the
 * tripRejectReason string that isRejected reads back.
 */
package collision.telemetry;

import com.google.gson.annotations.SerializedName;

import serialization.ConfigSerializer;

import java.util.ArrayList;
import java.util.List;

public class RecordedSample {

    @SerializedName("tripId")
    protected String tripId = "";

    @SerializedName("tripStart_TS")
    protected String startTime = "";

    @SerializedName("tripEnd_TS")
    protected String endTime = "";

    @SerializedName("tripStartLocation")
    protected String startLocation = "";

    @SerializedName("tripEndLocation")
    protected String endLocation = "";

    @SerializedName("distance")
    protected double distance;

    @ConfigSerializer.Timeout
    private long tripStartEpoch;

    @SerializedName("duration")
    protected double duration;

    @SerializedName("averageSpeed")
    protected double averageSpeed;

    @SerializedName("maxSpeed")
    protected double maxSpeed;

    @SerializedName("idleTime")
    protected double idleTime;

    /**
     * Both termination fields start at -1 rather than zero and keep that value until their setters
     * are called.
     */
    @SerializedName("tripTerminateId")
    protected int terminationId = -1;

    @SerializedName("tripTerminateReason")
    protected int terminationType = -1;

    @ConfigSerializer.Timeout
    protected List<DataListener> eventInfoList;

    @SerializedName("milesAtorOverMaxSpeed")
    protected double mileageWhileSpeeding = 0.0;

    @ConfigSerializer.Timeout
    protected List<TripTrial> gpsTrails;

    @SerializedName("speedingCount")
    protected int speedingCount;

    @SerializedName("brakingCount")
    protected int brakingCount;

    @SerializedName("accelerationCount")
    protected int accelerationCount;

    /**
     * Null by default. Gson omits null fields unless it is configured to serialize nulls, so the
     * researchDiagnostics key is absent until setResearchData stores a value.
     */
    @SerializedName("researchDiagnostics")
    private String researchData = null;

    /**
     * Defaults to the string 2.0.0 until setDekVersion replaces it.
     */
    @SerializedName("dekVersion")
    protected String dekVersion = "2.0.0";

    /**
     * Stored as a string. setTripRejected writes only "1" or "0", and isRejected treats anything
     * other than "0", compared case-insensitively, as rejected.
     */
    @SerializedName("tripRejectReason")
    protected String tripRejectReason = "0";


    @SerializedName("segments")
    protected List<String> segments;

    @SerializedName("tripRemove_TS")
    protected String tripRemoveTime = "";


    @SerializedName("tripIgnoreTime")
    protected String tripIgnoreTime = "";

    public void setMileageWhileSpeeding(double mileageWhileSpeeding)
    {
        this.mileageWhileSpeeding = mileageWhileSpeeding;
    }

    public void setTripId(String tripId)
    {
        this.tripId = tripId;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setTripIgnoreTime(String tripIgnoreTime)
    {
        this.tripIgnoreTime = tripIgnoreTime;
    }


    /**
     * Replaces a null list with a new empty ArrayList, including one stored by
     * setEventInfoList(null). It returns the live list, so additions go straight into this record.
     */
    public List<DataListener> getEventInfoList()
    {
        if(eventInfoList == null)
            eventInfoList = new ArrayList<>();
        return eventInfoList;
    }

    public void setTripRemoveTime(String tripRemoveTime)
    {
        this.tripRemoveTime = tripRemoveTime;
    }


    /**
     * Same lazy creation as getEventInfoList: this never returns null and returns the stored list
     * itself.
     */
    public List<TripTrial> getGpsTrails() {
        if(gpsTrails == null)
            gpsTrails = new ArrayList<>();
        return gpsTrails;
    }

    public void setDekVersion(String dekVersion)
    {
        this.dekVersion = dekVersion;
    }

    public double getIdleTime()
    {
        return idleTime;
    }

    public long getTripStartEpoch()
    {
        return tripStartEpoch;
    }

    public double getMaxSpeed()
    {
        return maxSpeed;
    }


    public double getMileageWhileSpeeding() {
        return mileageWhileSpeeding;
    }

    public String getResearchData()
    {
        return researchData;
    }

    public List<String> getSegments() {
        if(segments == null)
            segments = new ArrayList<>();
        return segments;
    }

    public int getSpeedingCount() {
        return speedingCount;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getTerminationId() {
        return terminationId;
    }

    public int getTerminationType() {
        return terminationType;
    }

    public String getTripId() {
        return tripId;
    }

    public String getTripIgnoreTime() {
        return tripIgnoreTime;
    }


    public String getTripRemoveTime()
    {
        return tripRemoveTime;
    }


    public String getDekVersion()
    {
        return dekVersion;
    }

    // derived from the tripRejectReason member
    public boolean isRejected() {
        // Returns true for "1" as written by setTripRejected(true), and also for any other value
        // except "0".
        return !tripRejectReason.equalsIgnoreCase("0");
    }

    public int getAccelerationCount()
    {
        return accelerationCount;
    }

    public void setAverageSpeed(double averageSpeed)
    {
        this.averageSpeed = averageSpeed;
    }

    public void setAccelerationCount(int accelerationCount)
    {
        this.accelerationCount = accelerationCount;
    }

    public void setTripStartEpoch(long tripStartEpoch)
    {
        this.tripStartEpoch = tripStartEpoch;
    }

    public void setEndLocation(String endLocation)
    {
        this.endLocation = endLocation;
    }

    public void setEventInfoList(List<DataListener> eventInfoList)
    {
        this.eventInfoList = eventInfoList;
    }

    /**
     * Collapses the reason to "1" or "0", so any other reason string held before is lost.
     */
    public void setTripRejected(boolean tripRejectedVal) {
        this.tripRejectReason = tripRejectedVal ? "1" : "0";
    }


    public double getAverageSpeed()
    {
        return averageSpeed;
    }

    public void setDistance(double distance)
    {
        this.distance = distance;
    }

    public void setBrakingCount(int brakingCount)
    {
        this.brakingCount = brakingCount;

    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public void setGpsTrails(List<TripTrial> gpsTrails)
    {
        this.gpsTrails = gpsTrails;
    }

    public int getBrakingCount()
    {
        return brakingCount;
    }

    public void setDuration(double duration)
    {
        this.duration = duration;
    }

    public void setSpeedingCount(int speedingCount) {
        this.speedingCount = speedingCount;
    }

    public void setResearchData(String researchData)
    {
        this.researchData = researchData;
    }

    /**
     * Stores the reference as given; null is allowed, and getSegments later replaces it with an
     * empty list.
     */
    public void setSegments(List<String> segments) {


        this.segments = segments;
    }

    public double getDistance()
    {
        return distance;
    }


    public void setIdleTime(double idleTime)
    {
        // The stored value is the argument divided by 1000, so setIdleTime(4500) makes getIdleTime
        // return 4.5; getIdleTime does not scale it back.
        this.idleTime = idleTime / 1000;
    }


    public void setTerminationId(int terminationId)
    {
        this.terminationId = terminationId;
    }

    public void setStartLocation(String startLocation)
    {
        this.startLocation = startLocation;
    }

    public double getDuration()
    {
        return duration;
    }

    public void setMaxSpeed(double maxSpeed)
    {
        this.maxSpeed = maxSpeed;
    }

    public void setTerminationType(int terminationType)
    {
        this.terminationType = terminationType;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }


    public String getEndLocation() {
        return endLocation;
    }

    @Override
    public String toString() {

        // Builds the segment text by hand as {a, b, c}. listSize counts the items still to come,
        // so with three segments it goes 2, 1, 0, and a separator follows only the first two. A
        // null or empty list gives {}.
        StringBuilder listSegment = new StringBuilder("{");
        if(segments!=null && segments.size() > 0) {
            int listSize= segments.size()-1;
            for (String item : segments) {
                listSegment.append(item);
                if (listSize > 0)
                    listSegment.append(", ");
                listSize--;
            }
        }
        listSegment.append("}");

        // eventInfoList and gpsTrails are read from the fields rather than through the lazy
        // getters, so they print as null if never accessed or set. tripStartEpoch,
        // tripRejectReason, tripRemoveTime and tripIgnoreTime are not printed.
        return "DEKTripInfo{" +
                ", tripID='" + tripId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", startLocation='" + startLocation + '\'' +
                ", endLocation='" + endLocation + '\'' +
                ", distanceCovered=" + distance +
                ", duration=" + duration +
                ", averageSpeed=" + averageSpeed +
                ", maximumSpeed=" + maxSpeed +
                ", idleTime=" + idleTime +
                ", terminationId=" + terminationId +
                ", terminationType=" + terminationType +
                ", eventInfoList=" + eventInfoList +
                ", mileageWhileSpeeding=" + mileageWhileSpeeding +
                ", gpsTrails=" + gpsTrails +
                ", speedingCount=" + speedingCount +
                ", brakingCount=" + brakingCount +
                ", accelerationCount=" + accelerationCount +
                ", researchData=" + researchData +
                ", dekVersion='" + dekVersion + '\'' +
                ", segments=" + listSegment.toString() +
                '}';
    }


}
