/*
 * Serializable pairing of one PacketMetaData header with one EventSummary body.
 */
package com.selrator.commonevent.beans

import kotlinx.serialization.Serializable

@Serializable
data class Payload(
    val packetMetaData: PacketMetaData,
    val eventSummary: EventSummary
)
