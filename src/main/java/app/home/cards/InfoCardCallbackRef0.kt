/*
 * Forwards a card type tag to the presenter's onCardDismissedForTag each time it is invoked as a
 * one-argument function.
 */
package app.home.cards

import app.cards2.CardType as CardTypes

class InfoCardCallbackRef0(val presenter: HomeCardPresenter) : (CardTypes) -> Unit {
    fun handleInfoCard(it: CardTypes) {
        presenter.onCardDismissedForTag(it)
    }

    override fun invoke(toBigDecimal: CardTypes) {
        handleInfoCard(toBigDecimal)
    }
}
