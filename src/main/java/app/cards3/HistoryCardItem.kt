package app.cards3

import app.cards2.CardData

/**
 * A title and the text below it.
 */
data class HistoryCardItem(
    val title: String,
    val descriptionText: String
) : CardData()
