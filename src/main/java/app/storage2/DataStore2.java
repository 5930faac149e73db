/*
 * Persists app, trip and configuration state in Android preferences through static methods that
 * each take a Context; most do one read or one write. Research values such as the current info
 * string, the info sets and the stop reason and timer go to the "research_data_pref" named store
 * through NamedPrefs, and the unuploaded trip list goes to "raw_data_trip_list_pref". Most other
 * settings go to default preferences, through DefaultPrefs or PreferenceManager directly. Getters
 * return a fixed default when a key is unset, usually "", 0, false or an empty set. Configuration
 * strings are keyed by AutoStopConfig's developer-mode flag, so a setter and getter only meet when
 * both run under the same mode, and getApplicationPath reads and updates the static
 * FilePaths.basePath.
 */
package app.storage2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import app.trip3.DefaultPrefs;
import app.trip3.Logger;
import app.trip3.NamedPrefs;
import com.selrator.coreEngine.configuration.AutoStopConfig;

public class DataStore2 {

    /**
     * Joins the three values with commas in argument order and stores the text under
     * "current_drive_detection_info", replacing any earlier value. For 1700, "x" and 3 the stored
     * text is "1700,x,3". A null drivingInfo is appended as the text "null", and a comma inside
     * drivingInfo adds a field, so splitting the stored text on commas would then give more than
     * three parts.
     */
    public static void setCurrentTorroRioInfo(Context context, long drivingStartDetectedAt,
                                                    String drivingInfo, int drivingStartTimerId) {
        StringBuilder sb = new StringBuilder();
        sb.append(drivingStartDetectedAt);
        sb.append(",");
        sb.append(drivingInfo);
        sb.append(",");
        sb.append(drivingStartTimerId);
        NamedPrefs.putToNamedPreference(context, "research_data_pref",
                "current_drive_detection_info", sb.toString());
    }

    /**
     * Returns the joined text written by setCurrentTorroRioInfo, or "" when nothing was stored or
     * after clearCurrentTorroRioInfo; the cast assumes the key holds a String.
     */
    public static String getCurrentTorroRioInfo(Context context) {
        return (String) NamedPrefs.getFromNamedPreference(context, "research_data_pref",
                "current_drive_detection_info", "");
    }

    /**
     * Writes "" instead of removing the key, so the getter returns the same "" for a cleared value
     * and for one never set.
     */
    public static void clearCurrentTorroRioInfo(Context context) {
        NamedPrefs.putToNamedPreference(context, "research_data_pref",
                "current_drive_detection_info", "");
    }

    /**
     * Stores the whole set under "false_drive_detection_info_list", replacing the set held before,
     * so one entry is added by reading the set, changing it and passing it back here.
     */
    public static void setFalseTorroRioInfoList(Context context, Set<String> falseTorroRioInfoList) {
        NamedPrefs.putToNamedPreference(context, "research_data_pref",
                "false_drive_detection_info_list", falseTorroRioInfoList);
    }

    /**
     * Returns a new empty HashSet when the key is unset; the cast assumes the key holds a set of
     * strings.
     */
    public static Set<String> getFalseTorroRioInfoList(Context context) {
        return (Set<String>) NamedPrefs.getFromNamedPreference(context, "research_data_pref",
                "false_drive_detection_info_list", new HashSet<String>());
    }

    /**
     * Clears by writing an empty set rather than removing the key, so the getter still returns a
     * set and never a missing value.
     */
    public static void clearFalseTorroRioInfoList(Context context) {
        NamedPrefs.putToNamedPreference(context, "research_data_pref",
                "false_drive_detection_info_list", new HashSet<String>());
    }

    /**
     * Same whole-set replacement as setFalseTorroRioInfoList, under "unprocessed_trip_info_list".
     */
    public static void setUnprocessedTripInfoList(Context context, Set<String> unprocessedTripInfoList) {
        NamedPrefs.putToNamedPreference(context, "research_data_pref",
                "unprocessed_trip_info_list", unprocessedTripInfoList);
    }

    /**
     * An empty HashSet comes back when nothing was stored or after clearUnprocessedTripInfoList.
     */
    public static Set<String> getUnprocessedTripInfoList(Context context) {
        return (Set<String>) NamedPrefs.getFromNamedPreference(context, "research_data_pref",
                "unprocessed_trip_info_list", new HashSet<String>());
    }

    public static void clearUnprocessedTripInfoList(Context context) {
        NamedPrefs.putToNamedPreference(context, "research_data_pref",
                "unprocessed_trip_info_list", new HashSet<String>());
    }

    /**
     * Same whole-set replacement, under "invalid_trip_info_list"; clearInvalidTripInfoList writes
     * an empty set to the same key.
     */
    public static void setInvalidTripInfoList(Context context, Set<String> invalidTripInfoList) {
        NamedPrefs.putToNamedPreference(context, "research_data_pref",
                "invalid_trip_info_list", invalidTripInfoList);
    }

    public static Set<String> getInvalidTripInfoList(Context context) {
        return (Set<String>) NamedPrefs.getFromNamedPreference(context, "research_data_pref",
                "invalid_trip_info_list", new HashSet<String>());
    }

    public static void clearInvalidTripInfoList(Context context) {
        NamedPrefs.putToNamedPreference(context, "research_data_pref",
                "invalid_trip_info_list", new HashSet<String>());
    }

    public static void setFalseTorroRioReason(Context context, String reason) {
        NamedPrefs.putToNamedPreference(context, "research_data_pref",
                "false_drive_detection_reason", reason);
    }

    /**
     * Returns "" until setFalseTorroRioReason has stored a reason.
     */
    public static String getFalseTorroRioReason(Context context) {
        return (String) NamedPrefs.getFromNamedPreference(context, "research_data_pref",
                "false_drive_detection_reason", "");
    }

    public static void setTripStopReason(Context context, String tripStopReason) {
        NamedPrefs.putToNamedPreference(context, "research_data_pref",
                "trip_stop_reason", tripStopReason);
    }

    /**
     * Returns "" until setTripStopReason has stored a reason.
     */
    public static String getTripStopReason(Context context) {
        return (String) NamedPrefs.getFromNamedPreference(context, "research_data_pref",
                "trip_stop_reason", "");
    }

    /**
     * Stores the id as an int under "trip_stop_timer_id" in the research store.
     */
    public static void setTripStopTimerId(Context context, int tripStopTimerId) {
        NamedPrefs.putToNamedPreference(context, "research_data_pref",
                "trip_stop_timer_id", tripStopTimerId);
    }

    /**
     * The (int) cast unboxes the stored Integer; 0 comes back when no id was set.
     */
    public static int getTripStopTimerId(Context context) {
        return (int) NamedPrefs.getFromNamedPreference(context, "research_data_pref",
                "trip_stop_timer_id", 0);
    }

    // The list is stored as comma-separated trip ids
    public static void removeUnuploadedRawDataTrip(Context context, String tripId) {
        // Any exception while reading, rebuilding or writing is only logged, and the method
        // returns normally.
        try {
            String unUploadedRawDataTripsList = getUnuploadedRawDataTripList(context);
            // Every stored id equal to tripId is removed and the others keep their order. For
            // "a,b,c", removing "c" gives "a,b". Ids are compared whole, so removing "1" from
            // "11,2" leaves "11,2".
            StringBuilder sb = new StringBuilder();
            // split drops trailing empty strings and the length check skips the others, so empty
            // entries vanish: removing "x" from "a,,b" stores "a,b". An empty stored list splits
            // to one empty string and stays "".
            for (String id : unUploadedRawDataTripsList.split(",")) {
                if (id.length() > 0 && !id.equals(tripId)) {
                    // The comma goes before every kept id except the first, so the result never
                    // starts or ends with a comma.
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(id);
                }
            }
            unUploadedRawDataTripsList = sb.toString();
            // The rebuilt text is written back even when no id matched, so a call also drops empty
            // entries from the stored list.
            NamedPrefs.putToNamedPreference(context, "raw_data_trip_list_pref",
                    "unuploaded_raw_data_trip_list", unUploadedRawDataTripsList);
        } catch (Exception ex) {
            Logger.logMessage("DS_", "Exception : clearUnuploadedRawDataTripList : " + ex.getMessage());
        }
    }

    /**
     * Appends tripId without a duplicate check: adding "a" to "a" stores "a,a", and a later
     * removeUnuploadedRawDataTrip of "a" takes out both. Unlike the remove method it has no
     * try/catch, so a failing read or write reaches the caller.
     */
    public static void addUnuploadedRawDataTrip(Context context, String tripId) {

        String unUploadedRawDataTripsList = getUnuploadedRawDataTripList(context);

        StringBuilder sb = new StringBuilder();

        // The comma is added only when the list already has content, so adding "a" to an empty
        // list stores "a" and then adding "b" stores "a,b".
        if (unUploadedRawDataTripsList.length() > 0) {
            sb.append(unUploadedRawDataTripsList);
            sb.append(",");
        }
        sb.append(tripId);
        Logger.logMessage("DS_", "addUnuploadedRawDataTripList : sb.toString() : " + sb.toString());
        NamedPrefs.putToNamedPreference(context, "raw_data_trip_list_pref",
                "unuploaded_raw_data_trip_list", sb.toString());
    }

    /**
     * Returns the raw comma-separated text, or "" when the list is empty or unset; the add and
     * remove helpers above both read it through this method.
     */
    public static String getUnuploadedRawDataTripList(Context context) {
        return (String) NamedPrefs.getFromNamedPreference(context, "raw_data_trip_list_pref",
                "unuploaded_raw_data_trip_list", "");
    }

    /**
     * Reads default SharedPreferences directly and returns false for a null context or an unset
     * key; it has no try/catch, so an exception from the read reaches the caller.
     */
    public static boolean isEngineShutdownByUser(Context context) {
        boolean isEngineShutdownByUser = false;
        if (context != null) {
            isEngineShutdownByUser = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("EngineShutdownByUser", false);
        }
        return isEngineShutdownByUser;
    }

    public static void setEngineShutdownByUser(Context context, boolean isEngineShutdownByUser) {
        DefaultPrefs.putPreference(context, "EngineShutdownByUser", isEngineShutdownByUser );
    }

    /**
     * A null context makes this a no-op, and an exception is logged and dropped, so the caller
     * gets no sign of whether the flag was saved.
     */
    public static void setEngineStartedByUser(Context context, boolean isEngineStartedByUser) {
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("EngineStartedByUser", isEngineStartedByUser);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a read right after this sees the new value.
                editor.apply();
            } catch (Exception e) {
                Logger.logTaggedMessage("DataStore", "setEngineStartedByUser()", "Exception: " + e.getLocalizedMessage());
            }
        }
    }


    /**
     * Returns false for a null context, an unset key or an exception during the read.
     */
    public static boolean hasEngineStartedByUser(Context context) {
        boolean startedByUser = false;
        if (context != null) {
            try {
                startedByUser = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("EngineStartedByUser", false);
            } catch (Exception e) {
                Logger.logTaggedMessage("DataStore", "hasEngineStartedByUser()", "Exception: " + e.getLocalizedMessage());
            }
        }
        return startedByUser;
    }

    /**
     * Returns 0 for a null context, an unset key or a failed read, so a stored 0 looks the same as
     * any of these.
     */
    public static long getSnoozeReleaseTime(Context context) {
        long snoozedUpTo = 0;
        if (context != null) {
            try {
                snoozedUpTo = PreferenceManager.getDefaultSharedPreferences(context).getLong("SnoozeReleaseTime", 0);
            } catch (Exception e) {
                Logger.logTaggedMessage("DataStore", "getSnoozeReleaseTime()", "Exception: " + e.getLocalizedMessage());
            }
        }
        return snoozedUpTo;
    }

    /**
     * Same key as getSnoozeReleaseTime. A null context does nothing.
     */
    public static void setSnoozeReleaseTime(Context context, long snoozeReleaseTime) {
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("SnoozeReleaseTime", snoozeReleaseTime);
                // As in setEngineStartedByUser, apply() makes the value readable at once while the
                // disk write finishes later.
                editor.apply();
            } catch (Exception e) {
                Logger.logTaggedMessage("DataStore", "setSnoozedUpTo()", "Exception: " + e.getLocalizedMessage());
            }
        }
    }

    public static void setSdkVersion(Context context, String sdkVersion) {
        DefaultPrefs.putPreference(context, "sdk_version", sdkVersion);
    }

    /**
     * Returns "" when unset, as do the device, app, token and trip id getters below.
     */
    public static String getSdkVersion(Context context) {
        return DefaultPrefs.getPreference(context, "sdk_version", "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        DefaultPrefs.putPreference(context, "DeviceId", deviceId);
    }

    public static String getDeviceId(Context context) {
        return DefaultPrefs.getPreference(context, "DeviceId", "");
    }

    public static void setAesKey(Context context, String aesKey) {
        DefaultPrefs.putPreference(context, "aes_key", aesKey);
    }

    /**
     * Returns "" when no key was stored through setAesKey.
     */
    public static String getAesKey(Context context) {
        String aesKey = DefaultPrefs.getPreference(context, "aes_key", "");
        return aesKey;
    }

    public static void setAppId(Context context, String appId) {
        DefaultPrefs.putPreference(context, "AppId", appId);
    }

    public static String getAppId(Context context) {
        return DefaultPrefs.getPreference(context, "AppId", "");
    }

    public static void setScopeToken(Context context, String scopeToken) {
        DefaultPrefs.putPreference(context, "ScopeToken", scopeToken);
    }

    public static String getScopeToken(Context context) {
        return DefaultPrefs.getPreference(context, "ScopeToken", "");
    }

    /**
     * Writing replaces the previous trip id; getTripId returns "" until one is set.
     */
    public static void setTripId(Context context, String tripId) {
        DefaultPrefs.putPreference(context, "TripId", tripId);
    }

    public static String getTripId(Context context) {
        return DefaultPrefs.getPreference(context, "TripId", "");
    }

    // Falls back to the cached base path when no path is stored
    public static String getApplicationPath(Context context) {
        // Starts from FilePaths.basePath, so a null context or an exception still returns the
        // cached path.
        String applicationPath = FilePaths.basePath;
        try {
            if (context == null) {
                Logger.logTaggedMessage("DataStore", "getApplicationPath()", "context null, returning BASE_PATH");
                return applicationPath;
            }
            // An unset key and a stored "" both give "", and that case keeps the cached base path.
            applicationPath = PreferenceManager.getDefaultSharedPreferences(context).getString("ApplicationPath", "");
            if (TextUtils.isEmpty(applicationPath)) {
                applicationPath = FilePaths.basePath;
            } else {
                // A non-empty stored path replaces the static FilePaths.basePath, so later calls
                // with a null context return it too: a stored "/data/x" sets basePath to "/data/x"
                // and is returned.
                FilePaths.basePath = applicationPath;
            }
        } catch (Exception e) {
            Logger.logTaggedMessage("DataStore", "getApplicationPath()", "Exception: " + e.getLocalizedMessage());
        }
        return applicationPath;
    }

    public static void setNetworkControllerState(Context context, boolean networkControllerState) {
        DefaultPrefs.putPreference(context, "NetworkControllerState", networkControllerState);
    }


    /**
     * Defaults to true when unset, as isActiveState does; the other boolean getters here default
     * to false.
     */
    public static boolean isNetworkControllerState(Context context) {
        return  DefaultPrefs.getPreference(context, "NetworkControllerState", true);
    }

    public static void setNetworkDemErrorState(Context context, boolean isNetworkDemErrorState) {
        DefaultPrefs.putPreference(context, "NetworkDEMErrorState", isNetworkDemErrorState);
    }

    /**
     * Returns false until setNetworkDemErrorState stores true.
     */
    public static boolean isNetworkDemErrorState(Context context) {
        return  DefaultPrefs.getPreference(context, "NetworkDEMErrorState", false);
    }

    public static void setMaxSpeedReached(Context context, boolean maxSpeedReached) {
        DefaultPrefs.putPreference(context, "MaxSpeedReached", maxSpeedReached);
    }

    public static boolean isMaxSpeedReached(Context context) {
        return  DefaultPrefs.getPreference(context, "MaxSpeedReached", false);
    }

    public static void setConsolidatedApiTimeStamp(Context context, long timeInMillis) {
        DefaultPrefs.putPreference(context, "ConsolidatedAPITimeStamp", timeInMillis);
    }

    /**
     * Returns 0 when no timestamp was stored.
     */
    public static long getConsolidatedApiTimeStamp(Context context) {
        return  DefaultPrefs.getPreference(context, "ConsolidatedAPITimeStamp", 0L);
    }

    /**
     * The key is chosen on each call from AutoStopConfig's developer-mode flag: with developer
     * mode on this writes "InternalConfigurationDev", otherwise "InternalConfigurationProd".
     */
    public static void setInternalConfiguration(Context context, String internalConfig) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "InternalConfigurationDev" :
                "InternalConfigurationProd";
        DefaultPrefs.putPreference(context, configKey, internalConfig);
    }

    /**
     * Reads the key for the mode active now, so a value saved with developer mode on is not seen
     * once it is off; the getter then returns "" until a value is saved in that mode.
     */
    public static String getInternalConfiguration(Context context) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "InternalConfigurationDev" :
                "InternalConfigurationProd";
        return DefaultPrefs.getPreference(context, configKey, "");
    }

    /**
     * The "Latest" keys are separate from the plain ones, so writing one never changes the other.
     */
    public static void setLatestInternalConfiguration(Context context, String latestInternalConfig) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "LatestInternalConfigurationDev" :
                "LatestInternalConfigurationProd";
        DefaultPrefs.putPreference(context, configKey, latestInternalConfig);
    }

    public static String getLatestInternalConfiguration(Context context) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "LatestInternalConfigurationDev" :
                "LatestInternalConfigurationProd";
        return DefaultPrefs.getPreference(context, configKey, "");
    }

    /**
     * Same per-call mode choice as setInternalConfiguration, between "CollisionConfigurationDev"
     * and "CollisionConfigurationProd".
     */
    public static void setCollisionConfiguration(Context context, String collisionConfig) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "CollisionConfigurationDev" :
                "CollisionConfigurationProd";
        DefaultPrefs.putPreference(context, configKey, collisionConfig);
    }

    public static String getCollisionConfiguration(Context context) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "CollisionConfigurationDev" :
                "CollisionConfigurationProd";
        return DefaultPrefs.getPreference(context, configKey, "");
    }

    public static void setLatestCollisionConfiguration(Context context, String latestCollisionConfig) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "LatestCollisionConfigurationDev" :
                "LatestCollisionConfigurationProd";
        DefaultPrefs.putPreference(context, configKey, latestCollisionConfig);
    }

    public static String getLatestCollisionConfiguration(Context context) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "LatestCollisionConfigurationDev" :
                "LatestCollisionConfigurationProd";
        return DefaultPrefs.getPreference(context, configKey, "");
    }

    /**
     * The AMD collision values use their own pair of mode keys, apart from the plain collision
     * ones.
     */
    public static void setCollisionAmdConfiguration(Context context, String collisionAmdConfig) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "CollisionAMDConfigurationDev" :
                "CollisionAMDConfigurationProd";
        DefaultPrefs.putPreference(context, configKey, collisionAmdConfig);
    }

    public static String getCollisionAmdConfiguration(Context context) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "CollisionAMDConfigurationDev" :
                "CollisionAMDConfigurationProd";
        return DefaultPrefs.getPreference(context, configKey, "");
    }

    public static void setLatestCollisionAmdConfiguration(Context context, String latestCollisionAmdConfig) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "LatestCollisionAMDConfigurationDev" :
                "LatestCollisionAMDConfigurationProd";
        DefaultPrefs.putPreference(context, configKey, latestCollisionAmdConfig);
    }

    public static String getLatestCollisionAmdConfiguration(Context context) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "LatestCollisionAMDConfigurationDev" :
                "LatestCollisionAMDConfigurationProd";
        return DefaultPrefs.getPreference(context, configKey, "");
    }

    /**
     * Same per-mode key choice, for the distracted driving configuration.
     */
    public static void setDistractedDrivingConfiguration(Context context, String distractedDrivingConfig) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "DistractedDrivingConfigurationDev" :
                "DistractedDrivingConfigurationProd";
        DefaultPrefs.putPreference(context, configKey, distractedDrivingConfig);
    }

    public static String getDistractedDrivingConfiguration(Context context) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "DistractedDrivingConfigurationDev" :
                "DistractedDrivingConfigurationProd";
        return DefaultPrefs.getPreference(context, configKey, "");
    }

    public static void setLatestDistractedDrivingConfiguration(Context context, String latestDistractedDrivingConfig) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "LatestDistractedDrivingConfigurationDev" :
                "LatestDistractedDrivingConfigurationProd";
        DefaultPrefs.putPreference(context, configKey, latestDistractedDrivingConfig);
    }

    public static String getLatestDistractedDrivingConfiguration(Context context) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "LatestDistractedDrivingConfigurationDev" :
                "LatestDistractedDrivingConfigurationProd";
        return DefaultPrefs.getPreference(context, configKey, "");
    }

    /**
     * Same per-mode key choice; getLoggingConfiguration returns "" until a value is saved under
     * the current mode.
     */
    public static void setLoggingConfiguration(Context context, String loggingConfig) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "LoggingConfigurationDev" :
                "LoggingConfigurationProd";
        DefaultPrefs.putPreference(context, configKey, loggingConfig);
    }

    public static String getLoggingConfiguration(Context context) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "LoggingConfigurationDev" :
                "LoggingConfigurationProd";
        return DefaultPrefs.getPreference(context, configKey, "");
    }

    public static void setLatestLoggingConfiguration(Context context, String latestLoggingConfig) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "LatestLoggingConfigurationDev" :
                "LatestLoggingConfigurationProd";
        DefaultPrefs.putPreference(context, configKey, latestLoggingConfig);
    }

    /**
     * Reads "LatestLoggingConfigurationDev" or "LatestLoggingConfigurationProd" as the mode is
     * now, returning "" when that key is unset.
     */
    public static String getLatestLoggingConfiguration(Context context) {
        String configKey = AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "LatestLoggingConfigurationDev" :
                "LatestLoggingConfigurationProd";
        return DefaultPrefs.getPreference(context, configKey, "");
    }

    public static void setActiveState(Context context, boolean isEngineActive) {
        DefaultPrefs.putPreference(context, "activeState", isEngineActive);
    }

    public static boolean isActiveState(Context context) {
        // Defaults to true, so this reads as active until setActiveState stores false.
        return DefaultPrefs.getPreference(context, "activeState", true);
    }

    public static void setAccelerometerSensorAvailable(Context context, boolean isSensorAvailable) {
        DefaultPrefs.putPreference(context, "IS_ACCELEROMETER_SENSOR_AVAILABLE", isSensorAvailable);
    }

    /**
     * Defaults to false, so a device whose sensors were never recorded reads as having no
     * accelerometer; the gyroscope, gravity and barometer flags below work the same way.
     */
    public static boolean isAccelerometerSensorAvailable(Context context) {
        return DefaultPrefs.getPreference(context, "IS_ACCELEROMETER_SENSOR_AVAILABLE", false);
    }

    public static void setGyroscopeSensorAvailable(Context context, boolean isSensorAvailable) {
        DefaultPrefs.putPreference(context, "IS_GYROSCOPE_SENSOR_AVAILABLE", isSensorAvailable);
    }

    public static boolean isGyroscopeSensorAvailable(Context context) {
        return DefaultPrefs.getPreference(context, "IS_GYROSCOPE_SENSOR_AVAILABLE", false);
    }

    public static void setGravitySensorAvailable(Context context, boolean isSensorAvailable) {
        DefaultPrefs.putPreference(context, "IS_GRAVITY_SENSOR_AVAILABLE", isSensorAvailable);
    }

    public static boolean isGravitySensorAvailable(Context context) {
        return DefaultPrefs.getPreference(context, "IS_GRAVITY_SENSOR_AVAILABLE", false);
    }

    public static void setBarometerSensorAvailable(Context context, boolean isSensorAvailable) {
        DefaultPrefs.putPreference(context, "IS_BAROMETER_SENSOR_AVAILABLE", isSensorAvailable);
    }

    public static boolean isBarometerSensorAvailable(Context context) {
        return DefaultPrefs.getPreference(context, "IS_BAROMETER_SENSOR_AVAILABLE", false);
    }

    public static void setReferenceData(Context context, String refData) {
        DefaultPrefs.putPreference(context, "ReferenceData", refData);
    }

    public static String getReferenceData(Context context) {
        // Returns "" until setReferenceData stores a value.
        return DefaultPrefs.getPreference(context, "ReferenceData", "");
    }

    public static void setUserId(Context context, String userId) {
        DefaultPrefs.putPreference(context, "UserId", userId);
    }

    /** Number of trips recorded so far, as the trip controller counts them at trip end. */
    public static int getTripCount(Context context) {
        return DefaultPrefs.getPreference(context, "TOTAL_RECORDED_TRIP_COUNT", 0);
    }

    public static String getUserId(Context context) {
        return DefaultPrefs.getPreference(context, "UserId", "");
    }

    public static void setDeviceLocale(Context context, String deviceLocale) {
        DefaultPrefs.putPreference(context, "deviceLocale", deviceLocale);
    }

    /**
     * When unset, returns the current default locale's country code, read at call time: "US" for
     * en_US, and "" for a locale with no country.
     */
    public static String getDeviceLocale(Context context) {
        return DefaultPrefs.getPreference(context, "deviceLocale", Locale.getDefault().getCountry());
    }

    public static void setAppVersion(Context context, String appVersion) {
        DefaultPrefs.putPreference(context, "AppVersion", appVersion);
    }

    public static String getAppVersion(Context context) {
        return DefaultPrefs.getPreference(context, "AppVersion", "");
    }

    public static String getBuildNumber(Context context) {
        return DefaultPrefs.getPreference(context, "BuildNumber", "");
    }

    /**
     * Stores the given string as is under "battery_state_on_trip_detect";
     * getBatteryStateOnTripDetect returns "" when unset.
     */
    public static void setBatteryStateOnTripDetect(Context context, String odometerReading) {
        DefaultPrefs.putPreference(context, "battery_state_on_trip_detect", odometerReading);
    }

    public static String getBatteryStateOnTripDetect(Context context) {
        return DefaultPrefs.getPreference(context, "battery_state_on_trip_detect", "");
    }

    /**
     * Same as the detect variant, under "battery_state_on_trip_start".
     */
    public static void setBatteryStateOnTripStart(Context context, String odometerReading) {
        DefaultPrefs.putPreference(context, "battery_state_on_trip_start", odometerReading);
    }

    public static String getBatteryStateOnTripStart(Context context) {
        return DefaultPrefs.getPreference(context, "battery_state_on_trip_start", "");
    }

    public static void setLastUpdatedTime(Context context, long lastUpdatedTime) {
        DefaultPrefs.putPreference(context, "LastUpdatedTime", lastUpdatedTime);
    }

    public static long getLastUpdatedTime(Context context) {
        // Returns 0 when no time was stored.
        return DefaultPrefs.getPreference(context, "LastUpdatedTime", 0L);
    }

    /**
     * Stores tripInfo under "LatestUnProcessTrip", replacing the previous value.
     */
    public static void setLatestUnProcessTrip(Context context, String tripInfo) {
        DefaultPrefs.putPreference(context, "LatestUnProcessTrip", tripInfo);
    }

    public static boolean isPhoneMovementSupportVerified(Context context) {
        return DefaultPrefs.getPreference(context, "IS_PHONEMOVEMENT_SUPPORT_VERIFIED", false);
    }

    /**
     * Both support flags default to false until their setters store true.
     */
    public static boolean isCollisionSupportVerified(Context context) {
        return DefaultPrefs.getPreference(context, "IS_COLLISION_SUPPORT_VERIFIED", false);
    }

    public static void setCollisionSupportVerified(Context context, boolean isVerified) {
        DefaultPrefs.putPreference(context, "IS_COLLISION_SUPPORT_VERIFIED", isVerified);
    }

    public static void setPhoneMovementSupportVerified(Context context, boolean isVerified) {
        DefaultPrefs.putPreference(context, "IS_PHONEMOVEMENT_SUPPORT_VERIFIED", isVerified);
    }

    public static void setNotifiPriorityAtDetection(Context context, String notifPriority) {
        DefaultPrefs.putPreference(context, "notifi_priority_at_detection", notifPriority);
    }

    public static String getNotifiPriorityAtDetection(Context context) {
        return DefaultPrefs.getPreference(context, "notifi_priority_at_detection", "");
    }

    public static void setNotifiPriorityAtRecording(Context context, String notifPriority) {
        DefaultPrefs.putPreference(context, "notifi_priority_at_recording", notifPriority);
    }

    public static String getNotifiPriorityAtRecording(Context context) {
        return DefaultPrefs.getPreference(context, "notifi_priority_at_recording", "");
    }

    public static void setNotificationAliveTime(Context context, long notificationAliveTime) {
        DefaultPrefs.putPreference(context, "NOTIFICATION_ALIVE_TIME", notificationAliveTime);
    }

    public static long getNotificationAliveTime(Context context) {
        // Returns 0 when no alive time was stored.
        return DefaultPrefs.getPreference(context, "NOTIFICATION_ALIVE_TIME", 0L);
    }

    /**
     * Stores the whole set, replacing the previous one; the getter returns a new empty HashSet
     * when unset and casts the result to a set of strings.
     */
    public static void setPhoneStatePermission(Context context, Set<String> prefData) {
        DefaultPrefs.putPreference(context, "PhoneStatePermission", prefData);
    }

    public static Set<String> getPhoneStatePermission(Context context) {
        return (Set<String>) DefaultPrefs.getPreference(context, "PhoneStatePermission", new HashSet<String>());

    }

    public static void setPrefTimeZone(Context context, String prefData) {
        DefaultPrefs.putPreference(context, "PrefTimeZone", prefData);
    }

    public static String getPrefTimeZone(Context context) {
        // When unset, returns the current default time zone's ID, such as "Europe/Paris", read at
        // call time.
        return DefaultPrefs.getPreference(context, "PrefTimeZone", TimeZone.getDefault().getID());
    }

    public static void setPrefTimeZoneRawOffset(Context context, int prefData) {
        DefaultPrefs.putPreference(context, "PrefTimeZoneRawOffset", prefData);
    }

    public static int getPrefTimeZoneRawOffset(Context context) {
        // When unset, falls back to the default zone's raw offset in milliseconds, which leaves
        // out daylight saving: UTC+05:30 gives 5.5 × 3,600,000 = 19,800,000.
        return DefaultPrefs.getPreference(context, "PrefTimeZoneRawOffset", TimeZone.getDefault().getRawOffset());
    }

    public static String getCustomerId(Context context) {
        // Returns "" until setCustomerId stores a value.
        return DefaultPrefs.getPreference(context, "CustomerId", "");
    }

    public static void setCustomerId(Context context, String customerId) {
        DefaultPrefs.putPreference(context, "CustomerId", customerId);
    }

}
