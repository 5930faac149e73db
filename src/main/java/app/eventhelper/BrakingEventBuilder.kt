/*
 * Turns engine event records into braking events that can be drawn on a map. buildBrakingEvents
 * keeps only the records that EventCodes matches against 1. Each kept record gets a marker at its
 * start location, a lowercase clock-time subtitle, and title and drawer texts from the app's
 * string resources. The method is an instance member, so callers need an instance of the class.
 */
package app.eventhelper

import app.format.DateUtils
import app.geocode.EventCodes
import com.selrator.cardcreator.models.EventInformation
import com.selrator.cardcreator.models.EventType
import com.selrator.cardcreator.models.InfoWindowInformation
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import java.util.Locale

class BrakingEventBuilder {

        fun buildBrakingEvents(eventList: List<DEMEventInfo>): ArrayList<EventInformation> {
            // Input order is kept. An empty input, or one with no matching record, yields an empty
            // list.
            val brakingEventCodes = eventList.filter {
                EventCodes.matchesEventCode(it, 1)
            }

            val rtnListEventInformation = ArrayList<EventInformation>()

            // Any throwable raised while building an event stops the loop. The events built before
            // it are still returned and the remaining records are dropped.
            try {

                for (event in brakingEventCodes) {
                    // Reformats the start time from the "yyyy-MM-dd'T'HH:mm:ss" pattern to "h:mm
                    // a", then lowercases it so the AM/PM marker reads "am" or "pm".
                    val time = DateUtils.convertDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss",
                        "h:mm a",
                        event.eventStartTime
                    )
                        .lowercase(Locale.getDefault())
                    // The marker has a single coordinate, the location where the event started.
                    val position = arrayListOf(EventCodes.toLatLng(event.eventStartLocation))

                    // The four speed fields and the info-bar text are left empty, so the info
                    // window shows only the title and the time.
                    val eventInformation = EventInformation(
                        timestamp = DateUtils.millisSince(event.eventStartTime, "yyyy-MM-dd'T'HH:mm:ss"),
                        eventType = EventType.BRAKING,
                        mapItemDefaultId = R.drawable.ic_sudden_braking_event_default,
                        mapItemSelectedId = R.drawable.ic_sudden_braking_event_selected,
                        coordinates = position,
                        infoWindowInformation = InfoWindowInformation(
                            title = GarlaDexApp.getInstance().resources.getString(R.string.infoWindowBraking),
                            subtitle = time,
                            speedLimitLabel = "",
                            speedLimitText = "",
                            speedLabel = "",
                            speedText = "",
                        ),
                        drawerTitleText = GarlaDexApp.getInstance().resources.getString(R.string.eventInfoBrakingTitle),
                        drawerDescriptionText = GarlaDexApp.getInstance().resources.getString(R.string.eventInfoBrakingBody),
                        drawerInfoBarText = ""

                    )
                    rtnListEventInformation.add(eventInformation)
                }

            } catch (ignore: Throwable) {
            }
            return rtnListEventInformation
        }
}
