/*
 * Stateless; every instance returns the same generated layout id.
 */
package app.cards3

import com.selrator.garladex.R

/**
 * Supplies the layout of the body card with an optional span and title.
 */
class BodyOptionalSpanOptionalTitleCardLayout {
    fun getLayoutId() = R.layout.card_optional_span
}
