/*
 * Top-level heartbeat packet that pairs packet metadata with the event summary; either part may be
 * null.
 */
package app.telemetry.heartbeat

import com.google.gson.annotations.SerializedName

data class Heartbeat(
    @SerializedName("packetMetaData")
    val packetMetaData: PacketMetaData?,
    @SerializedName("eventSummary")
    val eventSummary: HeartbeatEventSummary?
)
