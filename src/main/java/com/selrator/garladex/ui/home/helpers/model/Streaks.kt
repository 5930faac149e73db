/*
 * Holds current and best counts for perfect-trip and no-distracted-driving streaks.
 */
package com.selrator.garladex.ui.home.helpers.model

data class Streaks(
    var perfectTripCurrentStreak: Int,
    var perfectTripBestStreak: Int,
    var noDistractedDrivingCurrentStreak: Int,
    var noDistractedDrivingBestStreak: Int,
)
