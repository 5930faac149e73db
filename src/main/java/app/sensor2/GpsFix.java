/*
 * Holds one GPS fix: fixed readings set by the constructor, plus mutable transient state that
 * later processing fills in. Of the fields declared here, Gson writes only the annotated speed,
 * accuracy, altitude, bearing and received-time fields. Position, gpsTime and all derived state
 * are transient, so Gson leaves them out of JSON. The constructor also derives a normalized speed
 * from gpsSpeed. Event types are kept as one int bit set that addEventType, removeEventType and
 * hasFlag work on together.
 */
package app.sensor2;

import com.google.gson.annotations.SerializedName;

import app.motion.SensorRecord;
import app.events.SpeedUtils;

public abstract class GpsFix extends SensorRecord {
    
    /**
     * Being transient, position is kept in memory only and is neither written nor read by Gson.
     */
    private final transient Double latitude;
    private final transient Double longitude;
    
    @SerializedName("gpsSpeed")
    private final Float gpsSpeed;
    
    @SerializedName("gpsAccuracy")
    private final Float gpsAccuracy;
    
    @SerializedName("gpsAltitude")
    private final Double gpsAltitude;
    
    @SerializedName("gpsBearing")
    private final Float gpsBearing;
    
    private final transient Long gpsTime;
    
    @SerializedName("gpsTimeReceived")
    private final Long gpsTimeReceived;

    /**
     * Holds the result of SpeedUtils.mpsToMph on gpsSpeed. Being a primitive, it can never be
     * null.
     */
    private final transient float normalizedSpeed;

    /**
     * Derived by GeoMath from the previous accepted fix: its position and accuracy, the distance
     * from it in miles and whether this fix counts as stationary. The event types are bits that
     * the event processors set on the fixes an event covers.
     */
    private transient Double previousLatitude, previousLongitude;
    private transient float previousAccuracy, distance;
    private transient boolean stationary;
    private transient int eventTypes;
    /** Set by the collision module: ms from the collision, and the relative speed change. */
    private transient long elapsedMillis;
    private transient double normalizedSpeedValue;
    
    /**
     * Every argument is stored exactly as given, and each one may be null.
     */
    public GpsFix(Double latitude, Double longitude, Float gpsSpeed, Float gpsAccuracy,
                  Double gpsAltitude, Float gpsBearing, Long gpsTime, Long gpsTimeReceived) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.gpsSpeed = gpsSpeed;
        this.gpsAccuracy = gpsAccuracy;
        this.gpsAltitude = gpsAltitude;
        this.gpsBearing = gpsBearing;
        this.gpsTime = gpsTime;
        this.gpsTimeReceived = gpsTimeReceived;
        // a missing speed is stored as 0
        float _speed = 0f;
        if(gpsSpeed != null)
           _speed =  SpeedUtils.mpsToMph(gpsSpeed);
       this.normalizedSpeed = _speed;
    }
    public final Double getLongitude() {
        return longitude;
    }
    public final Long getGpsTime() {
        return gpsTime;
    }
    public final Float getGpsSpeed() {
        return gpsSpeed;
    }
    /**
     * Boxes the primitive field, so this getter never returns null, unlike the other reading
     * getters.
     */
    public final Float getNormalizedSpeed() {
        return normalizedSpeed;
    }
    public final Long getGpsTimeReceived() {
        return gpsTimeReceived;
    }
    public final Float getGpsAccuracy() {
        return gpsAccuracy;
    }
    public final Double getGpsAltitude() {
        return gpsAltitude;
    }
    public final Float getGpsBearing() {
        return gpsBearing;
    }
    public final Double getLatitude() {
        return latitude;
    }
    /**
     * Returns null until setPreviousLatitude is called. The setter takes a primitive, so once set
     * this value can't be cleared back to null.
     */
    public final Double getPreviousLatitude() {
        return previousLatitude;
    }
    public final void setPreviousLatitude(double previousLatitude) {
        this.previousLatitude = previousLatitude;
    }
    public final Double getPreviousLongitude() {
        return previousLongitude;
    }
    public final void setPreviousLongitude(double previousLongitude) {
        this.previousLongitude = previousLongitude;
    }
    public final float getPreviousAccuracy() {
        return previousAccuracy;
    }
    public final void setPreviousAccuracy(float previousAccuracy) {
        this.previousAccuracy = previousAccuracy;
    }
    public final float getDistance() {
        return distance;
    }
    public final void setDistance(float distance) {
        this.distance = distance;
    }
    public final boolean isStationary() {
        return stationary;
    }
    public final void setStationary(boolean stationary) {
        this.stationary = stationary;
    }
    /**
     * Sets the given bits with OR. Adding a type that is already present changes nothing, and
     * several bits can be added in one call.
     */
    public final void addEventType(int type) {
        eventTypes |= type;
    }
    /**
     * Clears only the given bits and leaves the others as they are.
     */
    public final void removeEventType(int type) {
        eventTypes &= ~type;
    }
    /**
     * Returns true only if every bit in type is set. For example, with eventTypes 0b101,
     * hasFlag(0b100) is true and hasFlag(0b110) is false. hasFlag(0) is always true.
     */
    public final boolean hasFlag(int type) {
        return (eventTypes & type) == type;
    }
    public final long getElapsedMillis() {
        return elapsedMillis;
    }
    public final void setElapsedMillis(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
    }
    /**
     * This value is separate from the normalized speed that the constructor derives from gpsSpeed.
     */
    public final double getNormalizedSpeedValue() {
        return normalizedSpeedValue;
    }
    public final void setNormalizedSpeedValue(double normalizedSpeedValue) {
        this.normalizedSpeedValue = normalizedSpeedValue;
    }
}
