/*
 * Top-level directions result: geocoded waypoints, a list of routes, and a status string.
 */
package com.selrator.garladex.dataOrchestration.services.directions.models

data class DirectionsResponseModel(
    val geocoded_waypoints: List<Geocoded_waypoints>,
    val routes: List<Routes>,
    val status: String
)
