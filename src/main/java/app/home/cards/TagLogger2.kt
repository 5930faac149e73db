package app.home.cards

import com.selrator.cardcreator.CardTypes

/**
 * Accepts a card tag and discards it; nothing is logged despite the name.
 */
object TagLogger2 : (CardTypes) -> Unit {
    override fun invoke(it: CardTypes) {
    }
}
