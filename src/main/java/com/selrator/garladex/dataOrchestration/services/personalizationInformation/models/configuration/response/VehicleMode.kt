/*
 * Holds one Int enable value for vehicle mode, defaulting to 0.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class VehicleMode (
	val enable : Int = 0
)
