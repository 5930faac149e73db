/*
 * Maps the app's event kinds onto EventType2 values; NO_EVENT pairs with NO_EVT, so the names
 * don't line up.
 */
package com.selrator.asap.models.adp.enums

import com.selrator.adp.EventType2

enum class EventType(private val type: EventType2) : BaseADPEnum<EventType2> {
    NO_EVENT(EventType2.NO_EVT),
    MOTION_START(EventType2.MOTION_START),
    MOTION_STOP(EventType2.MOTION_STOP),
    HARD_BRAKE(EventType2.HARD_BRAKE);

    override fun value(): Int = type.number

    override fun convert(): EventType2 = type
}
