package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

/**
 * Migration is off by default and every string field defaults to empty.
 */
data class Migration(
    val stopTripRecording: Int = 0,
    val enable: Int = 0, /*0 for no migration, 1 to enable migration*/
    val clientId: String = "",
    val clientSec: String = "",
    val orgName: String = "",
    val info: String = "" /*migration info*/
)
