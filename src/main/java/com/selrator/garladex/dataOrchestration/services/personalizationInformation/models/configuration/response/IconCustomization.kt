package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

/**
 * By default the icon is disabled, has no border and has an empty name.
 */
data class IconCustomization(
    val enable: Int = 0, /*0 for disable/hide the icon, 1 to enable it*/
    val hasBorder: Int = 0,/* 0 for no border around the icon, 1 to show border*/
    val name: String = "" /*name of the icon*/
)
