/*
 * Score settings with defaults: enable 0, factor 1.0f, threshold 7, style 0.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class Score (
	val enable : Int = 0,
	val adjustmentFactor : Float = 1.0f,
	val minimumDaysThreshold : Int = 7,
	val style : Int = 0
)
