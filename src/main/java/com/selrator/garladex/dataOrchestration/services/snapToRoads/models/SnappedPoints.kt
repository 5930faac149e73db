/*
 * One snapped point: its location, its original input index and a place id.
 */
package com.selrator.garladex.dataOrchestration.services.snapToRoads.models

data class SnappedPoints(
    val location: Location,
    val originalIndex: Int,
    val placeId: String
)
