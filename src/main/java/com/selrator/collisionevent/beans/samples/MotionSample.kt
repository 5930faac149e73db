/*
 * Holds a serializable three-axis reading with two timestamps, plus magnitude fields computed at
 * construction and left out of serialization.
 */
package com.selrator.collisionevent.beans.samples

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.jvm.JvmStatic
import kotlin.math.pow
import kotlin.math.sqrt

@Serializable
data class MotionSample(
    val x: Float,
    val y: Float,
    val z: Float,
    override val timestamp: Long,
    override val systemTimestamp: Long
) : IBaseSample {
    /**
     * This is the Euclidean norm of x, y and z; for example, (3, 4, 0) gives 5.
     */
    @Transient
    val magnitude = calculateMagnitude()

    // Converts m/s^2 to g
    @Transient
    val magnitudeInGs = magnitude * 0.10197f

    private fun calculateMagnitude(): Float {
        return sqrt((x.pow(2) + y.pow(2) + z.pow(2)).toDouble()).toFloat()
    }

    companion object {
        @JvmStatic
        fun defaultSample(): MotionSample {
            return MotionSample(0f, 0f, 0f, 0, 0)
        }
    }
}
