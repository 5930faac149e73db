/*
 * A mutable holder of one trip's running totals and end state, read and written only through
 * getters and setters; getDuration is the one derived value. clone is Object's shallow copy, so
 * primitives and String references are copied.
 */
package summary;

import app.model.ResearchData;

/**
 * Running summary of the trip being recorded: the recorder updates it on every accepted fix and
 * the trip data is saved from it.
 */
public class TripSummary2 implements Cloneable {
    /**
     * Strings start empty rather than null, so readers get "" until a setter runs.
     */
    private String startLocation = "", endLocation = "", endTime = "", ignoreTime = "";
    /**
     * All four start at 0, so before any time is set getDuration returns 0.
     */
    private long startTime, lastLocationTime, lastLocationReceivedTime, idleTime;
    private float totalDistanceCovered, lowSpeedDistance, averageSpeed, peakAverageSpeed;
    /**
     * Both start at -1, not Java's default 0, so code testing for an unset value must compare with
     * -1.
     */
    private int terminationId = -1, terminationType = -1;
    private boolean tripEnded, ignored;
    /**
     * Null until set. The clone shares this same object with the original, so changes made through
     * either copy are seen by both.
     */
    private ResearchData researchData;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This works only because the class implements Cloneable; without it Object.clone throws
        // CloneNotSupportedException. Callers must cast the Object result to TripSummary2.
        return super.clone();
    }

    /** Time from the first to the last fix, in milliseconds. */
    public long getDuration() {
        // Example: startTime 1,000,000 and lastLocationTime 1,600,000 give 600,000 ms, ten
        // minutes. If startTime is set but lastLocationTime is still 0, the result is negative.
        return lastLocationTime - startTime;
    }

    public String getStartLocation() { return startLocation; }
    public void setStartLocation(String startLocation) { this.startLocation = startLocation; }
    public String getEndLocation() { return endLocation; }
    public void setEndLocation(String endLocation) { this.endLocation = endLocation; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getIgnoreTime() { return ignoreTime; }
    public void setIgnoreTime(String ignoreTime) { this.ignoreTime = ignoreTime; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getLastLocationTime() { return lastLocationTime; }
    public void setLastLocationTime(long lastLocationTime) { this.lastLocationTime = lastLocationTime; }
    public long getLastLocationReceivedTime() { return lastLocationReceivedTime; }
    public void setLastLocationReceivedTime(long time) { this.lastLocationReceivedTime = time; }
    public long getIdleTime() { return idleTime; }
    public void setIdleTime(long idleTime) { this.idleTime = idleTime; }
    public float getTotalDistanceCovered() { return totalDistanceCovered; }
    public void setTotalDistanceCovered(float distance) { this.totalDistanceCovered = distance; }
    public float getLowSpeedDistance() { return lowSpeedDistance; }
    public void setLowSpeedDistance(float distance) { this.lowSpeedDistance = distance; }
    public float getAverageSpeed() { return averageSpeed; }
    public void setAverageSpeed(float averageSpeed) { this.averageSpeed = averageSpeed; }
    public float getPeakAverageSpeed() { return peakAverageSpeed; }
    public void setPeakAverageSpeed(float speed) { this.peakAverageSpeed = speed; }
    public int getTerminationId() { return terminationId; }
    public void setTerminationId(int terminationId) { this.terminationId = terminationId; }
    public int getTerminationType() { return terminationType; }
    public void setTerminationType(int terminationType) { this.terminationType = terminationType; }
    public boolean isTripEnded() { return tripEnded; }
    public void setTripEnded(boolean tripEnded) { this.tripEnded = tripEnded; }
    public boolean isIgnored() { return ignored; }
    public void setIgnored(boolean ignored) { this.ignored = ignored; }
    public ResearchData getResearchData() { return researchData; }
    public void setResearchData(ResearchData researchData) { this.researchData = researchData; }
}
