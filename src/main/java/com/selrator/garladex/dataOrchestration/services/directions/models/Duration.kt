/*
 * Holds a duration both as display text and as an integer value.
 */
package com.selrator.garladex.dataOrchestration.services.directions.models

data class Duration(
    val text: String,
    val value: Int
)
