package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

/**
 * Flags are Ints where 1 sends an event type and 0 suppresses it. By default phone-call events are
 * off, while braking, phone handling, speeding and time of day are on.
 */
data class Events(
    val enable: Int = 1,// send all the events (0 for not sending all of them)
    val showBraking: Int = 1,// send the hard-brake events (0 for not sending it)
    val showIncomingPhoneCall: Int = 0,// send the incoming phonecall events (0 for not sending it)
    val showOutgoingPhoneCall: Int = 0,// send the outgoing phonecall events (0 for not sending it)
    val showPhoneHandling: Int = 1,// send the phone-handling events (0 for not sending it)
    val showSpeeding: Int = 1,// send the speed events (0 for not sending it)
    val showTimeOfDay: Int = 1 // send the time of day events (0 for not sending it)
)
