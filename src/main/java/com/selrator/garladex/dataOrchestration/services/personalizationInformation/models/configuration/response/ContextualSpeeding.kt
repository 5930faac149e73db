/*
 * Pairs an Int enable value, defaulting to 0, with a threshold that defaults to 10 mph.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class ContextualSpeeding(
    val enable: Int = 0,
    val mphOverTheLimitThreshold: Int = 10
)
