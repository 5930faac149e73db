/*
 * Parcelable record of one trip, filled from an engine DEMTripInfo by newInstance or piece by
 * piece through setters, and passed between Android components as a Parcel. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, because the parcel carries no
 * field names. The event list and the segments are not parcelled, so a trip read back from a
 * Parcel has both lists empty. Writing needs tripType to be set, and newInstance does not set it.
 */
package com.selrator.garladex.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.utilities.trips.TripType;

import java.util.ArrayList;
import java.util.Locale;

public class Trip implements Parcelable {

    /**
     * GPS values come from the engine record's start and end locations; the readable names are
     * separate fields filled only by setters.
     */
    private String startLocGps;

    private String endLocGps;

    private String startLocName;

    private String endLocName;

    /**
     * Kept as text; CalendarHelper parses startTime with its yyyy-MM-dd'T'HH:mm:ss pattern.
     */
    private String startTime;

    private String endTime;

    private double distance;

    /**
     * Stored as given by setDuration and not derived from the start and end times.
     */
    private String duration;

    private String removalCode;

    /**** Termination type of the trip.****/
    private int tripEndReason;

    /**** Backend removed status.****/
    private boolean backendRemovedStatus;

    /**** Trip month.****/
    private String tripMonth;

    /**** Trip type. Refer TripType ****/
    private TripType tripType;

    /**** Set if the trip is removed.****/
    private boolean isRemoved;

    /**** If this trip contains full gps points.****/
    private boolean isFullGPSAvailable;

    /**** If this trip have called Contextual speedLimit service successfully.****/
    private boolean hasGarroLiaServiceBeenCalledSuccessfully;

    /**** Set trip Id.****/
    private String tripId;

    /**** Set total event count.****/
    private int totalEventCount;

    /**** The list of events of this trip.****/
    private ArrayList<DEMEventInfo> eventList = new ArrayList<>();

    /**
     * Neither this list nor eventList is written to the parcel, so both are empty on a trip
     * rebuilt from a Parcel.
     */
    private ArrayList<String> segments = new ArrayList<>();

    public Trip() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field on one side
     * without the other shifts every later value. Each boolean is read from one byte, and any
     * non-zero byte means true.
     */
    protected Trip(Parcel in) {
        startLocGps = in.readString();
        endLocGps = in.readString();
        startLocName = in.readString();
        endLocName = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        distance = in.readDouble();
        duration = in.readString();
        removalCode = in.readString();
        tripMonth = in.readString();
        backendRemovedStatus = in.readByte() != 0;
        // Expects the stored API value to match an enum constant name once uppercased, and throws
        // for a null or unknown value. Uppercasing uses the root locale, so locale-specific
        // case rules do not apply.
        tripType = TripType.valueOf(in.readString().toUpperCase(Locale.ROOT));
        isRemoved = in.readByte() != 0;
        tripId = in.readString();
        totalEventCount = in.readInt();
        tripEndReason = in.readInt();
        isFullGPSAvailable = in.readByte() != 0;
        hasGarroLiaServiceBeenCalledSuccessfully = in.readByte() != 0;
    }

    /**
     * Lets the Android framework rebuild single trips and trip arrays from a Parcel.
     */
    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel in) {
            return new Trip(in);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };

    /**
     * Copies the id, times, GPS locations, distance and termination type; names, duration, type,
     * month, counts and the other flags stay at their defaults. Any non-empty removal timestamp,
     * whatever its content, marks the trip as removed on the backend, while a null or empty one
     * leaves the flag false.
     */
    public static Trip newInstance(DEMTripInfo demTripInfo) {
        Trip trip = new Trip();
        trip.setTripId(demTripInfo.getTripID());
        trip.setStartTime(demTripInfo.getStartTime());
        trip.setEndTime(demTripInfo.getEndTime());
        trip.setStartLocGps(demTripInfo.getStartLocation());
        trip.setEndLocGps(demTripInfo.getEndLocation());
        trip.setDistance(demTripInfo.getDistanceCovered());
        trip.setBackendRemovedStatus(!TextUtils.isEmpty(demTripInfo.getTripRemove_TS()));
        trip.setTripEndReason(demTripInfo.getTerminationType());
        return trip;
    }


    public boolean getBackendRemovedStatus() {
        return backendRemovedStatus;
    }

    public double getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndLocGps() {
        return endLocGps;
    }

    public String getEndLocName() {
        return endLocName;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns the stored list itself, so anything added through it changes this trip.
     */
    public ArrayList<DEMEventInfo> getEventList() {
        return eventList;
    }

    public boolean getIsRemoved() {
        return isRemoved;
    }

    public String getRemovalCode() {
        return removalCode;
    }

    public ArrayList<String> getSegments() {
        return segments;
    }

    public String getStartLocGps() {
        return startLocGps;
    }

    public String getStartLocName() {
        return startLocName;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getTotalEventCount() {
        return totalEventCount;
    }

    public int getTripEndReason() {
        return tripEndReason;
    }

    public String getTripId() {
        return tripId;
    }

    public String getTripMonth() {
        return tripMonth;
    }

    public TripType getTripType() {
        return tripType;
    }

    /**
     * @return true if the contextual speed service has been called successfully for this trip, otherwise false
     */
    public boolean hasGarroLiaServiceBeenCalledSuccessfully() {
        return hasGarroLiaServiceBeenCalledSuccessfully;
    }

    /**
     * @return true if this trip holds full set of gps points, otherwise false
     */
    public boolean isFullGPSAvailable() {
        return isFullGPSAvailable;
    }

    public void setBackendRemovedStatus(boolean removedStatus) {
        backendRemovedStatus = removedStatus;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(String tripDuration) {
        duration = tripDuration;
    }

    public void setEndLocGps(String endLocGps) {
        this.endLocGps = endLocGps;
    }

    public void setEndLocName(String endLocName) {
        this.endLocName = endLocName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEventList(ArrayList<DEMEventInfo> eventList) {
        // Stores the caller's list itself rather than a copy; passing null makes getEventList
        // return null instead of the empty default.
        this.eventList = eventList;
    }

    /**
     * to determine fidelity level of gps of this trip.
     *
     * @param isHighFidelityDrive - full or partial set of gps available
     */
    public void setFullGPSAvailable(int isHighFidelityDrive) {
        // Only zero means partial GPS; any other value, such as 1 or -1, marks the trip as having
        // full GPS.
        isFullGPSAvailable = isHighFidelityDrive != 0;
    }

    /**
     * true if services has been successfully called else false
     *
     * @param hasGarroLiaServiceBeenCalledSuccessfully - non-zero for true
     */
    public void setHasGarroLiaServiceBeenCalledSuccessfully(int hasGarroLiaServiceBeenCalledSuccessfully) {
        this.hasGarroLiaServiceBeenCalledSuccessfully = hasGarroLiaServiceBeenCalledSuccessfully != 0;
    }

    public void setIsRemoved(boolean isRemoved) {
        this.isRemoved = isRemoved;
    }

    public void setRemovalCode(String removalCode) {
        this.removalCode = removalCode;
    }

    public void setSegments(ArrayList<String> segments) {
        // Stores the caller's list itself; passing null makes getSegments return null instead of
        // the empty default.
        this.segments = segments;
    }

    public void setStartLocGps(String startLocGps) {
        this.startLocGps = startLocGps;
    }

    public void setStartLocName(String startLocName) {
        this.startLocName = startLocName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTotalEventCount(int totalEventCount) {
        this.totalEventCount = totalEventCount;
    }

    public void setTripEndReason(int tripEndReason) {
        this.tripEndReason = tripEndReason;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setTripMonth(String strTripMonth) {
        tripMonth = strTripMonth;
    }

    public void setTripType(TripType tripType) {
        this.tripType = tripType;
    }

    @Override
    public int describeContents() {
        // Writes no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startLocGps);
        dest.writeString(endLocGps);
        dest.writeString(startLocName);
        dest.writeString(endLocName);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeDouble(distance);
        dest.writeString(duration);
        dest.writeString(removalCode);
        dest.writeString(tripMonth);
        // Each boolean is written as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (backendRemovedStatus ? 1 : 0));
        // Writes the type's API value, not the enum name; the constructor uppercases it and calls
        // valueOf, so the API value must match a constant name apart from case. A null tripType
        // throws here.
        dest.writeString(tripType.getApiValue());
        dest.writeByte((byte) (isRemoved ? 1 : 0));
        dest.writeString(tripId);
        dest.writeInt(totalEventCount);
        dest.writeInt(tripEndReason);
        dest.writeByte((byte) (isFullGPSAvailable ? 1 : 0));
        dest.writeByte((byte) (hasGarroLiaServiceBeenCalledSuccessfully ? 1 : 0));
    }
}
