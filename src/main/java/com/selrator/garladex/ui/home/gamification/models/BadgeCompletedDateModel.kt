/*
 * Pairs a badge image resource id with its completion date string.
 */
package com.selrator.garladex.ui.home.gamification.models

data class BadgeCompletedDateModel(val badgeImageId: Int, val completedDate: String)
