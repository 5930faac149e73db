/*
 * Holds a streaks card's visibility, titles and icon ids, plus current and best streak counts for
 * perfect trips and for trips with no distracted driving. The callback takes those four counts in
 * the order perfect current, perfect best, no-distraction current, no-distraction best.
 */
package app.cards3

import app.cards2.CardData

data class StreaksCardData(
    val isVisible: Boolean,
    val title: String,
    val currentTitle: String,
    val currentImageId: Int,
    val bestTitle: String,
    val bestImageId: Int,
    val perfectTripTitle: String,
    val perfectTripCurrent: Int,
    val perfectTripBest: Int,
    val noDistractedDrivingTripTitle: String,
    val noDistractedDrivingTripCurrent: Int,
    val noDistractedDrivingTripBest: Int,
    val callback: (
        perfectTripCurrent: Int,
        perfectTripBest: Int,
        NoDistractedDrivingTripCurrent: Int,
        NoDistractedDrivingTripBest: Int) -> Unit
) : CardData()
