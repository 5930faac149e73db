/*
 * Holds seven parallel series in serializable form, with equals and hashCode rewritten over array
 * contents; it has no factory, so callers fill the arrays directly and must keep them the same
 * length. Latitude, longitude and altitude are FloatArray here, unlike the DoubleArray of
 * LocationData.
 */
package com.selrator.collisionevent.beans.payload

import kotlinx.serialization.Serializable

@Serializable
data class LocationModelData(
    val accuracy: FloatArray,
    val altitude: FloatArray,
    val rawSpeed: FloatArray,
    val latitude: FloatArray,
    val longitude: FloatArray,
    val speed: FloatArray,
    val gpsTime: LongArray
) {
    /**
     * Overridden so equality compares array contents rather than array references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LocationModelData

        if (!accuracy.contentEquals(other.accuracy)) return false
        if (!altitude.contentEquals(other.altitude)) return false
        if (!rawSpeed.contentEquals(other.rawSpeed)) return false
        if (!latitude.contentEquals(other.latitude)) return false
        if (!longitude.contentEquals(other.longitude)) return false
        if (!speed.contentEquals(other.speed)) return false
        if (!gpsTime.contentEquals(other.gpsTime)) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the content hashes in declaration order with multiplier 31, matching the fields
        // equals compares.
        var result = accuracy.contentHashCode()
        result = 31 * result + altitude.contentHashCode()
        result = 31 * result + rawSpeed.contentHashCode()
        result = 31 * result + latitude.contentHashCode()
        result = 31 * result + longitude.contentHashCode()
        result = 31 * result + speed.contentHashCode()
        result = 31 * result + gpsTime.contentHashCode()
        return result
    }
}
