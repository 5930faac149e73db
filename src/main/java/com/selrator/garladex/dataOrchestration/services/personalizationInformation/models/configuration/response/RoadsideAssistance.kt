/*
 * Holds an Int enable value and a URL string, defaulting to 0 and empty.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class RoadsideAssistance (
	val enable : Int = 0,
	val roadsideAssistanceURL : String = ""
)
