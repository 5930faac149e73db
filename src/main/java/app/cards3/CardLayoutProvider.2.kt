package app.cards3

import app.cards2.R

class CardLayoutProvider {
	/**
	 * Returns the resource id of the standard card layout.
	 */
	fun getValue(): Int = R.layout.card_layout
}
