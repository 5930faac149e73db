/*
 * Holds one event as a serializable record: start and end coordinates and times, confidence and
 * speed values, plus nested motion, pressure, location, trigger, model and quality objects. toJson
 * and toJsonElement encode it with default values included, and fromJson decodes a string back
 * into an instance. equals and hashCode are defined by hand over the same set of fields.
 */
package com.selrator.collisionevent.beans.payload

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * In JSON, locationData is read and written under the key "gpsData" and triggerData under
 * "eventTrigger", so payloads must use those keys.
 */
@Serializable
data class EventPayload(
    val startLatitude: Double,
    val startLongitude: Double,
    val endLatitude: Double,
    val endLongitude: Double,
    val startTime: Long,
    val endTime: Long,
    val confidence: Float,
    val sampleSpeed: Float,
    val speedChange: Float,
    val schemaVersion: String,
    val modelObjectInfo: ModelObjectInfo,
    val accelData: MotionData,
    val gyroData: MotionData,
    val baroData: PressureData,
    @SerialName("gpsData") val locationData: LocationData,
    @SerialName("eventTrigger") val triggerData: TriggerData,
    val modelDetails: Array<ModelDetail>,
    val dataQuality: DataQuality,
) {
    fun toJson(): String {
        // A new Json configuration is built on every call; encodeDefaults makes properties that
        // have default values appear in the output too.
        val json = Json {
            encodeDefaults = true
            ignoreUnknownKeys = true
        }
        return json.encodeToString(this)
    }

    fun toJsonElement(): JsonElement {
        val json = Json {
            encodeDefaults = true
            ignoreUnknownKeys = true
        }
        return json.encodeToJsonElement(this)
    }

    // Only the nested data objects take part in equality; the scalar fields are ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventPayload

        if (modelObjectInfo != other.modelObjectInfo) return false
        if (accelData != other.accelData) return false
        if (gyroData != other.gyroData) return false
        if (baroData != other.baroData) return false
        if (locationData != other.locationData) return false
        if (triggerData != other.triggerData) return false
        // Array equality with != would compare references, so contentEquals compares modelDetails
        // element by element.
        if (!modelDetails.contentEquals(other.modelDetails)) return false
        if (dataQuality != other.dataQuality) return false

        return true
    }

    /**
     * Hashes exactly the fields equals compares, with contentHashCode matching contentEquals, so
     * equal payloads always hash alike.
     */
    override fun hashCode(): Int {
        var result = modelObjectInfo.hashCode()
        result = 31 * result + accelData.hashCode()
        result = 31 * result + gyroData.hashCode()
        result = 31 * result + baroData.hashCode()
        result = 31 * result + locationData.hashCode()
        result = 31 * result + triggerData.hashCode()
        result = 31 * result + modelDetails.contentHashCode()
        result = 31 * result + dataQuality.hashCode()
        return result
    }

    companion object {
        /**
         * Factory method to create instance of EventPayload object from json string
         * @param configJson Json String to be parsed and mapped to the private fields
         * @return EventPayload class instance
         */
        @JvmStatic
        fun fromJson(configJson: String): EventPayload {
            // Keys with no matching property are skipped, but malformed JSON or a missing field
            // without a default makes decodeFromString throw a SerializationException.
            val json = Json { ignoreUnknownKeys = true }
            return json.decodeFromString(configJson)
        }
    }
}
