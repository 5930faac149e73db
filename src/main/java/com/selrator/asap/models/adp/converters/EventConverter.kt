/*
 * Converts events between ADP.Event and ADPMessageBody.Event, mapping the event type enum and
 * copying the library's timestamp into the model's timeStamp.
 */
package com.selrator.asap.models.adp.converters

import com.selrator.adp.ADP
import com.selrator.asap.models.adp.ADPMessageBody
import com.selrator.asap.models.adp.enums.EventType

object EventConverter : ModelConverter<ADP.Event, ADPMessageBody.Event> {

    override fun fromLibrary(other: ADP.Event): ADPMessageBody.Event {
        // Throws NoSuchElementException for a wire event type with no EventType counterpart.
        val eventType =
            EventType.values().first { it.convert() == other.eventType }
        return ADPMessageBody.Event(
            eventType = eventType,
            timeStamp = other.timestamp
        )
    }

    override fun toLibrary(input: ADPMessageBody.Event?): ADP.Event {
        // A null input returns the default instance.
        return input?.let {
            ADP.Event.newBuilder()
                .setEventType(input.eventType.convert())
                .setTimestamp(it.timeStamp)
                .build()
        } ?: ADP.Event.getDefaultInstance()
    }
}
