/*
 * Holds everything a trip-details footer shows: route images, start and end places and times, trip
 * type, per-event images and texts for speeding, braking and distracted driving, plus click
 * callbacks.
 */
package app.cards3

import com.selrator.cardcreator.models.EventInformationAndEventCounts
import com.selrator.cardcreator.models.EventType
import app.cards2.CardData

/**
 * tripTypeCallback is a var, so it can be swapped after construction; every other field is fixed.
 */
data class TripDetailsFooterViewData(
    val tripId: String,
    val tripStartImageId: Int,
    val tripEndImageId: Int,
    val tripLineBorderImageId: Int,
    val tripStartLocation: String,
    val tripStartTime: String,
    val tripEndLocation: String,
    val tripEndTime: String,
    val tripTypeImageId: Int,
    val tripTypeDescription: String,
    val eventInformationAndEventCounts: EventInformationAndEventCounts,
    val speedingEventImageId: Int,
    val speedingEventText: String,
    val brakingEventImageId: Int,
    val brakingEventText: String,
    val distractedDrivingEventImageId: Int,
    val distractedDrivingEventText: String,
    val tripNotScoredText: String,
    var tripTypeCallback: (tripId: String) -> Unit,
    val eventClickCallback: (eventInformationAndEventCounts: EventType) -> Unit
) : CardData()
