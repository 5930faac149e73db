/*
 * Bundles support contact details and help text; footerContent, phone, tollFree and tty default to
 * empty strings, so any consumer must handle blank values.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class ContactUs(
    val email: String = "support@example.com",
    val emailSubjectLine: String = "Routely",
    val footerContent: String = "",
    val needHelp: String = "Having difficulties with this app? Contact us 24/7",
    val phone: String = "",
    val tollFree: String = "",
    val tty: String = ""
)
