/*
 * Converts barometer samples into three parallel arrays (pressure, sensor time, system time) for
 * serialization. create walks the input once per array, so index i in each refers to the same
 * sample, and an empty input gives three empty arrays.
 */
package com.selrator.collisionevent.beans.payload

import com.selrator.collisionevent.beans.samples.PressureSample
import kotlinx.serialization.Serializable

@Serializable
data class PressureData(
    val pressure: FloatArray,
    val sensorTime: LongArray,
    val systemTime: LongArray,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PressureData

        if (!pressure.contentEquals(other.pressure)) return false
        if (!sensorTime.contentEquals(other.sensorTime)) return false
        if (!systemTime.contentEquals(other.systemTime)) return false

        return true
    }

    /**
     * With all arrays empty, each contentHashCode is 1, so result goes 1, then 31*1+1=32, then
     * 31*32+1=993.
     */
    override fun hashCode(): Int {
        var result = pressure.contentHashCode()
        result = 31 * result + sensorTime.contentHashCode()
        result = 31 * result + systemTime.contentHashCode()
        return result
    }

    companion object {
        // One array per value, index i describing the same sample in each.
        @JvmStatic
        fun create(pressureData: Array<PressureSample>): PressureData {
            return PressureData(
                FloatArray(pressureData.size) { pressureData[it].pressure },
                LongArray(pressureData.size) { pressureData[it].timestamp },
                LongArray(pressureData.size) { pressureData[it].systemTimestamp }
            )
        }
    }
}
