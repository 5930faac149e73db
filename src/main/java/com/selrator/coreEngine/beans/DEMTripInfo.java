package com.selrator.coreEngine.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import serialization.ConfigSerializer;

/**
 * object responsible for encapsulating trip information being communicated to the servers.
 */
public class DEMTripInfo implements Cloneable{

        /**
         * arbitrary device/driver-id provided at initialization.
         */
    @SerializedName("memberDeviceId")
    private String referenceData = "";

        /**
         * unique identifier of a trip on the device.
         */
    @SerializedName("tripId")
    private String tripID = "";

        /**
         * trip start timestamp.
         */
    @SerializedName("tripStart_TS")
    private String startTime = "";

        /**
         * trip end timestamp.
         */
    @SerializedName("tripEnd_TS")
    private String endTime = "";

        /**
         * position where the trip was generated.
         */
    @SerializedName("tripStartLocation")
    private String startLocation = "";

        /**
         * position where the trip ended.
         */
    @SerializedName("tripEndLocation")
    private String endLocation = "";

        /**
         * length of the trip.
         */
    @SerializedName("distance")
    private double distanceCovered;

        /**
         * time duration of the trip.
         */
    @SerializedName("duration")
    private double duration;

        /**
         * array containing arrays of location coordinates, midpoint and speed at the time location
         * is variable.
         */
    @ConfigSerializer.LocationList
    @SerializedName(SERIALIZED_NAME_TRAIL_ARRAY)
    private List<DEMSignificantLocation> gpsTrailArray;

        /**
         * any events collected during the trip.
         */
    @SerializedName("eventDetailsInfo")
    private List<DEMEventInfo> eventList;

        /**
         * highest speed recorded during the trip.
         */
    @SerializedName("maxSpeed")
    private double maximumSpeed;

        /**
         * average speed of the trip.
         */
    @SerializedName("averageSpeed")
    private double averageSpeed;

        /**
         * time spent in standby mode during trip.
         */
    @SerializedName("idleTime")
    private double idleTime;

    /**
     * Paired with endTripBatteryLevel below. The getters document both levels as percentages.
     */
    @SerializedName("startTripBatteryLevel")
    private float startBatteryLevel;

    @SerializedName("endTripBatteryLevel")
    private float endBatteryLevel;

        /**
         * Log of all segments used for performing calibration.
         */
    @SerializedName("segments")
    private List<String> segments;

        /**
         * array containing arrays of location coordinates, midpoint and speed at the time location
         * is fixed.
         */
    @ConfigSerializer.LocationList
    @SerializedName(SERIALIZED_TRIP_PREAMBLE)
    private List<DEMSignificantLocation> tripPreambleArray;

        /**
         * identifies the reason for trip termination, if available, for example: the user shutting
         * down service, some callback by the OEM, if user's speed is not above specific kmph, etc)
         * or start location is not GPS.
         */
    @SerializedName("tripTerminateId")
    private int terminationId = -1;

        /**
         * trip termination type*
         */
    @SerializedName("tripTerminateReason")
    private int terminationType = -1;

    /**
     * "0" means the trip is not ignored, and any other value means it is ignored. setTripIgnored
     * only ever writes "0" or "1".
     */
    @SerializedName("tripRejectReason")
    private String tripRejectReason = "0";

    /**
     * Starts as an empty string, not null. Gson may still set it to null when it deserializes a
     * payload.
     */
    @SerializedName("tripRemove_TS")
    private String tripRemove_TS = "";

    /**
     * These per-trip counters start at 0. Their setters store values as given, without range
     * checks.
     */
    @SerializedName("accelerationCount")
    private int accelerationCount;

    @SerializedName("brakingCount")
    private int brakingCount;

    @SerializedName("collisionCount")
    private int collisionCount;

    @SerializedName("phoneUnLockCount")
    private int phoneUnLockCount;

    @SerializedName("phoneLockCount")
    private int phoneLockCount;

    @SerializedName("incomingCallCount")
    private int incomingCallCount;

    @SerializedName("outgoingCallCount")
    private int outgoingCallCount;

        /**
         * additional information to be sent along with the trip.
         */
    @SerializedName("metadata")
    private DEMMetaData metadata = new DEMMetaData();

    /**
     * Serialized under the key "milesAtorOverMaxSpeed", which differs in casing from the setter's
     * parameter name.
     */
    @SerializedName("milesAtorOverMaxSpeed")
    private double mileageWhileSpeeding;

    @SerializedName("tripIgnoreTime")
    private String tripIgnoreTime = "";

    @SerializedName("demVersion")
    private String demVersion = "";

    public static final String SERIALIZED_TRIP_PREAMBLE = "tripPreamble";

            /**
             * name of the array containing arrays of location coordinates, midpoint and speed at the time.
             * */
    public static final String SERIALIZED_NAME_TRAIL_ARRAY = "geoPoint";

    @SerializedName("speedingCount")
    private int speedingCount;

    /**
     * super.clone() copies fields shallowly. The four lists below are rebuilt so that the clone
     * does not share list objects with the original; each element is cloned as well. Null lists
     * stay null in the clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        DEMTripInfo clonedClass = (DEMTripInfo) super.clone();
        // A null list is left null, so the clone keeps null rather than the empty list a getter
        // would create.
        if (eventList != null) {
            List<DEMEventInfo> clonedList = new ArrayList<>(eventList.size());
            for (DEMEventInfo demEventInfo : eventList) {
                clonedList.add((DEMEventInfo) demEventInfo.clone());
            }
            clonedClass.setEventList(clonedList);
        }
        if (gpsTrailArray != null) {
            List<DEMSignificantLocation> clonedList = new ArrayList<>(gpsTrailArray.size());
            for (DEMSignificantLocation demSignificantLocation : gpsTrailArray) {
                clonedList.add((DEMSignificantLocation) demSignificantLocation.clone());
            }
            clonedClass.setGpsTrailArray(clonedList);
        }
        if (tripPreambleArray != null) {
            List<DEMSignificantLocation> clonedList = new ArrayList<>(tripPreambleArray.size());
            for (DEMSignificantLocation demSignificantLocation : tripPreambleArray) {
                clonedList.add((DEMSignificantLocation) demSignificantLocation.clone());
            }
            clonedClass.setTripPreambleArray(clonedList);
        }
        if (segments != null) {
            List<String> clonedSegments = new ArrayList<>(segments.size());
            for (String segment : segments) {
                // new String(segment) throws NullPointerException if a segment is null, which
                // aborts the whole clone.
                clonedSegments.add(new String(segment));
            }
            clonedClass.setSegments(clonedSegments);
        }
        // metadata is not rebuilt, so the clone and the original share one DEMMetaData instance. A
        // setMetadata call on either one changes both.
        return clonedClass;
    }

    /**
     * Returns acceleration count.
     * @return  Trip acceleration count
     */
    public int getAccelerationCount() {
        return accelerationCount;
    }

    /**
     * Returns average speed.
     * @return  Trip average speed in mph
     */
    public double getAverageSpeed() {
        return averageSpeed;
    }

    /**
     * Returns braking count.
     * @return  Trip braking count
     */
    public int getBrakingCount() {
        return brakingCount;
    }

    /**
     * Returns collision count.
     * @return  Trip collision count
     */
    public int getCollisionCount() {
        return collisionCount;
    }

    /**
     * Returns distance covered by trip.
     * @return  Total distance covered during the trip
     */
    public double getDistanceCovered() {
        return distanceCovered;
    }

    /**
     * Returns duration of the trip
     * @return  Trip duration in seconds
     */
    public double getDuration() {
        return duration;
    }

    /**
     * Returns battery level at the end of the trip.
     * @return  Trip stop battery level in percentage
     */
    public float getEndBatteryLevel() {
        return endBatteryLevel;
    }

    /**
     * Latitude and longitude of the significant GPS location where the trip ended.
     * @return  Latitude and longitude in string format
     */
    public String getEndLocation() {
        return endLocation;
    }

    /**
     * Trip end time.
     * @return  Trip stop time in string format
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns list of significant events detected during a trip.
     * @return  Significant events detected during a trip
     */
    public List<DEMEventInfo> getEventList() {
        // The list is created lazily, so this getter never returns null. The list it returns is
        // the live list.
        if (eventList == null) {
            eventList = new ArrayList<>();
        }
        return eventList;
    }

    /**
     * Returns array of trip points i.e. Location coordinates, midpoint and speed.
     * @return  Array of trip points
     */
    public List<DEMSignificantLocation> getGpsTrailArray() {
        if (gpsTrailArray == null) {
            gpsTrailArray = new ArrayList<>();
        }
        return gpsTrailArray;
    }

    /**
     * Returns value of DEM idle time.
     * @return  DEM idle time in seconds
     */
    public double getIdleTime() {
        return idleTime;
    }

    /**
     * Returns count for incoming call.
     * @return  Incoming call count during the trip.
     */
    public int getIncomingCallCount() {
        return incomingCallCount;
    }

    /**
     * Returns maximum speed.
     * @return  Maximum speed in mph during a trip
     */
    public double getMaximumSpeed() {
        return maximumSpeed;
    }

    /**
     * Returns SDK metadata.
     * @return  SDK meta data in key value array format.
     */
    public String getMetadata() {
        // Throws NullPointerException if metadata is null, which can happen when Gson sets it to
        // null. setMetadata recreates it in that case.
        return metadata.getSdkData();
    }

    /**
     * Returns speeding mileage.
     * @return  Returns speeding mileage in miles.
     */
    public double getMileageWhileSpeeding() {
        return this.mileageWhileSpeeding;
    }

    /**
     * Returns outgoing call count.
     * @return  Outgoing call count during a trip
     */
    public int getOutgoingCallCount() {
        return outgoingCallCount;
    }

    /**
     * Returns phone lock count.
     * @return  Phone lock count.
     */
    public int getPhoneLockCount() {
        return phoneLockCount;
    }

    /**
     * Returns phone unlock count.
     * @return  Phone unlock count.
     */
    public int getPhoneUnLockCount() {
        return phoneUnLockCount;
    }

    /**
     * Obtain current reference data.
     *
     * @return reference data
     */
    public String getReferenceData() {
        return referenceData;
    }

    public List<String> getSegments() {
        if (segments == null) {
            segments = new ArrayList<>();
        }
        return segments;
    }

    public int getSpeedingCount() {
        return speedingCount;
    }

    /**
     * Returns battery level at the start of a trip.
     * @return  Trip start battery level in percentage
     */
    public float getStartBatteryLevel() {
        return startBatteryLevel;
    }

    /**
     * Latitude and longitude of trip start location in string format
     * @return  Latitude and longitude in string format
     */
    public String getStartLocation() {
        return startLocation;
    }

    /**
     * Start time of the trip
     * @return  Trip start time in string format
     */
    public String getStartTime() {
        return startTime;
    }

    public int getTerminationId() {
        return terminationId;
    }

    public int getTerminationType() {
        return terminationType;
    }

    public String getTripID() {
        return tripID;
    }

    /**
     * API returns the time stamp for the time trip was marked ignored, in String format.
     * @return  Trip ignore time
     */
    public String getTripIgnoreTime(){
        return tripIgnoreTime;
    }

    public List<DEMSignificantLocation> getTripPreambleArray() {
        if (tripPreambleArray == null) {
            tripPreambleArray = new ArrayList<>();
        }
        return tripPreambleArray;
    }

    public String getTripRemove_TS() {
        return (tripRemove_TS);
    }

    public String getVersion() {
        return demVersion;
    }

    public boolean isTripIgnored() {
        // Throws NullPointerException if tripRejectReason is null. Because the comparison is
        // against "0", a value such as "2" also counts as ignored.
        return !tripRejectReason.equalsIgnoreCase("0");
    }

    public void setAccelerationCount(int accelerationCount) {
        this.accelerationCount = accelerationCount;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setBrakingCount(int brakingCount) {
        this.brakingCount = brakingCount;
    }

    public void setCollisionCount(int collisionCount) {
        this.collisionCount = collisionCount;
    }

    public void setDistanceCovered(double distanceCovered) {
        this.distanceCovered = distanceCovered;
    }

    /**
     * Set trip duration.
     * @param duration  Trip duration in milliseconds
     */
    public void setDuration(double duration) {
        //Converting duration to seconds i.e divide by 1000.
        this.duration = duration / 1000;
    }

    public void setEndBatteryLevel(float endBatteryLevel) {
        this.endBatteryLevel = endBatteryLevel;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEventList(List<DEMEventInfo> eventList) {
        this.eventList = eventList;
    }

    public void setGpsTrailArray(List<DEMSignificantLocation> gpsTrailArray) {
        this.gpsTrailArray = gpsTrailArray;
    }

    /**
     * Set idle time for the trip.
     * @param idleTime  idle time in millisecond
     */
    public void setIdleTime(double idleTime) {
        // Takes milliseconds and stores seconds, for example 2500 becomes 2.5. The unit difference
        // is the same as for setDuration.
        this.idleTime = idleTime / 1000;
    }

    public void setIncomingCallCount(int incomingCallCount) {
        this.incomingCallCount = incomingCallCount;
    }

    public void setMaximumSpeed(double maximumSpeed) {
        this.maximumSpeed = maximumSpeed;
    }

    public void setMetadata(String sdkMetaData) {
        if (metadata == null){
            metadata = new DEMMetaData();
        }
        metadata.setSdkData(sdkMetaData);
    }

    public void setMileageWhileSpeeding(double milesAtOrOverMaxSpeed) {
        this.mileageWhileSpeeding = milesAtOrOverMaxSpeed;
    }

    public void setOutgoingCallCount(int outgoingCallCount) {
        this.outgoingCallCount = outgoingCallCount;
    }

    public void setPhoneLockCount(int phoneLockCount) {
        this.phoneLockCount = phoneLockCount;
    }

    public void setPhoneUnLockCount(int phoneUnLockCount) {
        this.phoneUnLockCount = phoneUnLockCount;
    }

    /**
     * A null value is ignored, so referenceData keeps its previous value and never becomes null
     * through this setter.
     */
    public void setReferenceData(String refData) {
        if (refData != null) {
            referenceData = refData;
        }
    }

    public void setSegments(List<String> segments) {
        this.segments = segments;
    }

    public void setSpeedingCount(int speedingCount) {
        this.speedingCount = speedingCount;
    }

    public void setStartBatteryLevel(float startBatteryLevel) {
        this.startBatteryLevel = startBatteryLevel;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTerminationId(int terminationId) {
        this.terminationId = terminationId;
    }

    public void setTerminationType(int f_terminationType) {
        terminationType = f_terminationType;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    public void setTripIgnoreTime(String tripIgnoreTime) {
        this.tripIgnoreTime = tripIgnoreTime;
    }

    /**
     * Overwrites any other reason value with "1" or "0".
     */
    public void setTripIgnored(boolean tripIgnored) {
        tripRejectReason = tripIgnored ? "1" : "0";
    }

    public void setTripPreambleArray(List<DEMSignificantLocation> tripPreambleArray) {
        this.tripPreambleArray = tripPreambleArray;
    }

    public void setTripRemove_TS(String tripRemove_TS) {
        this.tripRemove_TS = tripRemove_TS;
    }

    public void setVersion(String demVersion) {
        this.demVersion = demVersion;
    }
}
