/*
 * Mutable record of one trigger, filled by setters one field at a time; only getAccuracy computes
 * anything. Primitive fields read 0 and object fields null until set, so a speed or time of 0 may
 * mean the value was never stored.
 */
package model;

import app.sensor2.GpsFix;
import java.util.Queue;

/**
 * A MEMS collision trigger: when and how hard it fired, the speeds and fix around it, and the feature vectors measured for it.
 */
public class Location2 {
    private long eventStartTime;
    private float triggerMagnitude;
    /**
     * initialSpeed and eventSpeed are separate values; neither is derived from the other or from
     * the fix.
     */
    private float initialSpeed;
    private float eventSpeed;
    private GpsFix initialLocation;
    /**
     * A double, unlike the long times around it, so a window can hold a fractional duration.
     */
    private double windowDuration;
    /**
     * The queue is kept and returned by reference, so items a caller later adds or polls change
     * this record.
     */
    private Queue<CollisionFeatures> features;
    /**
     * selectedFeature and selectedFeatureTime are set separately; nothing here makes the time
     * equal the feature's own getTimestamp().
     */
    private CollisionFeatures selectedFeature;
    private long selectedFeatureTime;
    /**
     * Stored as given, not computed from the earlier and later speeds and times below, so it can
     * disagree with them.
     */
    private float decelerationRate;
    /**
     * earlierSpeed pairs with earlierTime and laterSpeed with laterTime; nothing checks that
     * earlierTime comes before laterTime.
     */
    private float earlierSpeed;
    private float laterSpeed;
    private long earlierTime;
    private long laterTime;

    public long getEventStartTime() { return eventStartTime; }
    public void setEventStartTime(long eventStartTime) { this.eventStartTime = eventStartTime; }
    public float getTriggerMagnitude() { return triggerMagnitude; }
    public void setTriggerMagnitude(float triggerMagnitude) { this.triggerMagnitude = triggerMagnitude; }
    public float getInitialSpeed() { return initialSpeed; }
    public void setInitialSpeed(float initialSpeed) { this.initialSpeed = initialSpeed; }
    public float getEventSpeed() { return eventSpeed; }
    public void setEventSpeed(float eventSpeed) { this.eventSpeed = eventSpeed; }
    public GpsFix getInitialLocation() { return initialLocation; }
    public void setInitialLocation(GpsFix initialLocation) { this.initialLocation = initialLocation; }
    public double getWindowDuration() { return windowDuration; }
    public void setWindowDuration(double windowDuration) { this.windowDuration = windowDuration; }
    public Queue<CollisionFeatures> getFeatures() { return features; }
    public void setFeatures(Queue<CollisionFeatures> features) { this.features = features; }
    public CollisionFeatures getSelectedFeature() { return selectedFeature; }
    public void setSelectedFeature(CollisionFeatures selectedFeature) { this.selectedFeature = selectedFeature; }
    public long getSelectedFeatureTime() { return selectedFeatureTime; }
    public void setSelectedFeatureTime(long selectedFeatureTime) { this.selectedFeatureTime = selectedFeatureTime; }
    public float getDecelerationRate() { return decelerationRate; }
    public void setDecelerationRate(float decelerationRate) { this.decelerationRate = decelerationRate; }
    public float getEarlierSpeed() { return earlierSpeed; }
    public void setEarlierSpeed(float earlierSpeed) { this.earlierSpeed = earlierSpeed; }
    public float getLaterSpeed() { return laterSpeed; }
    public void setLaterSpeed(float laterSpeed) { this.laterSpeed = laterSpeed; }
    public long getEarlierTime() { return earlierTime; }
    public void setEarlierTime(long earlierTime) { this.earlierTime = earlierTime; }
    public long getLaterTime() { return laterTime; }
    public void setLaterTime(long laterTime) { this.laterTime = laterTime; }

    /** Accuracy of the fix at the trigger, or -1 without a fix. */
    public float getAccuracy() { return initialLocation != null ? initialLocation.getGpsAccuracy() : -1f; }
}
