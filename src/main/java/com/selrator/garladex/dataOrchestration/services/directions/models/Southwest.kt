package com.selrator.garladex.dataOrchestration.services.directions.models

/**
 * Southwest corner of a route's bounds, in decimal degrees.
 */
data class Southwest(
    val lat: Double,
    val lng: Double
)
