/*
 * This is the second step of the home card chain. When challenge data arrives, it asks the
 * presenter for streaks, passing the remote config streak enable value through isOne. It also
 * passes a StreaksDataCallback that carries both the monthly summary and this challenge data
 * forward to rendering.
 */
package app.home.cards

import app.cards3.ChallengeCardData
import app.cards3.MonthlyTripsSummaryCardData
import com.selrator.garladex.base.GarlaDexApp
import app.flags.isOne

class ChallengeDataCallback(
    val presenter: HomeCardPresenter,
    val monthlyTripsSummaryCardData: MonthlyTripsSummaryCardData
) : (ChallengeCardData) -> Unit {
    override fun invoke(challengeCardData: ChallengeCardData) {
        presenter.fetchStreaks(
            isOne(GarlaDexApp.remoteConfig.getAppConfig().streaks.enable),
            StreaksDataCallback(
                presenter,
                monthlyTripsSummaryCardData,
                challengeCardData
            )
        )
    }

}
