/*
 * Exposes the alternate card layout's resource id for inflation.
 */
package app.cards3

import app.cards2.R

class AlternateCardLayoutProvider {
	fun getValue(): Int = R.layout.alternate_card_layout
}
