/*
 * Holds a card's title, body, span start and end, and a click callback.
 */
package app.cards3

import app.cards2.CardData

data class BodyOptionalSpanOptionalTitleCardData (
    val title: String,
    val body : String,
    val spanStart: Int,
    val spanEnd: Int,
    val callback: () -> Unit) : CardData()
