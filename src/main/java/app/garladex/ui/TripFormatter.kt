/*
 * Turns trip data into display values: map resource ids, localised event and location labels,
 * one-decimal mile distances, time ranges and Today/Yesterday/weekday dates. Labels come from the
 * GarlaDexApp instance's string resources. Date work goes through DateUtils.helper with the
 * "yyyy-MM-dd'T'HH:mm:ss" pattern, which isoDateOffset also produces so that formatRelativeDate
 * can compare days as strings. The only state is fixed resource ids, so calls can come in any
 * order.
 */
package app.garladex.ui

import com.selrator.coreEngine.beans.DEMTripInfo
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.Distance
import com.selrator.garladex.model.Trip
import app.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Presentation helpers for trips — map line resources, distances, labels, time ranges and date logic.
 */
class TripFormatter {

    private val lineMarkerA = R.drawable.map_line_a
    private val lineMarkerB = R.drawable.map_line_b

    private val lineBorderColour = R.color.map_line_border
    private val lineColour = R.color.map_line

    /** Produces a "yyyy-MM-dd'T'HH:mm:ss" timestamp for now shifted by [days] days. */
    private fun isoDateOffset(days: Int): String {
        // No locale or time zone is given, so the defaults apply, matching Calendar.getInstance()
        // and giving local time.
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val cal = Calendar.getInstance()
        cal.add(Calendar.DATE, days)
        return fmt.format(cal.time)
    }

    /** Shifts a "yyyy-MM" label by [changeMonthsAmount] months (negative = previous). */
    fun shiftMonth(displayMonth: String, changeMonthsAmount: Int): String {
        // Parsing and formatting share one English "yyyy-MM" format, so a January label shifted by
        // -1 becomes December of the previous year. An unparseable label is returned unchanged.
        return try {
            val cal = Calendar.getInstance()
            val monthDateFormat = SimpleDateFormat("yyyy-MM", Locale.ENGLISH)
            val dateObj = monthDateFormat.parse(displayMonth)
            cal.time = dateObj!!
            cal.add(Calendar.MONTH, changeMonthsAmount)
            monthDateFormat.format(cal.time)
        } catch (e: Exception) {
            displayMonth
        }
    }

    // MARK: - Logic conversions
    fun toDemTripInfo(trip: Trip) = DEMTripInfo().apply {
        // Only the id, the start and end locations and the end time are set; isTripOlderThan later
        // reads the end time.
        setTripID(trip.tripId)
        setStartLocation(trip.startLocGps)
        setEndLocation(trip.endLocGps)
        setEndTime(trip.endTime)
    }
    // MARK: - Trip Card formating
    fun eventCount(trip: Trip): Int = trip.eventList?.size ?: 0

    fun eventsLabel(eventCount: Int): String {
        // Only a count of exactly 1 takes the singular; 0 and every other count use the plural.
        return if (eventCount == 1)
            GarlaDexApp.getInstance().getResources().getString(R.string.event).capitalize()
        else
            GarlaDexApp.getInstance().getResources().getString(R.string.events).capitalize()
    }

    fun loadingLocationText(isStartLocation: Boolean, isTripOutOfDate: Boolean): String {
        // An out-of-date trip gets the not-found text whichever end is asked for.
        if (isTripOutOfDate) {
            return GarlaDexApp.getInstance().getString(R.string.unable_to_find_location)
        }
        return if (isStartLocation){
            GarlaDexApp.getInstance().getString(R.string.start_point_loading)
        }else
            GarlaDexApp.getInstance().getString(R.string.end_point_loading)
    }


    fun formatDistance(milesTotal: Double): Distance {
        // Rounds to one decimal with the US locale so the separator is a point that toFloat can
        // parse; 2.96 becomes 3.0.
        val miles = String.format(Locale.US, "%.1f", milesTotal).toFloat()
        // The singular is chosen only when the rounded value is exactly 1, so 0.97 shows as 1
        // mile.
        val localisedDistanceUnit = GarlaDexApp.getInstance().getResources().getString(
            if(miles==1f)R.string.lowercase_mile else R.string.lowercase_miles
        )
        // Whole values drop the decimal: 3.0 gives "3", while 2.5 stays "2.5".
        val formattedVal= if (miles % 1f == 0f) miles.toInt().toString() else miles.toString()
        return Distance(formattedVal, localisedDistanceUnit)
    }

    fun speedingIconRes(hasSpeeding: Boolean): Int{
        return if(hasSpeeding) R.drawable.ic_legend_speeding else 0
    }
    fun getLineMarkerB(): Int {
        return lineMarkerB
    }



    fun getLineBorderColour(): Int {
        return lineBorderColour
    }

    fun getLineColour(): Int {
        return lineColour
    }

    fun getLineMarkerA(): Int {
        return lineMarkerA
    }


    /**
     * Compares the trip's end time with the date [numberOfDays] days before [currentDate].
     */
    fun isTripOlderThan(trip: DEMTripInfo, currentDate: String, numberOfDays: Long): Boolean {
        val dateUtilsHelper = DateUtils.helper
        // With numberOfDays 7 the cutoff is seven days before currentDate, and the result is true
        // only when the trip ended before that cutoff.
        val previousDate = dateUtilsHelper.previousDate(currentDate, numberOfDays)
        return dateUtilsHelper.isBefore(trip.endTime, previousDate)
    }

    fun formatTripTimeRange(startTime: String, endTime: String): String {
        val dateUtilsHelper = DateUtils.helper
        // Only the end time carries the am/pm marker, lowercased, so a range reads like "9:05 -
        // 9:40 am".
        val start = dateUtilsHelper.convertDateFormat("yyyy-MM-dd'T'HH:mm:ss", "h:mm", startTime)
        val end =
            dateUtilsHelper.convertDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss",
                "h:mm a",
                endTime
            ).lowercase(Locale.getDefault())
        return "$start - $end"
    }

    /**
     * Formats a "yyyy-MM-dd'T'HH:mm:ss" trip date as "Today", "Yesterday", or "EEEE, MMM d"
     * (e.g. "Monday, Jun 30"). Returns "" if formatting fails.
     */
    fun formatRelativeDate(inputDateYYYY_MM_DD_HH_MM_SS: String): String {
        return try {
            val dateUtilsHelper = DateUtils.helper
            // Reducing the input, now, and now minus one day to "yyyy-MM-dd" drops the time of
            // day, so any hour of the same day matches.
            val dateToFormat = dateUtilsHelper.convertDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd",
                inputDateYYYY_MM_DD_HH_MM_SS
            )
            val today = dateUtilsHelper.convertDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd",
                isoDateOffset(0)
            )
            val yesterday = dateUtilsHelper.convertDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd",
                isoDateOffset(-1)
            )
            // String equality checks today before yesterday; any other day is reformatted from the
            // already-reduced day string.
            when (dateToFormat) {
                today -> GarlaDexApp.getInstance().getResources().getString(R.string.today)
                yesterday -> GarlaDexApp.getInstance().getResources().getString(R.string.yesterday)
                else -> dateUtilsHelper.convertDateFormat(
                    "yyyy-MM-dd",
                    "EEEE, MMM d",
                    dateToFormat
                )
            }
        } catch (e: Exception) {
            ""
        }
    }
}
