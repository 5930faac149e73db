/*
 * Holds two Int enable values, one for driving-engine log retrieval, both 0 by default.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class Debugging(
    val enable: Int = 0,
    val drivingEngineLogRetrievalEnable: Int = 0
)
