/*
 * Top-level Gson body that pairs the packet metadata, under "packetMetaData", with the event
 * summary, under "eventSummary".
 */
package app.telemetry.event

import com.google.gson.annotations.SerializedName

data class CommonEventPayload(
    @SerializedName("packetMetaData")
    private val commonEventPacketMetaData: CommonEventPacketMetaData,

    @SerializedName("eventSummary")
    private val commonEventSummary: CommonEventSummary
)
