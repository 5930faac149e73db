package com.selrator.commonevent.beans

import kotlinx.serialization.Serializable

/**
 * A detected driving event: the model's confidence and outputs, speeds (mph) at the event and at
 * the start and end of its window, miles driven, times (system milliseconds), place and duration
 * (seconds).
 */
@Serializable
data class DrivingEventInfo(
    override val confidence: Float,
    val outputArray: FloatArray? = null,
    val eventSpeed: Float = 0f,
    val sensorStartReading: Float = 0f,
    val sensorEndReading: Float = 0f,
    val sampleSpeed: Float = 0f,
    val milesDriven: Float = 0f,
    val startTime: Long = 0,
    val endTime: Long = 0,
    val startLatitude: Double = 0.0,
    val startLongitude: Double = 0.0,
    val endLatitude: Double = 0.0,
    val endLongitude: Double = 0.0,
    val duration: Float = 0f
) : EventInfo() {
    /** Speed lost between the start and the end of the event window. */
    val speedChange: Float get() = sensorStartReading - sensorEndReading
}
