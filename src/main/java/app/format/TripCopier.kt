/*
 * Copies a trip by a Gson JSON round trip, then swaps in new lists holding the original's own
 * location objects.
 */
package app.format

import com.selrator.coreEngine.beans.DEMSignificantLocation
import com.selrator.coreEngine.beans.DEMTripInfo
import com.google.gson.Gson

class TripCopier {

    fun copyTrip(original: DEMTripInfo): DEMTripInfo {
        val json = Gson().toJson(original)
        val copied = Gson().fromJson(json, DEMTripInfo::class.java)
        val gpsTrail = ArrayList<DEMSignificantLocation>()
        val preamble = ArrayList<DEMSignificantLocation>()
        // Elements are shared, not copied, so changing a location changes it in both trips.
        for (location in original.gpsTrailArray) {
            gpsTrail.add(location)
        }
        for (location in original.tripPreambleArray) {
            preamble.add(location)
        }
        copied.gpsTrailArray = gpsTrail
        copied.tripPreambleArray = preamble
        return copied
    }
}
