/*
 * Holds the text of a streaks drawer: title, subtitle, a title and body for each of the two streak
 * kinds, and a footer.
 */
package app.cards3

import app.cards2.CardData

data class StreaksDrawerData(
    val title: String,
    val subtitle: String,
    val perfectTripTitle: String,
    val perfectTripBody: String,
    val noDistractedDrivingTripTitle: String,
    val noDistractedDrivingTripBody: String,
    val footer: String
) : CardData()
