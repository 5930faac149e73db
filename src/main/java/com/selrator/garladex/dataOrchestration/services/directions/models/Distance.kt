/*
 * Holds a distance both as display text and as an integer value.
 */
package com.selrator.garladex.dataOrchestration.services.directions.models

data class Distance(
    val text: String,
    val value: Int
)
