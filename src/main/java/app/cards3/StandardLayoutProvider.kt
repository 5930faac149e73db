/*
 * Supplies the layout resource id held in LayoutIds.standard.
 */
package app.cards3

import app.cards2.LayoutIds

class StandardLayoutProvider {
    fun getLayoutId(): Int {
        return LayoutIds.standard
    }
}
