/*
 * Owns the shared InternalConfiguration: it loads it lazily from stored JSON, builds a replacement
 * from a response, and applies or defers that replacement depending on the engine mode.
 * setInternalConfiguration parses the response into a fresh default object and hands it to
 * applyInternalConfiguration. While the engine mode is 1, that method parks the object as pending
 * JSON; otherwise it makes the object current, persists it and re-evaluates the active state. The
 * active state decides whether the next download is cancelled or scheduled and whether the engine
 * is shut down. updateInternalConfiguration later applies any pending configuration and re-checks
 * the state of the current one.
 */
package app.collision.config;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigurationDownloadHelper;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

import serialization.ConfigSerializer;
import app.storage2.DataStore2;
import trip.AppUtils;
import app.trip3.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalConfigurationManager {
    /**
     * Cached current configuration. It stays null until getInternalConfiguration or
     * applyInternalConfiguration sets it, and this class replaces it as a whole rather than
     * mutating it.
     */
    private static InternalConfiguration instance = null;

    /**
     * Builds a multi-line log summary with a short tag per value. A null argument yields an empty
     * string, and the base URL line is added only in developer mode.
     */
    public static String toLogString(InternalConfiguration internalConfiguration) {
        if (internalConfiguration != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n VALUE \n");
            sb.append("GTF : ").append(internalConfiguration.getGpsTrailFrequency());
            sb.append("\n NXT : ").append(internalConfiguration.getNextKVMDownload());
            sb.append("\n WS : ").append(internalConfiguration.isWebServicesEnabled());
            sb.append("\n ENE : ").append(internalConfiguration.isEngineEnabled());
            sb.append("\n GLK : ").append(internalConfiguration.isGeoLock());
            sb.append("\n RES : ").append(internalConfiguration.isResearchEnabled());
            sb.append("\n EXC : ").append(internalConfiguration.isDataExchangeEnabled());
            sb.append("\n COL : ").append(internalConfiguration.isCollisionDetectionEnabled());
            sb.append("\n CHFU : ").append(internalConfiguration.isCollisionHFUploadEnabled());
            sb.append("\n TSU : ").append(internalConfiguration.isTripSummaryUploadEnabled());
            sb.append("\n BSE : ").append(internalConfiguration.getSpeedLimit());
            sb.append("\n ERES : ").append(internalConfiguration.getResearchEnabled());
            sb.append("\n ECF : ").append(internalConfiguration.isCourseFilterEnabled());
            sb.append("\n CALL : ").append(internalConfiguration.isCallDetectionEnabled() + "\n");
            if (DEMConfiguration.getConfiguration().isDeveloperModeEnabled()) {
                sb.append("\n ARTY_BSE_URL : ").append(internalConfiguration.getArityBaseUrl() + "\n");
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * The first call caches a default object. It then replaces that default with a Gson parse of
     * the stored JSON, but only when a context is given and the stored JSON is non-empty and
     * parses to a non-empty object. A null context or any exception is logged and the default is
     * returned. Because the default is already cached, later calls return it without reading
     * storage again, even when they pass a context.
     */
    public static InternalConfiguration getInternalConfiguration(Context context) {
        String errorMessage;
        if (instance == null) {
            instance = new InternalConfiguration();
            if (context != null) {
                String storedConfigJson = DataStore2.getInternalConfiguration(context);
                try {
                    if (!TextUtils.isEmpty(storedConfigJson)) {
                        JSONObject storedJson = new JSONObject(storedConfigJson);
                        if (storedJson.length() > 0) {
                            // Gson builds the object through the no-arg constructor, so keys
                            // absent from the stored JSON keep their constructor defaults; an
                            // empty object such as {} never reaches this line and leaves the
                            // default in place.
                            instance = new Gson().fromJson(storedJson.toString(), InternalConfiguration.class);
                            Logger.logTaggedMessage("I_CONFIG_H", "getInternalConfiguration", "InternalConfiguration object fetched. Contents: " + instance.toString());
                        }
                    }
                    return instance;
                } catch (Exception e) {
                    errorMessage = "Exception : " + e.getMessage();
                }
            } else {
                errorMessage = "Context null";
            }
            Logger.logTaggedMessage("I_CONFIG_H", "getInternalConfiguration", errorMessage);
            return instance;
        }
        return instance;
    }

    /**
     * Expects {"value": {...}}. Every change starts from a fresh default config, not the current
     * one, so any key missing from "value" resets to its default. downloadSucceeded marks a
     * successful download, and only then is the last-updated time stored.
     */
    static void setInternalConfiguration(Context context, String responseJson, boolean downloadSucceeded) {
        if (!TextUtils.isEmpty(responseJson)) {
            try {
                if (context != null) {
                    if (!TextUtils.isEmpty(responseJson)) {
                        try {
                            JSONObject response = new JSONObject(responseJson);
                            if (!response.has("value")) {
                                Logger.logTaggedMessage("I_CONFIG_H", "setInternalConfiguration", "Cannot set internal configuration as it is Empty or NULL");
                                return;
                            }
                            // Because the object starts from defaults, a response without
                            // gpsTrailFrequency, for example, ends with 15 rather than the value
                            // applied before.
                            InternalConfiguration internalConfiguration = new InternalConfiguration();
                            JSONObject value = response.getJSONObject("value");
                            // getInt and getBoolean throw JSONException on a value of the wrong
                            // type, which jumps to the catch below, so the new object is never
                            // applied and no timestamp is written.
                            if (value.has("speedLimit")) {
                                internalConfiguration.setSpeedLimit(value.getInt("speedLimit"));
                            }
                            if (value.has("enableCallDetection")) {
                                boolean enableCallDetection = value.getBoolean("enableCallDetection");
                                // The constructor always sets call detection off, so this phone
                                // permission check runs whenever the response turns call detection
                                // on.
                                if (enableCallDetection && !internalConfiguration.isCallDetectionEnabled()) {
                                    com.selrator.coreEngine.driving.PermissionChecker.checkPhonePermission(context);
                                }
                                internalConfiguration.setEnableCallDetection(enableCallDetection);
                            }
                            if (value.has("gpsTrailFrequency")) {
                                internalConfiguration.setGpsTrailFrequency(value.getInt("gpsTrailFrequency"));
                            }
                            if (value.has("nextKVMDownload")) {
                                internalConfiguration.setNextKVMDownload(value.getInt("nextKVMDownload"));
                            }
                            if (value.has("enableWebServices")) {
                                internalConfiguration.setWebServicesEnabled(value.getBoolean("enableWebServices"));
                            }
                            if (value.has("engineEnabled")) {
                                internalConfiguration.setEngineEnabled(value.getBoolean("engineEnabled"));
                            }
                            if (value.has("geoLock")) {
                                internalConfiguration.setGeoLock(value.getBoolean("geoLock"));
                            }
                            if (value.has("enableResearch")) {
                                internalConfiguration.setEnableResearch(value.getBoolean("enableResearch"));
                            }
                            if (value.has("enableDataExchange")) {
                                internalConfiguration.setEnableDataExchange(value.getBoolean("enableDataExchange"));
                            }
                            if (value.has("arityBaseUrl")) {
                                String string = value.getString("arityBaseUrl");
                                // An empty string keeps the default URL. Example: "base/v3/data/"
                                // loses its last character to become "base/v3/data", then its last
                                // five to become "base/v3". Only one trailing separator is
                                // removed.
                                if (string.length() > 0) {
                                    // drop a trailing separator, then a trailing "/data"
                                    if (string.substring(string.length() - 1).contains(File.separator)) {
                                        string = string.substring(0, string.length() - 1);
                                    }
                                    if (string.endsWith("/data")) {
                                        string = string.substring(0, string.length() - 5);
                                    }
                                    internalConfiguration.setArityBaseUrl(string);
                                }
                            }
                            if (value.has("enableCollisionDetection")) {
                                internalConfiguration.setEnableCollisionDetection(value.getBoolean("enableCollisionDetection"));
                            }
                            if (value.has("jobConfigs")) {
                                // An empty array keeps the default job list; element failures are
                                // handled inside setJobConfigs.
                                internalConfiguration.setJobConfigs(value.getJSONArray("jobConfigs"));
                            }
                            if (value.has("enableTripSummaryUpload")) {
                                internalConfiguration.setEnableTripSummaryUpload(value.getBoolean("enableTripSummaryUpload"));
                            }
                            if (value.has("enableCollisionHFUpload")) {
                                internalConfiguration.setEnableCollisionHFUpload(value.getBoolean("enableCollisionHFUpload"));
                            }
                            // researchDataEnabled sets the Settings2 research flag, while
                            // enableResearch above sets the separate enableResearch field.
                            if (value.has("researchDataEnabled")) {
                                internalConfiguration.setResearchEnabled(value.getBoolean("researchDataEnabled"));
                            }
                            if (value.has("enableCourseFilter")) {
                                internalConfiguration.setEnableCourseFilter(value.getBoolean("enableCourseFilter"));
                            }
                            // realTimeGps and enableHFD are not read from the response, so here
                            // they keep their constructor defaults. The object is applied before
                            // the timestamp is written, and the timestamp is written even when
                            // engine mode 1 causes the object only to be parked as pending.
                            applyInternalConfiguration(context, internalConfiguration, downloadSucceeded);
                            if (downloadSucceeded) {
                                Logger.logTaggedMessage("I_CONFIG_H", "setInternalConfiguration", "Last Successful Update Time" + System.currentTimeMillis());
                                DataStore2.setLastUpdatedTime(context, System.currentTimeMillis());
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            Logger.logDetailed(true, "I_CONFIG_H", "setInternalConfiguration", "Exception : " + e.getMessage());
                            return;
                        }
                    }
                    return;
                }
                Logger.logTaggedMessage("I_CONFIG_H", "setInternalConfiguration", "Context null, fetching default config.");
                return;
            } catch (Exception e) {
                Logger.logDetailed(true, "I_CONFIG_H", "setInternalConfiguration", "Cannot set internal configuration. Exception :" + e.getLocalizedMessage());
                return;
            }
        }
        Logger.logTaggedMessage("I_CONFIG_H", "setInternalConfiguration", "Cannot set internal configuration as it is Empty or NULL");
    }

    /**
     * The state is active when engineEnabled is true and either geoLock is false or the locale
     * check reports the USA; for example, engineEnabled true, geoLock true and a non-USA locale
     * gives inactive. A null argument returns without storing anything.
     */
    private static void checkAndSetActiveState(Context context, InternalConfiguration internalConfiguration) {
        boolean isActive;
        if (internalConfiguration == null || context == null) {
            return;
        }
        if (internalConfiguration.isEngineEnabled()) {
            if (internalConfiguration.isGeoLock()) {
                isActive = AppUtils.isLocaleUsa(context);
            } else {
                isActive = true;
            }
        } else {
            isActive = false;
        }
        // The state is stored before scheduling. The delay passed below is nextKVMDownload
        // converted to ms minus the time since the last event: with 720 and an event two hours
        // ago, 43,200,000 - 7,200,000 = 36,000,000 ms. The product is computed in int before the
        // long subtraction, so values above 35,791 overflow.
        DataStore2.setActiveState(context, isActive);
        // nextKVMDownload is given in minutes
        configureNextKVMDownload(context, isActive, internalConfiguration.getNextKVMDownload() * 60 * 1000 - AppUtils.getMillisSinceLastEvent(context));
        // With no engine context, only a log entry is written. Otherwise the engine is shut down
        // only when the state is inactive and the engine mode is not 3; an active state or mode 3
        // leaves the engine untouched.
        if (DEMDrivingEngineManager.getContext() == null) {
            Logger.logDetailed(true, "I_CONFIG_H", "checkAndSetActiveState", "context is null!!!!");
        } else if (isActive || DEMDrivingEngineManager.getInstance().getEngineMode() == 3) {
        } else {
            Logger.logDetailed(true, "I_CONFIG_H", "checkAndSetActiveState", "locale : displayInternalConfig : " + DataStore2.getDeviceLocale(context) + ", " + toLogString(internalConfiguration));
            DEMDrivingEngineManager.getInstance().shutdownEngine();
        }
    }

    /**
     * A null argument returns without effect. While the engine mode is 1, the configuration is
     * only stored as pending JSON for updateInternalConfiguration to apply later. Otherwise it
     * becomes the cached instance, is persisted as current, and the active state and download
     * schedule are re-evaluated. An exception is logged and ends the method, so the steps after
     * the failing one do not run.
     */
    public static void applyInternalConfiguration(Context context, InternalConfiguration internalConfiguration, boolean downloadSucceeded) {
        if (internalConfiguration == null || context == null) {
            return;
        }
        try {
            String configJson = internalConfiguration.toString();
            if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
                DataStore2.setLatestInternalConfiguration(context, configJson);
                Logger.logDetailed(true, "I_CONFIG_H", "setInternalConfiguration", "New Configs Saved");
                AppUtils.logUserFriendlyMessage("setInternalConfiguration : New Configs Saved\n", context);
                return;
            }
            // The cache is replaced before persisting, so getInternalConfiguration returns the new
            // object even if the storage call throws.
            instance = internalConfiguration;
            DataStore2.setInternalConfiguration(context, configJson);
            checkAndSetActiveState(context, instance);
            onConfigurationApplied(context, downloadSucceeded);
            Logger.logDetailed(true, "I_CONFIG_H", "setInternalConfiguration", "New Configs applied");
            AppUtils.logUserFriendlyMessage("setInternalConfiguration : New Configs applied\n", context);
            // This dump uses its own Gson, with HTML escaping disabled and a ConfigSerializer
            // exclusion strategy, so its output can differ from toString.
            if (com.selrator.coreEngine.configuration.AutoStopConfig.getInstance().isDeveloperModeEnabled()) {
                Logger.logTaggedMessage("I_CONFIG_H", "setInternalConfiguration", "Internal configuration is set as: " + new GsonBuilder().disableHtmlEscaping().setExclusionStrategies(new ConfigSerializer.ClassExclusionStrategy(null, ConfigSerializer.Timeout.class)).create().toJson(instance));
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "I_CONFIG_H", "setInternalConfiguration", "Exception :" + e.getLocalizedMessage());
        }
    }

    private static void onConfigurationApplied(Context context, boolean downloadSucceeded) {
    }

    /**
     * An active state cancels the next download. An inactive state schedules it with the computed delay
     * in ms.
     */
    private static void configureNextKVMDownload(Context context, boolean isActive, long delayMillis) {
        Logger.logTaggedMessage("I_CONFIG_H", "configureNextKVMDownload", "Set Alarm Manager for next KVM download!!!");
        InternalConfigurationDownloadHelper internalConfigurationDownloadHelper = new InternalConfigurationDownloadHelper();
        if (isActive) {
            internalConfigurationDownloadHelper.cancelNextKvmDownload(context);
        } else {
            internalConfigurationDownloadHelper.scheduleNextKvmDownload(context, delayMillis);
        }
    }

    /**
     * Applies a configuration parked while the engine mode was 1, passing false for
     * downloadSucceeded, then re-checks the active state of whichever configuration is current.
     * The pending slot is emptied first, so if the mode is still 1 applyInternalConfiguration
     * parks the same JSON again. The final check runs even when nothing was pending, and after an
     * apply it repeats the check already made there. A null context does nothing.
     */
    public static void updateInternalConfiguration(Context context) {
        if (context != null) {
            String latestInternalConfiguration = DataStore2.getLatestInternalConfiguration(context);
            if (!TextUtils.isEmpty(latestInternalConfiguration)) {
                Logger.logTaggedMessage("I_CONFIG_H", "updateInternalConfiguration", "Updating the new configuration received during trip!!!");
                DataStore2.setLatestInternalConfiguration(context, "");
                // A Gson parse error here is not caught by this method, and by this point the
                // pending slot has already been cleared.
                applyInternalConfiguration(context, new Gson().fromJson(latestInternalConfiguration, InternalConfiguration.class), false);
            }
            checkAndSetActiveState(context, getInternalConfiguration(context));
        }
    }
}
