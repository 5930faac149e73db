/*
 * Identifies the organisation, user and device behind a heartbeat, plus the message timestamp and
 * message type.
 */
package app.telemetry.heartbeat

import com.google.gson.annotations.SerializedName

/**
 * messageTypeId defaults to a fixed string, and the timestamp and type fields use snake_case JSON
 * keys.
 */
data class PacketMetaData(
    @SerializedName("orgId")
    val orgId: String? = "",
    @SerializedName("userId")
    val userId: String? = "",
    @SerializedName("message_timestamp")
    val messageTimestamp: Long? = 0L,
    @SerializedName("message_type_id")
    val messageTypeId: String? = "MB-DE-HB-MSG0001",
    @SerializedName("deviceId")
    val deviceId: String? = "",
)
