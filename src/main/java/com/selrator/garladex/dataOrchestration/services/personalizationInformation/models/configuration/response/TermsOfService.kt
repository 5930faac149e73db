/*
 * Terms text plus an Int version number, defaulting to empty and 0.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class TermsOfService (
    val content : String = "",
    val versionNumber : Int = 0
)
