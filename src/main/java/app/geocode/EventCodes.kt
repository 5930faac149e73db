/*
 * Stateless helpers that turn the stored "latitude,longitude" texts of trail points and events
 * into map LatLng values and markers. toLatLng is the single parser. The list and marker builders
 * call it inside runCatching, so an unreadable point is dropped from a list or leaves a marker
 * unpositioned instead of throwing. Event matching widens code 102105106 to three event types,
 * while the trail and speeding helpers compare timestamps and location texts as plain strings.
 */
package app.geocode

import app.gps.GpsPointException
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.garladex.model.GPSTrailBean

/**
 * Event codes and the route points of a trip: 1 braking, 3 speeding, and the composite code
 * 102105106 standing for the distracted driving types 102, 105 and 106.
 */
object EventCodes {
    /**
     * Returns the object itself, so checker.matchesEventCode is the same call as
     * EventCodes.matchesEventCode.
     */
    val checker get() = this

    /**
     * Any other code, including 1 and 3, must equal the event type exactly.
     */
    fun matchesEventCode(event: DEMEventInfo, code: Int): Boolean =
        if (code == 102105106) event.eventType in intArrayOf(102, 105, 106) else event.eventType == code

    /** Reads a stored "latitude,longitude" text. */
    fun toLatLng(latLong: String?): LatLng {
        // Null input makes parts null and fails the check below, as does any split other than two
        // parts, such as "1,2,3"; spaces around each number are trimmed, so "41.8, -87.6" reads as
        // 41.8 and -87.6.
        val parts = latLong?.split(",")
        val lat = parts?.getOrNull(0)?.trim()?.toDoubleOrNull()
        val lng = parts?.getOrNull(1)?.trim()?.toDoubleOrNull()
        if (parts?.size != 2 || lat == null || lng == null) throw GpsPointException("Invalid GPS point: $latLong")
        return LatLng(lat, lng)
    }

    /**
     * Keeps trail order and drops every point toLatLng throws for, so the result can be shorter
     * than the trail.
     */
    fun toLatLngList(trail: List<GPSTrailBean>): ArrayList<LatLng> =
        trail.mapNotNullTo(ArrayList()) { runCatching { toLatLng(it.latLong) }.getOrNull() }

    /** The start points of the events matching the code. */
    fun eventLatLngs(events: List<DEMEventInfo>, code: Int): ArrayList<LatLng> =
        events.filter { matchesEventCode(it, code) }.mapNotNullTo(ArrayList()) { runCatching { toLatLng(it.eventStartLocation) }.getOrNull() }

    /** The trail points recorded
 from start to end time, both included. */
    fun getTrailBetween(trail: List<GPSTrailBean>, startTime: String, endTime: String): List<GPSTrailBean> =
        trail.filter { it.timeStamp >= startTime && it.timeStamp <= endTime }

    /**
     * Compares raw texts, so the same point written with other spacing or digits does not match;
     * an empty event list makes events[0] throw.
     */
    fun isSpeedingStart(point: GPSTrailBean, events: List<DEMEventInfo>): Boolean =
        point.latLong == events[0].eventStartLocation

    /**
     * speedingCount picks the last speeding event by position; a count of 0 or above the list size
     * throws IndexOutOfBoundsException.
     */
    fun isSpeedingEnd(point: GPSTrailBean, events: List<DEMEventInfo>, speedingCount: Int): Boolean =
        point.latLong == events[speedingCount - 1].eventEndLocation

    /** A marker at the middle of the speeding points; without points its position stays unset. */
    fun buildSpeedingMarker(speedingPoints: List<String>, icon: BitmapDescriptor): MarkerOptions {
        val options = MarkerOptions().icon(icon)
        // Index size / 2 picks the middle point: index 2 for both five and four points.
        if (speedingPoints.isNotEmpty()) {
            runCatching { options.position(toLatLng(speedingPoints[speedingPoints.size / 2])) }
        }
        return options
    }

    /** A marker on a stored point; an unreadable point leaves its position unset. */
    fun buildLocationMarker(latLong: String?, icon: BitmapDescriptor, bottomAnchor: Boolean, zIndex: Float): MarkerOptions {
        // A bottom anchor at 0.9 of the icon height puts the point near the icon's lower edge;
        // otherwise the icon is centred on it.
        val options = MarkerOptions().icon(icon).anchor(.5f, if (bottomAnchor) .9f else .5f).zIndex(zIndex)
        runCatching { options.position(toLatLng(latLong)) }
        return options
    }
}
