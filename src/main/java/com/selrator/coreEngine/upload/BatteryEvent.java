/*
 * A Gson-mapped battery reading holding a level, charging flag, location text and timestamp text,
 * used as elements of TripUpload's battery event list.
 */
package com.selrator.coreEngine.upload;

import com.google.gson.annotations.SerializedName;

public class BatteryEvent implements Cloneable {

    @SerializedName("timeStamp")
    private String timeStamp;

    @SerializedName("batteryLevel")
    private float batteryLevel;

    @SerializedName("batteryEventLocation")
    private String batteryEventLocation = "";

    @SerializedName("batteryChargingStatus")
    private boolean batteryChargingStatus = false;

    public BatteryEvent() {
        // Without this the timestamp would be null, and Gson by default leaves null fields out of
        // the JSON.
        timeStamp = "";
    }

    public void setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatteryEventLocation(String batteryEventLocation) {
        this.batteryEventLocation = batteryEventLocation;
    }

    /**
     * The copy is shallow, but every field is a primitive or an immutable String, so
     * TripUpload.clone gets fully separate events.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setBatteryChargingStatus(boolean batteryChargingStatus) {
        this.batteryChargingStatus = batteryChargingStatus;
    }

    public boolean isBatteryChargingStatus() {
        return batteryChargingStatus;
    }

    public String getBatteryEventLocation() {
        return batteryEventLocation;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
