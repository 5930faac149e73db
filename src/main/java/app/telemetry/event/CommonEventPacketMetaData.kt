/*
 * Gson model for the header of a common event packet, nested under "packetMetaData" in
 * CommonEventPayload. The message type id defaults to a fixed value, while the other fields
 * default to empty or zero.
 */
package app.telemetry.event

import com.google.gson.annotations.SerializedName

data class CommonEventPacketMetaData(
    @SerializedName("orgId")
    private val orgId: String? = "",

    @SerializedName("userId")
    private val userId: String? = "",

    @SerializedName("message_timestamp")
    private val messageTimestamp: Long? = 0,

    @SerializedName("message_type_id")
    private val messageTypeId: String? = "MB-DE-CE-MSG0001",

    @SerializedName("deviceId")
    private val deviceId: String? = ""
)
