/*
 * Welcome screen title and body text, both with built-in defaults.
 */
package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

data class WelcomeScreen (
	var body : String = "Milepost is excited you’re joining the program!\n\nIn addition to getting a discount, this app will help you better understand the trips you’re taking.\n\nIt’s easy to use – just let the app run in the background and we’ll keep track of your trips for you.\n\nBefore we get started, please read and accept the Terms of Service.",
	val title : String = "Welcome!"
)
