/*
 * Keeps one process-wide distracted-driving configuration, loaded lazily from persistent storage,
 * and accepts new values from a remote payload. A payload string goes through
 * setConfigurationFromJson, which unwraps and Base64-decodes it, requires all four parameters, and
 * hands the result to setDistractedDrivingConfiguration. That setter either applies the config at
 * once (cache plus storage) or, when the driving engine reports mode 1, parks it as a pending
 * "latest" value, which updateDistractedDrivingConfiguration later moves into place. The static
 * cache is shared by every caller and is filled only on the first read or by an immediate apply.
 */
package app.collision.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.google.gson.Gson;

import app.storage2.DataStore2;
import trip.AppUtils;
import app.trip3.Logger;

import org.json.JSONObject;

public class DistractedDrivingConfigStore {

    /**
     * Null until the first read or an immediate apply; once set, getDistractedDrivingConfiguration
     * returns it without reading storage again.
     */
    private static DistractedDrivingConfig cachedConfig = null;

    public static DistractedDrivingConfig getDistractedDrivingConfiguration(Context context) {
        final String TAG = "DISTDRVNG_CONFIG_H";
        String msg;
        String FUNC_NAME = "getDistractedDrivingConfiguration";

            // The default object is cached before any storage read. A null context, an empty
            // stored string, an empty JSON object or a parse failure therefore all leave the
            // defaults in place, and later calls return those defaults without retrying the read.
            if (cachedConfig == null) {
                cachedConfig = new DistractedDrivingConfig();
                if (context != null) {
                    try {
                        // get the local configuration
                        String configuration = DataStore2.getDistractedDrivingConfiguration(context);
                        if (!TextUtils.isEmpty(configuration)) {
                            JSONObject configurationJSON = new JSONObject(configuration);
                            if (configurationJSON.length() > 0) {
                                Gson gson = new Gson();
                                // Gson builds the object through the no-argument constructor, so
                                // keys missing from the stored JSON keep their field defaults. For
                                // example, a stored {"sampleFrequencyHz":2} yields 2 Hz with the
                                // other three values at their defaults.
                                cachedConfig = gson.fromJson(configurationJSON.toString(), DistractedDrivingConfig.class);
                                msg = "DistractedDrivingConfiguration object fetched. Contents: " +
                                        cachedConfig.toString();
                                Logger.logTaggedMessage(TAG, FUNC_NAME, msg);
                            }
                        }
                    } catch (Exception e) {
                        msg = "Exception : " + e.getMessage();
                        Logger.logTaggedMessage(TAG, FUNC_NAME, msg);
                    }
                } else {
                    msg = "Context null";
                    Logger.logTaggedMessage(TAG, FUNC_NAME, msg);
                }
            }

        return cachedConfig;
    }

    @SuppressWarnings("WeakerAccess")
    public static void setDistractedDrivingConfiguration(Context context, DistractedDrivingConfig distractedDrivingIntConfig) {
        final String TAG = "DISTDRVNG_CONFIG_H";
        String msg, FUNC_NAME = "setDistractedDrivingConfiguration";
        // A null config or null context is ignored without a log entry; setConfigurationFromJson
        // relies on this to drop an invalid payload and keep the current configuration.
        if (distractedDrivingIntConfig != null && context != null) {
            try {
                Gson gson = new Gson();
                String configuration = gson.toJson(distractedDrivingIntConfig);
                // In engine mode 1 the value is only stored as pending, leaving the cache and the
                // active stored config untouched until updateDistractedDrivingConfiguration runs.
                // Any other mode applies it immediately.
                if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
                    DataStore2.setLatestDistractedDrivingConfiguration(context, configuration);
                    msg = "New Configs Saved";
                    Logger.logDetailed(true, TAG, FUNC_NAME, msg);
                    AppUtils.logUserFriendlyMessage("setDistractedDrivingConfiguration : " + msg + "\n", context);
                } else {
                    // The cache is replaced before the storage write, so the new values take
                    // effect for readers in this process even if the write then throws.
                    cachedConfig = distractedDrivingIntConfig;
                    DataStore2.setDistractedDrivingConfiguration(context, configuration);
                    msg = "New Configs applied";
                    Logger.logDetailed(true, TAG, FUNC_NAME, msg);
                    msg = "DistractedDriving configuration set as: " + configuration;
                    Logger.logTaggedMessage(TAG, FUNC_NAME, msg);
                    AppUtils.logUserFriendlyMessage(FUNC_NAME + " : " + "New Configs applied" + "\n", context);
                }
            } catch (Exception e) {
                msg = "JSON exception while fetching details for DistractedDriving Configuration :" +
                        e.getLocalizedMessage();
                Logger.logDetailed(true, TAG, FUNC_NAME, msg);
            }
        }
    }

    /**
     * Expects a wrapper of the form {"value":{"utilityText":...}}, where utilityText is Base64
     * text whose UTF-8 decoding is itself JSON holding a "value" object with the parameters.
     * Returns null for a null context, an empty input, a missing or null key, or any decode or
     * parse error.
     */
    private static DistractedDrivingConfig generateValidDistractedDrivingConfig(Context context, String utilityJSON) {
        final String TAG = "DISTDRVNG_CONFIG_H";
        String msg, FUNC_NAME = "generateValidDistractedDrivingIntConfig";
        Logger.logTaggedMessage(TAG, FUNC_NAME, "start");
        if(context != null) {
            try {
                if(!TextUtils.isEmpty(utilityJSON)){
                    JSONObject utilityJSONObject = new JSONObject(utilityJSON);
                    if(utilityJSONObject.has("value") && !utilityJSONObject.isNull("value")) {
                        JSONObject valueObject = utilityJSONObject.getJSONObject("value");
                        if(valueObject.has("utilityText") && !valueObject.isNull("utilityText")) {
                            String utilityText = valueObject.getString("utilityText");
                            // Text that is not valid Base64 makes Base64.decode throw
                            // IllegalArgumentException, which the catch below turns into a null
                            // result.
                            String desUtilityText = new String(Base64.decode(utilityText.getBytes(), Base64.DEFAULT), "UTF-8");
                            JSONObject utilityTextJSONObject = new JSONObject(desUtilityText);
                            Logger.logTaggedMessage(TAG, FUNC_NAME, "utilityText = "+utilityTextJSONObject);
                            // getJSONObject throws if the decoded JSON has no "value" object,
                            // which also ends in the null return.
                            JSONObject distractedDrivingConfigJSONObject = utilityTextJSONObject.getJSONObject("value");
                            return parseDistractedDrivingConfiguration(distractedDrivingConfigJSONObject);
                        } else {
                            msg = "KEY_UTILITY_TEXT : value is null";
                            if(!valueObject.has("utilityText")) {
                                msg = "KEY_UTILITY_TEXT : null";
                            }
                            Logger.logDetailed(true, TAG, FUNC_NAME, msg);
                        }
                    } else if (utilityJSONObject.has("value")) {
                        msg = "KEY_VALUE_OBJECT : value is null";
                        Logger.logDetailed(true, TAG, FUNC_NAME, msg);
                    }
                }
            } catch (Exception e) {
                msg = "Exception : " + e.getMessage();
                Logger.logDetailed(true, TAG, "generateValidDistractedDrivingConfig", msg);
                return null;
            }
        } else {
            msg = "Context null";
            Logger.logDetailed(true, TAG, "generateValidDistractedDrivingConfig", msg);
            return null;
        }
        return null;
    }

    /**
     * Applies a configuration that was saved for later, if there is one.
     */
    static void updateDistractedDrivingConfiguration(Context context) {
        final String TAG = "DISTDRVNG_CONFIG_H", FUNC_NAME = "getDistractedDrivingConfiguration";
        String msg;
        if (context != null) {
            try {
                String config = DataStore2.getLatestDistractedDrivingConfiguration(context);
                if (!TextUtils.isEmpty(config)) {
                    msg = "Updating the new configuration received during trip!!!";
                    Logger.logTaggedMessage(TAG, "updateDistractedDrivingConfiguration", msg);
                    Gson gson = new Gson();
                    // If the pending JSON fails to parse, the exception skips the clear below, so
                    // the same pending value is tried again on the next call.
                    DistractedDrivingConfig storedDistractedDrivingConfig = gson.fromJson(config, DistractedDrivingConfig.class);
                    // The pending slot is cleared before applying because
                    // setDistractedDrivingConfiguration, when the engine is still in mode 1,
                    // writes the value back as pending; clearing afterwards would erase that.
                    DataStore2.setLatestDistractedDrivingConfiguration(context, "");
                    setDistractedDrivingConfiguration(context, storedDistractedDrivingConfig);
                }
            } catch (Exception e) {
                msg = "Exception : " + e.getMessage();
                Logger.logDetailed(true, TAG, FUNC_NAME, msg);
            }
        } else {
            msg = "Context null";
            Logger.logDetailed(true, TAG, FUNC_NAME, msg);
        }
    }

    /**
     * All four keys are required: a missing key at any level of the nested checks returns null
     * rather than a partly filled object, as does any value that fails to parse as a number.
     * Values are read as text and parsed, so the two integer fields accept fractional input
     * rounded to the nearest whole number, e.g. "29.6" becomes 30 and "0.4" becomes 0.
     */
    private static DistractedDrivingConfig parseDistractedDrivingConfiguration(JSONObject distractedDrivingJSON) {
        final String TAG = "DISTDRVNG_CONFIG_H";
        DistractedDrivingConfig distractedDrivingConfiguration = new DistractedDrivingConfig();
        String FUNC_NAME = "parseDistractedDrivingConfiguration";
        String msg;
        try {
            if (distractedDrivingJSON.has("mergeMovementBaselineSeconds")) {
                distractedDrivingConfiguration.setMergeMovementBaselineSeconds(Math.round(Float.valueOf(distractedDrivingJSON.getString("mergeMovementBaselineSeconds"))));
                if (distractedDrivingJSON.has("angleChangeThresholdRadians")) {
                    distractedDrivingConfiguration.setAngleChangeThresholdRadians(Double.valueOf(distractedDrivingJSON.getString("angleChangeThresholdRadians")));
                    if (distractedDrivingJSON.has("sampleFrequencyHz")) {
                        distractedDrivingConfiguration.setSampleFrequencyHz(Math.round(Float.valueOf(distractedDrivingJSON.getString("sampleFrequencyHz"))));
                        if (distractedDrivingJSON.has("handsFreeThreshold")) {
                            distractedDrivingConfiguration.setHandsFreeThreshold(Double.valueOf(distractedDrivingJSON.getString("handsFreeThreshold")));
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            msg = "Exception : " + e.getMessage();
            Logger.logDetailed(true, TAG, FUNC_NAME, msg);
            return null;
        }
        return distractedDrivingConfiguration;
    }

    /**
     * Entry point for a distracted-driving payload taken from the remote response. An empty string
     * is rejected up front, and a payload that fails validation yields null, which the setter
     * ignores.
     */
    static void setConfigurationFromJson(Context context, String distractedDrivingConfigJSONString) {
        final String TAG = "DISTDRVNG_CONFIG_H";
        String msg, FUNC_NAME = "setDistractedDrivingConfiguration";
        if (TextUtils.isEmpty(distractedDrivingConfigJSONString)) {
            msg = "Cannot set DistractedDriving Configuration as it is Empty or NULL";
            Logger.logTaggedMessage(TAG, FUNC_NAME, msg);
            return;
        }
        try {
            DistractedDrivingConfig distractedDrivingConfig = generateValidDistractedDrivingConfig(context, distractedDrivingConfigJSONString);
            setDistractedDrivingConfiguration(context, distractedDrivingConfig);
        } catch (Exception e) {
            msg = "Exception : " + e.getLocalizedMessage();
            Logger.logTaggedMessage(TAG, FUNC_NAME, msg);
        }
    }
}
