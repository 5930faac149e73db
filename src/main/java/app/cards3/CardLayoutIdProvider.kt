/*
 * Supplies the title image pane layout id that LayoutInflatingCardFactory inflates.
 */
package app.cards3

import app.cards2.LayoutIds

class CardLayoutIdProvider {
    fun getLayoutId(): Int {
        return LayoutIds.titleImagePane
    }
}
