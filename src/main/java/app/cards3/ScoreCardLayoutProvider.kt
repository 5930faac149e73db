/*
 * Supplies the badge drawer card layout id that BadgeDrawerCardFactory inflates.
 */
package app.cards3

import app.cards2.LayoutIds

class ScoreCardLayoutProvider {
    fun getLayoutId(): Int {
        return LayoutIds.badgeDrawerCard
    }
}
