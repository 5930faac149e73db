/*
 * Holds two image ids, an image colour, and start and end margins for a loading card.
 */
package app.cards3

import app.cards2.CardData

data class TripSummaryLoadingCardData(
    val insideImage: Int,
    val outsideImage: Int,
    val imageColour: Int,
    val startMargin: Int,
    val endMargin: Int
) : CardData()
