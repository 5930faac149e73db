/*
 * One fix that serializes with its raw fields. speedInMph is stored once at construction and
 * marked Transient, so it stays out of the JSON.
 */
package com.selrator.collisionevent.beans.samples

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.jvm.JvmStatic

/**
 * One GPS fix; speed in metres per second.
 */
@Serializable
data class LocationSample(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val speed: Float,
    val horizontalAccuracy: Float,
    override val timestamp: Long,
    override val systemTimestamp: Long
) : IBaseSample {
    // Converts m/s to mph
    @Transient
    val speedInMph = speed * 2.23694f

    companion object {
        @JvmStatic
        fun defaultSample(): LocationSample {
            // Every field is zero, including both timestamps.
            return LocationSample(0.0, 0.0, 0.0, 0f, 0f, 0, 0)
        }
    }
}
