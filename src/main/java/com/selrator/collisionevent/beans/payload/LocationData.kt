/*
 * Turns an array of GPS fixes into a serializable, column-oriented form: create reads each
 * LocationSample once per field and fills seven parallel primitive arrays, so index i of every
 * array belongs to the i-th fix in input order. A data class would compare these arrays by
 * reference, so equals and hashCode are written out to work on array contents, and two payloads
 * built from the same fixes are equal.
 */
package com.selrator.collisionevent.beans.payload

import com.selrator.collisionevent.beans.samples.LocationSample
import kotlinx.serialization.Serializable

@Serializable
data class LocationData(
    val latitude: DoubleArray,
    val longitude: DoubleArray,
    val altitude: DoubleArray,
    val speed: FloatArray,
    val horizontalAccuracy: FloatArray,
    val sensorTime: LongArray,
    val systemTime: LongArray,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LocationData

        if (!latitude.contentEquals(other.latitude)) return false
        if (!longitude.contentEquals(other.longitude)) return false
        if (!altitude.contentEquals(other.altitude)) return false
        if (!speed.contentEquals(other.speed)) return false
        if (!horizontalAccuracy.contentEquals(other.horizontalAccuracy)) return false
        if (!sensorTime.contentEquals(other.sensorTime)) return false
        if (!systemTime.contentEquals(other.systemTime)) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each array's content hash with multiplier 31 in the same field order equals
        // checks, so instances that equals accepts always hash alike.
        var result = latitude.contentHashCode()
        result = 31 * result + longitude.contentHashCode()
        result = 31 * result + altitude.contentHashCode()
        result = 31 * result + speed.contentHashCode()
        result = 31 * result + horizontalAccuracy.contentHashCode()
        result = 31 * result + sensorTime.contentHashCode()
        result = 31 * result + systemTime.contentHashCode()
        return result
    }

    companion object {
        // One array per value, index i describing the same fix in each.
        @JvmStatic
        fun create(locationData: Array<LocationSample>): LocationData {
            // An empty input gives seven empty arrays, not null. Both clocks are copied
            // unconverted: sensorTime takes the sample's timestamp (sensor nanoseconds) and
            // systemTime its systemTimestamp (milliseconds).
            return LocationData(
                DoubleArray(locationData.size) { locationData[it].latitude },
                DoubleArray(locationData.size) { locationData[it].longitude },
                DoubleArray(locationData.size) { locationData[it].altitude },
                FloatArray(locationData.size) { locationData[it].speed },
                FloatArray(locationData.size) { locationData[it].horizontalAccuracy },
                LongArray(locationData.size) { locationData[it].timestamp },
                LongArray(locationData.size) { locationData[it].systemTimestamp }
            )
        }
    }
}
