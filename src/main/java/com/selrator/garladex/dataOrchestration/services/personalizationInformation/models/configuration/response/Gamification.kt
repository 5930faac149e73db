package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

/**
 * Gamification stays hidden unless the response sets enable to 1.
 */
data class Gamification(
    val enable: Int = 0 /*0 for disable/hide gamification, 1 to show it*/
)
