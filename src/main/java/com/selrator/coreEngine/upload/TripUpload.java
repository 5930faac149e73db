/*
 * The Gson payload for one trip upload, extending DEMTripInfo with app, device and OS details,
 * counts and timestamps. It also holds lists of device programs, battery events and event details,
 * feature support flags, and a raw JSON config. The constructor fills most string fields with ""
 * and mobileOs with "A", so they are written as values. The battery event and event detail getters
 * create their lists on first use so callers can add to them directly. clone rebuilds the three
 * lists element by element so a copy can be changed without touching the original's entries.
 */
package com.selrator.coreEngine.upload;

import com.selrator.coreEngine.beans.DEMTripInfo;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TripUpload extends DEMTripInfo {

    @SerializedName("mobileAppVersion")
    private String mobileAppVersion;

    @SerializedName("mobileAppDevice")
    private String mobileAppDevice;

    @SerializedName("mobileOsVersion")
    private String mobileOsVersion;

    @SerializedName("tripUpload_TS")
    private String tripUploadTs;

    @SerializedName("networkTime")
    private String networkTime;

    /**
     * Set on its own and not taken from eventDetails.size(), so nothing here keeps the two in
     * step.
     */
    @SerializedName("eventCount")
    private int eventCount;

    @SerializedName("overrideType")
    private String overrideType;

    @SerializedName("lastSuccessDateTime")
    private String lastSuccessDateTime;

    @SerializedName("totalTripMiles")
    private double totalTripMiles;

    @SerializedName("deviceProgram")
    private List<DeviceProgram> deviceProgram;

    @SerializedName("batteryEventInfo")
    private List<BatteryEvent> batteryEvents;

    @SerializedName("eventDetails")
    private List<EventDetail> eventDetails;

    @SerializedName("locale")
    private String locale;

    @SerializedName("mobileOs")
    private String mobileOs;

    @SerializedName("adId")
    private String adId;

    @SerializedName("researchDiagnostics")
    private String researchDiagnostics;

    @SerializedName("featureSupport")
    private FeatureSupport featureSupport;

    @SerializedName("remoteConfigRef")
    private String remoteConfigRef;

    /**
     * Kept as a Gson JsonObject so arbitrary configuration JSON is embedded in the payload as it
     * is.
     */
    @SerializedName("config")
    private JsonObject config;

    @SerializedName("userId")
    private String userId;

    @SerializedName("tripCount")
    private String tripCount;


    /**
     * locale, researchDiagnostics, remoteConfigRef, userId, tripCount, featureSupport, config and
     * the lists are left null, and Gson omits them by default until they are set.
     */
    public TripUpload() {
        mobileAppVersion = "";
        mobileAppDevice = "";
        mobileOsVersion = "";
        tripUploadTs = "";
        networkTime = "";
        eventCount = 0;
        overrideType = "";
        lastSuccessDateTime = "";
        mobileOs = "A";
        adId = "";
    }

    /**
     * Creates and keeps the list on first call, so each later call returns the same list and
     * anything added to it goes out with the payload.
     */
    public List<BatteryEvent> getBatteryEvents() {
        if (null == batteryEvents) {
            batteryEvents = new ArrayList<>();
        }
        return batteryEvents;
    }

    public void setTotalTripMiles(double totalTripMiles) {
        this.totalTripMiles = totalTripMiles;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Fields not rebuilt below keep whatever super.clone gives them, so featureSupport and
        // config are not copied here.
        TripUpload clonedTripUploadData = (TripUpload) super.clone();
        // A null list is skipped and stays as super.clone left it. For example, with two battery
        // events the copy gets a new list of two cloned events, and adding to it does not change
        // the original's list.
        if (deviceProgram != null) {
            List<DeviceProgram> clonedList = new ArrayList<>(deviceProgram.size());
            for (DeviceProgram device : deviceProgram) {
                clonedList.add((DeviceProgram) device.clone());
            }
            clonedTripUploadData.setDeviceProgram(clonedList);
        }

        if (batteryEvents != null) {
            List<BatteryEvent> clonedList = new ArrayList<>(batteryEvents.size());
            for (BatteryEvent batteryEevnt : batteryEvents) {
                clonedList.add((BatteryEvent) batteryEevnt.clone());
            }
            clonedTripUploadData.setBatteryEvents(clonedList);
        }

        if (eventDetails != null) {
            List<EventDetail> clonedList = new ArrayList<>(eventDetails.size());
            for (EventDetail eventDetail : eventDetails) {
                // EventDetail.clone also copies each event's output array.
                clonedList.add((EventDetail) eventDetail.clone());
            }
            clonedTripUploadData.setEventDetails(clonedList);
        }
        return clonedTripUploadData;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setFeatureSupport(FeatureSupport featureSupport) {
        this.featureSupport = featureSupport;
    }

    public void setConfig(JsonObject config) {
        this.config = config;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Stores the given list as it is. Setting null makes the next getBatteryEvents call create a
     * fresh empty list.
     */
    public void setBatteryEvents(List<BatteryEvent> batteryEvents) {
        this.batteryEvents = batteryEvents;
    }

    public List<EventDetail> getEventDetails() {
        if (null == eventDetails) {
            eventDetails = new ArrayList<>();
        }
        return eventDetails;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDeviceProgram(List<DeviceProgram> deviceProgram) {
        this.deviceProgram = deviceProgram;
    }

    public String getResearchDiagnostics() {
        return researchDiagnostics;
    }

    public void setMobileAppDevice(String mobileAppDevice) {
        this.mobileAppDevice = mobileAppDevice;
    }

    public void setEventDetails(List<EventDetail> eventDetails) {
        this.eventDetails = eventDetails;
    }

    public double getTotalTripMiles() {
        return totalTripMiles;
    }

    public void setMobileAppVersion(String mobileAppVersion) {
        this.mobileAppVersion = mobileAppVersion;
    }

    public void setMobileOsVersion(String mobileOsVersion) {
        this.mobileOsVersion = mobileOsVersion;
    }

    public void setNetworkTime(String networkTime) {
        this.networkTime = networkTime;
    }

    public void setRemoteConfigRef(String remoteConfigRef) {
        this.remoteConfigRef = remoteConfigRef;
    }

    public void setResearchDiagnostics(String researchDiagnostics) {
        this.researchDiagnostics = researchDiagnostics;
    }

    public void setTripUploadTs(String tripUploadTs) {
        this.tripUploadTs = tripUploadTs;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTripCount(String tripCount) {
        this.tripCount = tripCount;
    }
}
