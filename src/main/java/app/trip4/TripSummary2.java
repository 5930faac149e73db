/*
 * Mutable record for one trip segment: start, stop and end times, speeds and heading, labels,
 * sample indices and a DekHistogramData detail object, all set and read through plain accessors.
 * Its clone copies every field and then gives the copy its own clone of the detail object.
 */
package app.trip4;

import collision.telemetry.DekHistogramData;

public class TripSummary2 implements Cloneable {

    private long startTime, stopTime, endTime;
    private float endSpeed, sampleSpeed, startSpeed, heading;
    /**
     * Defaults to an empty string, while the label and step name fields start as null.
     */
    private String extra = "";
    private String startLabel, endLabel, stepName;
    private DekHistogramData tripDetails;
    /**
     * Both indices start at -1 until a caller sets them.
     */
    private int startIndex = -1, endIndex = -1;
    private long duration, sampleTime;
    /**
     * valid and interpolated both start false; the explicit initializer covers only interpolated.
     */
    private boolean valid, interpolated = false;

    public DekHistogramData getTripDetails() {
        return tripDetails;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public float getSampleSpeed() {
        return sampleSpeed;
    }

    public String getStartLabel() {
        return startLabel;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public float getStartSpeed() {
        return startSpeed;
    }

    public long getSampleTime() {
        return sampleTime;
    }

    public String getExtra() {
        return extra;
    }

    public String getStepName() {
        return stepName;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isInterpolated() {
        return interpolated;
    }

    public boolean isValid() {
        return valid;
    }

    public float getHeading() {
        return heading;
    }

    public void setHeading(float heading) {
        this.heading = heading;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies primitive fields and shares object references; the tripDetails
        // reference is then replaced so the copy holds its own cloned histogram object.
        TripSummary2 cloned = (TripSummary2) super.clone();
        // A null detail object stays null in the clone.
        if (tripDetails != null) {
            cloned.setTripDetails((DekHistogramData) tripDetails.clone());
        }
        return cloned;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Stores the reference as given; only clone gives the copy a separate detail object.
     */
    public void setTripDetails(DekHistogramData tripDetails) {
        this.tripDetails = tripDetails;
    }

    public void setEndLabel(String endLabel) {
        this.endLabel = endLabel;
    }

    public void setInterpolated(boolean interpolated) {
        this.interpolated = interpolated;
    }

    public float getEndSpeed() {
        return endSpeed;
    }

    public void setEndSpeed(float endSpeed) {
        this.endSpeed = endSpeed;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setStartLabel(String startLabel) {
        this.startLabel = startLabel;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public long getDuration() {
        return duration;
    }

    public void setSampleSpeed(float sampleSpeed) {
        this.sampleSpeed = sampleSpeed;
    }

    public void setSampleTime(long sampleTime) {
        this.sampleTime = sampleTime;
    }

    public void setExtra(String extra) {
        // Accepts null, which replaces the empty-string default.
        this.extra = extra;

    }

    public String getEndLabel() {
        return endLabel;
    }

    public void setStartSpeed(float startSpeed) {
        this.startSpeed = startSpeed;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }
}
