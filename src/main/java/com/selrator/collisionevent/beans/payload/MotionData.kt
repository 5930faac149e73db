/*
 * Holds motion samples in column form as five parallel primitive arrays, one per axis and
 * timestamp kind, where index i in every array describes the same sample. The companion factory
 * builds these columns from an array of samples and keeps their order.
 */
package com.selrator.collisionevent.beans.payload

import com.selrator.collisionevent.beans.samples.MotionSample
import kotlinx.serialization.Serializable

@Serializable
data class MotionData(
    val axisX: FloatArray,
    val axisY: FloatArray,
    val axisZ: FloatArray,
    val sensorTime: LongArray,
    val systemTime: LongArray,
) {
    /**
     * The data class default would compare arrays by reference, so each array is compared by
     * content instead, in field order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MotionData

        if (!axisX.contentEquals(other.axisX)) return false
        if (!axisY.contentEquals(other.axisY)) return false
        if (!axisZ.contentEquals(other.axisZ)) return false
        if (!sensorTime.contentEquals(other.sensorTime)) return false
        if (!systemTime.contentEquals(other.systemTime)) return false

        return true
    }

    /**
     * Mixes each array's content hash with the usual 31 multiplier, so instances that are equal
     * under equals also hash alike.
     */
    override fun hashCode(): Int {
        var result = axisX.contentHashCode()
        result = 31 * result + axisY.contentHashCode()
        result = 31 * result + axisZ.contentHashCode()
        result = 31 * result + sensorTime.contentHashCode()
        result = 31 * result + systemTime.contentHashCode()
        return result
    }

    companion object {
        // Splits the samples into one array per axis and timestamp kind.
        @JvmStatic
        fun create(motionData: Array<MotionSample>): MotionData {
            // Boxed lists collect the values before conversion to primitive arrays; an empty input
            // yields five empty arrays.
            val axisX = arrayListOf<Float>()
            val axisY = arrayListOf<Float>()
            val axisZ = arrayListOf<Float>()
            val sensorTime = arrayListOf<Long>()
            val systemTime = arrayListOf<Long>()

            motionData.forEach {
                axisX.add(it.x)
                axisY.add(it.y)
                axisZ.add(it.z)
                sensorTime.add(it.timestamp)
                systemTime.add(it.systemTimestamp)
            }
            return MotionData(
                axisX.toFloatArray(),
                axisY.toFloatArray(),
                axisZ.toFloatArray(),
                sensorTime.toLongArray(),
                systemTime.toLongArray()
            )
        }
    }
}
