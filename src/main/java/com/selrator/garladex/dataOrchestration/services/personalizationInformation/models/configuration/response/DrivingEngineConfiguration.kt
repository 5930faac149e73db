package com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response

/**
 * Every field has a default, so a value absent from the configuration response keeps the value
 * shown here. Flags use 0 and 1 as Ints rather than Booleans.
 */
data class DrivingEngineConfiguration(
    val autoStopSpeed: Int = 20, /*speed at which the trip is stopped and considered ended*/
    val configureDrivingEngine: Int = 0, /*0 - doesn't change existing driving engine configuration, 1 - changes driving engine configuration*/
    val minBatteryLevelWhileUnPlugged: Int = 25, /*driving engine will pause trip recording if mobile battery is less than this value*/
    val minSpeedToBeginTrip: Int = 20, /*trip recording will be started if moving with speed greater than this*/
    val minTripRecordDistance: Int = 300, /*A trip must have recorded this distance to be considered valid*/
    val minTripRecordTime: Int = 180 /*A trip must have recorded this much time to be considered valid*/
)
