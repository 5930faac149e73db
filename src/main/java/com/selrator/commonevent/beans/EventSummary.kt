package com.selrator.commonevent.beans

import kotlinx.serialization.Serializable
import qp.g_2

/**
 * The generated serializer covers every constructor property, so the eventData type g_2 must also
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
    val eventData: g_2,
)
