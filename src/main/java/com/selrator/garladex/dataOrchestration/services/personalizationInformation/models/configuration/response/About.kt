/*
 * Carries the app description text, falling back to a built-in sentence when the constructor omits
 * it.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class About(
    val appDescription: String = "Routely brings together data from your trips to provide insights into your driving."
)
