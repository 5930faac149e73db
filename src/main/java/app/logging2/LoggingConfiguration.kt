/*
 * Gson-mapped settings read from the JSON keys logFile, heartbeat and logEvent; every field has a
 * default, so LoggingConfiguration() is the full fallback object LoggingConfigManager returns.
 */
package app.logging2

import app.heartbeat2.HeartbeatConfiguration
import app.upload.LogEventConfiguration
import com.google.gson.annotations.SerializedName
import logging.config.LogFileConfiguration

data class LoggingConfiguration(
    @SerializedName("logFile")
    val LogFileConfiguration: LogFileConfiguration = LogFileConfiguration(),
    @SerializedName("heartbeat")
    val heartBeatConfig: HeartbeatConfiguration = HeartbeatConfiguration(),
    @SerializedName("logEvent")
    val logEventConfiguration: LogEventConfiguration = LogEventConfiguration()
)
