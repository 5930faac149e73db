/*
 * Exposes the card layout id, read from LayoutIds on every access.
 */
package app.cards3

import app.cards2.LayoutIds

class CardLayoutIds {
    val cardLayoutId : Int
        get() = LayoutIds.card
}
