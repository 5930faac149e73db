/*
 * Plain holder: every distance, the total and the confidence are computed elsewhere and stored
 * without checks, and unset fields read 0 or null.
 */
package model;

/**
 * Distances driven in the windows after a collision trigger (metres), their weighted total, the last fix's position and time, and the confidence derived from them.
 */
public class TripMetrics {
    /**
     * The windows overlap: dist0To30 covers dist0To20 and part of dist20To40, and dist0To86 spans
     * the consecutive windows 0-20, 20-40, 40-60 and 60-86. Nothing here checks that those four
     * add up to dist0To86.
     */
    private double dist0To20;
    private double dist0To30;
    private double dist20To40;
    private double dist40To60;
    private double dist60To86;
    private double dist0To86;
    /**
     * Stored as given rather than summed from the window fields.
     */
    private double totalDistance;
    private String locationString;
    /**
     * A long, unlike locationString, which keeps the position as one String.
     */
    private long timestamp;
    private float confidence;

    public double getDist0To20() { return dist0To20; }
    public void setDist0To20(double dist0To20) { this.dist0To20 = dist0To20; }
    public double getDist0To30() { return dist0To30; }
    public void setDist0To30(double dist0To30) { this.dist0To30 = dist0To30; }
    public double getDist20To40() { return dist20To40; }
    public void setDist20To40(double dist20To40) { this.dist20To40 = dist20To40; }
    public double getDist40To60() { return dist40To60; }
    public void setDist40To60(double dist40To60) { this.dist40To60 = dist40To60; }
    public double getDist60To86() { return dist60To86; }
    public void setDist60To86(double dist60To86) { this.dist60To86 = dist60To86; }
    public double getDist0To86() { return dist0To86; }
    public void setDist0To86(double dist0To86) { this.dist0To86 = dist0To86; }
    public double getTotalDistance() { return totalDistance; }
    public void setTotalDistance(double totalDistance) { this.totalDistance = totalDistance; }
    public String getLocationString() { return locationString; }
    public void setLocationString(String locationString) { this.locationString = locationString; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public float getConfidence() { return confidence; }
    public void setConfidence(float confidence) { this.confidence = confidence; }
}
