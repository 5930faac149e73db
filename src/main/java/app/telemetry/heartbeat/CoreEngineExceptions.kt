/*
 * Records one exception's name, message and occurrence count; HeartbeatEventSummary carries a list
 * of these.
 */
package app.telemetry.heartbeat

import com.google.gson.annotations.SerializedName

data class CoreEngineExceptions(
    @SerializedName("name")
    val exceptionName: String? = "",
    @SerializedName("message")
    val message: String? = "",
    @SerializedName("count")
    val count: Int = 0,
)
