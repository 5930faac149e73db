/*
 * Carries the TripEventInfo values except altitude and durationSeconds, and adds sampleId,
 * timestamp and rawValues, so copying between the two classes leaves those fields unfilled on one
 * side. All fields are plain values set one by one with no checks.
 */
package model;

/**
 * A stored collision event record: the event's values plus the model's raw confidence outputs.
 */
public class TripEventRecord {
    private String tripId;
    /**
     * accuracy and heading are ints here, as in TripEventInfo.
     */
    private int accuracy;
    private String latitude;
    /**
     * sampleId is a double, not an integer type; whole numbers up to 2^53 survive conversion to
     * and from long exactly.
     */
    private double sampleId;
    private float speed;
    /**
     * If this holds epoch milliseconds, a double keeps them exact, since such values are far below
     * 2^53.
     */
    private double timestamp;
    private String longitude;
    private int eventType;
    private float startValue;
    private String formattedTime;
    private String endTime;
    private int heading;
    private double distance;
    private float score;
    private float endValue;
    /**
     * The array is stored and returned by reference with no fixed length, so writes into it after
     * setRawValues change this record.
     */
    private float[] rawValues;

    public String getTripId() { return tripId; }
    public void setTripId(String tripId) { this.tripId = tripId; }
    public int getAccuracy() { return accuracy; }
    public void setAccuracy(int accuracy) { this.accuracy = accuracy; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public double getSampleId() { return sampleId; }
    public void setSampleId(double sampleId) { this.sampleId = sampleId; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public double getTimestamp() { return timestamp; }
    public void setTimestamp(double timestamp) { this.timestamp = timestamp; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public int getEventType() { return eventType; }
    public void setEventType(int eventType) { this.eventType = eventType; }
    public float getStartValue() { return startValue; }
    public void setStartValue(float startValue) { this.startValue = startValue; }
    public String getFormattedTime() { return formattedTime; }
    public void setFormattedTime(String formattedTime) { this.formattedTime = formattedTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public int getHeading() { return heading; }
    public void setHeading(int heading) { this.heading = heading; }
    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
    public float getScore() { return score; }
    public void setScore(float score) { this.score = score; }
    public float getEndValue() { return endValue; }
    public void setEndValue(float endValue) { this.endValue = endValue; }
    public float[] getRawValues() { return rawValues; }
    public void setRawValues(float[] rawValues) { this.rawValues = rawValues; }
}
