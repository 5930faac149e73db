/*
 * Groups named colour values for theming, each a six-digit hex string without a leading hash,
 * except custom, which defaults to empty.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class ColourScheme(
    val action: String = "005FAE",
    val custom: String = "",
    val negativeText: String = "FFFFFF",
    val primary: String = "00529E",
    val secondary: String = "011C2C",
    val tertiary: String = "7D51EB"
)
