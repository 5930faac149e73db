/*
 * Holds collision-detection tuning values (trigger thresholds, time windows, sample rates, nested
 * model and deceleration parameters) as an immutable serializable class with defaults. It converts
 * to and from JSON, and the sample periods are recomputed from the rates on each read.
 */
package com.selrator.collisionevent.configuration

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class CollisionConfiguration(

    // Thresholds for Sensor Triggering
    val accelerationMagnitudeThreshold: Float = 16.671307f,
    val minimumSpeedThreshold: Float = 11.176f,
    val maximumSpeedThreshold: Float = 53.6448f,
    val sensorWindowDuration: Float = 0.2f,
    val minimumPointsInSensorWindow: Int = 4,
    val minimumPointsInDecelWindow: Int = 5,
    val sensorWindowStrideLength: Float = 0.1f,

    // Time Windows for Location
    val locationWindowLookBackPeriod: Float = 4.5f,
    val locationWindowLookForwardPeriod:  Float = 5.0f,
    val locationWindowDuration: Float = 60.0f,
    val postEventSensorWindowDuration: Float = 60.0f,
    val postEventPayloadWindowDuration: Float = 90.0f,
    val sensorSampleHistoryDuration: Float = 60.0f,

    // Sample Rates
    val maximumAccelerometerSampleRate: Int = 50,
    val maximumGyroscopeSampleRate: Int = 50,
    val maximumBarometerSampleRate: Int = 50,
    val maximumLocationSampleRate: Int = 1,

    // Miscellaneous Parameters
    val maximumSimultaneousEvents: Int = 1,
    val collUploadThreshold: Float = 0.0125f,

    // Model Parameters
    val modelParameters: ModelParameters = ModelParameters(),

    // Deceleration Parameters
    val decelerationParameters: DecelerationParameters = DecelerationParameters()

) {
    // Sampling periods
    val locationSamplePeriod get() = ( 1_000_000.0 / maximumLocationSampleRate ).toInt()
    /**
     * Gives microseconds between samples, truncated: the default rate of 50 gives 1_000_000.0 / 50
     * = 20000. A rate of zero yields Infinity, which toInt turns into Int.MAX_VALUE.
     */
    val accelSamplePeriod get() = ( 1_000_000.0 / maximumAccelerometerSampleRate ).toInt()
    val gyroSamplePeriod get() = ( 1_000_000.0 / maximumGyroscopeSampleRate ).toInt()
    val baroSamplePeriod get() = ( 1_000_000.0 / maximumBarometerSampleRate ).toInt()

    /**
     * The getter-only periods have no backing field, so they are not written. Under the library's
     * default settings, properties still equal to their defaults are left out too.
     */
    fun toJson() = Json { prettyPrint = true }.encodeToString(this)

    companion object {
        // Lets Java call fromJson on the class itself.
        @JvmStatic
        fun fromJson( configJson: String ) : CollisionConfiguration = Json {
            // Unknown keys are skipped, and keys missing from the input take the constructor
            // defaults.
            ignoreUnknownKeys = true
        }.decodeFromString(configJson)
    }
}
