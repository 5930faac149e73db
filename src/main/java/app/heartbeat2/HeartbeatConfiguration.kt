/*
 * Top-level heartbeat settings, disabled by default and wrapping default transmission settings,
 * with Gson-mapped JSON names.
 */
package app.heartbeat2

import com.google.gson.annotations.SerializedName

data class HeartbeatConfiguration(
    @SerializedName("enabled")
    val heartbeatEnabled: Boolean = false,
    @SerializedName("transmission")
    val heartbeatTransmission: HeartBeatTransmission = HeartBeatTransmission()
)
