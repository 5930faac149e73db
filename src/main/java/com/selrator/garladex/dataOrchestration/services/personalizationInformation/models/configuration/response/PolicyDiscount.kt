/*
 * Carries one Int enable value for a policy discount, defaulting to 0.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class PolicyDiscount (
	val enable : Int = 0
)
