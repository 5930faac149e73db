package com.selrator.coreEngine.configuration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import app.collision.config.RemoteConfigManager;
import trip.AppUtils;
import app.trip3.ErrorManager;
import app.trip3.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import serialization.ConfigSerializer;

public final class DEMConfiguration implements Cloneable {

    /**
     * DEMConfiguration fields initialise with default values. If no modifications are required,
     * these fields must NOT be touched.
     */

    private static final String TAG = "CONFIG";
    /**
     * Preference key under which the whole configuration is stored as JSON.
     */
    private static final String SDK_CONFIGURATION = "SdkConfiguration";
    /**
     * Last configuration read from or written to preferences; setConfiguration compares against it
     * before overwriting.
     */
    protected static DEMConfiguration mConfiguration;

    /*
     * this variable defines the maximum speed ever permitted for the trip not to get discarded
     * DEFAULT value for this variable is 125 mph.
     */
    @SerializedName("maxPermittedSpeed")
    protected volatile float maximumPermittedSpeed = 125;

    /*
     * this variable defines the speed below which the trip may be auto stopped.
     * DEFAULT is 20 mph
     */
    @SerializedName("autoStopSpeed")
    protected volatile float autoStopSpeed = 20;

    /*
     * this variable defines the speed limit of trip recording / driving
     * if this speed is crossed then speeding event occurs
     * DEFAULT is 80 mph
     */
    @SerializedName("speedLimit")
    protected volatile float speedLimit = 80f;

    /*
     * this variable defines the minimum speed to begin trip at start
     * DEFAULT is 20.
     */
    @SerializedName("minSpeedToBeginTrip")
    protected volatile float minSpeedToBeginTrip = 20;

    /*
     * this variable defines the duration after which the auto stop should be generated
     * DEFAULT is set to 360 seconds.
     */
    @SerializedName("autoStopDuration")
    protected volatile int autoStopDuration = 360;

    /*
     * This is the duration of max trip recording time allowed. After this duration, the trip
     * recording will be stopped. This is useful for saving battery when location resource is not
     * able to generate an auto stop event.
     * DEFAULT is set to 7 hours or 420 minutes or 25200 seconds.
     */
    @SerializedName("maxTripRecordingTime")
    protected volatile int maxTripRecordingTime = 25200;


    /*
     * This is the threshold value of the battery percentage.
     * If battery percentage is below THRESHOLD and device is charging, the the trip can be stopped to
     * save battery.
     * DEFAULT is set to 5%
     */
    @SerializedName("minBatteryLevelWhileCharging")
    protected volatile int minBatteryLevelWhileCharging = 5;


    /*
     * This is the threshold value of the battery percentage.
     * If battery percentage is below this threshold, the the trip can be stopped to save battery.
     * DEFAULT is set to 25%
     */
    @SerializedName("minBatteryLevelWhileUnPlugged")
    protected volatile int minBatteryLevelWhileUnPlugged = 25;


    /*
     * this defines the threshold value of the trip distance. If trip recording
     * distance is below this value, then the recorded trip will get discarded.
     * DEFAULT value for this is 5
     */
    @SerializedName("distanceForSavingTrip")
    protected volatile float distanceForSavingTrip = 5f;

    /*
     * This defines the max distance limit of the trip.
     * Once this limit will be achieved, trip will stop.
     */
    @SerializedName("maxTripRecordingDistance")
    protected volatile float maxTripRecordingDistance = 1000.00f;


    /*
     * this defines the braking threshold value to be used by DrivingEngine while
     * detection of braking event DEFAULT value is 3.17398 m/sec2
     */
    @SerializedName("brakingThreshold")
    protected volatile float brakingThreshold = 3.17398f;

    /*
     * this defines the acceleration threshold value to be used by DrivingEngine while
     * detection of acceleration event DEFAULT value is 3.17398 m/sec2
     */
    @SerializedName("accelerationThreshold")
    protected volatile float accelerationThreshold = 3.17398f;

    /*
     * These configs are only used for analytics/debugging purpose.
     */
    @SerializedName("enableRawDataCollection")
    protected volatile boolean rawDataEnabled = false;

    /*
     * Flag to check if developer wants to capture raw logs to a txt file.
     */
    @SerializedName("generateEngineActivityLog")
    protected volatile boolean loggingEnabled = false;

    /**
     * Whether trip recording may use fine location.
     */
    @SerializedName("captureFineLocation")
    @Deprecated
    private volatile boolean captureFineLocation = true;

    /**
     * enable this flag value for enable logging
     */
    @SerializedName("enableDeveloperMode")
    protected volatile boolean enableDeveloperMode = false;


    /**
     * This is the minimum distance threshold for a trip. any trip that has distance less than this in canceled.
     */
    @SerializedName("minTripRecordDistance")
    protected volatile float minimumTripDistance = 0.186411f;


    /**
     * This is the airplane mode duration. when airplane mode is on for this duration,
     * gps acquisition is considered from cellular towers
     */
    @SerializedName("airPlaneModeDuration")
    protected volatile int airplaneModeDuration = 60;


    /**
     * This is the minimum trip recording time threshold, any trip that has recording duration less than
     * this will be canceled.
     */
    @SerializedName("minTripRecordTime")
    protected volatile long minimumTripDuration = 180L;


    /**
     * No setter gating; deserialized JSON or the setter may change this freely.
     */
    @SerializedName("isBrakingEventSuppressionEnabled")
    private volatile boolean isBrakingEventSuppressionEnabled = true;

    @SerializedName("isAccelerationEventSuppressionEnabled")
    private volatile boolean isAccelerationEventSuppressionEnabled = true;

    /**
     * This is the gps warning threshold value.
     */
    @SerializedName("gpsWarningThresholdValue")
    protected volatile int gpsWarningThresholdValue = 30;


    /**
     * This is the time window for evaluation of phone usage.
     */
    @SerializedName("phoneUsageTimeWindow")
    protected volatile int phoneUsageTimeWindow = 30;


    /**
     * This is the time window for evaluation of phone movement time window.
     */
    @SerializedName("phoneMovementTimeWindow")
    protected volatile int phoneMovementTimeWindow = 30;

    /**
     * This is the time window to evaluate the low speed of user in certain long time window.
     */
    @SerializedName("minSpeedWindow")
    protected volatile int minSpeedWindow = 180;


    /**
     * This is the angle change threshold, default value.
     */
    @SerializedName("angleChangeThresholdCustomer")
    protected volatile double angleChangeThresholdCustomer = 0.6d;

    /**High Acceleration threshold **/
    @SerializedName("htAccelThreshold")
    protected volatile float htAccelThreshold = 0.3f;

    /**
     * Uses the engine manager's context. If that is null, defaults come back and the cached copy
     * is not touched.
     */
    public static DEMConfiguration getConfiguration() {
        return initConfiguration(DEMDrivingEngineManager.getContext());
    }

    /**
     * Same as the no-argument form but with a caller-supplied context; null gives defaults.
     */
    public static DEMConfiguration getConfiguration(Context context) {
        return initConfiguration(context);
    }

    /**
     * Builds a fresh instance on every call, so callers never share one object through this path.
     * Falls back to field defaults when the context is null, nothing is stored, or reading fails.
     */
    private static DEMConfiguration initConfiguration(Context context){

        DEMConfiguration config = new DEMConfiguration();
        if(context != null) {
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String conf = prefs.getString(SDK_CONFIGURATION, "");
                // An empty or missing entry means no configuration was ever stored, so defaults
                // apply.
                if (TextUtils.isEmpty(conf)) {
                    config = new DEMConfiguration();
                } else {
                    config = ConfigSerializer.deserialize(DEMConfiguration.class, conf);
                }
                // The cached copy is refreshed only after a successful read. With a null context
                // or an exception it keeps its earlier value.
                mConfiguration = (DEMConfiguration) config.clone();
            } catch (Exception e){
                // Any failure while reading or parsing the stored JSON yields defaults instead of
                // propagating.
                config = new DEMConfiguration();
            }
            }

        return config;
    }

    /**
     * This method sets the configuration parameter to the SDK. This can be called at any point of
     * time from SDK initialization, though the validity of the set configuration can only be assured
     * if the caller is fully aware of SDK configuration and how it is used.
     * Note - It is not recommended to change the values of these config parameters.
     * The configuration is stored as JSON in the preferences.
     */
    public static synchronized boolean setConfiguration(Context context, DEMConfiguration configuration) {
        // Returns true only when the configuration was accepted by AutoStopConfig and persisted.
        // Every other path, including any exception, returns false and leaves both the stored JSON
        // and the cached copy unchanged.
        try {
            if (context == null) {
                Logger.logDetailed(true, TAG, "setConfiguration", "stop, context == null");
                return false;
            } else if (configuration == null) {
                Logger.logDetailed(true, TAG, "setConfiguration", "stop, configuration == null");
                return false;
            }
            DEMDrivingEngineManager engine = DEMDrivingEngineManager.getInstance();
            // Read once so the trip check below works on a single snapshot of the engine mode.
            final int mode = engine.getEngineMode();
            // mode 1: a trip is being recorded
            if (mode == 1) {
                // The rejection is published through ErrorManager so listeners learn why the call
                // returned false, not only the log.
                DEMError error = new DEMError("ErrorTripConfiguration", 30002,
                        "Configuration can not be changed while trip recording is in progress.");
                // Logs only a short note when the error lacks a category, a code or extra info;
                // otherwise it flattens the info map as "key : value " pairs.
                if (error.getCategory() == null || error.getErrorCode()==0 || error.getAdditionalInfo().isEmpty()) {
                    Logger.logDetailed(true, TAG, "setConfiguration","Sending as null");
                }else{
                    StringBuilder additionalInfo = new StringBuilder();
                    for (Map.Entry<String, Object> add: error.getAdditionalInfo().entrySet()){
                        additionalInfo.append(add.getKey()).append(" : ").append(add.getValue()).append(" ");
                    }
                    Logger.logDetailed(true, TAG, "setConfiguration",
                            "Error category is :" + error.getCategory() + "Error Code is :" + error.getErrorCode()
                                    + "Additional Info :" + additionalInfo.toString());
                }
                ErrorManager.getInstance().publishError(error);
                return false;}

            else {

                    // AutoStopConfig gets first say. If it rejects the configuration, nothing
                    // below runs and nothing is saved.
                    if(AutoStopConfig.getInstance().update(configuration)) {
                        // The comparisons below need the previous configuration, so they must run
                        // before the cached copy is replaced further down. With no cached copy, no
                        // broadcast or fetch happens.
                        if (mConfiguration != null) {
                            /*
                             * fire an intent for BatteryLevelThreshold change
                             */
                            if (configuration.getMinBatteryLevelWhileCharging() != mConfiguration.getMinBatteryLevelWhileCharging() ||
                                    configuration.getMinBatteryLevelWhileUnPlugged() != mConfiguration.getMinBatteryLevelWhileUnPlugged()) {
                                // Sent only when either battery threshold actually changes. For
                                // example, going from 5 to 10 while charging fires it, while an
                                // identical resubmission does not.
                                Intent intent = new Intent("BATTERY_CONFIGURATION_CHANGED");
                                context.sendBroadcast(intent);
                            }

                            /*
                             * Fetch the config again when the developer mode stored in the
                             * preferences differs from the one of the current configuration.
                             */
                            String oldConfigString = PreferenceManager.getDefaultSharedPreferences(context)
                                    .getString(SDK_CONFIGURATION, "");
                            // The stored JSON is read before the new one is written, so it still
                            // holds the previous configuration.
                            if (!TextUtils.isEmpty(oldConfigString)) {
                                try {
                                    JSONObject oldConfigObj = new JSONObject(oldConfigString);
                                    // getBoolean throws when the key is absent or not a boolean.
                                    // That lands in the JSONException handler and skips the fetch
                                    // without failing the call.
                                    if (oldConfigObj.getBoolean("enableDeveloperMode")
                                            != configuration.isDeveloperModeEnabled()) {
                                        // Triggers a forced remote fetch when the stored
                                        // developer-mode flag and the new one disagree.
                                        new RemoteConfigManager(context).fetchConfig(true);
                                    }
                                } catch (JSONException jsEx) {
                                    Logger.logDetailed(true, TAG, "setConfiguration",
                                            "DEMConfiguration fetching Exception!!! : " + jsEx.getLocalizedMessage());
                                }
                            }
                        }

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        // Persisted as JSON under the same key that initConfiguration reads, so
                        // later getConfiguration calls see this object's values.
                        editor.putString(SDK_CONFIGURATION, ConfigSerializer.serialize(configuration));
                        // apply() writes asynchronously. The cached copy set next is what this
                        // process sees first.
                        editor.apply();
                        // The caller's object itself becomes the cached copy, so later changes
                        // through its setters show up here too.
                        mConfiguration = configuration;
                        String conf = AutoStopConfig.describe(null);
                        AppUtils.logUserFriendlyMessage("Configuration set in sdk: \n"+conf, context);
                        return true;
                    }
                return false;

            }
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "setConfiguration", "Exception: " + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Capitalized name kept as is; it returns the value stored for "generateEngineActivityLog".
     */
    public boolean IsLoggingEnabled() {
        return this.loggingEnabled;
    }

    public float getAccelerationThreshold() {
        return this.accelerationThreshold;
    }

    public int getAirplaneModeDuration() {
        return this.airplaneModeDuration;
    }

    /**
     * Get angle change threshold.
     *
     * @return angle change threshold.
     */
    public double getAngleChangeThreshold() {
        // Backed by the field serialized as "angleChangeThresholdCustomer", not by a field of the
        // getter's name.
        return this.angleChangeThresholdCustomer;
    }

    public int getAutoStopDuration() {
        return this.autoStopDuration;
    }

    public float getAutoStopSpeed() {
        return this.autoStopSpeed;
    }

    public float getBrakingThreshold() {
        return this.brakingThreshold;
    }

    public float getDistanceForSavingTrip() {
        return this.distanceForSavingTrip;
    }

    public int getGpsWarningThresholdValue() {
        return this.gpsWarningThresholdValue;
    }

    public float getHtAccelThreshold() {
        return this.htAccelThreshold;
    }

    public float getMaxTripRecordingDistance() {
        return this.maxTripRecordingDistance;
    }

    public int getMaxTripRecordingTime() {
        return this.maxTripRecordingTime;
    }

    public float getMaximumPermittedSpeed() {
        return this.maximumPermittedSpeed;
    }

    public int getMinBatteryLevelWhileCharging() {
        return this.minBatteryLevelWhileCharging;
    }

    public int getMinBatteryLevelWhileUnPlugged() {
        return this.minBatteryLevelWhileUnPlugged;
    }

    public float getMinSpeedToBeginTrip() {
        return this.minSpeedToBeginTrip;
    }

    public int getMinSpeedWindow() {
        return this.minSpeedWindow;
    }

    public float getMinimumTripDistance() {
        return this.minimumTripDistance;
    }

    public long getMinimumTripDuration() {
        return this.minimumTripDuration;
    }

    public int getPhoneMovementTimeWindow() {
        return this.phoneMovementTimeWindow;
    }

    public int getPhoneUsageTimeWindow() {
        return this.phoneUsageTimeWindow;
    }

    public float getSpeedLimit() {
        return this.speedLimit;
    }

    public boolean isAccelerationEventSuppressionEnabled() {
        return this.isAccelerationEventSuppressionEnabled;
    }

    public boolean isBrakingEventSuppressionEnabled() {
        return this.isBrakingEventSuppressionEnabled;
    }

    /**
     * Get boolean to check if fine location is set to capture.
     *
     * @return true if fine location is captured, otherwise false.
     */
    @Deprecated
    public boolean isCaptureFineLocation() {
        // Still deserialized and returned, but setConfiguration never reads it.
        return this.captureFineLocation;
    }

    /**
     * Check if the developer mode is enabled
     */
    public boolean isDeveloperModeEnabled() {return enableDeveloperMode;}

    /**
     * Can be true with developer mode off only if set that way before the mode was disabled, or if
     * it came straight from stored JSON, which bypasses the setters.
     */
    public boolean isRawDataEnabled() {
        return this.rawDataEnabled;
    }

    public void setAccelerationEventSuppressionEnabled(
            boolean accelerationEventSuppressionEnabled) {
        this.isAccelerationEventSuppressionEnabled = accelerationEventSuppressionEnabled;
    }

    public void setAccelerationThreshold(float accelerationThreshold) {
        this.accelerationThreshold = accelerationThreshold;
    }


    public void setAirplaneModeDuration(int duration) {
        this.airplaneModeDuration = duration;
    }

    /**
     * Set angle change threshold by Customer.
     *
     * @param angleChangeThreshold to be set.
     */
    public void setAngleChangeThreshold(double angleChangeThreshold) {
        this.angleChangeThresholdCustomer = angleChangeThreshold;
    }

    public void setAutoStopDuration(int autoStopDuration) {
        this.autoStopDuration = autoStopDuration;
    }

    public void setAutoStopSpeed(float autoStopSpeed) {
        this.autoStopSpeed = autoStopSpeed;
    }

    public void setBrakingEventSuppressionEnabled(boolean brakingEventSuppressionEnabled) {
        this.isBrakingEventSuppressionEnabled = brakingEventSuppressionEnabled;
    }

    public void setBrakingThreshold(float brakingThreshold) {
        this.brakingThreshold = brakingThreshold;
    }

    @Deprecated
    public void setCaptureFineLocation(boolean captureFineLocation) {
        this.captureFineLocation = captureFineLocation;
    }

    public void setDistanceForSavingTrip(float distanceForSavingTrip) {
        this.distanceForSavingTrip = distanceForSavingTrip;
    }

    /**
     * Enable the developer mode flag to be used to save files
     */
    public void setEnableDeveloperMode(boolean developerMode) {
        // Turning developer mode off also clears both dependent flags. Turning it on leaves them
        // as they are, so they stay false until set again.
        enableDeveloperMode = developerMode;
        if(!developerMode){
            //rawDataEnabled and loggingEnabled will NEVER work when developerMode is DISABLED.
            rawDataEnabled = false;
            loggingEnabled = false;
        }
    }

    public void setGpsWarningThresholdValue(int threshold) {
        this.gpsWarningThresholdValue = threshold;
    }

    public void setHtAccelThreshold(float htAccelThreshold) {
        this.htAccelThreshold = htAccelThreshold;
    }

    /**
     * Enable logging step - "generateEngineActivityLog"
     */
    public void setLoggingEnabled(boolean loggingFlag) {
        //loggingEnabled will NEVER work when developerMode is DISABLED.
        this.loggingEnabled = (enableDeveloperMode ? loggingFlag : false);
    }

    public void setMaxTripRecordingDistance(float maxTripRecordingDistance) {
        this.maxTripRecordingDistance = maxTripRecordingDistance;
    }

    public void setMaxTripRecordingTime(int maxRecordingTime) {
        // No range check here or in the other setters. Values are taken as given, and
        // AutoStopConfig may still reject them in setConfiguration.
        maxTripRecordingTime = maxRecordingTime;
    }


    public void setMaximumPermittedSpeed(float maximumPermittedSpeed) {
        this.maximumPermittedSpeed = maximumPermittedSpeed;
    }

    public void setMinBatteryLevelWhileCharging(int batteryLevelWhileCharging) {
        this.minBatteryLevelWhileCharging = batteryLevelWhileCharging;
    }

    public void setMinBatteryLevelWhileUnPlugged(int batteryLevelWhileUnplugged) {
        this.minBatteryLevelWhileUnPlugged = batteryLevelWhileUnplugged;
    }

    public void setMinSpeedToBeginTrip(float minSpeed) {
        minSpeedToBeginTrip = minSpeed;
    }

    public void setMinSpeedWindow(int minSpeedWindow) {
        this.minSpeedWindow = minSpeedWindow;
    }


    public void setMinimumTripDistance(float minimumTripDistance) {
        this.minimumTripDistance = minimumTripDistance;
    }

    /**
     * Stored as a long in the same unit as the 180 default.
     */
    public void setMinimumTripDuration(long duration) {
        this.minimumTripDuration = duration;
    }

    public void setPhoneMovementTimeWindow(int timeWindow) {
        this.phoneMovementTimeWindow = timeWindow;
    }

    public void setPhoneUsageTimeWindow(int timeWindow) {
        this.phoneUsageTimeWindow = timeWindow;
    }

    /**
     * Enable raw data enabled step - "enableRawDataCollection"
     */
    public void setRawDataEnabled(boolean rawDataEnabled) {
        //rawDataEnabled will NEVER work when developerMode is DISABLED.
        this.rawDataEnabled = (enableDeveloperMode ? rawDataEnabled : false);
    }

    public void setSpeedLimit(float speedLimit) {
        this.speedLimit = speedLimit;
    }
}
