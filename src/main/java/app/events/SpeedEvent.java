/*
 * Holds one detected event as a mutable record that the processors fill step by step. It keeps
 * start and end times, start and end positions as "latitude,longitude" text, speeds as text, and
 * accumulated mileage.
 */
package app.events;

public class SpeedEvent {

    private String endCoordinates;

    /**
     * Set from GeoMath2.getSizeCategory applied to the GPS accuracy of the opening fix.
     */
    private int zoneId;
    private String sessionId;
    private int status;
    private String coordinates;
    private long startTime;
    private long endTime;
    private int type;
    /**
     * Speeds are stored as String.valueOf text. The corroborating processor parses maxSpeedText
     * back into a number, so it must stay numeric.
     */
    private String maxSpeedText;
    private String firstSpeedText;
    private String avgSpeedText;
    /**
     * Both speeding processors set this to end time minus start time, so it holds the event's
     * duration in GpsFix time units. A value above 0 gates mileage accumulation.
     */
    private double distance;
    private float rawDistance;
    /**
     * Grows by one fix-to-fix segment per processor update.
     */
    private float distanceMiles;

    /**
     * Starts at -1, which getConfidence returns because no method here changes it.
     */
    private float confidence = -1;

    public String getEndCoordinates() {
        return endCoordinates;
    }

    public void setEndCoordinates(String endPoint) {
        this.endCoordinates = endPoint;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setAvgSpeedText(String avgSpeedText) {
        this.avgSpeedText = avgSpeedText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getMaxSpeedText() {
        return maxSpeedText;
    }

    public void setMaxSpeedText(String maxSpeedText) {
        this.maxSpeedText = maxSpeedText;
    }

    public double getDistance() {
        return this.distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public float getDistanceMiles() {
        return distanceMiles;
    }

    public void setDistanceMiles(float distance) {
        this.distanceMiles = distance;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setFirstSpeedText(String firstSpeedText) {
        this.firstSpeedText = firstSpeedText;
    }

    public String getFirstSpeedText() {
        return firstSpeedText;
    }

    public float getRawDistance() {
        return rawDistance;
    }

    public void setRawDistance(float rawDistance) {
        this.rawDistance = rawDistance;
    }

    public void recordPeakSpeed(String obj) {
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getCoordinates() {
        return this.coordinates;
    }

    public String getAvgSpeedText() {
        return avgSpeedText;
    }
}
