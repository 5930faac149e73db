/*
 * Accepts a card type tag and ignores it, so invoking it has no effect.
 */
package app.home.cards

import app.cards2.CardType as CardTypes

object TagLogger2 : (CardTypes) -> Unit {
    override fun invoke(it: CardTypes) {
    }
}
