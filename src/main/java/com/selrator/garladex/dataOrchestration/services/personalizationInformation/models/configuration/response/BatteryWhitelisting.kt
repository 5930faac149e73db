/*
 * Holds the battery whitelisting enable value as an Int, defaulting to 0.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class BatteryWhitelisting(
    val enable: Int = 0
)
