/*
 * Stateless; returns the generated divider layout id on each call.
 */
package app.cards3

import com.selrator.garladex.R

/**
 * Supplies the layout of the divider card.
 */
class StandardDivideLayoutProvider {
    fun getResourceId() = R.layout.card_standard_divide
}
