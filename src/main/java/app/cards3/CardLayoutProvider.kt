package app.cards3

import app.cards2.LayoutIds

/**
 * Supplies the layout resource id used for the base card.
 */
class CardLayoutProvider {
    fun getResourceId() = LayoutIds.card
}
