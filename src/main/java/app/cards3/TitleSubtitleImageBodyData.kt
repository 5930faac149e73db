package app.cards3

import app.cards2.CardData

/**
 * A title, a subtitle, a drawable and a body, shown in that order.
 */
data class TitleSubtitleImageBodyData(
    val historyTitle: String,
    val historyFooterText: String,
    val cardImageResId: Int,
    val bodyText: String
) : CardData()
