/*
 * Supplies a card layout id from LayoutIds and one from R.
 */
package app.cards3

import app.cards2.LayoutIds
import app.cards2.R

class CardLayoutProvider {
    fun getResourceId() = LayoutIds.card

	fun getValue(): Int = R.layout.card_layout
}
