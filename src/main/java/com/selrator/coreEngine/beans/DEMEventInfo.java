/*
 * Mutable bean for one trip event, filled through setters and written to JSON by Gson under the
 * SerializedName keys, which differ from the field names. Fields marked transient stay on the
 * object for use in the app and are skipped by Gson. Every field is a primitive or a String, so a
 * clone shares no mutable state with its source.
 */
package com.selrator.coreEngine.beans;

import com.google.gson.annotations.SerializedName;

/**
 * One event detected during a trip (braking, acceleration, speeding, phone use, collision...),
 * as handed to the app and uploaded in the trip's event list.
 */
public class DEMEventInfo implements Cloneable {

    /**
     * Kept for the app and the logs; like the sensor readings, not written to the JSON.
     */
    private transient String tripID = "";

    /**
     * The four strings start empty rather than null, so a new instance writes them as empty
     * strings instead of leaving the keys out.
     */
    @SerializedName("eventStart_TS")
    private String eventStartTime = "";

    @SerializedName("eventEnd_TS")
    private String eventEndTime = "";

    @SerializedName("eventStartLocation")
    private String eventStartLocation = "";

    @SerializedName("eventEndLocation")
    private String eventEndLocation = "";

    private transient double sensorStartReading;
    private transient double sensorEndReading;

    @SerializedName("eventMilesDriven")
    private double milesDriven;

    /**
     * Stored on its own: DrivingEventInfo derives its speedChange from the start and end readings,
     * but here the value is only what setSpeedChange stored.
     */
    @SerializedName("eventSpeedChange")
    private double speedChange;

    @SerializedName("eventDuration")
    private double eventDuration;

    /**
     * Written as a bare int under a key unlike the field name; nothing in this class gives it a
     * range or meaning.
     */
    @SerializedName("eventSensorDetectionMthd")
    private int sensorType;

    @SerializedName("eventType")
    private int eventType;

    @SerializedName("eventSampleSpeed")
    private float sampleSpeed;

    @SerializedName("eventGPSSignalStrength")
    private int gpsStrength;

    /**
     * Starts at -1, so an event whose confidence was never set still writes -1 rather than 0.
     */
    @SerializedName("eventConfidence")
    private float eventConfidence = -1f;

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(String eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(String eventEndTime) {
        this.eventEndTime = eventEndTime;
    }

    public String getEventStartLocation() {
        return eventStartLocation;
    }

    public void setEventStartLocation(String eventStartLocation) {
        this.eventStartLocation = eventStartLocation;
    }

    public String getEventEndLocation() {
        return eventEndLocation;
    }

    public void setEventEndLocation(String eventEndLocation) {
        this.eventEndLocation = eventEndLocation;
    }

    public double getSensorStartReading() {
        return sensorStartReading;
    }

    public void setSensorStartReading(double sensorStartReading) {
        this.sensorStartReading = sensorStartReading;
    }

    public double getSensorEndReading() {
        return sensorEndReading;
    }

    public void setSensorEndReading(double sensorEndReading) {
        this.sensorEndReading = sensorEndReading;
    }

    public double getMilesDriven() {
        return milesDriven;
    }

    public void setMilesDriven(double milesDriven) {
        this.milesDriven = milesDriven;
    }

    public double getSpeedChange() {
        return speedChange;
    }

    public void setSpeedChange(double speedChange) {
        this.speedChange = speedChange;
    }

    public double getEventDuration() {
        return eventDuration;
    }

    public void setEventDuration(double eventDuration) {
        this.eventDuration = eventDuration;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public float getSampleSpeed() {
        return sampleSpeed;
    }

    public void setSampleSpeed(float sampleSpeed) {
        this.sampleSpeed = sampleSpeed;
    }

    public int getGpsStrength() {
        return gpsStrength;
    }

    public void setGpsStrength(int gpsStrength) {
        this.gpsStrength = gpsStrength;
    }

    public float getEventConfidence() {
        return eventConfidence;
    }

    public void setEventConfidence(float eventConfidence) {
        this.eventConfidence = eventConfidence;
    }

    /**
     * Object.clone copies every field; callers must still handle the checked
     * CloneNotSupportedException the signature declares.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
