/*
 * Builds the analytics map for a trip's vehicle mode, putting a mode label in eVar204 next to
 * event205 and the trip id in eVar227.
 */
package app.analytics

import java.util.Hashtable

class VehicleModeAnalytics {
    private val automobileMode = "automobile"
    private val driverMode = "driver"
    private val passengerMode = "passenger"

    /**
     * Uses case-sensitive substring checks. "walk" gives "Vehicle Mode | walk", and
     * "automobile_driver" gives "Vehicle Mode | automobile | driver". Driver is checked before
     * passenger; if neither matches, the role is empty and the label ends in "| ".
     */
    private fun resolveVehicleMode(overridingVehicleMode: String): String {
        if (!overridingVehicleMode.contains(automobileMode)) {
            return "Vehicle Mode | $overridingVehicleMode"
        }

        val userRole = if (overridingVehicleMode.contains(driverMode)) {
            driverMode
        } else if (overridingVehicleMode.contains(passengerMode)) {
            passengerMode
        } else {
            ""
        }
        return "Vehicle Mode | $automobileMode | $userRole"
    }

    fun toAnalyticsMap(overridingVehicleMode: String, tripId: String): Hashtable<String, Any> {
        val analyticsMap = Hashtable<String, Any>()
        analyticsMap["eVar204"] = resolveVehicleMode(overridingVehicleMode)
        analyticsMap["event205"] = "event205"
        analyticsMap["eVar227"] = tripId
        return analyticsMap
    }
}
