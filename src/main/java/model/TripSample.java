/*
 * Mutable holder filled by setters before conversion into another model; it checks and computes
 * nothing, so unset numbers read 0 and unset Strings read null.
 */
package model;

/**
 * A collision found by the MEMS detector, before conversion: trip, times, locations, speeds, acceleration and confidence.
 */
public class TripSample {
    private int eventType;
    /**
     * code and eventType are separate ints; neither is derived from the other.
     */
    private int code;
    private String tripId;
    private long timestamp;
    private long endTime;
    /**
     * startLocation and location are separate Strings, and nothing ties one to the other.
     */
    private String startLocation;
    private String location;
    /**
     * An int bucket; how speeds map to it is not decided in this class.
     */
    private int speedCategory;
    /**
     * accelerationValue, referenceSpeed and impactSpeed are Strings in the caller's formatting and
     * need parsing for arithmetic, unlike the float gpsAcceleration.
     */
    private String accelerationValue;
    private String referenceSpeed;
    private String impactSpeed;
    private float gpsAcceleration;
    /**
     * Stored as given; this class converts no units.
     */
    private float milesDriven;
    /**
     * A separate double, so nothing keeps it equal to endTime - timestamp; timestamp 1000 and
     * endTime 4000 with a duration of 0 is accepted.
     */
    private double durationMillis;
    private float confidence;

    public int getEventType() { return eventType; }
    public void setEventType(int eventType) { this.eventType = eventType; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getTripId() { return tripId; }
    public void setTripId(String tripId) { this.tripId = tripId; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public String getStartLocation() { return startLocation; }
    public void setStartLocation(String startLocation) { this.startLocation = startLocation; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public int getSpeedCategory() { return speedCategory; }
    public void setSpeedCategory(int speedCategory) { this.speedCategory = speedCategory; }
    public String getAccelerationValue() { return accelerationValue; }
    public void setAccelerationValue(String accelerationValue) { this.accelerationValue = accelerationValue; }
    public String getReferenceSpeed() { return referenceSpeed; }
    public void setReferenceSpeed(String referenceSpeed) { this.referenceSpeed = referenceSpeed; }
    public String getImpactSpeed() { return impactSpeed; }
    public void setImpactSpeed(String impactSpeed) { this.impactSpeed = impactSpeed; }
    public float getGpsAcceleration() { return gpsAcceleration; }
    public void setGpsAcceleration(float gpsAcceleration) { this.gpsAcceleration = gpsAcceleration; }
    public float getMilesDriven() { return milesDriven; }
    public void setMilesDriven(float milesDriven) { this.milesDriven = milesDriven; }
    public double getDurationMillis() { return durationMillis; }
    public void setDurationMillis(double durationMillis) { this.durationMillis = durationMillis; }
    public float getConfidence() { return confidence; }
    public void setConfidence(float confidence) { this.confidence = confidence; }
}
