/*
 * Holds a welcome card's title and body, plus one parsed text colour used for both.
 */
package app.cards3

import app.cards2.CardData

data class WelcomeContentPaneData(
    val title: String,
    val body: String,
    val textColourParsedHex: Int
) : CardData()
