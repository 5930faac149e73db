package com.selrator.commonevent.beans

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The generated serializer covers every constructor property, so the eventData type must also
 * be serializable for this to compile.
 */
@Serializable
data class EventSummary(
    val tripId: String,
    val osVersion: String,
    val deviceName: String,
    val sdkVersion: String,
    val appVersion: String,
    val mobileOs: String,
    val eventType: Int,
    val eventId: String,
    val tripDistance: Float,
    val locale: String,
    val tripStartLocation: String,
    val tripEndLocation: String,
    val tripStartTime: Long,
    val tripEndTime: Long,
    val eventData: JsonElement,
)
