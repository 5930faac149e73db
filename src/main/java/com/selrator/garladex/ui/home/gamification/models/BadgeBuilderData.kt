/*
 * Pairs two date-string lists, one for driving trips and one for perfect trips.
 */
package com.selrator.garladex.ui.home.gamification.models

data class BadgeBuilderData(
    val drivingTripDates: List<String>,
    val perfectTripDates: List<String>
)
