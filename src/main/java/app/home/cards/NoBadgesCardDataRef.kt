/*
 * Supplies badge card data on demand by calling the presenter's createBadgeSection on every
 * invocation, so no result is cached.
 */
package app.home.cards

import app.cards3.GamificationBadgesCardData

class NoBadgesCardDataRef(val presenter: HomeCardPresenter) : () -> GamificationBadgesCardData {
    override fun invoke(): GamificationBadgesCardData {
        return presenter.createBadgeSection()
    }
}
