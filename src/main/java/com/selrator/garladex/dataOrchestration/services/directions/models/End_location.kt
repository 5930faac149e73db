/*
 * A single point given as latitude and longitude, both as doubles.
 */
package com.selrator.garladex.dataOrchestration.services.directions.models

data class End_location(
    val lat: Double,
    val lng: Double
)
