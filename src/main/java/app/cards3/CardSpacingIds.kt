/*
 * Exposes the card spacing layout id, read from LayoutIds on every access.
 */
package app.cards3

import app.cards2.LayoutIds

class CardSpacingIds {
    val spacerId : Int
        get() = LayoutIds.cardSpacing
}
