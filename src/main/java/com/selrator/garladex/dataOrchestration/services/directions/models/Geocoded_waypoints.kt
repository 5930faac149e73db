/*
 * Geocoding result for one waypoint: a status string, a place id, and type labels.
 */
package com.selrator.garladex.dataOrchestration.services.directions.models

data class Geocoded_waypoints(
    val geocoder_status: String,
    val place_id: String,
    val types: List<String>
)
