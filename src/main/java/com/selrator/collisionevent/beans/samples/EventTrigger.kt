/*
 * Holds one trigger in memory and is not itself serializable; TriggerData.create reads it to build
 * the upload. eventSpeedInMph is recomputed on every read, e.g. 10 m/s gives 22.3694.
 */
package com.selrator.collisionevent.beans.samples

/**
 * Snapshot taken when the acceleration and speed thresholds are met: the thresholds, the time
 * (sensor nanoseconds), speed (m/s) and place of the event, and the samples of its window.
 */
class EventTrigger(
    val accelerationThreshold: Float,
    val speedThreshold: Float,
    val eventTimestamp: Long,
    val eventSpeed: Float,
    val eventLatitude: Double,
    val eventLongitude: Double,
    val eventAccelData: Array<MotionSample>,
    val eventLocationData: Array<LocationSample>
) {
    // Converts m/s to mph
    val eventSpeedInMph get() = eventSpeed * 2.23694f

    /**
     * Leaves out the thresholds and both sample arrays, so logging a trigger prints only its time,
     * speed and place.
     */
    override fun toString(): String =
        "EventTrigger(eventTimestamp=$eventTimestamp, eventSpeed=$eventSpeed, " +
            "eventLatitude=$eventLatitude, eventLongitude=$eventLongitude)"
}
