/*
 * Implementers add detectEvents to the distance helpers they inherit from SpeedingMetrics.
 */
package app.eventhelper

import com.selrator.cardcreator.models.EventInformation
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.garladex.model.GPSTrailBean
import com.selrator.garladex.model.Trip

/**
 * Finds one kind of event of a trip from its GPS trail and engine events.
 */
interface EngineState : SpeedingMetrics {
    fun detectEvents(trip: Trip, gpsTrails: ArrayList<GPSTrailBean>, eventList: List<DEMEventInfo>): ArrayList<EventInformation>

    /** The trail's distance in miles, as shown in the info window. */
    fun ArrayList<GPSTrailBean>.describeTrail(): String = getSpeedingDistance(this)

    /**
     * A plain mean of the points' speeds: 10 and 20 give 15, and an empty trail gives NaN.
     */
    fun averageSpeed(trail: List<GPSTrailBean>): Float = trail.map { it.speed }.average().toFloat()
}
