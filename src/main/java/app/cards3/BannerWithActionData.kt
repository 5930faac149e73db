/*
 * Immutable card data for a banner: visibility, type tag, styled text and colours. Only the
 * callback property can be reassigned after construction.
 */
package app.cards3

import android.text.Spanned
import app.cards2.CardData
import app.cards2.CardType

data class BannerWithActionData (val isVisible: Boolean,
                                 val tag: CardType,
                                 val text: Spanned,
                                 val textColor: Int,
                                 val backgroundColor: Int,
                                 var callback: () -> Unit) : CardData() {
}
