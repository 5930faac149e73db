/*
 * Mutable bean gathered field by field before sending; nothing here validates or derives values,
 * so each field holds exactly what the last setter stored. Primitive fields read 0 until set and
 * references read null, so an unset speed or eventType reads as 0. Lists and the feature array are
 * kept by reference, so a caller that keeps adding to the list it passed changes this payload too.
 * Times and positions are Strings in whatever format the caller wrote them, while duration is a
 * double and the numeric features are floats.
 */
package model;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import app.sensor2.PressureReading;
import app.sensor2.VectorReading;
import java.util.List;

/**
 * The high-frequency data sent for a collision candidate: the sensor samples around it, its features and confidences, and the trip it belongs to.
 */
public class TripDataPayload {
    private String tripId;
    /**
     * One raw list per sensor; each may be null or empty independently, and nothing checks that
     * they cover the same time span.
     */
    private List<GpsFix> gpsFixes;
    private List<MagnitudeReading> accelerometerReadings;
    private List<VectorReading> gyroscopeReadings;
    private List<PressureReading> barometerReadings;
    private float speed;
    /**
     * A plain int code; no set of allowed values is enforced here.
     */
    private int eventType;
    private String country;
    /**
     * startTime, endTime and date are Strings, so their format is fixed by whoever sets them, not
     * by this class.
     */
    private String startTime;
    /**
     * Stored and returned as the same array, so writing into it after setCollisionFeatures changes
     * the payload.
     */
    private float[] collisionFeatures;
    private int version;
    private float speedVariance;
    /**
     * Boxed lists can hold null elements, and unboxing one throws a NullPointerException in the
     * reader.
     */
    private List<Float> locationFeatures;
    private List<Float> baroValues;
    /**
     * Coordinates as one String, unlike the GpsFix objects in gpsFixes.
     */
    private String gpsCoordinates;
    private float bearingVariance;
    private float accuracy;
    /**
     * A flat list of doubles rather than a TripMetrics object; the order of its values is set by
     * the caller.
     */
    private List<Double> tripMetrics;
    private double duration;
    private String endTime;
    /**
     * note1 and note2 are free Strings with no content enforced here.
     */
    private String note1;
    private String note2;
    private String summaryId;
    private String date;
    private int summaryStatus;
    /**
     * distance and maxSpeedKmh are both floats; only the latter names its unit.
     */
    private float distance;
    /**
     * endPosition and lastPosition are separate fields, and nothing keeps them equal.
     */
    private String endPosition;
    private String lastPosition;
    private float maxSpeedKmh;

    public String getTripId() { return tripId; }
    public void setTripId(String tripId) { this.tripId = tripId; }
    public List<GpsFix> getGpsFixes() { return gpsFixes; }
    public void setGpsFixes(List<GpsFix> gpsFixes) { this.gpsFixes = gpsFixes; }
    public List<MagnitudeReading> getAccelerometerReadings() { return accelerometerReadings; }
    public void setAccelerometerReadings(List<MagnitudeReading> accelerometerReadings) { this.accelerometerReadings = accelerometerReadings; }
    public List<VectorReading> getGyroscopeReadings() { return gyroscopeReadings; }
    public void setGyroscopeReadings(List<VectorReading> gyroscopeReadings) { this.gyroscopeReadings = gyroscopeReadings; }
    public List<PressureReading> getBarometerReadings() { return barometerReadings; }
    public void setBarometerReadings(List<PressureReading> barometerReadings) { this.barometerReadings = barometerReadings; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public int getEventType() { return eventType; }
    public void setEventType(int eventType) { this.eventType = eventType; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public float[] getCollisionFeatures() { return collisionFeatures; }
    public void setCollisionFeatures(float[] collisionFeatures) { this.collisionFeatures = collisionFeatures; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public float getSpeedVariance() { return speedVariance; }
    public void setSpeedVariance(float speedVariance) { this.speedVariance = speedVariance; }
    public List<Float> getLocationFeatures() { return locationFeatures; }
    public void setLocationFeatures(List<Float> locationFeatures) { this.locationFeatures = locationFeatures; }
    public List<Float> getBaroValues() { return baroValues; }
    public void setBaroValues(List<Float> baroValues) { this.baroValues = baroValues; }
    public String getGpsCoordinates() { return gpsCoordinates; }
    public void setGpsCoordinates(String gpsCoordinates) { this.gpsCoordinates = gpsCoordinates; }
    public float getBearingVariance() { return bearingVariance; }
    public void setBearingVariance(float bearingVariance) { this.bearingVariance = bearingVariance; }
    public float getAccuracy() { return accuracy; }
    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }
    public List<Double> getTripMetrics() { return tripMetrics; }
    public void setTripMetrics(List<Double> tripMetrics) { this.tripMetrics = tripMetrics; }
    public double getDuration() { return duration; }
    public void setDuration(double duration) { this.duration = duration; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getNote1() { return note1; }
    public void setNote1(String note1) { this.note1 = note1; }
    public String getNote2() { return note2; }
    public void setNote2(String note2) { this.note2 = note2; }
    public String getSummaryId() { return summaryId; }
    public void setSummaryId(String summaryId) { this.summaryId = summaryId; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getSummaryStatus() { return summaryStatus; }
    public void setSummaryStatus(int summaryStatus) { this.summaryStatus = summaryStatus; }
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public String getEndPosition() { return endPosition; }
    public void setEndPosition(String endPosition) { this.endPosition = endPosition; }
    public String getLastPosition() { return lastPosition; }
    public void setLastPosition(String lastPosition) { this.lastPosition = lastPosition; }
    public float getMaxSpeedKmh() { return maxSpeedKmh; }
    public void setMaxSpeedKmh(float maxSpeedKmh) { this.maxSpeedKmh = maxSpeedKmh; }
}
