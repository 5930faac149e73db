package com.selrator.garladex.dataOrchestration.services.directions.models

/**
 * Northeast corner of a route's bounds, in decimal degrees.
 */
data class Northeast(
    val lat: Double,
    val lng: Double
)
