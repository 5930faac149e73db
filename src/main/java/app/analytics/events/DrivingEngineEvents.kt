/*
 * Turns driving engine callbacks (errors, trip lifecycle changes, driving events and
 * notifications) into named analytics events with attribute maps, sent through the shared feedback
 * manager. tripAttributes and eventAttributes flatten trip and event payloads. They use the
 * mappers below to turn numeric engine codes into readable labels and formatDistance to round
 * distances. Stopping a trip also sets the user's trip summary and summary counts on the feedback
 * manager before the event is sent. The class holds no state, so its methods can be called in any
 * order.
 */
package app.analytics.events

import app.tripdetails.TerminationTypeMapper
import com.selrator.coreEngine.beans.DEMError
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.coreEngine.beans.DEMTripInfo
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.TripSummaryCounts
import java.text.DecimalFormat

/**
 * Driving engine event tracking.
 */
class DrivingEngineEvents {

    /**
     * Error code 11005 produces no event at all and returns before any attributes are built.
     */
    fun trackDrivingError(demError: DEMError) {
        if (demError.errorCode == 11005) {
            return
        }

        // Listed codes are sent under the warning name and every other code under the error name;
        // for example, 12001 becomes "Driving Engine: Warning" and 12002 becomes "Driving Engine:
        // Error".
        val eventName = when (demError.errorCode) {
            11001,
            11004,
            11005,
            12001,
            60011,
            70004,
            99991,
            99992 -> "Driving Engine: Warning"

            else -> "Driving Engine: Error"
        }

        // Category and code are written first, so an additionalInfo entry keyed "Error Category"
        // or "Error Code" replaces them.
        val sdkErrorEventArgs = hashMapOf<String, Any>()

        sdkErrorEventArgs["Error Category"] = demError.category
        sdkErrorEventArgs["Error Code"] = demError.errorCode

        // A null or empty additionalInfo leaves only category and code in the map; otherwise each
        // entry is copied in under its own key.
        demError.additionalInfo?.let {
            if (it.isNotEmpty()) {
                for ((key, value) in it) {
                    sdkErrorEventArgs[key] = value
                }
            }
        }

        GarlaDexApp.feedbackManager.trackEventWithParams(eventName, sdkErrorEventArgs)
    }

    fun trackGpsAccuracy(gpsAccuracyLevel: Int) {
    }

    fun trackTripInterrupted(tripInfo: DEMTripInfo) {
        val eventAttributes = tripAttributes(tripInfo)

        GarlaDexApp.feedbackManager.trackEventWithParams("Trip: Interrupted", eventAttributes)
    }

    /**
     * The caller's eventType string becomes the event name as given. The numeric type inside
     * demEventInfo is sent separately, as both an id and a description.
     */
    fun trackDrivingEvent(eventType: String, demEventInfo: DEMEventInfo) {
        val eventAttributes = eventAttributes(demEventInfo)

        GarlaDexApp.feedbackManager.trackEventWithParams(eventType, eventAttributes)
    }

    // Trip Notification Events

    fun trackTripNotification(notificationType: String) {
        val notificationAttributes = hashMapOf<String, Any>(
            Pair("Notification Type", notificationType)
        )

        GarlaDexApp.feedbackManager.trackEventWithParams("Trip: Notification", notificationAttributes)
    }

    // Trip Event Tracking

    fun trackTripResumed(tripId: String) {
        val tripAttributes = hashMapOf<String, Any>(
            Pair("Trip Id", tripId)
        )

        GarlaDexApp.feedbackManager.trackEventWithParams("Trip: Resumed", tripAttributes)
    }

    fun trackTripStoppedInvalid(tripInfo: DEMTripInfo) {
        val eventAttributes = tripAttributes(tripInfo)

        GarlaDexApp.feedbackManager.trackEventWithParams("Trip: Stopped - Invalid", eventAttributes)
    }

    fun trackTripStarted(tripId: String) {
        val dataMap = hashMapOf<String, Any>(
            Pair("Trip Id", tripId)
        )

        GarlaDexApp.feedbackManager.trackEventWithParams("Trip: Started", dataMap)
    }

    /**
     * The summary and counts are set on the feedback manager first, and only then is "Trip:
     * Stopped" tracked with the trip attributes.
     */
    fun trackTripStopped(tripInfo: DEMTripInfo, tripSummaryCounts: TripSummaryCounts) {
        GarlaDexApp.feedbackManager.setUserTripsSummary()
        GarlaDexApp.feedbackManager.setTripsSummaryCounts(tripSummaryCounts)

        val eventAttributes = tripAttributes(tripInfo)

        GarlaDexApp.feedbackManager.trackEventWithParams("Trip: Stopped", eventAttributes)
    }

    fun trackTripUpdated(tripId: String) {
        val tripAttributes = hashMapOf<String, Any>(
            Pair("Trip Id", tripId)
        )

        GarlaDexApp.feedbackManager.trackEventWithParams("Trip: Updated", tripAttributes)
    }

    /**
     * Format distance to display: #.#
     */
    fun formatDistance(distance: Double): String {
        // The pattern keeps at most one decimal digit and drops a trailing zero, so 12.34 gives
        // "12.3", 12.0 gives "12" and 0.04 gives "0". The decimal separator follows the default
        // locale.
        val decimalFormat = DecimalFormat("#.#")

        return decimalFormat.format(distance)
    }

    fun eventAttributes(eventInfo: DEMEventInfo): HashMap<String, Any> {
        // Both the raw eventType id and its label from eventTypeName are sent, so an unmapped id
        // still shows its number next to "Unknown".
        val eventAttributes = hashMapOf<String, Any>(
            Pair("Event Confidence", eventInfo.eventConfidence),
            Pair("Event Duration", eventInfo.eventDuration),
            Pair("Event End Location", eventInfo.eventEndLocation),
            Pair("Event End Time", eventInfo.eventEndTime),
            Pair("Event Start Location", eventInfo.eventStartLocation),
            Pair("Event Start Time", eventInfo.eventStartTime),
            Pair("Event Type Id", eventInfo.eventType),
            Pair("Event Type Description", eventTypeName(eventInfo.eventType)),
            Pair("GPS Strength", eventInfo.gpsStrength),
            Pair("Miles Driven", eventInfo.milesDriven),
            Pair("Sample Speed", eventInfo.sampleSpeed),
            Pair("Sensor End Reading", eventInfo.sensorEndReading),
            Pair("Sensor Start Reading", eventInfo.sensorStartReading),
            Pair("Sensor Type", eventInfo.sensorType),
            Pair("Speed Change", eventInfo.speedChange),
            Pair("Trip Id", eventInfo.tripID)
        )

        return eventAttributes
    }

    /**
     * Get an event type name from an API value.
     */
    fun eventTypeName(eventType: Int): String {
        // Any id outside the listed values, such as 0 or 4, maps to "Unknown".
        return when (eventType) {
            1 -> "Braking"
            2 -> "Acceleration"
            3 -> "Speeding"
            101 -> "Phone Locked"
            102 -> "Phone Unlocked"
            105 -> "Call Incoming"
            106 -> "Call Outgoing"
            201 -> "Collision"
            10103 -> "Phone Movement"
            10104 -> "Phone Usage"
            10401 -> "True Speeding"
            else -> "Unknown"
        }
    }

    fun tripAttributes(tripInfo: DEMTripInfo): HashMap<String, Any> {
        // Both distances are sent as one-decimal strings from formatDistance. Duration becomes a
        // whole-number string (Math.round of 125.6 gives "126"). Speeds, times, locations, battery
        // levels and counts keep the engine's own types, and the segment count is the size of the
        // segments list.
        val tripEventArgs = hashMapOf<String, Any>(
            Pair("Trip Id", tripInfo.tripID),
            Pair("Trip Distance", formatDistance(tripInfo.distanceCovered)),
            Pair("Trip Duration", Math.round(tripInfo.duration).toString()),
            Pair("Trip Speed Average", tripInfo.averageSpeed),
            Pair("Trip Speed Maximum", tripInfo.maximumSpeed),
            Pair("Trip Distance While Speeding", formatDistance(tripInfo.mileageWhileSpeeding)),
            Pair("Trip Start Time", tripInfo.startTime),
            Pair("Trip Start Location", tripInfo.startLocation),
            Pair("Trip Start Battery Level", tripInfo.startBatteryLevel),
            Pair("Trip End Time", tripInfo.endTime),
            Pair("Trip End Location", tripInfo.endLocation),
            Pair("Trip End Battery Level", tripInfo.endBatteryLevel),
            Pair("Trip Collision Count", tripInfo.collisionCount),
            Pair("Trip Event Acceleration Count", tripInfo.accelerationCount),
            Pair("Trip Event Braking Count", tripInfo.brakingCount),
            Pair("Trip Event Speeding Count", tripInfo.speedingCount),
            Pair("Trip Event Phone Lock Count", tripInfo.phoneLockCount),
            Pair("Trip Event Phone Unlock Count", tripInfo.phoneUnLockCount),
            Pair("Trip Event Phone Incoming Call Count", tripInfo.incomingCallCount),
            Pair("Trip Event Phone Outgoing Call Count", tripInfo.outgoingCallCount),
            Pair("TripSegmentCount", tripInfo.segments.size),
            Pair("TripTerminationId", terminationIdName(tripInfo.terminationId)),
            Pair("TripTerminationType", terminationTypeName(tripInfo.terminationType)),
            Pair("TripDrivingEngineVersion", tripInfo.version),
            Pair("TripIgnored", tripInfo.isTripIgnored)
        )

        return tripEventArgs
    }

    fun terminationIdName(terminationId: Int): String {
        return when (terminationId) {
            2 -> "Manual"
            0 -> "Automatic"
            1 -> "System"
            else -> "Unknown"
        }
    }

    fun terminationTypeName(terminationType: Int): String {
        // Types 0, 1, 2, 4, 7 and 41 take their label from a new TerminationTypeMapper on each
        // call, and the other listed types use fixed text. Unlisted types, such as 6 or 9, give
        // "Unknown".
        return when (terminationType) {
            0, 1, 2 -> TerminationTypeMapper().getTripEndTitle(
                terminationType
            )
            3 -> "Speed below minimum"
            5 -> "System time change interrupt"
            4, 7 -> TerminationTypeMapper().getTripEndTitle(
                terminationType
            )
            8 -> "Trip snoozed"
            10 -> "Max trip distance or time reached"
            16 -> "Unsupported location mode"
            23 -> "Airplane motion detected manual"
            13 -> "Airplane motion detected auto"
            14 -> "Non-driving activity"
            41 -> TerminationTypeMapper().getTripEndTitle(terminationType)
            12 -> "Trip stopped by user"
            else -> "Unknown"
        }
    }
}
