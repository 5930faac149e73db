/*
 * Turns trip records and event lists into display values for trip screens. The event counters and
 * buildSpeedingRouteSections scan DEMEventInfo lists by their numeric eventType.
 * buildTripInformation fills a TripInformation with formatted dates, times, duration, distance and
 * location names, and uses formatMiles for the distance. Duration and mileage text take localized
 * labels from the application's resources. dispatchTripScoring and getTripScoreMessage both branch
 * on trip.tripType: the first by invoking one of three callbacks, the second by choosing a score
 * or discount message.
 */
package app.routeutil

import android.location.Location
import com.selrator.cardcreator.models.SpeedingEventRouteSection
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.Duration
import com.selrator.garladex.model.GPSTrailBean
import com.selrator.garladex.model.Trip
import com.selrator.garladex.model.TripInformation
import com.selrator.garladex.utilities.trips.TripType
import com.google.android.gms.maps.model.LatLng
import app.constants.AppConstants
import app.format.DateUtils
import app.gps.GpsPointException
import app.geocode.EventCodes
import log.Logger
import java.text.DecimalFormat
import kotlin.math.roundToInt

object TripFormatter {
    @JvmStatic
    fun countTypeOneEvents(eventsList: List<DEMEventInfo>): Int {
        // Counts events whose eventType is exactly 1; an empty list returns 0 without entering the
        // loop.
        var count = 0
        if (eventsList.isNotEmpty()) {
            for (event in eventsList) {
                if (event.eventType == 1) {
                    count++
                }
            }
        }
        return count
    }

    @JvmStatic
    fun countSpecialEvents(eventsList: List<DEMEventInfo>): Int {
        // An event matches if its type is any of the three listed codes, so types [102, 3, 106]
        // give 2.
        var count = 0
        if (eventsList.isNotEmpty()) {
            for (event in eventsList) {
                if (event.eventType == 102 || event.eventType == 105 || event.eventType == 106) {
                    count++
                }
            }
        }
        return count
    }

    @JvmStatic
    fun countSpeedingEvents(eventsList: List<DEMEventInfo>): Int {
        // Counts only type 3, the same type buildSpeedingRouteSections turns into sections, so the
        // two agree unless a location conversion fails there.
        var count = 0
        if (eventsList.isNotEmpty()) {
            for (event in eventsList) {
                if (event.eventType == 3) {
                    count++
                }
            }
        }
        return count
    }

    fun distanceBetween(startLocation: Location, endLocation: Location): Float {
        // Straight-line distance in meters, as returned by Location.distanceTo.
        return startLocation.distanceTo(endLocation)
    }

    // Float multiplication, widened to Double afterwards
    fun metersToMiles(meters: Float): Double {
        // The result carries only Float precision, so 1000 m gives roughly 0.62137, with Float
        // rounding error in the later digits.
        return (meters * 0.00062137f).toDouble()
    }

    //**********************************************************************************************
    //  build speeding event LatLng lists
    //**********************************************************************************************
    @JvmStatic
    fun buildSpeedingRouteSections(
        demEventInfos: List<DEMEventInfo>?
    ): ArrayList<SpeedingEventRouteSection> {
        // Sections keep the order of the input events; a null list yields an empty list.
        val sections = ArrayList<SpeedingEventRouteSection>()
        if (demEventInfos != null) {
            for (event in demEventInfos) {
                if (event.eventType == 3) {
                    // Both endpoints must convert before a section is added, so a bad start or end
                    // location drops the whole event.
                    try {
                        val startPoint: LatLng =
                            EventCodes.toLatLng(event.eventStartLocation)
                        val endPoint: LatLng =
                            EventCodes.toLatLng(event.eventEndLocation)
                        sections.add(SpeedingEventRouteSection(startPoint, endPoint))
                    } catch (e: GpsPointException) {
                        // The tag is set before the error is logged. The loop then moves on to the
                        // next event, so the result may hold fewer sections than
                        // countSpeedingEvents reports.
                        Logger.tag("remote-log-tag")
                        Logger.error(e)
                    }
                }
            }
        }
        return sections
    }

    @JvmStatic
    fun buildTripInformation(
        currentTrip: Trip,
        defaultStart: String,
        defaultEnd: String
    ): TripInformation {
        val tripInformation = TripInformation(currentTrip.tripId)
        tripInformation.formattedCurrentMonthName = DateUtils.helper.currentMonthName()
        // The header date is taken from the end time, not the start time.
        tripInformation.formattedTripHeaderDate =
            DateUtils.helper.formatTripHeaderDate(currentTrip.endTime)
        tripInformation.formattedTripStartTime =
            DateUtils.helper.formatTimeOfDay(currentTrip.startTime)
        tripInformation.formattedTripEndTime = DateUtils.helper.formatTimeOfDay(currentTrip.endTime)
        // Distance uses formatMiles with no unit label, unlike formatDistanceMiles.
        tripInformation.formattedTripDistanceTravelled = formatMiles(currentTrip.distance)
        // Both times are passed to durationMinutes along with this pattern, and the returned
        // minute count is stored as plain text.
        tripInformation.formattedDuration = DateUtils.helper.durationMinutes(
            currentTrip.startTime, currentTrip.endTime,
            "yyyy-MM-dd'T'HH:mm:ss"
        ).toString()

        // The default is set first. It is replaced only when the trip's name is non-null and not
        // blank after trimming, so a name of only spaces keeps the default.
        tripInformation.formattedTripStartLocationName = defaultStart
        if (currentTrip.startLocName != null && currentTrip.startLocName!!.trim() != "") {
            tripInformation.formattedTripStartLocationName = currentTrip.startLocName
        }

        // The end name follows the same rule as the start name.
        tripInformation.formattedTripEndLocationName = defaultEnd
        if (currentTrip.endLocName != null && currentTrip.endLocName!!.trim() != "") {
            tripInformation.formattedTripEndLocationName = currentTrip.endLocName
        }
        return tripInformation
    }

    @JvmStatic
    fun formatTripCount(totalTrips: Int): String {
        // No digit grouping here, unlike formatMiles.
        return totalTrips.toString()
    }

    @JvmStatic
    fun formatDistanceMiles(totalMiles: Double): String {
        var totalMilesText = formatMiles(totalMiles)
        // The result is the number, one space, then the lowercase_miles string resource.
        totalMilesText += " " + GarlaDexApp.getInstance().resources.getString(R.string.lowercase_miles)
        return totalMilesText
    }

    @JvmStatic
    fun formatMiles(miles: Double): String {
        val formattedMiles: String
        // Nonzero values at or below the threshold keep one decimal, formatted in the default
        // locale. Zero and larger values are rounded to a whole number and grouped, so 1234.6
        // becomes 1235 and then "1,235" where the locale groups digits with commas.
        formattedMiles = if (miles <= AppConstants.DECIMAL_MILES_THRESHOLD && miles != 0.0) {
            String.format("%.1f", miles)
        } else {
            val roundedMiles = miles.roundToInt()
            val df = DecimalFormat("#,###")
            df.format(roundedMiles.toLong())
        }
        return formattedMiles
    }

    //**************************************************************************************
    // Trip Duration
    @JvmStatic
    fun formatDuration(duration: Duration, isFullLabel: Boolean): String {
        // Hours come before minutes. A zero duration gives an empty string, and 2 h 0 min gives
        // only the hours part with no trailing space.
        val builder = StringBuilder()
        appendHours(duration, builder, isFullLabel)
        appendMinutes(duration, builder, isFullLabel)
        return builder.toString()
    }

    private fun appendHours(duration: Duration, builder: StringBuilder, isFullLabel: Boolean) {
        // The plural form is chosen from the hour count, and isFullLabel picks the long or the
        // short plural resource.
        if (duration.hours > 0) {
            builder.append(duration.hours)
            builder.append(" ")
            builder.append(
                if (isFullLabel) GarlaDexApp.getInstance().resources
                    .getQuantityString(R.plurals.hour, duration.hours.toInt())
                else GarlaDexApp.getInstance().resources
                    .getQuantityString(R.plurals.hr, duration.hours.toInt())
            )
            // The separating space is added only when a minutes part will follow.
            if (duration.minutes > 0) {
                builder.append(" ")
            }
        }
    }

    private fun appendMinutes(duration: Duration, builder: StringBuilder, isFullLabel: Boolean) {
        // Minutes are printed regardless of hours, so 0 h 45 min yields just the minutes part.
        if (duration.minutes > 0) {
            builder.append(duration.minutes)
            builder.append(" ")
            builder.append(
                if (isFullLabel) GarlaDexApp.getInstance().resources
                    .getQuantityString(R.plurals.minute, duration.minutes.toInt())
                else GarlaDexApp.getInstance().resources
                    .getQuantityString(R.plurals.min, duration.minutes.toInt())
            )
        }
    }

    fun dispatchTripScoring(
        trip: Trip,
        showEventCount: (Trip) -> Unit,
        doNotShowEventCountOrTripNotScored: () -> Unit,
        showTripNotScoredOrTripNotDiscounted: (Trip) -> Unit
    ) {
        // Exactly one callback runs. Any type other than DRIVING or UNKNOWN, including a null
        // type, reaches the third callback.
        if (trip.tripType === TripType.DRIVING) {
            showEventCount(trip)
        } else if (trip.tripType === TripType.UNKNOWN) {
            doNotShowEventCountOrTripNotScored()
        } else {
            showTripNotScoredOrTripNotDiscounted(trip)
        }
    }

    /**
     * Message explaining that a non-driving trip doesn't affect the score (scoring enabled)
     * or the discount (scoring disabled); empty for driving and unknown trips.
     */
    fun getTripScoreMessage(scoringIsEnabled: Boolean, trip: Trip): String {
        var result = ""
        if (trip.tripType !== TripType.DRIVING && trip.tripType !== TripType.UNKNOWN) {
            // OTHER trips get a generic sentence. Every remaining type is named by its
            // displayName, followed by a space and the shared sentence.
            val isTripTypeOther = trip.tripType === TripType.OTHER
            result =
                if (!isTripTypeOther && scoringIsEnabled) {
                    trip.tripType!!.displayName() + ' ' + GarlaDexApp.getInstance()
                        .resources.getString(R.string.trips_dont_affect_your_score)
                } else if (isTripTypeOther && scoringIsEnabled) {
                    GarlaDexApp.getInstance().resources
                        .getString(R.string.this_trip_doesnt_affect_your_score)
                } else if (isTripTypeOther && !scoringIsEnabled) {
                    GarlaDexApp.getInstance().resources
                        .getString(R.string.this_trip_doesnt_affect_your_discount)
                } else {
                    trip.tripType!!.displayName() + ' ' + GarlaDexApp.getInstance()
                        .resources.getString(R.string.trips_dont_affect_your_discount)
                }
            return result
        }
        return result
    }

    @JvmStatic
    fun describeLatLong(gpsTrailList: List<GPSTrailBean>, index: Int): String {
        // Reports the state of latLong at the given index as a word; an index outside the list
        // throws from the list lookup.
        return if (gpsTrailList[index].latLong == null) {
            "null"
        } else if (gpsTrailList[index].latLong!!.isEmpty()) {
            "empty"
        } else {
            "not empty"
        }
    }
}
