/*
 * Keeps one logging configuration in memory and loads it lazily from DataStore2. New
 * configurations arrive either as an object or as a Base64-wrapped JSON envelope, and both become
 * a configuration string passed to applyConfiguration. Outside driving-engine mode 1 that method
 * deserializes, caches and stores the text and may start the heartbeat. In mode 1 it only saves
 * the text as pending, and updateConfiguration later runs it through applyConfiguration again.
 */
package app.logging2

import android.content.Context
import android.util.Base64
import app.heartbeat.HeartbeatManager
import trip.AppUtils as EngineUtils
import app.trip3.Logger
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.google.gson.JsonSyntaxException
import app.storage2.DataStore2
import org.json.JSONObject
import serialization.ConfigSerializer

object LoggingConfigManager {
    /**
     * Shared cache read by getConfiguration and replaced by applyConfiguration; it stays null
     * until a stored or newly applied configuration has been deserialized.
     */
    private var configuration: LoggingConfiguration? = null
    /**
     * Returns the cached object when present; otherwise it reads the stored string, and only a
     * successfully deserialized result is kept, so a later call reads the store again while
     * nothing is there.
     */
    fun getConfiguration(context: Context?): LoggingConfiguration {
        if (configuration == null) {
            try {
                if (null != context) {
                    val configurationString = DataStore2.getLoggingConfiguration(context)
                    if (configurationString != null) {
                        configuration = ConfigSerializer.deserialize(
                            LoggingConfiguration::class.java,
                            configurationString
                        )
                    }
                    if (null != configuration) {
                        Logger.logTaggedMessage(
                            "LOG_CONFIG_H",
                            "getLoggingConfiguration",
                            "Logging Configuration object fetched : $configuration"
                        )
                    }
                }

                // Nothing stored yet: hand out the defaults without keeping them
                if (configuration == null) {
                    Logger.logDetailed(
                        true,
                        "LOG_CONFIG_H",
                        "getLoggingConfiguration",
                        "Returning default configuration as context is null or configuration from preference is empty"
                    )
                    return LoggingConfiguration()
                }
            } catch (ex: JsonSyntaxException) {
                // Malformed stored JSON leaves the cache null, so control falls to the final
                // return, a fresh default is handed out, and the next call reads the store again.
                Logger.logDetailed(
                    true,
                    "LOG_CONFIG_H",
                    "getLoggingConfiguration",
                    "Exception : ${ex.localizedMessage}"
                )
            }
        }
        return configuration ?: LoggingConfiguration()
    }

    /*
     Serializes the given configuration and applies it
     */
    fun setDefaultConfiguration(context: Context?, config: LoggingConfiguration?): Boolean {
        // A null context or configuration returns false without touching the cache or the store.
        if (null != context && null != config) {
            try {
                val utilityText = ConfigSerializer.serialize(config)
                // The result comes straight from applyConfiguration, so it is false in engine mode
                // 1 even though the text was saved as pending.
                return applyConfiguration(context, utilityText)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.logDetailed(
                    true,
                    "LOG_CONFIG_H",
                    "setDefaultLoggingConfiguration",
                    "Exception : ${e.localizedMessage}"
                )
            }
        }
        return false
    }

    /**
     * Expects an envelope shaped like {"value": {"utilityText": "<Base64>"}}, where the Base64
     * text decodes to UTF-8 JSON whose own "value" field is read as the configuration string
     * handed to applyConfiguration; text that is not a JSON object throws and the catch below
     * returns false.
     */
    fun saveConfiguration(context: Context?, utilityText: String?): Boolean {
        try {
            if (null != context) {
                // Stays null when any part of the envelope is missing, which separates that case,
                // logged below, from a configuration that reached applyConfiguration and returned
                // false.
                var verified: Boolean? = null

                if (utilityText != null) {
                    val jsonUtilityText = JSONObject(utilityText)
                    var configValue: String? = null

                    if (jsonUtilityText.has("value")) {
                        val configValueObject = jsonUtilityText.optJSONObject("value")
                        if (configValueObject != null) {
                            val base64Value = configValueObject.optString("utilityText")
                            if (base64Value != null) {
                                // A Base64 decode failure or decoded text that is not a JSON
                                // object throws, and the catch below turns that into false.
                                configValue = decodeBase64Utf8(base64Value)
                                val logValueObject = JSONObject(configValue)
                                configValue = logValueObject.optString("value")

                                if (configValue != null) {
                                    verified = applyConfiguration(context, configValue)
                                }
                            }
                        }
                    }
                }

                // Once the configuration was handled no error is logged; its result is returned
                if (verified != null) {
                    return verified
                }
            }
            Logger.logDetailed(
                true,
                "LOG_CONFIG_H",
                "saveLoggingConfiguration",
                "Cannot set Logging Configuration as context is null or configuration is Empty or NULL : $utilityText"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logDetailed(
                true,
                "LOG_CONFIG_H",
                "saveLoggingConfiguration",
                "Exception : ${e.localizedMessage}"
            )
        }
        return false
    }

    /**
     * A null argument decodes as an empty string; the text is treated as UTF-8 both before and
     * after decoding.
     */
    private fun decodeBase64Utf8(base64: String?): String {
        val bytes = Base64.decode(base64.orEmpty().toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        return bytes.toString(Charsets.UTF_8)
    }

    /**
     * Returns true only when the configuration was applied at once; storing it as pending, or a
     * null context, gives false.
     */
    private fun applyConfiguration(context: Context?, configValue: String): Boolean {
        if (null != context) {
            // In engine mode 1 the configuration is only stored for a later update
            if (DEMDrivingEngineManager.getInstance().engineMode != 1) {
                // The cache is set before the text is stored, so if deserialization throws nothing
                // is persisted and the exception reaches the caller's catch.
                configuration =
                    ConfigSerializer.deserialize(LoggingConfiguration::class.java, configValue)
                // This stored copy is what getConfiguration deserializes when the in-memory cache
                // is empty, for example in a new process.
                DataStore2.setLoggingConfiguration(context, configValue)
                EngineUtils.logUserFriendlyMessage("New Logging Configuration applied \n", context)
                Logger.logDetailed(
                    true,
                    "LOG_CONFIG_H",
                    "setLoggingConfiguration",
                    "New Configs applied"
                )
                Logger.logTaggedMessage(
                    "LOG_CONFIG_H",
                    "setLoggingConfiguration",
                    "Logging configuration set as : $configValue"
                )

                // Start the heartbeat when the configuration enables it.
                val manager = getConfiguration(context)
                // When deserialization produced an object, getConfiguration above returns it from
                // the cache, so this checks the new heartbeat setting without reading the store
                // again.
                if (manager.heartBeatConfig.heartbeatEnabled) {
                    Logger.logDetailed(
                        true,
                        "LOG_CONFIG_H",
                        "setLoggingConfiguration",
                        "INITHB from LogConfig"
                    )
                    HeartbeatManager.instance.initHeartbeat()
                }
                return true
            } else {
                // The cache and the active store entry stay unchanged; updateConfiguration applies
                // this pending text later.
                DataStore2.setLatestLoggingConfiguration(context, configValue)
                EngineUtils.logUserFriendlyMessage(
                    "New Logging Configuration saved",
                    context
                )
                Logger.logDetailed(
                    true,
                    "LOG_CONFIG_H",
                    "setLoggingConfiguration",
                    "New configs saved"
                )
            }
        } else {
            Logger.logDetailed(
                true,
                "LOG_CONFIG_H",
                "setLoggingConfiguration",
                "Context is null or Utility text is empty"
            )
        }
        return false
    }

    /**
     * An empty pending string means nothing is waiting; the result of applyConfiguration is not
     * used and any exception is only logged.
     */
    fun updateConfiguration(context: Context?) {
        try {
            if (null != context) {
                val configurationString = DataStore2.getLatestLoggingConfiguration(context)
                if (configurationString.isNotEmpty()) {
                    Logger.logTaggedMessage(
                        "LOG_CONFIG_H",
                        "updateLoggingConfiguration",
                        "Updating the new logging configurations received during trip!!!"
                    )
                    // Cleared before applying, so the same pending value is not applied twice; in
                    // mode 1 applyConfiguration saves it again for a later update.
                    DataStore2.setLatestLoggingConfiguration(context, "")
                    applyConfiguration(context, configurationString)
                }
            } else {
                Logger.logDetailed(
                    true,
                    "LOG_CONFIG_H",
                    "updateLoggingConfiguration",
                    "Context is null"
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Logger.logDetailed(
                true,
                "LOG_CONFIG_H",
                "updateLoggingConfiguration",
                "Exception : ${ex.localizedMessage}"
            )
        }
    }
}
