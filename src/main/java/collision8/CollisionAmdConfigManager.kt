/*
 * Keeps one in-memory collision AMD configuration, backed by copies stored through DataStore2, and
 * accepts new configurations as wrapped JSON text. setConfigurationFromJson passes the raw string
 * to buildValidConfiguration, which unwraps a Base64 utility text and hands its inner value object
 * to parseConfiguration; the result then goes to applyConfiguration. applyConfiguration either
 * makes the config current (cache plus stored copy) or, when the driving engine reports mode 1,
 * parks it in a separate pending slot that refreshConfiguration later applies and clears.
 * getConfiguration fills the cache from the stored copy on its first call, and failures along
 * these paths are logged and swallowed inside each method's try blocks.
 */
package collision8

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import app.storage2.DataStore2
import trip.AppUtils
import app.trip3.Logger
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.json.JSONException
import org.json.JSONObject

object CollisionAmdConfigManager {
    private const val TAG_COLLISION_AMD_CONFIGURATION_H = "COLL_AMD_CONFIG_H"
    private const val METHOD_GENERATE_VALID_COLL_AMD_CONFIG = "generateValidCollisionAMDConfig"
    private const val METHOD_PARSE_COLL_AMD_CONFIGURATION = "parseCollisionAMDConfiguration"
    private const val METHOD_GET_COLL_AMD_CONFIGURATION = "getCollisionAMDConfiguration"
    private const val METHOD_SET_COLL_AMD_CONFIGURATION = "setCollisionAMDConfiguration"
    private const val METHOD_UPDATE_COLL_AMD_CONFIGURATION = "updateCollisionAMDConfiguration"

    //JSON fields constants
    private const val KEY_WRAPPER_OBJECT = "value"
    private const val KEY_UTILITY_TEXT = "utilityText"
    /**
     * Same key as KEY_WRAPPER_OBJECT: the outer JSON and the decoded utility text both hold their
     * payload under "value", e.g. {"value":{"utilityText":"<base64>"}} whose decoded text is
     * {"value":{"enabled":true,...}}.
     */
    private const val KEY_VALUE_OBJECT = "value"

    private const val KEY_COLL_AMD_ENABLED = "enabled"
    private const val KEY_COLL_AMD_ENABLE_HF_UPLOAD = "enableHFUpload"

    private const val KEY_COLL_AMD_EVENT_CONFIG = "eventConfig"

    /**
     * Null only until the first getConfiguration call; getConfiguration and applyConfiguration are
     * its only writers.
     */
    private var cachedConfiguration: CollisionAmdConfiguration? = null

    /**
     * Starts from the defaults (false, false, null), so any key missing from the object keeps its
     * default; a JSONException, such as "enabled" holding something other than a boolean or
     * "true"/"false", makes the whole result null rather than partly filled.
     */
    private fun parseConfiguration(jsonObject: JSONObject): CollisionAmdConfiguration? {
        val collisionConfig = CollisionAmdConfiguration()
        try {
            if (jsonObject.has(KEY_COLL_AMD_ENABLED)) {
                collisionConfig.enabled = jsonObject.getBoolean(KEY_COLL_AMD_ENABLED)
            }
            if (jsonObject.has(KEY_COLL_AMD_ENABLE_HF_UPLOAD)) {
                collisionConfig.enableHFUpload = jsonObject.getBoolean(KEY_COLL_AMD_ENABLE_HF_UPLOAD)
            }

            if (jsonObject.has(KEY_COLL_AMD_EVENT_CONFIG)) {
                val eventConfig = jsonObject.getJSONObject(KEY_COLL_AMD_EVENT_CONFIG).toString()
                // Round-trips the org.json object through its string form to turn it into a Gson
                // JsonObject, the type the Gson-serialized field holds.
                collisionConfig.eventConfig = JsonParser().parse(eventConfig).asJsonObject
            }
        } catch (ne: NumberFormatException) {
            Logger.logTaggedMessage(
                TAG_COLLISION_AMD_CONFIGURATION_H,
                METHOD_PARSE_COLL_AMD_CONFIGURATION,
                "Exception : " + ne.message
            )
            return null
        } catch (je: JSONException) {
            Logger.logTaggedMessage(
                TAG_COLLISION_AMD_CONFIGURATION_H,
                METHOD_PARSE_COLL_AMD_CONFIGURATION,
                "Exception : " + je.message
            )
            return null
        }

        return collisionConfig
    }

    /**
     * Returns null in every failure case, but only the branches that reach the final log explain
     * why; an empty config or a missing wrapper key returns null silently, and a parse failure
     * inside parseConfiguration is logged only by that method.
     */
    private fun buildValidConfiguration(context: Context?, config: String?): CollisionAmdConfiguration? {
        Logger.logTaggedMessage(
            TAG_COLLISION_AMD_CONFIGURATION_H,
            METHOD_GENERATE_VALID_COLL_AMD_CONFIG,
            "start"
        )
        // Stays "Context null" only when the context check fails; every other failing branch
        // overwrites it.
        var errorMsg = "Context null"
        if (context != null) {
            try {
                // An empty config or one without the wrapper object is ignored silently
                if (TextUtils.isEmpty(config)) {
                    return null
                }
                val configurationjsonObject = JSONObject(config)
                if (!configurationjsonObject.has(KEY_WRAPPER_OBJECT)) {
                    return null
                }
                if (!configurationjsonObject.isNull(KEY_WRAPPER_OBJECT)) {
                    val wrappedJsonObject = configurationjsonObject.getJSONObject(KEY_WRAPPER_OBJECT)
                    if (wrappedJsonObject.has(KEY_UTILITY_TEXT) && !wrappedJsonObject.isNull(
                            KEY_UTILITY_TEXT
                        )
                    ) {
                        val encryptedUtilityText = wrappedJsonObject.getString(KEY_UTILITY_TEXT)
                        // Base64.decode throws IllegalArgumentException on malformed input and
                        // JSONObject throws on non-JSON text; both land in the catch below and
                        // become the logged message.
                        val utilityTextString = String(Base64.decode(encryptedUtilityText.toByteArray(), Base64.DEFAULT))
                        val utilityText = JSONObject(utilityTextString)
                        Logger.logTaggedMessage(
                            TAG_COLLISION_AMD_CONFIGURATION_H,
                            METHOD_GENERATE_VALID_COLL_AMD_CONFIG,
                            "utilityText = $utilityText"
                        )

                        // getJSONObject throws when the decoded text has no "value" object, which
                        // also ends in the catch instead of reaching parseConfiguration.
                        val valueObject = utilityText.getJSONObject(KEY_VALUE_OBJECT)
                        return parseConfiguration(valueObject)
                    } else {
                        // Tells a key present with JSON null ("value is null") apart from a key
                        // that is absent ("null").
                        errorMsg = "KEY_UTILITY_TEXT : " + if (wrappedJsonObject.has(KEY_UTILITY_TEXT)) "value is null" else "null"
                    }
                } else {
                    errorMsg = "KEY_VALUE_OBJECT : value is null"
                }
            } catch (e: Exception) {
                errorMsg = "Exception : " + e.message
            }
        }

        Logger.logDetailed(
            true,
            TAG_COLLISION_AMD_CONFIGURATION_H,
            METHOD_GENERATE_VALID_COLL_AMD_CONFIG,
            errorMsg
        )
        return null
    }

    /**
     * Reads the stored copy at most once: the cache is set to a default object before reading, so
     * after an empty store or any exception later calls return that all-default object without
     * retrying, until applyConfiguration replaces it.
     */
    fun getConfiguration(context: Context?): CollisionAmdConfiguration? {
        if (cachedConfiguration == null) {
            cachedConfiguration = CollisionAmdConfiguration()
            var errorMsg = "Context null"
            if (context != null) {
                try {
                    val result = DataStore2.getCollisionAmdConfiguration(context)
                    if (!TextUtils.isEmpty(result)) {
                        val json = JSONObject(result)
                        // A stored "{}" skips Gson and returns the default object, without logging
                        // either outcome.
                        if (json.length() > 0) {
                            // Gson maps the stored JSON back by the @SerializedName keys; since
                            // every constructor parameter has a default, absent keys keep false or
                            // null.
                            cachedConfiguration = Gson().fromJson(json.toString(), CollisionAmdConfiguration::class.java)
                            Logger.logTaggedMessage(
                                TAG_COLLISION_AMD_CONFIGURATION_H,
                                METHOD_GET_COLL_AMD_CONFIGURATION,
                                "CollisionConfiguration object fetched. Contents: $cachedConfiguration"
                            )
                        }
                        return cachedConfiguration
                    } else {
                        errorMsg = "Error -Configuration = $result"
                    }
                } catch (e: Exception) {
                    errorMsg = "Exception : " + e.message
                }
            }
            Logger.logDetailed(
                true,
                TAG_COLLISION_AMD_CONFIGURATION_H,
                METHOD_GET_COLL_AMD_CONFIGURATION,
                errorMsg
            )
        }
        return cachedConfiguration
    }

    /**
     * Entry point for raw configuration text; a string that fails validation reaches
     * applyConfiguration as null and is logged there as not applied.
     */
    fun setConfigurationFromJson(context: Context?, config: String?) {
        if (TextUtils.isEmpty(config)) {
            Logger.logTaggedMessage(
                TAG_COLLISION_AMD_CONFIGURATION_H,
                METHOD_SET_COLL_AMD_CONFIGURATION,
                "Cannot set Collision AMD Configuration as it is Empty or NULL"
            )
            return
        }

        try {
            applyConfiguration(context, buildValidConfiguration(context, config))
        } catch (e: Exception) {
            Logger.logDetailed(
                true,
                TAG_COLLISION_AMD_CONFIGURATION_H,
                METHOD_SET_COLL_AMD_CONFIGURATION,
                "Exception : " + e.localizedMessage
            )
        }
    }

    /**
     * Either makes a parsed config current or defers it; a null config or null context only
     * produces the "not applied" log.
     */
    fun applyConfiguration(context: Context?, config: CollisionAmdConfiguration?) {
        var errorMsg = "New Configs Not applied as collisionConfiguration = $config & context = $context"
        if (config != null && context != null) {
            try {
                // The same Gson form goes to whichever slot is chosen, so getConfiguration and
                // refreshConfiguration can both read it back with Gson.
                val jsonString = Gson().toJson(config)
                // While a trip is running the config is only stored and applied later
                if (DEMDrivingEngineManager.getInstance().engineMode == 1) {
                    DataStore2.setLatestCollisionAmdConfiguration(context, jsonString)
                    errorMsg = "New Configs saved"
                    Logger.logDetailed(
                        true,
                        TAG_COLLISION_AMD_CONFIGURATION_H,
                        METHOD_SET_COLL_AMD_CONFIGURATION,
                        errorMsg
                    )
                    AppUtils.logUserFriendlyMessage(
                        "$METHOD_SET_COLL_AMD_CONFIGURATION : New Configs Saved\n",
                        context
                    )
                    // Returns before touching cachedConfiguration, so getConfiguration keeps
                    // serving the previous config until refreshConfiguration runs.
                    return
                }
                // The cache is replaced before the store write; if that write throws, the
                // in-memory config is already the new one while the log reports the exception.
                cachedConfiguration = config
                DataStore2.setCollisionAmdConfiguration(context, jsonString)
                errorMsg = "New Configs applied"
                Logger.logDetailed(
                    true,
                    TAG_COLLISION_AMD_CONFIGURATION_H,
                    METHOD_SET_COLL_AMD_CONFIGURATION,
                    errorMsg
                )
                Logger.logTaggedMessage(
                    TAG_COLLISION_AMD_CONFIGURATION_H,
                    METHOD_SET_COLL_AMD_CONFIGURATION,
                    "CollisionAMD configuration set as: $jsonString"
                )
                AppUtils.logUserFriendlyMessage(
                    "$METHOD_SET_COLL_AMD_CONFIGURATION : $errorMsg\n",
                    context
                )
                return
            } catch (e: Exception) {
                errorMsg =
                    "Exception : JSON exception while fetching details for CollisionAMD Configuration :" + e.localizedMessage
            }
        }

        Logger.logDetailed(
            true, TAG_COLLISION_AMD_CONFIGURATION_H, METHOD_SET_COLL_AMD_CONFIGURATION, errorMsg
        )
    }

    /**
     * Clears a config saved during a trip and then applies it, so it is applied once. If the
     * engine is still in mode 1, applyConfiguration saves it again for a later refresh.
     */
    fun refreshConfiguration(context: Context?) {
        var errorMsg = "Context null"
        if (context != null) {
            try {
                // Reads the pending slot written by applyConfiguration in mode 1; an empty slot,
                // including one cleared by an earlier refresh, falls through to the error log
                // below.
                val result = DataStore2.getLatestCollisionAmdConfiguration(context)
                if (!TextUtils.isEmpty(result)) {
                    Logger.logTaggedMessage(
                        TAG_COLLISION_AMD_CONFIGURATION_H,
                        METHOD_UPDATE_COLL_AMD_CONFIGURATION,
                        "Updating the new configuration received during trip!!!"
                    )
                    // If Gson rejects the stored text, the catch logs it and the slot is left
                    // uncleared, so the same text is tried again on the next refresh.
                    val pendingConfig = Gson().fromJson(result, CollisionAmdConfiguration::class.java)
                    // Runs before applyConfiguration, which catches its own exceptions, so the
                    // pending config is cleared even when applying it failed.
                    DataStore2.setLatestCollisionAmdConfiguration(context, "")
                    applyConfiguration(context, pendingConfig)
                    return
                } else {
                    errorMsg = "Error -Configuration = $result"
                }
            } catch (e: Exception) {
                errorMsg = "Exception : " + e.message
            }
        }
        Logger.logDetailed(
            true, TAG_COLLISION_AMD_CONFIGURATION_H, METHOD_UPDATE_COLL_AMD_CONFIGURATION, errorMsg
        )
    }
}
