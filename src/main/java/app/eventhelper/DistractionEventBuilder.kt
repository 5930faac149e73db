/*
 * Turns engine event records into distracted-driving events for the trip map.
 * buildDistractedDrivingEvents keeps only the records that EventCodes matches against the given
 * code value. Each kept record becomes one event with a marker at its start location, a lowercase
 * clock-time subtitle, and distracted-driving title and drawer texts taken from string resources.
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

class DistractionEventBuilder {

        fun buildDistractedDrivingEvents(eventList: List<DEMEventInfo>): ArrayList<EventInformation> {
            // The filter keeps input order. With no matching records, the method returns an empty
            // list without entering the loop.
            val distractedDrivingEventCodes = eventList.filter {
                EventCodes.matchesEventCode(it, 102105106)
            }
            val rtnListEventInformation = ArrayList<EventInformation>()

            // A throwable from any record, for example while parsing its time, ends the loop. The
            // events already added are still returned, and later records are skipped.
            try {

                for (event in distractedDrivingEventCodes) {
                    // The time goes from the "yyyy-MM-dd'T'HH:mm:ss" pattern to "h:mm a" and is
                    // then lowercased using the default locale.
                    val time = DateUtils.convertDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss",
                        "h:mm a",
                        event.eventStartTime
                    ).lowercase(
                        Locale.getDefault()
                    )
                    val position = arrayListOf(EventCodes.toLatLng(event.eventStartLocation))


                    // The timestamp is computed from the same start-time string. The speed-related
                    // fields and the info-bar text stay empty, unlike the speeding events built
                    // elsewhere.
                    val eventInformation = EventInformation(
                        timestamp = DateUtils.millisSince(event.eventStartTime, "yyyy-MM-dd'T'HH:mm:ss"),
                        eventType = EventType.DISTRACTED_DRIVING,
                        mapItemDefaultId = R.drawable.ic_distracted_driving_event_default,
                        mapItemSelectedId = R.drawable.ic_distracted_driving_event_selected,
                        coordinates = position,
                        infoWindowInformation = InfoWindowInformation(
                            title = GarlaDexApp.getInstance().resources.getString(R.string.infoWindowDistractedDriving),
                            subtitle = time,
                            speedLimitLabel = "",
                            speedLimitText = "",
                            speedLabel = "",
                            speedText = "",
                        ),
                        drawerTitleText = GarlaDexApp.getInstance().resources.getString(R.string.eventInfoDistractedDrivingTitle),
                        drawerDescriptionText = GarlaDexApp.getInstance().resources.getString(R.string.eventInfoDistractedDrivingBody),
                        drawerInfoBarText = ""

                    )
                    rtnListEventInformation.add(eventInformation)
                }

            } catch (ignore: Throwable) {
            }

            return rtnListEventInformation
        }
}
