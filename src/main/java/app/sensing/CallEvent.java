/*
 * Mutable holder for one phone call's data: identifier, call type, start and end times,
 * coordinates, speed, distance, accuracy category, gyroscope values and a hands-free flag. Its
 * getters and setters only store and return fields; PhoneCallCollector fills the values in and
 * passes the object on for reporting.
 */
package app.sensing;

public class CallEvent {

    /**
     * Set to the collector's name.
     */
    private String callId;
    /**
     * PhoneCallCollector stores DEMEventType.CALL_INCOMING or CALL_OUTGOING here.
     */
    private int callType;
    private String startLocation;
    private String endLocation;
    /**
     * Latitude and longitude joined as "lat,lon".
     */
    private String startCoordinates;
    /**
     * Empty until the call is closed; completeCall treats an empty value as a call still open.
     */
    private String endCoordinates;
    /**
     * Stays -1 unless setSpeed is called.
     */
    private float speed = -1;
    /**
     * Milliseconds from System.currentTimeMillis at call start.
     */
    private long startTime;
    /**
     * Category from AppUtils.getSpeedCategory applied to the location's accuracy.
     */
    private int sensorAccuracy;
    /**
     * PhoneCallCollector stores the call's duration in milliseconds here, not a length.
     */
    private double distance;
    /**
     * Either the clock at call end or the trip summary's last location time.
     */
    private long endTime;
    /**
     * PhoneCallCollector stores the speed in mph, as a string.
     */
    private String endAddress;
    /**
     * PhoneCallCollector always sets this to 0.
     */
    private float maxGyroMagnitude;
    /**
     * PhoneCallCollector stores the distance covered during the call, in miles.
     */
    private float averageGyro;
    /**
     * 10 means hands-free, 11 not hands-free, and -1 that no gyroscope data arrived.
     */
    private int handsFreeFlag;

    public float getMaxGyroMagnitude() {
        return this.maxGyroMagnitude;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getId() {
        return this.callId;
    }

    public int getCallType() {
        return this.callType;
    }

    public double getDistance() {
        return this.distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setHandsFreeFlag(int handsFreeFlag) {
        this.handsFreeFlag = handsFreeFlag;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndCoordinates(String endCoordinates) {
        this.endCoordinates = endCoordinates;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setAverageGyro(float averageGyro) {
        this.averageGyro = averageGyro;
    }

    public void setSensorAccuracy(int sensorAccuracy) {
        this.sensorAccuracy = sensorAccuracy;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartCoordinates(String startCoordinates) {
        this.startCoordinates = startCoordinates;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setMaxGyroMagnitude(float maxGyroMagnitude) {
        this.maxGyroMagnitude = maxGyroMagnitude;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getEndCoordinates() {
        return this.endCoordinates;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getStartCoordinates() {
        return this.startCoordinates;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public float getAverageGyro() {
        return this.averageGyro;
    }

    public void setId(String id) {
        this.callId = id;
    }

    public String getStartLocation() {
        return this.startLocation;
    }

    public String getEndAddress() {
        return this.endAddress;
    }

    public String getEndLocation() {
        return this.endLocation;
    }

    public int getHandsFreeFlag() {
        return this.handsFreeFlag;
    }

    public int getSensorAccuracy() {
        return this.sensorAccuracy;
    }
}
