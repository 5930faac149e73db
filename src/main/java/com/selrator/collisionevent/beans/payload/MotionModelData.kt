/*
 * Serializable pair of parallel arrays, a magnitude per sample and its sensor timestamp, with
 * equality and hashing by array content.
 */
package com.selrator.collisionevent.beans.payload

import kotlinx.serialization.Serializable

@Serializable
data class MotionModelData(
    val magnitude: FloatArray,
    val sensorTime: LongArray
) {
    /**
     * Compares by content, because arrays use reference equality by default.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MotionModelData

        if (!magnitude.contentEquals(other.magnitude)) return false
        if (!sensorTime.contentEquals(other.sensorTime)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = magnitude.contentHashCode()
        result = 31 * result + sensorTime.contentHashCode()
        return result
    }
}
