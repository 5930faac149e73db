package com.selrator.garladex.dataOrchestration.services.directions.models

/**
 * One route of a Directions API reply.
 */
data class Routes(
    val bounds: Bounds,
    val summary: String
)
