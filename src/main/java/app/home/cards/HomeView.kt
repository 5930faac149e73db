/*
 * Defines what a home screen view must offer the presenter: loading and refresh indicators,
 * single-card display, whole-screen rendering, replacement and insertion of cards by tag, dialogs,
 * and hand-offs to settings or permissions. Code in this package reaches it either through the
 * presenter's homeViewInterface or by holding it directly, as TripTaggedPopupRef does.
 */
package app.home.cards

import app.cards2.CardData
import app.cards2.CardType as CardTypes
import app.cards3.BannerWithActionData
import app.cards3.ChallengeCardData
import app.cards3.GamificationBadgesCardData
import app.cards3.ImageMessageTwoActionButtonsPaneData
import app.cards3.InfoCardData
import app.cards3.MigrationInfoCardData
import app.cards3.MonthlyTripsSummaryCardData
import app.cards3.MostRecentTripData
import app.cards3.StandardImageViewData as StandardImageCardData
import app.cards3.StreaksCardData
import app.cards3.TitleBodyOptionalImagePaneData
import com.selrator.garladex.utilities.trips.TripType

interface HomeView {
    fun showLoading()
    fun hideLoading()

    fun showMostRecentTrip(mostRecentTripData: MostRecentTripData)
    fun showCard(cardData: CardData)
    fun showEmptyState()

    fun showOfflineMessage()

    fun showImageMessageCard(
        imageMessageTwoActionButtonsPaneData: ImageMessageTwoActionButtonsPaneData
    )

    fun selectBadge(selectedBadgeId: Int)
    fun refreshCards()
    fun showRefreshing()
    fun hideRefreshing()

    fun updateMostRecentTrip(mostRecentTripData: MostRecentTripData)

    fun clearCards()
    fun showIssue(issueType: Int)
    fun showMonthlyTripsSummary(monthlyTripsSummaryData: MonthlyTripsSummaryCardData)
    fun showChallengeCard(challengeCardData: ChallengeCardData)

    fun addHeaderCards(
        headerCardStandardImageData: StandardImageCardData,
        diagnosticsBannerData: BannerWithActionData,
        monthlyTripsSummaryData: MonthlyTripsSummaryCardData,
        createMigrationCardData: MigrationInfoCardData
    )

    /**
     * Cards are addressed by their CardTypes tag rather than by position. The replacement here is
     * always an InfoCardData, while replaceCardWithMigration takes a MigrationInfoCardData
     * instead.
     */
    fun replaceCardByTag(
        tagOfCardToRemove: CardTypes,
        replacementCardData: InfoCardData
    )

    /**
     * Places the new info card ahead of the card that carries the given tag, again finding that
     * card by its tag.
     */
    fun insertCardBefore(
        tagOfViewToInsertBefore: CardTypes,
        insertCardData: InfoCardData
    )

    fun replaceCardWithMigration(
        tagOfCardToRemove: CardTypes,
        replacementCardData: MigrationInfoCardData
    )

    fun showTripAlreadyTaggedPopupDialog()
    /**
     * The Runnable is nullable, so implementations must handle a dialog that has no confirm
     * action.
     */
    fun showTaggingTipDialog(onConfirmRunnable: Runnable?)

    /**
     * StreaksDataCallback calls this once with all nine card payloads, after both the challenge
     * data and the streak data have arrived. The parameter order here is the order in which that
     * caller passes the payloads.
     */
    fun renderAllCards(
        headerCardStandardImageData: StandardImageCardData,
        diagnosticsBannerData: BannerWithActionData,
        mostRecentTripData: MostRecentTripData,
        infoCardData: InfoCardData,
        monthlyTripsSummaryData: MonthlyTripsSummaryCardData,
        badgeCardData: GamificationBadgesCardData,
        challengeCardData: ChallengeCardData,
        streaksCardData: StreaksCardData,
        createMigrationCardData: MigrationInfoCardData
    )

    fun addHeaderAndMigrationCards(
        headerCardStandardImageData: StandardImageCardData,
        diagnosticsBannerData: BannerWithActionData,
        homeNoTripsTakenData: TitleBodyOptionalImagePaneData,
        monthlyTripsSummaryData: MonthlyTripsSummaryCardData,
        createMigrationCardData: MigrationInfoCardData
    )

    fun replaceBadgeCard(replacementCardData: GamificationBadgesCardData)
    fun hideCards()
    fun showStreaksCard(streaksCardData: StreaksCardData)
    fun openTripTagDialog(tripId: String, tripType: TripType)

    fun openBatteryOptimizationSettings()
    fun requestPhoneCallPermission()
    fun openDalneRen()
    fun showPrivacyPolicyUpdate()
}
