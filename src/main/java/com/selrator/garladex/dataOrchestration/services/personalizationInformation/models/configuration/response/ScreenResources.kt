/*
 * Bundles per-screen content and a lastUpdated string; each nested field defaults to a freshly
 * built instance of its own type.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class ScreenResources (
	val about : About = About(),
	val contactUs : ContactUs = ContactUs(),
	val lastUpdated : String = "2018-12-04T00:00:00+00:00",
	val myDiscount : MyDiscount = MyDiscount(),
	val welcomeScreen : WelcomeScreen = WelcomeScreen()
)
