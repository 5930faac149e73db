/*
 * Builds badge builder data and saves or clears each trip's badges by trip id.
 */
package app.trip.storage

import com.selrator.garladex.ui.home.gamification.models.BadgeBuilderData

interface TripBadgeRepository {
    fun createBadgeBuilderData(): BadgeBuilderData
    fun saveTripBadges(tripId: String, tripBadges: List<String>)
    fun clearTripBadges(tripId: String)
}
