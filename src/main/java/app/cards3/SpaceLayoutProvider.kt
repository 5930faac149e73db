/*
 * Supplies the layout resource id held in LayoutIds.space.
 */
package app.cards3

import app.cards2.LayoutIds

class SpaceLayoutProvider {
    fun getLayoutId(): Int {
        return LayoutIds.space
    }
}
