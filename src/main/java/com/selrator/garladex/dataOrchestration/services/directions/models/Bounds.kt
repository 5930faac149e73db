/*
 * Pairs a northeast and a southwest corner to mark a bounding box.
 */
package com.selrator.garladex.dataOrchestration.services.directions.models

data class Bounds(
    val northeast: Northeast,
    val southwest: Southwest
)
