/*
 * Mutable per-badge state: a completion date for each of three tiers plus a progress count.
 */
package com.selrator.garladex.ui.home.gamification.models

data class BadgeDetailsModel(
    val badgeType: BadgeType,
    var firstTierCompletedDate: String,
    var secondTierCompletedDate: String,
    var thirdTierCompletedDate: String,
    var progressCount: Int
)
