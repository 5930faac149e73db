/*
 * Wraps the list of per-badge details into one value.
 */
package com.selrator.garladex.ui.home.gamification.models

data class BadgesModel(
    val badgesList: List<BadgeDetailsModel>
)
