/*
 * Supplies the layout id used for the trip summary loading card.
 */
package app.cards3

import app.cards2.LayoutIds

class LayoutIdProvider {
    fun getLayoutId(): Int {
        return LayoutIds.tripSummaryLoadingLayout
    }
}
