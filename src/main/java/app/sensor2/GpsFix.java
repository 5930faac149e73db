package app.sensor2;

import com.google.gson.annotations.SerializedName;

import app.motion.SensorRecord;
import app.events.SpeedUtils;

public abstract class GpsFix extends SensorRecord {
    
    /**
     * Transient fields, like latitude and longitude here, are skipped by Gson and so never appear
     * in the JSON.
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
    
    /**
     * Transient, so only the received time is serialized, not the fix time.
     */
    private final transient Long gpsTime;
    
    @SerializedName("gpsTimeReceived")
    private final Long gpsTimeReceived;

    /**
     * Derived in the constructor and never serialized. It is 0 when the speed is null.
     */
    private final transient float normalizedSpeed;
    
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
        // Only a present speed is passed to normalizeSpeed, so it never gets null.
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
     * Boxes the primitive field, so this never returns null even when the raw speed is null.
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
}
