package app.home.cards

import app.cards3.GamificationBadgesCardData

/**
 * Supplies the presenter's no-badges card data fresh on every invocation.
 */
class NoBadgesCardDataRef(val presenter: HomePresenter) : () -> GamificationBadgesCardData {
    override fun invoke(): GamificationBadgesCardData {
        return presenter.noBadgesEarnedCardData()
    }
}
