/*
 * A serializable barometer sample; defaultSample gives one whose pressure and both times are zero.
 */
package com.selrator.collisionevent.beans.samples

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmStatic

/**
 * One barometer reading in hPa.
 */
@Serializable
data class PressureSample(
    val pressure: Float,
    override val timestamp: Long,
    override val systemTimestamp: Long
) : IBaseSample {
    companion object {
        @JvmStatic
        fun defaultSample(): PressureSample {
            return PressureSample(0f, 0, 0)
        }
    }
}
