/*
 * Wraps a single integer enable value.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

/**
 * enable defaults to 0 when the argument is omitted.
 */
data class Notifications(
    val enable: Int = 0
)
