/*
 * Sets each badge's id, category, tier count and three tier targets; DRIVING_TRIP needs 5, 50 and
 * 100, while the one-time badge has one tier and zero targets.
 */
package com.selrator.garladex.ui.home.gamification.models

enum class BadgeType(
    val badgeId: String,
    val category: Category,
    val numberOfTiers: Int,
    val firstTierTarget: Int,
    val secondTierTarget: Int,
    val thirdTierTarget: Int
) {
    DRIVING_TRIP("drivingTrip", Category.TRIPS_BADGE, 3, 5, 50, 100),
    PERFECT_TRIP("perfectTrip", Category.TRIPS_BADGE, 3, 5, 20, 50),
    DISTRACTED_DRIVING_CHALLENGE(
        "distractedDrivingChallenge",
        Category.ONE_TIME_BADGE,
        1,
        0,
        0,
        0
    )
}
