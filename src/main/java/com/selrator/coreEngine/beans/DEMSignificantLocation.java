/*
 * Mutable bean filled through setters. Each numeric value and its string form are set separately,
 * and nothing here keeps them in step, so a caller that changes latitude or time must also set
 * location or timeStamp for the upload to match. Only the string forms and the fields with
 * SerializedName reach the JSON.
 */
package com.selrator.coreEngine.beans;

import com.google.gson.annotations.SerializedName;

/**
 * One point of a trip's GPS trail. The time and the coordinates are kept as numbers for the
 * engine and written to JSON only as the timestamp string and the "lat,lng" position.
 */
public class DEMSignificantLocation implements Cloneable {

    /**
     * Unlike the strings of DEMEventInfo, these start null, so until set, Gson's default leaves
     * gpsTime and gpsPosition out of the JSON.
     */
    @SerializedName("gpsTime")
    private String timeStamp;
    private transient long time;
    /**
     * Accuracy, bearing, altitude and speed have no string form and are written as plain numbers.
     */
    @SerializedName("gpsAccuracy")
    private float accuracy;
    @SerializedName("gpsBearing")
    private double bearing;
    @SerializedName("gpsPosition")
    private String location;
    private transient double latitude;
    private transient double longitude;
    @SerializedName("gpsAltitude")
    private double altitude;
    @SerializedName("gpsSpeed")
    private float speed;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public double getBearing() {
        return bearing;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Casts the Object from clone back to this type. Every field is a primitive or a String, so
     * the copy can be changed without affecting the original.
     */
    public DEMSignificantLocation getClonedObject() throws CloneNotSupportedException {
        return (DEMSignificantLocation) clone();
    }
}
