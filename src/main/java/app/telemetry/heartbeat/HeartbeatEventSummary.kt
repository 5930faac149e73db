/*
 * Gathers device, app, SDK, status and exception details with two timestamps into the heartbeat
 * body.
 */
package app.telemetry.heartbeat

import com.google.gson.annotations.SerializedName

/**
 * No field has a default or is nullable, so callers must supply all seven values.
 */
data class HeartbeatEventSummary(
    @SerializedName("device")
    val device: Device,
    @SerializedName("app")
    val app: App,
    @SerializedName("sdk")
    val sdk: Sdk,
    @SerializedName("eventTs")
    val eventTs: Long,
    @SerializedName("lastEventTs")
    val lastEventTs: Long,
    @SerializedName("status")
    val status: Status,
    @SerializedName("coreEngineExceptions")
    val coreEngineExceptions: List<CoreEngineExceptions>
)
