/*
 * Maps an EventTrigger to its upload form. create is the only path, copying fields one to one and
 * turning both sample windows into column arrays.
 */
package com.selrator.collisionevent.beans.payload

import com.selrator.collisionevent.beans.samples.EventTrigger
import kotlinx.serialization.Serializable

/**
 * The trigger of an event as uploaded: thresholds, time, speed and place, and its sample window.
 */
@Serializable
data class TriggerData(
    val accelerationThreshold: Float,
    val speedThreshold: Float,
    val eventTimestamp: Long,
    val eventSpeed: Float,
    val eventLatitude: Double,
    val eventLongitude: Double,
    val accelData: MotionData,
    val locationData: LocationData,
) {
    companion object {
        @JvmStatic
        fun create(trigger: EventTrigger): TriggerData {
            // Speed is copied in m/s, not the mph form EventTrigger also offers. The motion and
            // location windows pass through MotionData.create and LocationData.create.
            return TriggerData(
                trigger.accelerationThreshold,
                trigger.speedThreshold,
                trigger.eventTimestamp,
                trigger.eventSpeed,
                trigger.eventLatitude,
                trigger.eventLongitude,
                MotionData.create(trigger.eventAccelData),
                LocationData.create(trigger.eventLocationData)
            )
        }
    }
}
