/*
 * Mutable bean with setters only and no checks; unset numbers read 0 and unset Strings read null.
 * Latitude and longitude are Strings while speed, altitude and distance are numbers, so
 * coordinates need parsing before any arithmetic.
 */
package model;

/**
 * A detected collision event as the engine reports it: trip, locations, speeds, times and confidence.
 */
public class TripEventInfo {
    private String tripId;
    private String latitude;
    private String longitude;
    private float speed;
    /**
     * startValue and endValue are stored independently; nothing requires endValue to be larger
     * than startValue or to follow it.
     */
    private float startValue;
    private float endValue;
    /**
     * accuracy and heading are ints, so a caller converting from float or double drops the
     * fraction; a plain cast turns 12.7 into 12.
     */
    private int accuracy;
    private double altitude;
    /**
     * formattedTime and endTime are Strings in whatever format the caller wrote, not times this
     * class can compare.
     */
    private String formattedTime;
    private String endTime;
    private int heading;
    private double distance;
    /**
     * A double, so fractions of a second are kept.
     */
    private double durationSeconds;
    private int eventType;
    /**
     * No range is enforced on score.
     */
    private float score;

    public String getTripId() { return tripId; }
    public void setTripId(String tripId) { this.tripId = tripId; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public float getStartValue() { return startValue; }
    public void setStartValue(float startValue) { this.startValue = startValue; }
    public float getEndValue() { return endValue; }
    public void setEndValue(float endValue) { this.endValue = endValue; }
    public int getAccuracy() { return accuracy; }
    public void setAccuracy(int accuracy) { this.accuracy = accuracy; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public String getFormattedTime() { return formattedTime; }
    public void setFormattedTime(String formattedTime) { this.formattedTime = formattedTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public int getHeading() { return heading; }
    public void setHeading(int heading) { this.heading = heading; }
    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
    public double getDurationSeconds() { return durationSeconds; }
    public void setDurationSeconds(double durationSeconds) { this.durationSeconds = durationSeconds; }
    public int getEventType() { return eventType; }
    public void setEventType(int eventType) { this.eventType = eventType; }
    public float getScore() { return score; }
    public void setScore(float score) { this.score = score; }
}
