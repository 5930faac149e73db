package app.routeutil

import app.flags.isOne
import app.format.AppUtils
import app.geocode.EventCodes
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.coreEngine.beans.DEMTripInfo
import com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response.PersonalizationResponseModel
import com.selrator.garladex.model.GPSTrailBean
import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs

/**
 * Centralized logic for analyzing DEMTripInfo event lists and extracting reportable driving events.
 */
class TripEventAnalyzer {

    /**
     * Analyzes a trip's event list and produces a summary of reportable driving events
     * (braking, speeding, phone usage) that are both within the speed thresholds and
     * enabled in the personalization configuration.
     * Every event's speed change is replaced by its absolute value on the way.
     *
     * @param tripInfo The DEM trip information containing the event list to analyze.
     * @param personalization The personalization configuration controlling which event types are shown.
     * @return A new DEMTripInfo populated with brakingCount, speedingCount, and phoneUnLockCount
     *         reflecting only events that pass both threshold and flag checks.
     */
    fun summarizeTrip(
        tripInfo: DEMTripInfo,
        personalization: PersonalizationResponseModel
    ): DEMTripInfo {
        var brakingCount = 0
        var speedingCount = 0
        var phoneUnLockCount = 0
        val eventList = tripInfo.eventList

        if (!AppUtils.isListEmpty(eventList)) {
            eventList.forEach { demEventInfo ->
                demEventInfo.speedChange = abs(demEventInfo.speedChange)

                if (isReportableEvent(demEventInfo, personalization)) {
                    when (demEventInfo.eventType) {
                        EVENT_TYPE_BRAKING -> brakingCount++
                        EVENT_TYPE_SPEEDING -> speedingCount++
                        EVENT_TYPE_PHONE_UNLOCK -> phoneUnLockCount++
                    }
                }
            }
        }

        // The summary is a new DEMTripInfo that carries only the three counts. It is not the
        // caller's tripInfo.
        val summary = DEMTripInfo()
        summary.brakingCount = brakingCount
        summary.speedingCount = speedingCount
        summary.phoneUnLockCount = phoneUnLockCount
        return summary
    }

    /**
     * Checks whether a trip's event list contains at least one event that passes
     * both the threshold filters and the personalization flag filters.
     *
     * @param eventList The list of DEM event info objects to check.
     * @param personalization The personalization configuration controlling which event types are shown.
     * @return true if at least one reportable event exists, false otherwise.
     */
    fun hasReportableEvent(
        eventList: List<DEMEventInfo>,
        personalization: PersonalizationResponseModel
    ): Boolean {
        // Unlike summarizeTrip, this leaves speedChange untouched, so a braking event with a
        // negative speedChange is never reportable here.
        return eventList.any { demEventInfo ->
            isReportableEvent(demEventInfo, personalization)
        }
    }

    /**
     * Counts the number of speeding events in the given event list.
     *
     * @param eventsList The list of DEM event info objects to count speeding events from.
     * @return The count of events with eventType equal to EVENT_TYPE_SPEEDING (3).
     */
    fun countSpeedingEvents(eventsList: List<DEMEventInfo>): Int {
        return eventsList.count { demEventInfo ->
            demEventInfo.eventType == EVENT_TYPE_SPEEDING
        }
    }

    /**
     * Finds the midpoint GPS coordinate within a speeding segment of the trip.
     *
     * @param gpsTrailList The list of GPS trail points from the trip trace.
     * @param eventsList The list of DEM event info objects to search for speeding events; must not be null.
     * @return The LatLng coordinate at the midpoint index of speeding GPS points.
     *         Returns LatLng(0.0, 0.0) if no speeding points are found (empty list).
     */
    fun getSpeedingMidpoint(
        gpsTrailList: List<GPSTrailBean>?,
        eventsList: List<DEMEventInfo>?
    ): LatLng {
        val speedingPoints = mutableListOf<LatLng>()
        // Throws NullPointerException when eventsList is null, even if gpsTrailList is null too.
        val speedingCount = countSpeedingEvents(eventsList!!)

        gpsTrailList?.let { trailList ->
            var isSpeedingSegmentStarted = false
            for (gpsTrailBean: GPSTrailBean in trailList) {
                // When there are no speeding events, the loop stops at the first point, so the
                // result is LatLng(0.0, 0.0).
                if (speedingCount < 1) {
                    break
                }
                if (EventCodes.checker.isSpeedingStart(gpsTrailBean, eventsList)) {
                    isSpeedingSegmentStarted = true
                }
                // A point that both starts and ends a segment is still collected, because the end
                // check only clears the flag after the start test has set it.
                if (isSpeedingSegmentStarted) {
                    if (EventCodes.checker.isSpeedingEnd(
                            gpsTrailBean, eventsList, speedingCount
                        )
                    ) {
                        isSpeedingSegmentStarted = false
                    }
                    speedingPoints.add(
                        EventCodes.checker.toLatLng(gpsTrailBean.latLong)
                    )
                }
            }
        }

        return if (speedingPoints.size == 0) {
            LatLng(0.0, 0.0)
        } else {
            // Takes the upper middle point when the count is even; for 6 collected points this is
            // index 3, and for 5 points it is index 2.
            speedingPoints[speedingPoints.size / 2]
        }
    }

    /**
     * Determines whether a single DEMEventInfo is a reportable event based on the
     * personalization flag for its event type and the speed thresholds for that type.
     *
     * @param demEventInfo The DEM event info object to check.
     * @param personalization The personalization configuration controlling which event types are shown.
     * @return true if the event passes all thresholds and its corresponding flag.
     */
    fun isReportableEvent(
        demEventInfo: DEMEventInfo,
        personalization: PersonalizationResponseModel
    ): Boolean {
        val eventsConfig = personalization.events

        return when (demEventInfo.eventType) {
            EVENT_TYPE_BRAKING -> {
                // Braking counts only when speedChange falls in the half-open range [8.0, 17.0).
                // It relies on speedChange already being non-negative when called from
                // summarizeTrip; direct callers may pass negative values, which always fail here.
                isOne(eventsConfig.showBraking) &&
                    demEventInfo.sampleSpeed >= 35.0f &&
                    demEventInfo.speedChange >= 8.0 &&
                    demEventInfo.speedChange < 17.0
            }

            EVENT_TYPE_SPEEDING -> {
                isOne(eventsConfig.showSpeeding) &&
                    demEventInfo.sampleSpeed > 80.0f
            }

            EVENT_TYPE_PHONE_UNLOCK -> {
                isOne(eventsConfig.showPhoneHandling) &&
                    demEventInfo.sampleSpeed >= 10.0f
            }

            // Call events pass the filters but are never counted in summarizeTrip; they only
            // affect hasReportableEvent.
            EVENT_TYPE_INCOMING_PHONE_CALL -> {
                isOne(eventsConfig.showIncomingPhoneCall) &&
                    demEventInfo.sampleSpeed >= 10.0f &&
                    demEventInfo.sensorType != 10
            }

            EVENT_TYPE_OUTGOING_PHONE_CALL -> {
                isOne(eventsConfig.showOutgoingPhoneCall) &&
                    demEventInfo.sampleSpeed >= 10.0f &&
                    demEventInfo.sensorType != 10
            }

            else -> false
        }
    }

    companion object {
        private const val EVENT_TYPE_BRAKING = 1
        private const val EVENT_TYPE_SPEEDING = 3
        private const val EVENT_TYPE_PHONE_UNLOCK = 102
        private const val EVENT_TYPE_INCOMING_PHONE_CALL = 105
        private const val EVENT_TYPE_OUTGOING_PHONE_CALL = 106
    }
}
