/*
 * Holds either a URL to load or inline HTML for a web card.
 */
package app.cards3

import app.cards2.CardData

data class StandardWebViewData(
    val url: String,
    val html: String
) : CardData()
