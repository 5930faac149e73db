/*
 * Groups an Int enable value, an FAQ link and a Float initial percentage, defaulting to 0, empty
 * and 0.0.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class DalneRen(
    val enable: Int = 0,
    val faqLink: String = "",
    val initialPercentage: Float = 0.0f
)
