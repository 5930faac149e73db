/*
 * Turns trip events that match code 3 into map-ready high-speed event cards. For each such event,
 * buildHighSpeedEvents cuts the GPS points between the event's start and end times. It then uses
 * the distance and max-speed helpers inherited from SpeedingMetrics to fill an info window.
 * Finally it wraps that window, the cut trail's coordinates, colors and title and body strings in
 * one EventInformation per event.
 */
package app.eventhelper

import app.flags.isOne
import app.geocode.EventCodes
import com.selrator.cardcreator.models.EventInformation
import com.selrator.cardcreator.models.InfoWindowInformation
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.GPSTrailBean
import com.selrator.garladex.model.Trip
import java.util.Locale

class HighSpeedEventBuilder : SpeedingMetrics {
    // get events and create list of Event information with only high speed
    private val contextualSpeedingEnabled = GarlaDexApp.remoteConfig.getPersonalisation()
        .contextualSpeeding.enable.isOne()
    
    fun buildHighSpeedEvents(
        trip: Trip,
        gpsTrails: ArrayList<GPSTrailBean>,
        eventList: List<DEMEventInfo>
    ): ArrayList<EventInformation> {
        // Filter high speed events list
        val highSpeedEvents = eventList.filter {
            // Only events whose code matches 3 under EventCodes are kept; every other event is
            // ignored by this builder.
            EventCodes.matchesEventCode(it, 3)
        }
        val eventInformationList = arrayListOf<EventInformation>()
        
        // An exception anywhere in the loop ends it, and the events already added before it are
        // still returned.
        try {
            for (event in highSpeedEvents) {
                // Start times arrive as "yyyy-MM-dd'T'HH:mm:ss" and come out as short lowercased
                // clock times, so 14:05:00 becomes "2:05 pm".
                val timeWithAMPM = app.format.DateUtils.helper.convertDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss", "h:mm a",
                    event.eventStartTime
                ).lowercase(Locale.getDefault())
                
                // Wrapped in an ArrayList because the SpeedingMetrics helpers take that type.
                val speedingGpsTrails = ArrayList(
                    EventCodes.checker.getTrailBetween(
                        gpsTrails, event.eventStartTime,
                        event.eventEndTime
                    )
                )
                val speedingDistance = getSpeedingDistance(speedingGpsTrails)
                var speedingLocationName = ""
                var speeds = ""
                // With contextual speeding off, both the speed-limit label and the speed-limit
                // text stay empty strings.
                if (contextualSpeedingEnabled) {
                    speedingLocationName = GarlaDexApp.getInstance().resources.getString(
                        R.string.infoWindowSpeedLimit,
                    )
                    // Only the first point's limit is used. No points or a limit of 0 shows the
                    // no-limit text; a limit of 35 shows "35" followed by the mph string.
                    speeds = if (speedingGpsTrails.isEmpty() ||
                        speedingGpsTrails[0].speedLimit == 0
                    ) {
                        GarlaDexApp.getInstance().resources.getString(
                            R.string.noSpeedLimitAvailable,
                        )
                    } else {
                        String.format(
                            "%s %s",
                            speedingGpsTrails[0].speedLimit.toString(),
                            GarlaDexApp.getInstance().resources.getString(R.string.mph)
                        )
                    }
                }
                
                // The subtitle joins the time, a bullet, the distance and the miles string. Max
                // speed is cut to a whole number by toInt, so 67.8 shows as 67.
                val infoWindowInfo = InfoWindowInformation(
                    GarlaDexApp.getInstance().resources.getString(R.string.infoWindowSpeeding),
                    String.format(
                        "%s %s %s %s",
                        timeWithAMPM, "\u2022", speedingDistance,
                        GarlaDexApp.getInstance().resources.getString(R.string.mi)
                    ),
                    speedingLocationName, speeds,
                    GarlaDexApp.getInstance().resources.getString(R.string.infoWindowYourMaxSpeed),
                    String.format(
                        "%s %s", getMaxSpeed(speedingGpsTrails).toInt(),
                        GarlaDexApp.getInstance().resources.getString(R.string.mph)
                    )
                )
                
                // The timestamp is worked out from the event's start time using the same input
                // pattern as above, and the drawn line is the cut trail's points.
                val eventInformationListForSingleEvent = EventInformation(
                    app.format.DateUtils.helper.millisSince(
                        event.eventStartTime,
                        "yyyy-MM-dd'T'HH:mm:ss"
                    ),
                    com.selrator.cardcreator.models.EventType.HIGH_SPEED,
                    R.color.primary_red,
                    R.color.dark_red,
                    EventCodes.checker.toLatLngList(speedingGpsTrails),
                    infoWindowInfo,
                    GarlaDexApp.getInstance().resources.getString(R.string.eventInfoHighSpeedTitle),
                    GarlaDexApp.getInstance().resources.getString(R.string.eventInfoHighSpeedBody),
                    ""
                )
                eventInformationList.add(eventInformationListForSingleEvent)
            }
        } catch (e: Throwable) {
            
        }
        return eventInformationList
    }
}
