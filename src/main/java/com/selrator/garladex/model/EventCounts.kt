/*
 * Mutable per-kind counts of driving events, speeding miles as a Double, and a separately stored
 * total count.
 */
package com.selrator.garladex.model

data class EventCounts(
    var brakingEventsCount: Int,
    var speedingEventsCount: Int,
    var speedingMilesTotal: Double,
    var phoneUnlockEventsCount: Int,
    var incomingCallEventsCount: Int,
    var outgoingCallEventsCount: Int,
    var distractedDrivingEventsCount: Int,
    var totalEventsCount: Int
)
