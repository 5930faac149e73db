/*
 * Flattens one trip into an Adobe analytics context map. toAnalyticsMap takes braking, speeding
 * and phone-unlock counts from a TripEventAnalyzer summary built with the remote config. It also
 * joins the user and device ids and packs several trip fields into one pipe-separated eVar226
 * string via formatTripRow. Numeric values are stored as strings.
 */
package app.analytics

import app.prefs.AppPreferences
import app.prefs.PreferencesHelper
import app.routeutil.TripEventAnalyzer
import com.selrator.coreEngine.beans.DEMTripInfo
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.CalendarHelper
import java.text.DecimalFormat
import java.util.Hashtable

class TripAnalyticsMapper {
    private val batteryStartLabel = "Battery Level Trip Start"
    private val batteryEndLabel = "Battery Level Trip End"
    private val batteryConsumptionLabel = "Battery Consumption"
    private val chargingStartLabel = "Charging Status Trip Start"
    private val chargingEndLabel = "Charging Status Trip End"

    /**
     * Fields are joined with " | " in a fixed order: trip id, the five battery and charging label
     * texts themselves rather than measured values, start and end times, start mode, then the
     * tracker's run state.
     */
    private fun formatTripRow(tripInfo: DEMTripInfo): String {
        return tripInfo.tripID +
                " | " + batteryStartLabel +
                " | " + batteryEndLabel +
                " | " + batteryConsumptionLabel +
                " | " + chargingStartLabel +
                " | " + chargingEndLabel +
                " | " + CalendarHelper().getTimeInHoursMinutesSeconds(tripInfo.startTime) +
                " | " + CalendarHelper().getTimeInHoursMinutesSeconds(tripInfo.endTime) +
                " | " + tripStartMode +
                " | " + AnalyticsTracker.runState
    }

    private fun formatDistance(distance: Double): String {
        // Keeps at most one decimal and drops a trailing zero, so 12.34 becomes "12.3" and 5.0
        // becomes "5".
        val decimalFormat = DecimalFormat("#.#")
        return decimalFormat.format(distance)
    }

    private val tripStartMode: String
        get() {
            // When the preference is unset it defaults to true, so the trip reports "Background".
            val tripStartedInBackground = PreferencesHelper.getPreference<Boolean>(GarlaDexApp.instance, "TRIP_START_IN_BACKGROUND", true)
            return if (tripStartedInBackground) "Background" else "Foreground"
        }

    fun toAnalyticsMap(tripInfo: DEMTripInfo): Hashtable<String, Any> {
        val safeDrivingMetrics = TripEventAnalyzer().summarizeTrip(tripInfo, GarlaDexApp.getRemoteConfig())
        val analyticsMap = Hashtable<String, Any>()

        analyticsMap["eVar227"] = tripInfo.tripID
        analyticsMap["eVar32"] = AppPreferences.getUserId() + " | " + AppPreferences.getDeviceId()
        // This event key carries its own name as the value, the same pattern VehicleModeAnalytics
        // uses for event205.
        analyticsMap["event23"] = "event23"
        analyticsMap["eVar226"] = formatTripRow(tripInfo)
        analyticsMap["event226"] = formatDistance(tripInfo.distanceCovered)
        // Rounded to the nearest whole number, so 42.5 becomes "43".
        analyticsMap["event225"] = Math.round(tripInfo.duration).toString()
        analyticsMap["event238"] = safeDrivingMetrics.brakingCount.toString()
        analyticsMap["event239"] = safeDrivingMetrics.speedingCount.toString()
        analyticsMap["event255"] = safeDrivingMetrics.phoneUnLockCount.toString()

        return analyticsMap
    }
}
