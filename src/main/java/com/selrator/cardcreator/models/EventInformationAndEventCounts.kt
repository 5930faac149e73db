package com.selrator.cardcreator.models

/**
 * Data class that holds a collection of events along with counts of each respective event type.
 */
data class EventInformationAndEventCounts(
    // A collection of events
    val eventInformation: ArrayList<EventInformation>,
    // Number of braking events
    val brakingEventCount: Int,
    // Number of distracted driving events
    val distractedDrivingEventCount: Int,
    // Number of high speeding events
    val highSpeedingEventCount: Int,
    // Number of contextual speeding events
    val contextualSpeedingEventCount: Int,
)
