/*
 * Holds the button texts, the agree button's colour and the two click callbacks for an agree or
 * disagree card.
 */
package app.cards3

import app.cards2.CardData

data class AgreeDisagreeViewData(
    val agreeButtonText: String,
    val agreeButtonBackgroundColourHex: Int,
    val disagreeButtonText: String,
    val agreeButtonCallback: () -> Unit,
    val disagreeButtonCallback: () -> Unit
) : CardData()
