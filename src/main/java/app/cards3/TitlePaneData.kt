/*
 * Holds a title together with its gravity and font style id.
 */
package app.cards3

import app.cards2.CardData

data class TitlePaneData (
    val title: String,
    val gravity: Int,
    val fontStyleId: Int
) : CardData()
