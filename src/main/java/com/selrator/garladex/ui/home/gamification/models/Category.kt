/*
 * Splits badges into tiered trip badges and one-time badges, as used by BadgeType.
 */
package com.selrator.garladex.ui.home.gamification.models

enum class Category {
    TRIPS_BADGE,
    ONE_TIME_BADGE
}
