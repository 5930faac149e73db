/*
 * Carries a discount title and body text, each with non-empty default wording.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

/**
 * Omitting either argument gives the fixed wording below rather than an empty string.
 */
data class MyDiscount(
    val myDiscountContentText: String = "You’re earning a discount on your policy by enrolling all drivers and using DriveMate. Contact your insurance agent to learn more.",
    val myDiscountTitleText: String = "Maximize your discount"
)
