/*
 * Holds one speed-limit reading with its time and position; every field defaults to zero.
 */
package com.selrator.garladex.dataOrchestration.services.contextualSpeeding.models.response

data class ContextualSpeedingData(
    val timestamp: Long = 0,
    val longitude: Double = 0.0,
    val latitude: Double = 0.0,
    val speedLimit: Int = 0
)
