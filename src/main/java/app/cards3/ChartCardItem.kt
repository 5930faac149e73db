package app.cards3

import app.cards2.CardData

/**
 * A title and body above an HTML chart; description is the chart's accessible text.
 */
data class ChartCardItem(
    val title: String,
    val body: String,
    val content: String,
    val description: String
) : CardData()
