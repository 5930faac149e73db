/*
 * Exposes the default card layout id, read from LayoutIds on every access.
 */
package app.cards3

import app.cards2.LayoutIds

class DefaultLayoutIds {
    val defaultLayoutId : Int
        get() = LayoutIds.defaultCard
}
