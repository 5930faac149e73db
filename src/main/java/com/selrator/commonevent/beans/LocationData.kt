package com.selrator.commonevent.beans

/**
 *Data class to store location values
 */
data class LocationData(
    val latitude: Double,
    val longitude: Double,
    val speed : Float,
    val accuracy: Float,
    val verticalAccuracy: Float,
    val altitude: Double,
    val bearing: Float,
    val sensorTime : Long,
    val timeReceived : Long,
    val gpsTimestamp : Long
)
