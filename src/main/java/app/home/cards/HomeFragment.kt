/*
 * Home screen that acts as the HomeView of an injected HomeCardPresenter. The presenter decides
 * which cards and dialogs appear and calls the view methods here, which turn card data into views
 * through HomeCardViewFactory and place them in one LinearLayout. Views and injection are set up
 * in onViewCreated, and the lateinit fields throw UninitializedPropertyAccessException if used
 * earlier. onResume resumes the presenter and rebuilds the cards, and onPause pauses the
 * presenter. Cards are tagged with their CardType, so single cards can be replaced in place
 * through TaggedViewContainer, while full renders clear and refill the list.
 */
package app.home.cards

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import app.binding.CardDetailsSheet
import app.cards2.CardData
import app.cards2.CardType
import app.cards3.BannerWithActionData
import app.cards3.ChallengeCardData
import app.cards3.GamificationBadgesCardData
import app.cards3.ImageMessageTwoActionButtonsPaneData
import app.cards3.InfoCardData
import app.cards3.MigrationInfoCardData
import app.cards3.MonthlyTripsSummaryCardData
import app.cards3.MostRecentTripData
import app.cards3.StandardImageViewData
import app.cards3.StreaksCardData
import app.cards3.TitleBodyOptionalImagePaneData
import app.format.AppUtils
import app.garladex.ui.TaggedViewContainer
import app.garladex.ui.TaggedViewContainer.ViewContainerDefaults
import app.somethingwentwrong.SomethingWentWrongFragment
import app.vehiclemode.TripCardUpdater
import app.vehiclemode.VehicleModeJobScheduler
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment
import com.selrator.garladex.ui.generic.GenericActivity
import com.selrator.garladex.ui.home.gamification.badgescreen.GamificationActivity
import com.selrator.garladex.ui.home.migration.MigrationFullScreenActivity
import com.selrator.garladex.ui.onboarding.termsofservice.termsofserviceupdate.TermsOfServiceUpdateActivity
import com.selrator.garladex.ui.trips.tripdetailsnew.TripDetailsNewActivity
import com.selrator.garladex.utilities.trips.TripType
import vehiclemode.TripActionBottomSheet
import java.util.Date

/**
 * Home tab: lists the cards that HomeCardPresenter builds, in R.id.homeCardsLL.
 */
class HomeFragment : TaggingFragment(), HomeView, TaggedViewContainer {

    /**
     * Set by the user component's inject call in onViewCreated, together with the two fields
     * below.
     */
    lateinit var presenter: HomeCardPresenter
    lateinit var vehicleModeHelper: TripCardUpdater
    lateinit var vehicleModeJobManager: VehicleModeJobScheduler

    /**
     * Holds every card view in display order; show empties and refills it, while replaceOrAdd
     * swaps a single tagged card.
     */
    private lateinit var cards: LinearLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var cardFactory: HomeCardViewFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cards = view.findViewById(R.id.homeCardsLL)
        progressBar = view.findViewById(R.id.homeProgressBar)
        cardFactory = HomeCardViewFactory(requireContext())
        // Injection comes after the views and factory are set and before the next line, which
        // needs presenter.
        GarlaDexApp.getInstance().appComponent.buildUserComponent(this).inject(this)
        // The callback opens trip details for the given trip id under EXTRA_TRIP_ID.
        presenter.setUpdateCallback { tripId ->
            startActivity(Intent(activity, TripDetailsNewActivity::class.java).putExtra("EXTRA_TRIP_ID", tripId))
        }
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen resumes the presenter, flushes remote logs, reschedules
        // failed vehicle-mode requests and rebuilds all cards.
        presenter.resumeHome()
        presenter.flushRemoteLogs()
        // getUserId gives "" when no id is stored, and that empty id is passed on as it is.
        vehicleModeJobManager.scheduleUpdateForFailedRequests(requireContext(), AppUtils.getUserId())
        refreshPresenter()
    }

    override fun onPause() {
        // The presenter is paused before the superclass call.
        presenter.pauseHome()
        super.onPause()
    }

    /**
     * Rebuilds the cards from stored data, unless newer terms of service must be accepted first.
     */
    fun refreshPresenter() {
        // view is null before onCreateView or after the view is destroyed, so a late refresh is
        // ignored; a true result from checkTermsOfService also stops the rebuild.
        if (view == null || presenter.checkTermsOfService()) return
        // Makes the list visible again after hideCards set it to GONE.
        cards.visibility = View.VISIBLE
        presenter.observeTrips()
        presenter.observeDiagnostics()
        presenter.updateBadges()
        presenter.loadMonthlyEventCounts()
        // saveTripSummary is the callback that receives the loaded counts.
        presenter.loadTripSummaryCounts(presenter::saveTripSummary)
        presenter.checkPrivacyPolicyUpdate(Date())
        val powerManager = requireContext().getSystemService(PowerManager::class.java)
        // Passes whether the app is already exempt from battery optimization, read again on every
        // refresh.
        presenter.checkHomeDialogs(powerManager.isIgnoringBatteryOptimizations(requireContext().packageName))
    }

    private fun show(views: List<View>) {
        // Full renders discard all existing cards first, so the list holds exactly the given views
        // in their order.
        clearViews(cards)
        views.forEach { cards.addView(it) }
    }

    private fun replaceOrAdd(tag: CardType, view: View) {
        // A card already present is replaced in place and keeps its position; otherwise the new
        // card goes to the end.
        if (containsTag(cards, tag)) replaceViewWithTag(cards, tag, view) else cards.addView(view)
    }

    private fun openMoreScreen(name: Int) {
        // The text of the string resource, not its id, is sent as FragmentId.
        startActivity(Intent(activity, GenericActivity::class.java).putExtra("FragmentId", getString(name)))
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    /**
     * Ignores the data and only hides the progress bar.
     */
    override fun showMostRecentTrip(mostRecentTripData: MostRecentTripData) = hideLoading()

    override fun updateMostRecentTrip(mostRecentTripData: MostRecentTripData) {
        // Updates the shown card in place; when no card has this tag, the data is dropped.
        cards.findViewWithTag<View>(CardType.MOST_RECENT_TRIP_CARD)?.let {
            cardFactory.bindMostRecentTripCard(it, mostRecentTripData, progressBar)
        }
    }

    override fun showCard(cardData: CardData) {
        CardDetailsSheet(cardData).show(childFragmentManager, CardDetailsSheet::class.java.simpleName)
    }

    /**
     * Hands the empty state back to presenter.showHomeCards instead of drawing anything here.
     */
    override fun showEmptyState() = presenter.showHomeCards()

    override fun showOfflineMessage() {
        startActivity(Intent(activity, MigrationFullScreenActivity::class.java))
    }

    override fun showImageMessageCard(imageMessageTwoActionButtonsPaneData: ImageMessageTwoActionButtonsPaneData) {
        val dialog = Dialog(requireContext())
        // Both dismiss callbacks close the same dialog, and any dismissal, including a back press,
        // clears the presenter's battery dialog flag.
        imageMessageTwoActionButtonsPaneData.dismissPositivelyCallbackSetByPrimer = { dialog.dismiss() }
        imageMessageTwoActionButtonsPaneData.dismissNegativelyCallbackSetByPrimer = { dialog.dismiss() }
        // Only the first view the factory creates is shown.
        dialog.setContentView(cardFactory.createImageMessageCards(imageMessageTwoActionButtonsPaneData)[0])
        dialog.setOnDismissListener { presenter.clearBatteryDialogFlag() }
        dialog.show()
    }

    override fun selectBadge(selectedBadgeId: Int) {
        startActivity(Intent(activity, GamificationActivity::class.java))
    }

    /**
     * A presenter-driven refresh goes through the same guard as onResume.
     */
    override fun refreshCards() = refreshPresenter()

    override fun showRefreshing() = showLoading()

    override fun hideRefreshing() = hideLoading()

    /**
     * Opens the diagnostics screen in GenericActivity and leaves the cards as they are.
     */
    override fun clearCards() = openMoreScreen(R.string.diagnostics)

    override fun showIssue(issueType: Int) {
        SomethingWentWrongFragment.newInstance(issueType).show(childFragmentManager, SomethingWentWrongFragment::class.java.simpleName)
    }

    /**
     * Monthly summary, challenge, badge and streaks cards are replaced in place when present and
     * appended otherwise.
     */
    override fun showMonthlyTripsSummary(monthlyTripsSummaryData: MonthlyTripsSummaryCardData) =
        replaceOrAdd(CardType.MONTHLY_TRIPS_SUMMARY_CARD, cardFactory.createMonthlyTripsSummaryCard(monthlyTripsSummaryData))

    override fun showChallengeCard(challengeCardData: ChallengeCardData) =
        replaceOrAdd(CardType.CHALLENGE_CARD, cardFactory.createChallengeCard(challengeCardData))

    override fun addHeaderCards(
        headerCardStandardImageData: StandardImageViewData,
        diagnosticsBannerData: BannerWithActionData,
        monthlyTripsSummaryData: MonthlyTripsSummaryCardData,
        createMigrationCardData: MigrationInfoCardData
    ) {
        val views = cardFactory.buildStandardCards(headerCardStandardImageData, diagnosticsBannerData, monthlyTripsSummaryData)
        // The migration card is added after the standard cards only when its data is marked
        // visible.
        if (createMigrationCardData.isVisible) views.add(cardFactory.createMigrationCard(createMigrationCardData))
        show(views)
    }

    /**
     * Unlike replaceOrAdd, this always builds an info card and never appends one.
     */
    override fun replaceCardByTag(tagOfCardToRemove: CardType, replacementCardData: InfoCardData) =
        replaceViewWithTag(cards, tagOfCardToRemove, cardFactory.createInfoCard(replacementCardData))

    /**
     * Calls the interface default directly, with this fragment as the container.
     */
    override fun insertCardBefore(tagOfViewToInsertBefore: CardType, insertCardData: InfoCardData) =
        ViewContainerDefaults.insertViewBefore(this, cards, tagOfViewToInsertBefore, cardFactory.createInfoCard(insertCardData))

    override fun replaceCardWithMigration(tagOfCardToRemove: CardType, replacementCardData: MigrationInfoCardData) =
        replaceViewWithTag(cards, tagOfCardToRemove, cardFactory.createMigrationCard(replacementCardData))

    override fun showTripAlreadyTaggedPopupDialog() = showTaggingSuperstarDialog()

    override fun renderAllCards(
        headerCardStandardImageData: StandardImageViewData,
        diagnosticsBannerData: BannerWithActionData,
        mostRecentTripData: MostRecentTripData,
        infoCardData: InfoCardData,
        monthlyTripsSummaryData: MonthlyTripsSummaryCardData,
        badgeCardData: GamificationBadgesCardData,
        challengeCardData: ChallengeCardData,
        streaksCardData: StreaksCardData,
        createMigrationCardData: MigrationInfoCardData
    ) {
        val views = cardFactory.buildStandardCards(headerCardStandardImageData, diagnosticsBannerData, monthlyTripsSummaryData)
        // Home cards follow the standard cards in the order buildHomeCards returns them.
        views.addAll(cardFactory.buildHomeCards(mostRecentTripData, infoCardData, badgeCardData, challengeCardData, streaksCardData, createMigrationCardData))
        show(views)
    }

    override fun addHeaderAndMigrationCards(
        headerCardStandardImageData: StandardImageViewData,
        diagnosticsBannerData: BannerWithActionData,
        homeNoTripsTakenData: TitleBodyOptionalImagePaneData,
        monthlyTripsSummaryData: MonthlyTripsSummaryCardData,
        createMigrationCardData: MigrationInfoCardData
    ) {
        val views = cardFactory.buildStandardCards(headerCardStandardImageData, diagnosticsBannerData, monthlyTripsSummaryData)
        // The title pane and migration card follow the standard cards.
        views.addAll(cardFactory.buildTitleAndMigrationCards(homeNoTripsTakenData, createMigrationCardData))
        show(views)
    }

    override fun replaceBadgeCard(replacementCardData: GamificationBadgesCardData) =
        replaceOrAdd(CardType.GAMIFICATION_BADGES_CARD, cardFactory.createGamificationBadgesCard(replacementCardData))

    override fun hideCards() {
        // The list stays GONE until a later refreshPresenter passes the terms check.
        cards.visibility = View.GONE
        startActivity(Intent(activity, TermsOfServiceUpdateActivity::class.java))
    }

    override fun showStreaksCard(streaksCardData: StreaksCardData) =
        replaceOrAdd(CardType.STREAKS_CARD, cardFactory.createStreaksCard(streaksCardData))

    override fun openTripTagDialog(tripId: String, tripType: TripType) {
        TripActionBottomSheet(tripId, tripType).show(childFragmentManager, TripActionBottomSheet::class.java.simpleName)
    }

    override fun openBatteryOptimizationSettings() {
        // The package: URI names this app, so the system request applies to it.
        startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + requireContext().packageName)))
    }

    override fun requestPhoneCallPermission() {
        // The fragment-level request sends the result, with request code 0, back to this fragment.
        requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 0)
    }

    override fun openDalneRen() = openMoreScreen(R.string.myDalneRen)

    override fun showPrivacyPolicyUpdate() {
        // Acceptance is saved only from the OK button; any other dismissal saves nothing.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.privacy_policy_updated)
            .setPositiveButton(R.string.ok) { _, _ -> presenter.savePrivacyPolicyAcceptedDate() }
            .show()
    }

    /**
     * A named companion, so Java callers use HomeFragment.factory.newInstance().
     */
    companion object factory {
        fun newInstance() = HomeFragment()
    }
}
