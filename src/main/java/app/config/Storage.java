/*
 * A plain holder: every field keeps Java's zero or false until its setter runs, except
 * tripDataSaveDistance, which starts at 0.5. Readers see whatever the last setter stored, and
 * nothing here checks ranges or units.
 */
package app.config;

/**
 * The trip recorder's configuration, built from the engine configuration at trip start: speeds in
 * mph, distances in miles, times in seconds.
 */
public class Storage {
    private boolean accelerationEventSuppression, brakingEventSuppression, rawDataEnabled;
    private float accelerationThreshold, brakingThreshold, confidenceThreshold;
    /**
     * All in mph except maxTripRecordingDistance, which is in miles.
     */
    private float maximumPermittedSpeed, maxTripRecordingDistance, speedLimit;
    /**
     * Half a mile. With no setter and no other write in the class, every instance reports 0.5.
     */
    private float tripDataSaveDistance = 0.5f;
    /**
     * Whole seconds, so a value of 90 means a minute and a half.
     */
    private int airplaneModeDuration, maxTripRecordingTime;

    public boolean isAccelerationEventSuppression() { return accelerationEventSuppression; }
    public void setAccelerationEventSuppression(boolean value) { accelerationEventSuppression = value; }
    public boolean isBrakingEventSuppression() { return brakingEventSuppression; }
    public void setBrakingEventSuppression(boolean value) { brakingEventSuppression = value; }
    public boolean isRawDataEnabled() { return rawDataEnabled; }
    public void setRawDataEnabled(boolean value) { rawDataEnabled = value; }
    public float getAccelerationThreshold() { return accelerationThreshold; }
    public void setAccelerationThreshold(float value) { accelerationThreshold = value; }
    public float getBrakingThreshold() { return brakingThreshold; }
    public void setBrakingThreshold(float value) { brakingThreshold = value; }
    public float getConfidenceThreshold() { return confidenceThreshold; }
    public void setConfidenceThreshold(float value) { confidenceThreshold = value; }
    public float getMaximumPermittedSpeed() { return maximumPermittedSpeed; }
    public void setMaximumPermittedSpeed(float value) { maximumPermittedSpeed = value; }
    public float getMaxTripRecordingDistance() { return maxTripRecordingDistance; }
    public void setMaxTripRecordingDistance(float value) { maxTripRecordingDistance = value; }
    public float getSpeedLimit() { return speedLimit; }
    public void setSpeedLimit(float value) { speedLimit = value; }
    public float getTripDataSaveDistance() { return tripDataSaveDistance; }
    public int getAirplaneModeDuration() { return airplaneModeDuration; }
    public void setAirplaneModeDuration(int value) { airplaneModeDuration = value; }
    public int getMaxTripRecordingTime() { return maxTripRecordingTime; }
    public void setMaxTripRecordingTime(int value) { maxTripRecordingTime = value; }

    @Override
    public String toString() {
        // Prints the speeds, thresholds, trip limits and raw data flag only. The suppression
        // flags, confidence threshold, airplane mode duration and save distance stay out of the
        // output.
        return "Storage{speedLimit=" + speedLimit + ", maximumPermittedSpeed=" + maximumPermittedSpeed
                + ", brakingThreshold=" + brakingThreshold + ", accelerationThreshold=" + accelerationThreshold
                + ", maxTripRecordingTime=" + maxTripRecordingTime + ", maxTripRecordingDistance="
                + maxTripRecordingDistance + ", rawDataEnabled=" + rawDataEnabled + "}";
    }
}
