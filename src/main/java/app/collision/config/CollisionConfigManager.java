/*
 * Keeps the collision-detection thresholds as a DrivingThresholds object, cached in one static
 * field and stored as Gson JSON through DataStore2. Reads go through getCollisionConfiguration,
 * which loads the stored JSON once and then serves the cache. A new configuration arrives either
 * as an object or as a wrapped string; the string path unwraps a Base64 payload, requires every
 * threshold key, and hands the result to setCollisionConfiguration. While the driving engine
 * reports mode 1, new values go to a separate pending slot instead of the active one, and
 * updateCollisionConfiguration later moves that pending JSON into effect.
 */
package app.collision.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.google.gson.Gson;

import trip.AppUtils;
import app.trip3.Logger;

import app.storage2.DataStore2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used without instances and the cached thresholds are
 * shared by all callers in the process.
 */
public class CollisionConfigManager {

    /**
     * Active thresholds as last loaded or applied; null until the first getCollisionConfiguration
     * call, and replaced only there or in the non-mode-1 branch of setCollisionConfiguration.
     * Pending configurations never touch it.
     */
    private static DrivingThresholds cachedConfiguration;

    /**
     * Returns the cached thresholds, filling the cache on the first call. The first call starts
     * from a default DrivingThresholds and replaces it only when storage holds a non-empty JSON
     * object. Once the cache is set, it is not reloaded from storage here, even if the stored JSON
     * changes later.
     */
    public static DrivingThresholds getCollisionConfiguration(Context context){
        // Only a null cache triggers loading, so a load that failed or fell back to defaults is
        // not retried on later calls.
        if (cachedConfiguration == null) {
            cachedConfiguration = new DrivingThresholds();
            // With no context the defaults are returned and also stay cached, so a later call with
            // a valid context will still not read storage.
            if (context == null) {
                Logger.logTaggedMessage("CLSN_CONFIG_H","getCollisionConfiguration", "Context null");
                return cachedConfiguration;
            }
            try {
                // Reads the active slot, not the pending one that setCollisionConfiguration writes
                // while the engine is in mode 1.
                String storedConfigJson = DataStore2.getCollisionConfiguration(context);
                if (!TextUtils.isEmpty(storedConfigJson)) {
                    // Parsing into a JSONObject first makes malformed text fail here and fall to
                    // the catch, which keeps the defaults; an empty object such as {} is skipped
                    // by the length check below.
                    JSONObject storedJson = new JSONObject(storedConfigJson);
                    if (storedJson.length() > 0) {
                        Gson gson = new Gson();
                        // The stored text was written by Gson in setCollisionConfiguration, so the
                        // field names on both ends come from the same DrivingThresholds class.
                        cachedConfiguration = gson.fromJson(storedJson.toString(), DrivingThresholds.class);
                        Logger.logTaggedMessage("CLSN_CONFIG_H","getCollisionConfiguration", "CollisionConfiguration object fetched. Contents: " + cachedConfiguration.toString());
                    }
                }
            } catch (Exception e) {
                // Any failure, including malformed JSON, is only logged; cachedConfiguration keeps
                // the value it had when the exception was thrown, normally the defaults created
                // above.
                Logger.logTaggedMessage("CLSN_CONFIG_H","getCollisionConfiguration", "Exception : " + e.getMessage());
            }
        }
        return cachedConfiguration;
    }

    /**
     * Applies a configuration that setCollisionConfiguration left in the pending slot while the
     * engine was in mode 1. A second call after a successful apply finds the slot empty and does
     * nothing.
     */
    static void updateCollisionConfiguration(Context context){
        if (context == null) {
            Logger.logDetailed(true,"CLSN_CONFIG_H","updateCollisionConfiguration", "Context null");
            return;
        }
        try {
            // Reads the pending slot written by setCollisionConfiguration, not the active one.
            String newCollisionConfigObj = DataStore2.getLatestCollisionConfiguration(context);
            // An empty pending slot means no deferred configuration exists, and the method ends
            // without touching the cache or storage.
            if (!TextUtils.isEmpty(newCollisionConfigObj)) {
                Logger.logTaggedMessage("CLSN_CONFIG_H","updateCollisionConfiguration", "Updating the new configuration received during trip!!!");
                Gson gson = new Gson();
                // The pending JSON was produced by Gson in setCollisionConfiguration, so it
                // deserializes straight back into DrivingThresholds without the per-key checks of
                // parseCollisionConfiguration.
                DrivingThresholds drivingThresholds = gson.fromJson(newCollisionConfigObj, DrivingThresholds.class);
                // The pending slot is emptied before the set call, so the same pending JSON is not
                // applied twice. If the engine mode is still 1 here, setCollisionConfiguration
                // saves it again for a later update.
                DataStore2.setLatestCollisionConfiguration(context, "");
                setCollisionConfiguration(context, drivingThresholds);
            }
        }catch (Exception e){
            // Reached when reading the slot or parsing the pending JSON fails; since parsing
            // happens before the slot is cleared, the pending JSON then stays stored and the next
            // call tries it again.
            Logger.logDetailed(true,"CLSN_CONFIG_H","updateCollisionConfiguration", "Exception : " + e.getMessage());
        }
    }

    /**
     * Either applies the thresholds at once or defers them, depending on the engine mode at the
     * moment of the call. In both cases the value is serialized with Gson first, so the stored
     * text is exactly what getCollisionConfiguration and updateCollisionConfiguration later
     * deserialize.
     */
    public static void setCollisionConfiguration(Context context, DrivingThresholds drivingThresholds){
        // A null thresholds object, which generateValidCollisionConfig returns for any rejected
        // input, is ignored without a log line, leaving both the cache and storage unchanged.
        if(drivingThresholds==null || context==null)
            return;
        try {
            Gson gson = new Gson();
            // Serialized before the mode check, so a serialization failure falls to the catch
            // without writing either slot.
            String configJson = gson.toJson(drivingThresholds);
            // In mode 1 the active cache and stored configuration are left alone and the value
            // waits in the pending slot. A second call in mode 1 overwrites the pending JSON, so
            // only the latest deferred configuration is kept.
            if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
                // Kept as pending; applied later by updateCollisionConfiguration
                DataStore2.setLatestCollisionConfiguration(context, configJson);
                Logger.logDetailed(true,"CLSN_CONFIG_H","setCollisionConfiguration","New Configs saved");
                AppUtils.logUserFriendlyMessage("setCollisionConfiguration : New Configs Saved\n", context);
            } else {
                // The cache is set before the store, so getCollisionConfiguration returns the new
                // values at once even if the write below throws; the stored active copy then still
                // holds the previous configuration.
                cachedConfiguration = drivingThresholds;
                // Writes the active slot, which getCollisionConfiguration reads only while its
                // cache is still null.
                DataStore2.setCollisionConfiguration(context, configJson);
                Logger.logDetailed(true,"CLSN_CONFIG_H","setCollisionConfiguration","New Configs applied");
                Logger.logTaggedMessage("CLSN_CONFIG_H","setCollisionConfiguration", "Collision configuration set as: " + configJson);
                AppUtils.logUserFriendlyMessage("setCollisionConfiguration : New Configs applied\n", context);
            }
        } catch (Exception e) {
            // Catches any failure from the engine lookup, serialization or storage; the message
            // mentions JSON whatever the cause.
            Logger.logDetailed(true,"CLSN_CONFIG_H","setCollisionConfiguration","Exception : JSON exception while fetching details for Collision Configuration :"+e.getLocalizedMessage());
        }
    }

    /**
     * Entry point for configuration delivered as a wrapped, Base64-encoded string:
     * generateValidCollisionConfig unwraps and validates it, and setCollisionConfiguration applies
     * or defers the result.
     */
    static void setCollisionConfigurationFromString(Context context,String thresholds) {
        // The log entries in this method use the tag setCollisionConfiguration, so search for that
        // name when tracing this path.
        if (TextUtils.isEmpty(thresholds)) {
            Logger.logTaggedMessage("CLSN_CONFIG_H","setCollisionConfiguration","Cannot set Collision Configuration as it is Empty or NULL");
            return;
        }
        try {
            // Bad input of every kind comes back as null rather than an exception, and
            // setCollisionConfiguration's guard then drops that null, so an invalid string changes
            // nothing.
            DrivingThresholds thresholdsObject = generateValidCollisionConfig(context, thresholds);

            setCollisionConfiguration(context, thresholdsObject);
        } catch (Exception e) {
            Logger.logDetailed(true,"CLSN_CONFIG_H","setCollisionConfiguration","Exception : "+e.getLocalizedMessage());
        }
    }

    /**
     * Unwraps the incoming text in three layers and returns the parsed thresholds, or null when
     * any layer is missing or invalid. Expected shape: an outer JSON object whose value key holds
     * an object with a utilityText string; that string is Base64 text which decodes to UTF-8 JSON
     * whose own value object carries the threshold keys, i.e. {"value":{"utilityText":B}} where B
     * decodes to {"value":{"delayBeforeMemsEvent":...,...}}.
     */
    private static DrivingThresholds generateValidCollisionConfig(Context context,String thresholds) {
        Logger.logTaggedMessage("CLSN_CONFIG_H","generateValidCollisionConfig", "start");
        // Without a context the input is not parsed at all; the null result is later discarded by
        // setCollisionConfiguration.
        if (context == null) {
            Logger.logDetailed(true,"CLSN_CONFIG_H","generateValidCollisionConfig", "Context null");
            return null;
        }
        // Stays null unless every layer below succeeds and parseCollisionConfiguration accepts the
        // inner object.
        DrivingThresholds drivingThresholds = null;
        try {
            if (!TextUtils.isEmpty(thresholds)) {
                JSONObject jsonObject = new JSONObject(thresholds);
                // An outer object without a value key falls through to the null result with no log
                // line, unlike the other rejection branches.
                if (jsonObject.has("value")) {
                    if (!jsonObject.isNull("value")) {
                        // getJSONObject throws if value is present but is not an object, for
                        // example a string or a number; the catch below turns that into a null
                        // result.
                        JSONObject actualValueObject = jsonObject.getJSONObject("value");
                        if (actualValueObject.has("utilityText")) {
                            if (!actualValueObject.isNull("utilityText")) {
                                String utilityText = actualValueObject.getString("utilityText");
                                // A decode failure throws IllegalArgumentException, which is not a
                                // JSONException and is handled by the generic catch below.
                                byte[] decodeUtilityText = Base64.decode(utilityText.getBytes(),Base64.DEFAULT);
                                // The decoded bytes are read as UTF-8 explicitly rather than with
                                // the platform default charset; the checked
                                // UnsupportedEncodingException this constructor declares is also
                                // covered by the catch.
                                utilityText = new String(decodeUtilityText, "UTF-8");
                                JSONObject utilityJsonObject = new JSONObject(utilityText);
                                // The whole decoded payload is logged before its keys are
                                // validated, so rejected configurations still appear in the log.
                                Logger.logTaggedMessage("CLSN_CONFIG_H","generateValidCollisionConfig", "utilityText = " + utilityJsonObject);
                                // The decoded JSON must itself hold an object under value; that
                                // inner object, not the decoded root, is what
                                // parseCollisionConfiguration reads key by key.
                                drivingThresholds = parseCollisionConfiguration(utilityJsonObject.getJSONObject("value"));
                            } else {
                                Logger.logDetailed(true,"CLSN_CONFIG_H","generateValidCollisionConfig", "KEY_UTILITY_TEXT : value is null");
                            }
                        } else {
                            Logger.logDetailed(true,"CLSN_CONFIG_H","generateValidCollisionConfig", "KEY_UTILITY_TEXT : null");
                        }
                    } else {
                        Logger.logDetailed(true,"CLSN_CONFIG_H","generateValidCollisionConfig", "KEY_VALUE_OBJECT : value is null");
                    }
                }
            }
        } catch (Exception e) {
            // Covers JSON, Base64 and charset failures alike; each one leaves drivingThresholds
            // null, because the assignment above is the last step of the successful path.
            Logger.logDetailed(true,"CLSN_CONFIG_H","generateValidCollisionConfig", "Exception : " + e.getMessage());
        }
        return drivingThresholds;
    }

    /**
     * Builds DrivingThresholds from a flat JSON object and returns null as soon as any expected
     * key is absent, so a result comes back only when all keys were present and parsed. Keys are
     * checked in a fixed order and the first missing one ends the method without saying which key
     * it was. Keys not checked here are ignored.
     */
    private static DrivingThresholds parseCollisionConfiguration(JSONObject jObject) {
        // Starts from a fresh object rather than the cache, so a rejected input cannot leave a
        // half-updated active configuration.
        DrivingThresholds collisionConfiguration = new DrivingThresholds();
        try {
            // has only checks presence; a key holding JSON null passes this test and then fails in
            // the numeric conversion below, which also ends in a null result.
            if (jObject.has("delayBeforeMemsEvent")) {
                // Reading the value as a string and converting with Float.valueOf accepts both
                // JSON numbers and numeric strings, e.g. 0.5 and "0.5" both give 0.5f; non-numeric
                // text such as "abc" throws NumberFormatException.
                collisionConfiguration.setDelayBeforeMemsEvent(Float.valueOf(jObject.getString("delayBeforeMemsEvent")));
            } else {
                return null;
            }

            if (jObject.has("delayAfterMemsEvent")) {
                collisionConfiguration.setDelayAfterMemsEvent(Float.valueOf(jObject.getString("delayAfterMemsEvent")));
            } else {
                return null;
            }

            if (jObject.has("minSpeedStartMemsEvent")) {
                collisionConfiguration.setMinSpeedStartMemsEvent(Float.valueOf(jObject.getString("minSpeedStartMemsEvent")));
            } else {
                return null;
            }

            if (jObject.has("maxSpeedStartMemsEvent")) {
                collisionConfiguration.setMaxSpeedStartMemsEvent(Float.valueOf(jObject.getString("maxSpeedStartMemsEvent")));
            } else {
              return null;
            }

            if (jObject.has("memsWindowDuration")) {
                // getDouble is used here instead of the string route, so this field keeps double
                // precision; it also accepts a numeric string.
                collisionConfiguration.setMemsWindowDuration(jObject.getDouble("memsWindowDuration"));
            } else {
                return null;
            }

            if (jObject.has("minPointsInMemsWindow")) {
                // getInt truncates a fractional number, so 12.9 becomes 12, unlike the
                // Integer.valueOf keys further down, which reject fractions.
                collisionConfiguration.setMinPointsInMemsWindow(jObject.getInt("minPointsInMemsWindow"));
            } else {
               return null;
            }

            if (jObject.has("percentageOfPointsAboveThreshold")) {
                collisionConfiguration.setPercentageOfPointsAboveThreshold(Float.valueOf(jObject.getString("percentageOfPointsAboveThreshold")));
            } else {
                return null;
            }

            if (jObject.has("accelerationMagnitudeThreshold")) {
                collisionConfiguration.setAccelerationMagnitudeThreshold(Float.valueOf(jObject.getString("accelerationMagnitudeThreshold")));
            } else {
                return null;
            }

            // beta0Old and beta1Old go through getDouble, while the later beta0 to beta5 go
            // through Float.valueOf, so the two groups are read with different precision.
            if( jObject.has("beta0Old")){
                collisionConfiguration.setBeta0Old(jObject.getDouble("beta0Old"));
            } else {
                return null;
            }

            if( jObject.has("beta1Old")){
                collisionConfiguration.setBeta1Old(jObject.getDouble("beta1Old"));
            } else {
                return null;
            }

            if (jObject.has("gamma0")){
                collisionConfiguration.setGamma0(Float.valueOf(jObject.getString("gamma0")));
            } else {
                return null;
            }

            if (jObject.has("gammaV")){
                collisionConfiguration.setGammaV(Float.valueOf(jObject.getString("gammaV")));
            } else {
                return null;
            }

            if (jObject.has("gammaA")){
                collisionConfiguration.setGammaA(Float.valueOf(jObject.getString("gammaA")));
            } else {
                return null;
            }

            if (jObject.has("gammaP")){
                collisionConfiguration.setGammaP(Float.valueOf(jObject.getString("gammaP")));
            } else {
                return null;
            }

            if (jObject.has("l2NoGps")){
                collisionConfiguration.setL2NoGps(Float.valueOf(jObject.getString("l2NoGps")));
            } else {
                return null;
            }

            if (jObject.has("d1")){
                collisionConfiguration.setD1(jObject.getDouble("d1"));
            } else {
                return null;
            }

            if (jObject.has("pBothLow")){
                collisionConfiguration.setPBothLow(Float.valueOf(jObject.getString("pBothLow")));
            } else {
                return null;
            }

            if (jObject.has("pBothInt")){
                collisionConfiguration.setPBothInt(Float.valueOf(jObject.getString("pBothInt")));
            } else {
                return null;
            }

            if (jObject.has("pBothHigh")){
                collisionConfiguration.setPBothHigh(Float.valueOf(jObject.getString("pBothHigh")));
            } else {
                return null;
            }

            if (jObject.has("pNeither")){
                collisionConfiguration.setPNeither(Float.valueOf(jObject.getString("pNeither")));
            } else {
                return null;
            }

            if (jObject.has("alphaAnomaly")){
                collisionConfiguration.setAlphaAnomaly(Float.valueOf(jObject.getString("alphaAnomaly")));
            } else {
                return null;
            }

            if (jObject.has("limitAnomaly")){
                collisionConfiguration.setLimitAnomaly(Float.valueOf(jObject.getString("limitAnomaly")));
            } else {
                return null;
            }

            if (jObject.has("pAccelAnomaly")){
                collisionConfiguration.setPAccelAnomaly(Float.valueOf(jObject.getString("pAccelAnomaly")));
            } else {
                return null;
            }

            if (jObject.has("ifAccelMax")){
                // Integer-valued keys such as this one use Integer.valueOf on the string form, so
                // the value must be written as a whole number: 1 is accepted, while 1.0 or "1.0"
                // throws NumberFormatException and the whole method returns null.
                collisionConfiguration.setIfAccelMax(Integer.valueOf(jObject.getString("ifAccelMax")));
            } else {
                return null;
            }

            if (jObject.has("pRollerCoaster")){
                collisionConfiguration.setPRollerCoaster(Float.valueOf(jObject.getString("pRollerCoaster")));
            } else {
                return null;
            }

            if (jObject.has("pSki")){
                collisionConfiguration.setPSki(Float.valueOf(jObject.getString("pSki")));
            } else {
                return null;
            }

            if (jObject.has("lTotThreshold")){
                collisionConfiguration.setLTotThreshold(Float.valueOf(jObject.getString("lTotThreshold")));
            } else {
                return null;
            }

            if (jObject.has("ifNewL3")){
                collisionConfiguration.setIfNewL3(Integer.valueOf(jObject.getString("ifNewL3")));
            } else {
                return null;
            }

            if (jObject.has("l1l2Thres")){
                collisionConfiguration.setL1l2Thres(Float.valueOf(jObject.getString("l1l2Thres")));
            } else {
                return null;
            }

            if (jObject.has("pNewL3Thres")){
                collisionConfiguration.setPNewL3Thres(Float.valueOf(jObject.getString("pNewL3Thres")));
            } else {
                return null;
            }

            if (jObject.has("pNewL3Fail")){
                collisionConfiguration.setPNewL3Fail(Float.valueOf(jObject.getString("pNewL3Fail")));
            } else {
                return null;
            }

            if (jObject.has("theta0")){
                collisionConfiguration.setTheta0(Float.valueOf(jObject.getString("theta0")));
            } else {
                return null;
            }

            if (jObject.has("theta0To20")){
                collisionConfiguration.setTheta0To20(Float.valueOf(jObject.getString("theta0To20")));
            } else {
                return null;
            }

            if (jObject.has("theta20To40")){
                collisionConfiguration.setTheta20To40(Float.valueOf(jObject.getString("theta20To40")));
            } else {
                return null;
            }

            if (jObject.has("theta40To60")){
                collisionConfiguration.setTheta40To60(Float.valueOf(jObject.getString("theta40To60")));
            } else {
                return null;
            }

            if (jObject.has("theta60To86")) {
                collisionConfiguration.setTheta60To86(Float.valueOf(jObject.getString("theta60To86")));
            } else {
                return null;

            }

            if (jObject.has("l3Mean0To20")) {
                collisionConfiguration.setL3Mean0To20(Float.valueOf(jObject.getString("l3Mean0To20")));
            } else {
                return null;

            }

            if (jObject.has("l3Mean20To40")) {
                collisionConfiguration.setL3Mean20To40(Float.valueOf(jObject.getString("l3Mean20To40")));
            } else {
                return null;

            }

            if (jObject.has("l3Mean40To60")) {
                collisionConfiguration.setL3Mean40To60(Float.valueOf(jObject.getString("l3Mean40To60")));
            } else {
                return null;

            }

            if (jObject.has("l3Mean60To86")) {
                collisionConfiguration.setL3Mean60To86(Float.valueOf(jObject.getString("l3Mean60To86")));
            } else {
                return null;

            }

            if (jObject.has("alphaAnomalyGps")){
                collisionConfiguration.setAlphaAnomalyGps(Float.valueOf(jObject.getString("alphaAnomalyGps")));
            } else {
                return null;
            }

            if (jObject.has("anomalyRatioGps")){
                collisionConfiguration.setAnomalyRatioGps(Float.valueOf(jObject.getString("anomalyRatioGps")));
            } else {
                return null;
            }

            if (jObject.has("anomalyCountGps")){
                collisionConfiguration.setAnomalyCountGps(Integer.valueOf(jObject.getString("anomalyCountGps")));
            } else {
                return null;
            }

            if (jObject.has("pGpsAnomaly")){
                collisionConfiguration.setPGpsAnomaly(Float.valueOf(jObject.getString("pGpsAnomaly")));
            } else {
                return null;
            }

            if (jObject.has("ifNewL1")){
                collisionConfiguration.setIfNewL1(Integer.valueOf(jObject.getString("ifNewL1")));
            } else {
                return null;
            }

            if (jObject.has("pNewL1Fail")){
                collisionConfiguration.setPNewL1Fail(Float.valueOf(jObject.getString("pNewL1Fail")));
            } else {
                return null;
            }

            if (jObject.has("l1Thres")){
                collisionConfiguration.setL1Thres(Float.valueOf(jObject.getString("l1Thres")));
            } else {
                return null;
            }

            if (jObject.has("l1ThresNew")){
                collisionConfiguration.setL1ThresNew(Float.valueOf(jObject.getString("l1ThresNew")));
            } else {
                return null;
            }

            if (jObject.has("beta0")){
                collisionConfiguration.setBeta0(Float.valueOf(jObject.getString("beta0")));
            } else {
                return null;
            }

            if (jObject.has("beta1")){
                collisionConfiguration.setBeta1(Float.valueOf(jObject.getString("beta1")));
            } else {
                return null;
            }

            if (jObject.has("beta2")){
                collisionConfiguration.setBeta2(Float.valueOf(jObject.getString("beta2")));
            } else {
                return null;
            }

            if (jObject.has("beta3")){
                collisionConfiguration.setBeta3(Float.valueOf(jObject.getString("beta3")));
            } else {
                return null;
            }

            if (jObject.has("beta4")){
                collisionConfiguration.setBeta4(Float.valueOf(jObject.getString("beta4")));
            } else {
                return null;
            }

            if (jObject.has("beta5")){
                collisionConfiguration.setBeta5(Float.valueOf(jObject.getString("beta5")));
            } else {
                return null;
            }

            if (jObject.has("l1mu1")){
                collisionConfiguration.setL1mu1(Float.valueOf(jObject.getString("l1mu1")));
            } else {
                return null;
            }

            if (jObject.has("l1mu2")){
                collisionConfiguration.setL1mu2(Float.valueOf(jObject.getString("l1mu2")));
            } else {
                return null;
            }

            if (jObject.has("l1mu3")){
                collisionConfiguration.setL1mu3(Float.valueOf(jObject.getString("l1mu3")));
            } else {
                return null;
            }

            if (jObject.has("l1mu4")){
                collisionConfiguration.setL1mu4(Float.valueOf(jObject.getString("l1mu4")));
            } else {
                return null;
            }

            if (jObject.has("l1mu5")){
                collisionConfiguration.setL1mu5(Float.valueOf(jObject.getString("l1mu5")));
            } else {
                return null;
            }

            if (jObject.has("rcWindows")){
                collisionConfiguration.setRcWindows(Integer.valueOf(jObject.getString("rcWindows")));
            } else {
                return null;
            }

            if (jObject.has("collSuppressionTime")){
                collisionConfiguration.setCollSuppressionTime(Float.valueOf(jObject.getString("collSuppressionTime")));
            } else {
                return null;
            }

            if (jObject.has("collSuppressionSpeed")){
                collisionConfiguration.setCollSuppressionSpeed(Float.valueOf(jObject.getString("collSuppressionSpeed")));
            } else {
                return null;
            }

            // From here the else branches have no braces; the single return statement still
            // belongs to each else, so a missing key ends the method with null as before.
            if (jObject.has("pCollSuppression")){
                collisionConfiguration.setPCollSuppression(Float.valueOf(jObject.getString("pCollSuppression")));
            } else
                return null;

            if (jObject.has("ifEnsemble")){
                collisionConfiguration.setIfEnsemble(Integer.valueOf(jObject.getString("ifEnsemble")));
            } else
                return null;

            if (jObject.has("pEnsembleThreshold")){
                collisionConfiguration.setPEnsembleThreshold(Float.valueOf(jObject.getString("pEnsembleThreshold")));
            } else
                return null;

            if (jObject.has("ensembleCutOff")){
                collisionConfiguration.setEnsembleCutOff(Float.valueOf(jObject.getString("ensembleCutOff")));
            } else
                return null;

            if (jObject.has("pEnsembleFail")){
                collisionConfiguration.setPEnsembleFail(Float.valueOf(jObject.getString("pEnsembleFail")));
            } else
                return null;

            if (jObject.has("ensembleTheta0")){
                collisionConfiguration.setEnsembleTheta0(Float.valueOf(jObject.getString("ensembleTheta0")));
            } else
                return null;

            if (jObject.has("ensembleTheta1")){
                collisionConfiguration.setEnsembleTheta1(Float.valueOf(jObject.getString("ensembleTheta1")));
            } else
                return null;

            if (jObject.has("ensembleTheta2")){
                collisionConfiguration.setEnsembleTheta2(Float.valueOf(jObject.getString("ensembleTheta2")));
            } else
                return null;

            if (jObject.has("ensembleTheta3")){
                collisionConfiguration.setEnsembleTheta3(Float.valueOf(jObject.getString("ensembleTheta3")));
            } else
                return null;

            if (jObject.has("ensembleTheta4")){
                collisionConfiguration.setEnsembleTheta4(Float.valueOf(jObject.getString("ensembleTheta4")));
            } else
                return null;

            if (jObject.has("ensembleTheta5")){
                collisionConfiguration.setEnsembleTheta5(Float.valueOf(jObject.getString("ensembleTheta5")));
            } else
                return null;

            if (jObject.has("ensembleTheta6")){
                collisionConfiguration.setEnsembleTheta6(Float.valueOf(jObject.getString("ensembleTheta6")));
            } else
                return null;

            if (jObject.has("ensembleTheta7")){
                collisionConfiguration.setEnsembleTheta7(Float.valueOf(jObject.getString("ensembleTheta7")));
            } else
                return null;

            if (jObject.has("ensembleTheta8")){
                collisionConfiguration.setEnsembleTheta8(Float.valueOf(jObject.getString("ensembleTheta8")));
            } else
                return null;

            if (jObject.has("ensembleTheta9")){
                collisionConfiguration.setEnsembleTheta9(Float.valueOf(jObject.getString("ensembleTheta9")));
            } else
                return null;

            if (jObject.has("ensembleTheta10")){
                collisionConfiguration.setEnsembleTheta10(Float.valueOf(jObject.getString("ensembleTheta10")));
            } else
                return null;

            if (jObject.has("ensembleMean1")){
                collisionConfiguration.setEnsembleMean1(Float.valueOf(jObject.getString("ensembleMean1")));
            } else
                return null;

            if (jObject.has("ensembleMean2")){
                collisionConfiguration.setEnsembleMean2(Float.valueOf(jObject.getString("ensembleMean2")));
            } else
                return null;

            if (jObject.has("ensembleMean3")){
                collisionConfiguration.setEnsembleMean3(Float.valueOf(jObject.getString("ensembleMean3")));
            } else
                return null;

            if (jObject.has("ensembleMean4")){
                collisionConfiguration.setEnsembleMean4(Float.valueOf(jObject.getString("ensembleMean4")));
            } else
                return null;

            if (jObject.has("ensembleMean5")){
                collisionConfiguration.setEnsembleMean5(Float.valueOf(jObject.getString("ensembleMean5")));
            } else
                return null;

            if (jObject.has("ensembleMean6")){
                collisionConfiguration.setEnsembleMean6(Float.valueOf(jObject.getString("ensembleMean6")));
            } else
                return null;

            if (jObject.has("ensembleMean7")){
                collisionConfiguration.setEnsembleMean7(Float.valueOf(jObject.getString("ensembleMean7")));
            } else
                return null;

            if (jObject.has("ensembleMean8")){
                collisionConfiguration.setEnsembleMean8(Float.valueOf(jObject.getString("ensembleMean8")));
            } else
                return null;

            if (jObject.has("ensembleMean9")){
                collisionConfiguration.setEnsembleMean9(Float.valueOf(jObject.getString("ensembleMean9")));
            } else
                return null;

            if (jObject.has("ensembleMean10")){
                collisionConfiguration.setEnsembleMean10(Float.valueOf(jObject.getString("ensembleMean10")));
            } else
                return null;

            // gpsSpeed25Cnt, the three gpsLength keys and ifGpsGmm also go through
            // Integer.valueOf, so each must likewise be a whole number.
            if (jObject.has("gpsSpeed25Cnt")){
                collisionConfiguration.setGpsSpeed25Cnt(Integer.valueOf(jObject.getString("gpsSpeed25Cnt")));
            } else
                return null;

            if (jObject.has("gpsLength1")){
                collisionConfiguration.setGpsLength1(Integer.valueOf(jObject.getString("gpsLength1")));
            } else
                return null;

            if (jObject.has("gpsLength2")){
                collisionConfiguration.setGpsLength2(Integer.valueOf(jObject.getString("gpsLength2")));
            } else
                return null;

            if (jObject.has("gpsLength3")){
                collisionConfiguration.setGpsLength3(Integer.valueOf(jObject.getString("gpsLength3")));
            } else
                return null;

            if (jObject.has("gpsHaversineSpeedDiff")){
                collisionConfiguration.setGpsHaversineSpeedDiff(Float.valueOf(jObject.getString("gpsHaversineSpeedDiff")));
            } else
                return null;

            if (jObject.has("gpsSpeedLengthRatio1")){
                collisionConfiguration.setGpsSpeedLengthRatio1(Float.valueOf(jObject.getString("gpsSpeedLengthRatio1")));
            } else
                return null;

            if (jObject.has("gpsSpeedLengthRatio2")){
                collisionConfiguration.setGpsSpeedLengthRatio2(Float.valueOf(jObject.getString("gpsSpeedLengthRatio2")));
            } else
                return null;

            if (jObject.has("ifGpsGmm")){
                collisionConfiguration.setIfGpsGmm(Integer.valueOf(jObject.getString("ifGpsGmm")));
            } else
                return null;

            if (jObject.has("gmmScore1")){
                collisionConfiguration.setGmmScore1(Float.valueOf(jObject.getString("gmmScore1")));
            } else
                return null;

            if (jObject.has("gmmScore2")){
                collisionConfiguration.setGmmScore2(Float.valueOf(jObject.getString("gmmScore2")));
            } else
                return null;

            if (jObject.has("altChange")){
                collisionConfiguration.setAltChange(Float.valueOf(jObject.getString("altChange")));
            } else
                return null;

            if (jObject.has("skiTripDist1")){
                collisionConfiguration.setSkiTripDist1(Float.valueOf(jObject.getString("skiTripDist1")));
            } else
                return null;

            if (jObject.has("skiTripDist2")){
                collisionConfiguration.setSkiTripDist2(Float.valueOf(jObject.getString("skiTripDist2")));
            } else
                return null;

            if (jObject.has("maxAlt")){
                collisionConfiguration.setMaxAlt(Float.valueOf(jObject.getString("maxAlt")));
            } else
                return null;

            if (jObject.has("maxAltChange")){
                collisionConfiguration.setMaxAltChange(Float.valueOf(jObject.getString("maxAltChange")));
            } else
                return null;

            if (jObject.has("skiL2Thres")){
                collisionConfiguration.setSkiL2Thres(Float.valueOf(jObject.getString("skiL2Thres")));
            } else
                return null;

            if (jObject.has("skiEnergy1")){
                collisionConfiguration.setSkiEnergy1(Float.valueOf(jObject.getString("skiEnergy1")));
            } else
                return null;

            if (jObject.has("skiEnergy2")){
                // skiEnergy2 is the last key required; getting past this check means every key in
                // the chain was present and numeric.
                collisionConfiguration.setSkiEnergy2(Float.valueOf(jObject.getString("skiEnergy2")));
            } else
                return null;

        } catch (NumberFormatException e) {
            // A malformed number in any key discards all values parsed so far and returns null, so
            // callers never receive a partly filled object.
            Logger.logTaggedMessage("CLSN_CONFIG_H","parseCollisionConfiguration", "Exception : " + e.getMessage());
            return null;
        } catch (JSONException e) {
            // JSONException comes from getDouble or getInt on values that cannot be read as
            // numbers. Runtime exceptions other than NumberFormatException are not caught here and
            // reach the generic catch in generateValidCollisionConfig, which also yields null.
            Logger.logTaggedMessage("CLSN_CONFIG_H","parseCollisionConfiguration", "Exception : " + e.getMessage());
            return null;
        }
        // Only reached when all keys were read; any DrivingThresholds field this chain does not
        // set keeps the value from new DrivingThresholds().
        return collisionConfiguration;
    }
}
