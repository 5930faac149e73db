/*
 * Gathers one trip's display data: the trip, preformatted text fields, per-type event counts and
 * optional GPS and event lists, all mutable so they can be filled after construction.
 */
package com.selrator.garladex.model

import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.garladex.utilities.trips.TripType

/**
 * Only tripId is in the constructor, so the generated equals and hashCode compare that field
 * alone.
 */
data class TripInformation(var tripId: String) {
    /**
     * Reading this before assignment throws.
     */
    lateinit var tripType: TripType
    var trip: Trip = Trip()
    var formattedCurrentMonthName : String = "notSet"
    var formattedTripHeaderDate: String = "notSet"
    var formattedTripStartTime: String = "notSet"
    var formattedTripEndTime: String = "notSet"
    var formattedDuration: String = "notSet"
    var formattedTripStartLocationName: String = "notSet"
    var formattedTripEndLocationName: String = "notSet"
    var formattedTripDistanceTravelled: String = "notSet"
    var brakingEventsCount: Int = 0
    var distractedDrivingEventsCount: Int = 0
    var speedingEventsCount: Int = 0
    var gpsTrails : List<GPSTrailBean>? = null
    var eventsList: List<DEMEventInfo>? = null
}
