/*
 * Holds the A/B testing enable value as an Int, defaulting to 0.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class AbTesting(
    val enable: Int = 0
)
