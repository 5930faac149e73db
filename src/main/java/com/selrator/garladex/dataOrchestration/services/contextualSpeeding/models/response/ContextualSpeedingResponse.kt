/*
 * Wraps the list of speed-limit readings returned for contextual speeding.
 */
package com.selrator.garladex.dataOrchestration.services.contextualSpeeding.models.response

data class ContextualSpeedingResponse(
    val speedLimitData: List<ContextualSpeedingData>
)
