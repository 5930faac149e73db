package com.selrator.garladex.dataOrchestration.services.snapToRoads.models

/**
 * Position of a snapped point in decimal degrees.
 */
data class Location(
    val latitude: Double,
    val longitude: Double
)
