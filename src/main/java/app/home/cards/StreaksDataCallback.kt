/*
 * This is the final step of the home card load. Once streak data arrives, it builds the remaining
 * card payloads from the presenter and adds the monthly summary and challenge data captured by
 * ChallengeDataCallback. It then draws the whole screen with a single renderAllCards call.
 */
package app.home.cards

import app.cards3.BannerWithActionData
import app.cards3.ChallengeCardData
import app.cards3.MonthlyTripsSummaryCardData
import app.cards3.StandardImageViewData as StandardImageCardData
import com.selrator.garladex.ui.home.helpers.model.Streaks

class StreaksDataCallback(
    val presenter: HomeCardPresenter,
    private val monthlyTripsSummaryCardData: MonthlyTripsSummaryCardData,
    private val challengeCardData: ChallengeCardData
) : (Streaks) -> Unit {
    override fun invoke(streaksData: Streaks) {

        val homeView = presenter.homeViewInterface

        // The header banner is built with the presenter's completionCallback, which is read at the
        // moment this callback runs.
        val headerCard: StandardImageCardData =
            presenter.createCompanyBannerFor(presenter.completionCallback)
        val diagnosticsCard: BannerWithActionData = presenter.createDiagnosticCard()
        val currentTripData = presenter.buildTripCard(presenter.currentTripInformation)

        // Kotlin evaluates arguments left to right, so getCurrentCard, loadGamificationSection,
        // createStreaksCard and getMigrationInfoCard run in that order, after the three cards
        // built above.
        homeView.renderAllCards(
            headerCard,
            diagnosticsCard,
            currentTripData,
            presenter.getCurrentCard(),
            monthlyTripsSummaryCardData,
            presenter.loadGamificationSection(),
            challengeCardData,
            presenter.createStreaksCard(streaksData),
            presenter.getMigrationInfoCard()
        )
    }

}
