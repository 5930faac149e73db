/*
 * Supplies default distance and top-speed helpers that an event builder gets by implementing this
 * interface.
 */
package app.eventhelper

import android.location.Location
import app.geocode.EventCodes
import app.routeutil.TripFormatter
import com.selrator.garladex.model.GPSTrailBean
import java.text.DecimalFormat

interface SpeedingMetrics {
    /**
     * Get speeding distance from GPS
     */
    fun getSpeedingDistance(speedingTrail: ArrayList<GPSTrailBean>): String {
        // With fewer than two points there is no span to measure, so a fixed "0.00" is returned.
        if (speedingTrail.size < 2) {
            return "0.00"
        }

        val formatter = TripFormatter;
        // Measures only the straight line from the first point to the last one, so any turns
        // between them add nothing.
        val distanceTraveled = formatter.distanceBetween(
            toLocation(speedingTrail.first().latLong),
            toLocation(speedingTrail.last().latLong),
        );

        // "#.##" keeps at most two decimals and drops trailing zeros, so 1.5 miles gives "1.5" and
        // 1.234 gives "1.23".
        return DecimalFormat("#.##").format(formatter.metersToMiles(distanceTraveled))
    }

    private fun toLocation(location: String?): Location {
        val gpsTrail = EventCodes.checker.toLatLng(location)
        return Location("").also {
            it.latitude = gpsTrail.latitude
            it.longitude = gpsTrail.longitude
        }
    }

    /**
     * To get the maximum speed
     */
    fun getMaxSpeed(speedingTrail: ArrayList<GPSTrailBean>): Float {
        // An empty trail gives 0; otherwise the result is the largest speed field among the
        // points.
        return if (speedingTrail.isEmpty()) 0.0f
        else speedingTrail.indices.map { index -> speedingTrail[index].speed }.max()
    }
}
