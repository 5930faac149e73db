/*
 * Builds the data objects behind the home screen's cards and dialogs and hands them to HomeView:
 * the monthly trip summary, the most recent trip with its map, a single prioritised information
 * card, the diagnostics banner, streaks, badges, the challenge card and the battery and phone call
 * prompts. Most data comes from TripRepository callbacks, so the view is usually updated from
 * inside those callbacks rather than on return. currentTripInformation is filled by
 * observeCurrentTrip or observeTrips and must be set before showVehicleModeCard runs. Dismissing a
 * card writes a preference flag and then calls showCard, so getCurrentCard re-evaluates and picks
 * the next card. isPaused and batteryDialogPending decide which dialog checkHomeDialogs shows
 * next.
 */
package app.home.cards

import android.graphics.Color
import android.os.Handler

import app.analytics.events.HomeEvents
import app.badges.BadgeHomeSections
import app.badges.BadgeManager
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
import app.cards3.StreaksDrawerData
import app.cards3.TitleBodyOptionalImagePaneData
import app.database2.TripRepository
import app.diagnostics.AppDiagnosticItem
import app.diagnostics.DiagnosticsChecker
import app.eventhelper.TripEventSummarizer
import app.flags.isOne
import app.format.AppUtils
import app.format.DateUtils
import app.format.HtmlConverter
import app.format.PermissionHelper
import app.geocode.EventCodes
import app.prefs.AppPreferences
import app.remotelogging2.LoggingServiceClient
import app.garladex.ui.TripFormatter
import app.routeutil.TripFormatter as RouteTripFormatter
import app.routeutil.TripDataManager
import app.routeutil.TripEventAnalyzer
import app.score.ScoreStore
import app.streaks.DistractedDrivingChallenge
import app.streaks.StreakNotifier
import app.streaks.StreakTracker
import vehiclemode.VehicleModeSheetLauncher
import log.Logger

import com.selrator.cardcreator.models.EventInformation
import com.selrator.cardcreator.models.EventInformationAndEventCounts
import com.selrator.cardcreator.models.MapData
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.CalendarHelper
import com.selrator.garladex.model.Distance
import com.selrator.garladex.model.EventCounts
import com.selrator.garladex.model.GPSTrailBean
import com.selrator.garladex.model.Trip
import com.selrator.garladex.model.TripInformation
import com.selrator.garladex.model.TripSummaryCounts
import com.selrator.garladex.ui.home.gamification.models.BadgeType
import com.selrator.garladex.ui.home.helpers.model.Streaks
import com.selrator.garladex.utilities.trips.TripType

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * No-op default for onUpdateCallback, so trip taps can invoke it before setUpdateCallback has been
 * called.
 */
private object StringLogger : (String) -> Unit { override fun invoke(s: String) {} }

/**
 * No-op default for completionCallback, used as the company banner's tap action until
 * setCompletionCallback replaces it.
 */
private object EmptyAction6 : () -> Unit { override fun invoke() {} }

/**
 * All helpers arrive through the constructor, but many methods also read static state directly
 * from GarlaDexApp (remote config, resources), AppPreferences and DiagnosticsChecker.
 */
class HomeCardPresenter(
	val homeViewInterface: HomeView,
	private val arityDatabaseHandler: TripRepository,
	private val calendarHelper: CalendarHelper,
	private val credentialsHelper: AppPreferences,
	private val remoteLoggingServiceHelper: LoggingServiceClient,
	private val compatUtil: HtmlConverter,
	private val homeAnalogueRecorder: HomeEvents,
	private val challengeCardHelper: DistractedDrivingChallenge,
	private val tripHandler: TripDataManager,
	private val gamificationHelper: BadgeManager,
	private val streaksHelper: StreakTracker,
	private val streaksNotificationHelper: StreakNotifier
) {

	/**
	 * Set by pauseHome and cleared by resumeHome. While it is true, checkHomeDialogs returns
	 * without showing any dialog.
	 */
	private var isPaused = false
	/**
	 * True from showBatteryOptimizationDialog until onBatteryOptimizationResult or
	 * clearBatteryDialogFlag runs. While it is set, checkHomeDialogs routes the next check to
	 * onBatteryOptimizationResult instead of the phone call dialog.
	 */
	private var batteryDialogPending = false
	/**
	 * Receives the trip id when the most recent trip card or its map is tapped.
	 */
	private var onUpdateCallback: (String) -> Unit = StringLogger
	/**
	 * Read each time a company banner is built, so replacing it later does not change banners that
	 * were already handed to the view.
	 */
	internal var completionCallback: () -> Unit = EmptyAction6

	/**
	 * Assigned only inside the callbacks of observeCurrentTrip and observeTrips.
	 * showVehicleModeCard reads it unchecked and throws if neither callback has run yet;
	 * onTripModeChanged guards with isInitialized.
	 */
	lateinit var currentTripInformation: TripInformation
	/**
	 * Starts at -1 and is overwritten with the icon id the trip type delivers in observeTrips.
	 */
	private var selectedImageId = -1

	/**
	 * Decides in shouldShowScoreCard whether a score is active at the formatted current time.
	 */
	private val scoreEligibility: ScoreStore = ScoreStore()

	fun setCompletionCallback(callback: () -> Unit) {
        this.completionCallback = callback
    }

	/**
	 * Re-chooses between the trip summary header set and the empty state header set, passing the
	 * current diagnostics result along.
	 */
	fun checkDiagnosticsStatus() {
        showTripCardOrDefault(DiagnosticsChecker.hasNoIssues())
    }

	fun setUpdateCallback(callback: (String) -> Unit) {
        this.onUpdateCallback = callback
    }

	/**
	 * Builds the cards only to read their visibility for analytics; nothing is shown here. The
	 * streak card gets zero counts because only its remote-config visibility is read. The cards
	 * are built before the async count, so the event reflects the state at call time.
	 */
	fun observeDiagnostics() {
        val diagnosticCard: BannerWithActionData = createDiagnosticCard()
        val gamificationCard: GamificationBadgesCardData = loadGamificationSection()
        val infoCard: InfoCardData = getCurrentCard()
        val streakCard: StreaksCardData = createStreaksCard(Streaks(0, 0, 0, 0))

        // Only an explicit count of 0 logs the plain home screen event. A null or non-zero count
        // logs the detailed event with every card's visibility.
        arityDatabaseHandler.asyncCountTrips { count ->
            if (count == null || count != 0) {
                HomeEvents().trackViewedHomeScreenWithCards(
                    diagnosticCard.isVisible,
                    gamificationCard.badges.size == 0,
                    gamificationCard.badges.size > 0,
                    infoCard.isVisible,
                    infoCard.tag.name,
                    streakCard.isVisible
                )
            } else {
                HomeEvents().trackViewedHomeScreen(diagnosticCard.isVisible)
            }
        }
    }

	/**
	 * Header set for a user without trips: it includes the empty state pane, unlike
	 * showTripSummaryCard. Nothing is added until the monthly summary has loaded.
	 */
	fun showHomeCards() {
        loadTripSummary { bean ->
            homeViewInterface.addHeaderAndMigrationCards(
                createCompanyBannerFor(completionCallback),
                createDiagnosticCard(), createEmptyStateCard(), bean, getMigrationInfoCard()
            )
        }
    }

	/**
	 * Visibility depends only on the remote streaks flag. The four counts are copied from the
	 * given Streaks, and taps go back to this presenter through StreakCardCallbackRef.
	 */
	fun createStreaksCard(streaks: Streaks): StreaksCardData {
        val streaksEnabled =
            GarlaDexApp.remoteConfig.config.streaks.enable.isOne()
        return StreaksCardData(
            streaksEnabled,
            GarlaDexApp.getInstance().getString(R.string.streaksTitle),
            GarlaDexApp.getInstance().getString(R.string.streaksCurrentTitle),
            R.drawable.ic_current_streak,
            GarlaDexApp.getInstance().getString(R.string.streaksBestTitle),
            R.drawable.ic_best_streak,
            GarlaDexApp.getInstance().getString(R.string.streaksPerfectTrips),
            streaks.perfectTripCurrentStreak,
            streaks.perfectTripBestStreak,
            GarlaDexApp.getInstance().getString(R.string.streaksFocusedTrips),
            streaks.noDistractedDrivingCurrentStreak,
            streaks.noDistractedDrivingBestStreak,
            StreakCardCallbackRef(this)
        )
    }

    /**
     * Needs currentTripInformation to be initialised. The tagging router receives the trip id and
     * type, the stored "got it" acknowledgement and three callback refs that wrap the view and
     * this presenter.
     */
    fun showVehicleModeCard(vehicleModeEnabled: Boolean) {
        VehicleModeSheetLauncher().routeTripTagging(
            vehicleModeEnabled,
            currentTripInformation.tripId,
            currentTripInformation.tripType,
            AppPreferences.getBoolean("USER_ACCEPTED_GOT_IT", false),
            TripTaggedPopupRef(homeViewInterface),
            FirstTripTagRef(this),
            VehicleModeDrawerRef(this)
        )
        // Logged on every tap, whether or not vehicle mode is enabled.
        homeAnalogueRecorder.trackTappedMostRecentTripVehicleMode()
    }

	/**
	 * The banner is always built but is visible only when the list is non-empty. For example, an
	 * empty list gives hasIssues false, and the view receives a hidden banner. The banner text is
	 * an HTML string converted to a Spanned.
	 */
	fun createDiagnosticBanner(
		settingsIssues: List<AppDiagnosticItem>,
		callback: () -> Unit
	): BannerWithActionData {
		val hasIssues = settingsIssues.isNotEmpty()
		val bannerText = compatUtil.toSpanned(
			GarlaDexApp.getInstance().getResources().getString(R.string.diagnostics_banner)
		)
		return BannerWithActionData(
			hasIssues,
			CardType.DIAGNOSTICS_BANNER,
			bannerText,
			R.color.white,
			R.color.red_diagnostics_warning,
			callback
		)
	}

	fun createDiagnosticCard(): BannerWithActionData {
		// The tap action calls handleSettingsIssues, which reads DiagnosticsChecker again at tap
		// time, so it sees the issues as they are then, not as they were when the banner was
		// built.
		return createDiagnosticBanner(DiagnosticsChecker.diagnosticItems) { handleSettingsIssues() }
	}

	fun createDeductibleReadyCard() : InfoCardData {
        return InfoCardData(
            true,
            CardType.DEDUCTIBLE_REWARD_EARNED_CARD,
            R.drawable.banner_icon_dollar_sign,
            GarlaDexApp.getInstance().getResources().getString(R.string.deductible_reward_ready_title),
            GarlaDexApp.getInstance().getResources().getString(R.string.deductible_reward_ready_message),
            GarlaDexApp.getInstance().getResources().getString(R.string.see_details),
            { onCardDismissedForTag(CardType.DEDUCTIBLE_REWARD_EARNED_CARD) }
        )
    }

	/**
	 * Caches the six summary totals as strings under fixed preference keys, all with the same
	 * false flag.
	 */
	fun saveTripSummary(tripSummary: TripSummaryCounts) {
        AppPreferences.setString("SCORES_SUMMARY_MILES_COUNT", tripSummary.totalMiles, false)
        AppPreferences.setString("SCORES_SUMMARY_TRIPS_COUNT", tripSummary.totalTrips, false)
        AppPreferences.setString("SCORES_SUMMARY_EVENTS_COUNT", tripSummary.totalEvents, false)
        AppPreferences.setString("BRAKING_EVENT_TOTAL", tripSummary.totalBreakingEvents, false)
        AppPreferences.setString(
            "DISTRACTED_DRIVING_EVENT_TOTAL",
            tripSummary.totalDistractedDrivingEvents,
            false
        )
        AppPreferences.setString("HIGH_SPEED_EVENT_TOTAL", tripSummary.totalHighSpeedEvents, false)
    }

	/**
	 * Swaps the tagged card for the migration info card, then asks the view to show its offline
	 * message.
	 */
	fun showMigrationInfo(tag: CardType) {
		replaceCardWithMigrationInfoCard(tag)
		homeViewInterface.showOfflineMessage()
    }

	/**
	 * Stops the refresh indicator before the info card is re-picked for this tag.
	 */
	fun showScoreReadyCard(tag: CardType) {
		homeViewInterface.hideRefreshing()
		showCard(tag)
    }

	/**
	 * Formats the month with Locale.US, so the comparison uses English month names whatever the
	 * device locale. For example, "April" against a stored "March" updates the calendar helper and
	 * reloads the summary card; equal names do nothing.
	 */
	fun checkMonthChanged() {
		val instance = Calendar.getInstance()
		if (SimpleDateFormat("MMMM", Locale.US).format(instance.time) != calendarHelper.currentMonthName) {
			calendarHelper.updateCalender()
			refreshTripSummaryCard()
		}
    }

	/**
	 * Header set for a user with trips: company banner, diagnostics banner, monthly summary and
	 * migration card, added once the summary loads.
	 */
	fun showTripSummaryCard() {
		loadTripSummary { tripSummary ->
			homeViewInterface.addHeaderCards(
				createCompanyBannerFor(completionCallback),
				createDiagnosticCard(), tripSummary, getMigrationInfoCard()
			)
		}
    }

	/**
	 * The pending flag must be cleared before checkHomeDialogs runs, or that method would route
	 * straight back here. Because the battery dialog's shown flag is already stored, the re-check
	 * can move on to the phone call permission dialog.
	 */
	fun onBatteryOptimizationResult(isIgnoringBatteryOptimizations: Boolean) {
		batteryDialogPending = false
		Logger.log("Battery Optimization: Routely added to whitelist: $isIgnoringBatteryOptimizations")
		checkHomeDialogs(isIgnoringBatteryOptimizations)
    }

	/**
	 * Redraws only when the banner's visibility disagrees with the diagnostics. For example, no
	 * issues with a visible banner triggers a redraw, and so do issues with a hidden banner.
	 * Matching states are left alone.
	 */
	fun onErrorBannerChanged(errorBannerVisible: Boolean) {
		val noIssues = DiagnosticsChecker.hasNoIssues()
		if (noIssues == errorBannerVisible) {
			showTripCardOrDefault(noIssues)
		}
    }

	/**
	 * Reloads the monthly summary and then the most recent trip; both loads are async and may
	 * finish in either order.
	 */
	fun refreshTripCards() {
		refreshTripSummaryCard()
		observeCurrentTrip()
    }

	/**
	 * Wraps showTaggingTip in a Runnable for the view's tip dialog, so the view decides when the
	 * tagging dialog opens.
	 */
	fun openTripDrawer(tripId: String, tripType: TripType) {
		homeViewInterface.showTaggingTipDialog(
			OpenDrawerTask(
				tripId,
				tripType
			) { id, type -> showTaggingTip(id, type) }
		)
    }

	/**
	 * Storing the flag makes shouldShowFirstTripCard false, so the following showCard picks the
	 * next card in priority order.
	 */
	fun onFirstTripDismissed(tag: CardType) {
		credentialsHelper.setBoolean("hasDismissedFirstTripCard", true)
		showCard(tag)
    }

	/**
	 * Storing the flag makes shouldShowRoutelyNameChange false before showCard re-picks the card.
	 */
	fun onRoutelyNameChangeDismissed(tag: CardType) {
		credentialsHelper.setBoolean("hasDismissedRoutelyNameChangeCard", true)
		showCard(tag)
    }

	/**
	 * Replaces the card that carries this tag with whatever getCurrentCard selects now, which may
	 * be the invisible fallback info card.
	 */
	fun showCard(tag: CardType) {
		homeViewInterface.replaceCardByTag(tag, getCurrentCard())
    }

	/**
	 * Copies the terms acceptance date into SIGN_UP_DATE first, so the value is stored before the
	 * feedback manager is told to set its sign up dates.
	 */
	fun onTermsAccepted() {
		AppPreferences.setString(
			"SIGN_UP_DATE",
			AppPreferences.getString("TERMS_AND_SERVICES_ACCEPTED_DATE", false),
			false
		)
		GarlaDexApp.feedbackManager.setSignUpDates()
    }

	fun updateStreakStats(
		perfectTripCurrentStreak: Int,
		perfectTripBestStreak: Int,
		noDistractedDrivingCurrentStreak: Int,
		noDistractedDrivingBestStreak: Int
	) {
		// Logs the tap with all four counts, then opens the streaks info drawer.
		homeAnalogueRecorder.trackTappedStreaksCard(
			perfectTripCurrentStreak,
			perfectTripBestStreak,
			noDistractedDrivingCurrentStreak,
			noDistractedDrivingBestStreak
		)
		showStreakCard()
    }

	fun observeCurrentTrip() {
		// The trip information is stored before the card is built, so the card's vehicle mode tap
		// can rely on currentTripInformation. The same card object is passed to both view calls.
		arityDatabaseHandler.asyncLoadTripInformation { tripInformation ->
			currentTripInformation = tripInformation
			val card = buildTripCard(tripInformation)
			homeViewInterface.updateMostRecentTrip(card)
			homeViewInterface.showMostRecentTrip(card)
		}
    }

	fun onTripModeChanged(mode: String, tripId: String) {
		// The isInitialized check avoids an uninitialised lateinit access when no trip has loaded
		// yet. Only a change to the trip currently shown triggers a refresh.
		if (this::currentTripInformation.isInitialized
			&& currentTripInformation.tripId == tripId
		) {
			refreshTripCards()
		}
    }

	/**
	 * When the remote streaks flag is off, fetchStreaks reports zero streaks, so the card, the
	 * feedback manager and the notifier still receive a result.
	 */
	fun loadStreaks() {
		fetchStreaks(
			GarlaDexApp.remoteConfig.config.streaks.enable.isOne()
		) { streaksData: Streaks ->
			homeViewInterface.showStreaksCard(createStreaksCard(streaksData))
			GarlaDexApp.feedbackManager.setStreaks(streaksData)
			streaksNotificationHelper.sendStreakMessages(
				streaksData,
				GarlaDexApp.remoteConfig.config.streaks.enable.isOne()
			)
		}
    }

	/**
	 * Opens the streaks explanation built by createStreaksInfo.
	 */
	fun showStreakCard() {
		homeViewInterface.showCard(createStreaksInfo())
    }

	/**
	 * A null tag is ignored; otherwise the tagged card is re-picked as in showCard.
	 */
	fun showCardIfAny(cardType: CardType?) {
		if (cardType != null) {
			homeViewInterface.replaceCardByTag(cardType, getCurrentCard())
		}
    }

	/**
     * Updates the distracted driving badge, then loads the trip summary together with the challenge card.
     */
    private fun refreshHomeCards() {
        // update distracted driving challenge badge
        updateDistractedDrivingBadge(GarlaDexApp.remoteConfig.config.gamification.enable.isOne())

        // The summary is carried into the challenge callback, so the monthly summary and the
        // challenge card are delivered together only after both have loaded.
        loadTripSummary { tripSummary ->
            loadChallengeCard(
                AppPreferences.orgId,
                MonthlyTripsCardCallback(this, tripSummary)
            )
        }
    }

	/**
	 * Adapter that keeps the loaded monthly summary and creates a ChallengeDataCallback for each
	 * challenge result it receives.
	 */
	private class MonthlyTripsCardCallback internal constructor(private val home: HomeCardPresenter, private val summary: MonthlyTripsSummaryCardData) : (ChallengeCardData) -> Unit {
        override fun invoke(data: ChallengeCardData) {
            ChallengeDataCallback(home, summary).invoke(data)
        }
    }

	/**
	 * The badge earned card needs both the remote gamification flag and the stored
	 * displayBadgeEarnedCard flag.
	 */
	fun shouldShowBadgeCard(): Boolean {
		val isEnabled =
			GarlaDexApp.remoteConfig.config.gamification.enable.isOne()
		val hasEarned = credentialsHelper.getBoolean("displayBadgeEarnedCard", false)
		return isEnabled && hasEarned
	}

    /**
     * The pending flag is set and the shown flag is stored before the view shows the card, so
     * later checks send the result to onBatteryOptimizationResult and shouldShowBatteryCard
     * returns false.
     */
    private fun showBatteryOptimizationDialog() {
        batteryDialogPending = true
        val cardData = createBatteryOptimizationCard()
        credentialsHelper.setBoolean("batteryOptimizationDialogShown", true)
        homeViewInterface.showImageMessageCard(cardData)
    }

	/**
	 * All three conditions must hold. For example, if the app is already ignoring battery
	 * optimizations, the result is false whatever the flags say.
	 */
	fun shouldShowBatteryCard(isIgnoringBatteryOptimizations: Boolean): Boolean {
		val hasShownDialog: Boolean =
			credentialsHelper.getBoolean("batteryOptimizationDialogShown", false)
		val isDialogEnabled: Boolean =
			GarlaDexApp.remoteConfig.config.batteryWhitelisting.enable.isOne()
		return !isIgnoringBatteryOptimizations && !hasShownDialog && isDialogEnabled
	}

	/**
     * Awards the distracted driving challenge badge when the challenge has been completed.
     *
     * @param isDistractedDrivingChallengeEnabled if the candidate badge is enabled.
     */
    fun updateDistractedDrivingBadge(isDistractedDrivingChallengeEnabled: Boolean) {
        // Waits for the first trip date. A badge is added only when
        // challengeCardHelper.updateBadge returns true; its first tier completion date comes from
        // formatNextPeriodStart.
        tripHandler.getFirstTripDate { firstTripDate ->
            if (challengeCardHelper.updateBadge(
                    AppPreferences.orgId,
                    isDistractedDrivingChallengeEnabled,
                    firstTripDate
                )
            ) {
                val distractedDrivingBadge =
                    gamificationHelper.createEmptyBadge(BadgeType.DISTRACTED_DRIVING_CHALLENGE)
                distractedDrivingBadge.firstTierCompletedDate =
                    challengeCardHelper.formatNextPeriodStart()
                gamificationHelper.addBadge(distractedDrivingBadge)
            }
        }
    }

	/**
	 * Opens the view's trip tagging dialog for the given trip.
	 */
	fun showTaggingTip(tripId: String, tripType: TripType) {
		homeViewInterface.openTripTagDialog(tripId, tripType)
    }

	fun onPolicyDiscountClick(tag: CardType) {
		// Storing the click makes shouldShowPolicyDiscountCard false, so the delayed showCard
		// picks a different card.
		credentialsHelper.setBoolean("clickedSeeDetailsOnPolicyDiscountBanner", true)
		homeViewInterface.showRefreshing()
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one. The card is re-picked 250 ms later, and the refresh indicator shown
		// above is not hidden here.
		Handler().postDelayed({
			showCard(
				tag
			)
		}, 250)
    }

	fun flushRemoteLogs() {
		// Passes the stored Firebase token to the logging client's registerPushToken.
		remoteLoggingServiceHelper.registerPushToken(credentialsHelper.firebaseToken)
    }

	/**
     * Displays trip summary card if there are saved trips (hasTakenTrip), otherwise displays the empty state card
     * @param isAppDiagnosticsOk Indicates if home card is showing errors in the Home card errors banner
     */
    fun showTripCardOrDefault(isAppDiagnosticsOk: Boolean) {
        // The choice rests only on the stored hasTakenTrip flag, not on a database count.
        val hasTakenTrip = credentialsHelper.getBoolean("hasTakenTrip", false)
        if (hasTakenTrip) {
            showTripSummaryCard()
        } else {
            showHomeCards()
        }
    }

	/**
     * Loads challenge card to show when the monthly summary card is loaded, when a trip has finished processing, or for debugging
     * @param orgName
     * @param challengeCardCallback
     */
    fun loadChallengeCard(
        orgName: String,
        challengeCardCallback: (ChallengeCardData) -> Unit
    ) {
        // The callback receives a result once per first trip date delivery: the full challenge
        // when the org and first trip date are eligible, and an empty challenge otherwise.
        tripHandler.getFirstTripDate { firstTripDate ->
            val isLQTEnabled = challengeCardHelper.isEligible(
                orgName, firstTripDate
            )
            if (isLQTEnabled) {
                loadChallengeProgress(challengeCardCallback)
            } else if (!isLQTEnabled) {
                challengeCardCallback(challengeCardHelper.buildEmptyChallenge())
            }
        }
    }

	/**
     * Loads the trips of both challenge months, then builds the challenge card from them
     * @param challengeCardCallback
     */
    private fun loadChallengeProgress(challengeCardCallback: (ChallengeCardData) -> Unit) {
        // The two month keys are fixed strings. The second month loads only after the first
        // returns, and both lists go to buildChallenge in that order.
        val currentMonth = "2021-03"
        val april = "2021-04"
        arityDatabaseHandler.asyncLoadTripsForMonth(currentMonth) { firstMonth ->
            arityDatabaseHandler.asyncLoadTripsForMonth(april) { secondMonth ->
                val challengeCard = challengeCardHelper.buildChallenge(
                    firstMonth as ArrayList<Trip>,
                    secondMonth as ArrayList<Trip>
                )
                challengeCardCallback(challengeCard)
            }
        }
    }

	/**
	 * The event total counts only braking and distracted driving events; speeding shows as a
	 * separate icon. For example, 2 braking, 1 distracted and 3 high-speed events give a total of
	 * 3 with the speeding icon set. The title joins the most recent trip label, a bullet and the
	 * relative start date.
	 */
	fun buildTripCard(tripInformation: TripInformation): MostRecentTripData {
		val tripFormatter = TripFormatter()
		val eventCount: Int = tripFormatter.eventCount(tripInformation.trip)
		// A null events list is replaced with an empty list, while gpsTrails is cast to ArrayList
		// as it stands.
		val eventDetails: EventInformationAndEventCounts = TripEventSummarizer().buildEventSummary(
			tripInformation.gpsTrails as ArrayList<GPSTrailBean>,
			tripInformation.eventsList ?: ArrayList<DEMEventInfo>(),
			tripInformation.trip
		)
		val mapData: MapData =
			createMapData(eventCount, tripInformation, eventDetails.eventInformation)
		val totalEventCount: Int =
			eventDetails.brakingEventCount + eventDetails.distractedDrivingEventCount
		val hasSpeedingEvents = (eventDetails.highSpeedingEventCount > 0
				|| eventDetails.contextualSpeedingEventCount > 0)
		val distance: Distance = TripFormatter().formatDistance(tripInformation.trip.distance)
		return MostRecentTripData(
			mapData,
			String.format(
				"%s %s %s",
				GarlaDexApp.getInstance().getResources().getString(R.string.most_recent_trip),
				"•",  /*&#8226;*/
				TripFormatter().formatRelativeDate(tripInformation.trip.startTime)
			),
			tripInformation.tripId,
			tripInformation.formattedTripStartLocationName,
			tripInformation.formattedTripEndLocationName,
			distance.value,
			distance.unit,
			totalEventCount,
			tripFormatter.eventsLabel(totalEventCount),
			tripFormatter.speedingIconRes(hasSpeedingEvents),
			GarlaDexApp.getInstance().getResources()
				.getString(R.string.speeding)
				.capitalize(Locale.ROOT),
			tripInformation.tripType.getSelectorDrawable(),
			tripInformation.tripType.displayName(),
			{ _: String ->
				showVehicleModeCard(
					GarlaDexApp.remoteConfig.config.vehicleMode.enable
						.isOne()
				)
			},
			{ _: String ->
				onUpdateCallback.invoke(tripInformation.tripId)
				// Tapping the card sends the trip id to onUpdateCallback and then logs the tap.
				homeAnalogueRecorder.trackTappedMostRecentTrip()
			}
		)
	}

	/**
	 * Assembles everything the map pane draws: the styled route, the colours and widths, event
	 * markers and speeding sections. Tapping the map reports the trip id through onUpdateCallback,
	 * like tapping the card.
	 */
	private fun createMapData(
		eventCount: Int,
		tripInformation: TripInformation,
		eventInformation: ArrayList<EventInformation>
	): MapData {
		// Only one speeding marker is placed, at the midpoint computed from the trails and events.
		val center = TripEventAnalyzer().getSpeedingMidpoint(tripInformation.gpsTrails, tripInformation.eventsList)
		val routeLineColor = TripFormatter().getLineMarkerA()
		val routeOutlineColor = TripFormatter().getLineMarkerB()
		// gpsTrails must be non-null here; the !! throws a NullPointerException otherwise.
		val routePoints = EventCodes.checker.toLatLngList(tripInformation.gpsTrails!!)
		val startPointColor = TripFormatter().getLineBorderColour()
		val endPointColor = TripFormatter().getLineColour()
		// Widths are given in dp and converted to pixels: 8 dp for the route line, 6 dp for its
		// outline.
		val routeLineWidth = AppUtils.dpToPxSystem(8.0f)
		val routeOutlineWidth = AppUtils.dpToPxSystem(6.0f)
		// A null events list yields no distracted driving or braking markers; each list is
		// filtered by the event code passed to eventLatLngs.
		val distractedDrivingPoints = EventCodes.checker.eventLatLngs(tripInformation.eventsList.orEmpty(), 102105106)
		val brakingPoints = EventCodes.checker.eventLatLngs(tripInformation.eventsList.orEmpty(), 1)
		val centerPoints = arrayListOf(center)
		val speedingSections = RouteTripFormatter.buildSpeedingRouteSections(tripInformation.eventsList)
		return MapData(
			R.raw.mapstyle,
			false,
			routeLineColor,
			routeOutlineColor,
			routePoints,
			startPointColor,
			endPointColor,
			routeLineWidth,
			routeOutlineWidth,
			R.drawable.distracted_driving_icon,
			distractedDrivingPoints,
			R.drawable.sudden_braking_icon,
			brakingPoints,
			R.drawable.speeding_icon,
			centerPoints,
			speedingSections,
			R.color.primary_red,
			eventCount,
			eventInformation,
			false,
			{ onUpdateCallback.invoke(tripInformation.tripId) },
			{}
		)
	}

    /**
     * Clears the pending battery dialog state without re-running checkHomeDialogs, unlike
     * onBatteryOptimizationResult.
     */
    fun clearBatteryDialogFlag() {
        batteryDialogPending = false
    }

	fun showDeductibleCard() {
        homeViewInterface.openDalneRen()
    }

	fun openEarnedBadge() {
		homeViewInterface.selectBadge(-99999)
	}

    /**
     * Lets checkHomeDialogs show dialogs again.
     */
    fun resumeHome() {
        isPaused = false
    }

    /**
     * Replaces only the monthly summary card, after the counts have loaded.
     */
    fun refreshTripSummaryCard() {
        loadTripSummary { tripSummary ->
            homeViewInterface.showMonthlyTripsSummary(tripSummary)
        }
    }

	// Loads the trip summary counts starting from the day before today
	fun loadTripSummaryCounts(callback: (TripSummaryCounts) -> Unit) {
		// The date string uses the yyyy-MM-dd pattern and is passed to the repository's summary
		// count query.
		val currentTimeString =
			DateUtils.formatAdjustedDate(Calendar.getInstance(), "yyyy-MM-dd", -1, 0, 0)
		arityDatabaseHandler.asyncLoadTripSummaryCounts(currentTimeString) { tripSummary ->
			callback(tripSummary)
		}
	}

    /**
     * Inserts the currently chosen info card in front of the most recent trip card.
     */
    fun showMostRecentTrip() {
        homeViewInterface.insertCardBefore(CardType.MOST_RECENT_TRIP_CARD, getCurrentCard())
    }

	/**
     * Decides whether the battery optimization dialog or the phone call permission dialog should be shown.
     */
    fun checkHomeDialogs(isIgnoringBatteryOptimizations: Boolean) {
        // Shows at most one dialog per call, in priority order: the battery optimization primer,
        // then the result of a pending battery prompt, then the phone call permission dialog.
        if (isPaused) {
            return
        }
        if (shouldShowBatteryCard(isIgnoringBatteryOptimizations)) {
            showBatteryOptimizationDialog()
        } else if (batteryDialogPending) {
            onBatteryOptimizationResult(isIgnoringBatteryOptimizations)
        } else if (PermissionHelper.shouldShowPhoneCallDialog()) {
            showPhoneCallPermissionDialog()
        }
    }

	/**
     * Whether or not to show the Routely name change card.
     */
    fun shouldShowRoutelyNameChange(): Boolean {
        // The card shows only while both stored flags are false, that is, when the install flag is
        // unset and the card has not been dismissed.
        val wasFromRoutely = credentialsHelper.getBoolean("firstInstallWasAsRoutely", false)
        val hasDismissedCard = credentialsHelper.getBoolean("hasDismissedRoutelyNameChangeCard", false)
        return !wasFromRoutely && !hasDismissedCard
    }

	/**
     * Whether or not to show the Deductible Reward changed card.
     */
    fun shouldShowDeductibleChangedCard(): Boolean {
        // Needs the remote dalneRen flag and the stored changed-card eligibility flag.
        val isEnabled = GarlaDexApp.remoteConfig.config.dalneRen.enable.isOne()
        val userEligible =
            credentialsHelper.getBoolean("displayDalneRenChangedReadyCard", false)
        return isEnabled && userEligible
    }

	/**
     * Whether or not to show the Deductible Reward card.
     */
    fun shouldShowDeductibleReadyCard(): Boolean {
        // Needs the remote dalneRen flag and the stored earned-card eligibility flag.
        val isEnabled = GarlaDexApp.remoteConfig.config.dalneRen.enable.isOne()
        val userEligible =
            credentialsHelper.getBoolean("displayDalneRenEarnedReadyCard", false)
        return isEnabled && userEligible
    }

	/**
     * Whether or not to show the Policy Discount card.
     */
    fun shouldShowPolicyDiscountCard(): Boolean {
        // Shows while the remote policy discount flag is on and the user has not yet clicked its
        // see details button.
        val isEnabled = GarlaDexApp.remoteConfig.config.policyDiscount.enable.isOne()
        val hasClicked =
            credentialsHelper.getBoolean("clickedSeeDetailsOnPolicyDiscountBanner", false)
        return (!hasClicked) && isEnabled
    }

	// Picks the first information card whose condition holds, in order of priority
    fun getCurrentCard(): InfoCardData {
        // The timestamp includes milliseconds and is used only by the score check. The first true
        // condition wins. For example, with the first trip card dismissed and the discount card
        // eligible, the discount card beats a ready score. When nothing qualifies, the result is
        // an invisible INFO_CARD.
        val formattedCurrentDate = DateUtils.currentDateInFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        return (if (shouldShowRoutelyNameChange()) createRoutelyNameChangeCard() else if (shouldShowFirstTripCard()) {
            createFirstTripCard()
        } else if (shouldShowPolicyDiscountCard()) {
            createDiscountCard()
        } else if (shouldShowDeductibleReadyCard()) {
            createDeductibleReadyCard()
        } else if (shouldShowScoreCard(formattedCurrentDate)) {
            createScoreReadyCard()
        } else if (shouldShowBadgeCard()) {
            createBadgeEarnedCard()
        } else if (shouldShowDeductibleChangedCard()) {
            createDeductibleChangedCard()
        } else {
            createInfoCard()
        })
    }

	fun fetchStreaks(
		isActive: Boolean,
		success: (Streaks) -> Unit
	) {
		// An inactive flag still calls success, with zero streaks reported by the helper.
		if (isActive) {
			streaksHelper.loadStreaks(success)
		} else if (!isActive) {
			streaksHelper.reportZeroStreaks(success)
		}
    }

	// Caches the event counts of the current month and the three months before it.
    fun loadMonthlyEventCounts() {
        // The four month loads run independently, so their preferences may be written in any
        // order. Each writes under its own suffix: CURRENT_MONTH, ONE_BEFORE_CURRENT_MONTH,
        // TWO_BEFORE_CURRENT_MONTH or THREE_BEFORE_CURRENT_MONTH.
        loadEventCountsAndAdjustCachedEventCounts(DateUtils.currentMonthYear(), "CURRENT_MONTH")
        loadEventCountsAndAdjustCachedEventCounts(
            DateUtils.formatAdjustedDate(Calendar.getInstance(), "yyyy-MM", 0, -1, 0),
            "ONE_BEFORE_CURRENT_MONTH"
        )
        loadEventCountsAndAdjustCachedEventCounts(
            DateUtils.formatAdjustedDate(Calendar.getInstance(), "yyyy-MM", 0, -2, 0),
            "TWO_BEFORE_CURRENT_MONTH"
        )
        loadEventCountsAndAdjustCachedEventCounts(
            DateUtils.formatAdjustedDate(Calendar.getInstance(), "yyyy-MM", 0, -3, 0),
            "THREE_BEFORE_CURRENT_MONTH"
        )
    }

	/**
     * loads the counts of trip summary
     */
    private fun loadTripSummary (callback: (MonthlyTripsSummaryCardData) -> Unit) {
        // The title is the month name followed by the localized summary label. Labels are
        // uppercased with Locale.ROOT so the device locale does not change the casing. The accent
        // colour parses the remote hex value after a "#", and Color.parseColor throws
        // IllegalArgumentException if that value is not a valid colour.
        arityDatabaseHandler.asyncLoadMonthlySummaryCounts { summaryCounts ->
            callback(
            MonthlyTripsSummaryCardData(
                String.format(
                    "%s %s",
                    summaryCounts.currentMonthName, GarlaDexApp.getInstance()
                        .getResources()
                        .getString(R.string.tripSummary)
                ),
                summaryCounts.totalMiles,
                GarlaDexApp.getInstance().getResources().getString(R.string.miles)
                    .uppercase(Locale.ROOT),
                summaryCounts.totalTrips,
                GarlaDexApp.getInstance().getResources().getString(R.string.trips)
                    .uppercase(Locale.ROOT),
                summaryCounts.totalEvents,
                GarlaDexApp.getInstance().getResources().getString(R.string.events)
                    .uppercase(Locale.ROOT),
                Color.parseColor(
                    "#" + GarlaDexApp.remoteConfig.config
                        .colourScheme
                        .primary
                ),
                0,
                0,
                {
                },
                {
                }
            ))
        }
    }

	/**
     * Whether or not to show the First Trip card.
     */
    fun shouldShowFirstTripCard(): Boolean {
        // The first trip card keeps showing until it is dismissed; nothing else affects it.
        val hasDismissedCard = credentialsHelper.getBoolean("hasDismissedFirstTripCard", false)
        return !hasDismissedCard
    }

	fun createFirstTripCard(): InfoCardData {
        return InfoCardData(
            true,
            CardType.FIRST_TRIP_CARD,
            R.drawable.banner_icon_firsttrip,
            GarlaDexApp.getInstance().getResources().getString(R.string.first_trip_title),
            GarlaDexApp.getInstance().getResources().getString(R.string.first_trip_message),
            GarlaDexApp.getInstance().getResources().getString(R.string.got_it),
            { onCardDismissedForTag(CardType.FIRST_TRIP_CARD) }
        )
    }

	fun pauseHome() {
        // Stops checkHomeDialogs from showing dialogs until resumeHome is called.
        isPaused = true
    }

	fun runIfSignUpDateMissing(onNotFound: () -> Unit) {
        // Runs the action only when the stored SIGN_UP_DATE equals the empty string;
        // onTermsAccepted is the method that writes this value.
        if (AppPreferences.getString("SIGN_UP_DATE", false) == "") {
            onNotFound()
        }
    }

	private fun showPhoneCallPermissionDialog() {
		val cardData = createPhoneActivityCard()
		// Stores that the phone call dialog was shown before handing the card to the view.
		credentialsHelper.setBoolean("phoneCallPermissionDialogShown", true)
		homeViewInterface.showImageMessageCard(cardData)
    }

	fun replaceCardWithMigrationInfoCard(tag: CardType) {
        // The migration card comes from getMigrationInfoCard, so it is invisible when migration is
        // disabled.
        homeViewInterface.replaceCardWithMigration(tag, getMigrationInfoCard())
    }

	fun checkTermsOfService(): Boolean {
		val shownVersion = credentialsHelper.getInt("termsOfServiceVersionNumber")
		// Hides the cards when the remote terms version is newer than the stored one. For example,
		// remote 3 against stored 2 returns true; an equal or lower remote version returns false
		// and leaves the cards alone.
		if (GarlaDexApp.remoteConfig.config.termsOfService.versionNumber > shownVersion) {
			homeViewInterface.hideCards()
			return true
		}
		return false
	}

    fun createDeductibleChangedCard(): InfoCardData {
        return InfoCardData(
            true,
            CardType.DEDUCTIBLE_REWARD_CHANGED_CARD,
            R.drawable.banner_icon_dollar_sign,
            GarlaDexApp.getInstance().getResources().getString(R.string.deductible_reward_changed_title),
            GarlaDexApp.getInstance().getResources().getString(R.string.deductible_reward_changed_message),
            GarlaDexApp.getInstance().getResources().getString(R.string.see_details),
            { onCardDismissedForTag(CardType.DEDUCTIBLE_REWARD_CHANGED_CARD) }
        )
    }

	fun createRoutelyNameChangeCard() : InfoCardData {
        return InfoCardData(
            true,
            CardType.ROUTELY_NAME_CHANGE_CARD,
            R.drawable.banner_icon_name_change,
            GarlaDexApp.getInstance().getResources().getString(R.string.routely_name_change_title),
            GarlaDexApp.getInstance().getResources().getString(R.string.routely_name_change_message),
            GarlaDexApp.getInstance().getResources().getString(R.string.got_it),
            { onCardDismissedForTag(CardType.ROUTELY_NAME_CHANGE_CARD) }
        )
    }

	fun createScoreReadyCard(): InfoCardData {
		return InfoCardData(
			true,
			CardType.SCORE_READY_CARD,
			R.drawable.banner_icon_score,
			GarlaDexApp.getInstance().getResources().getString(R.string.score_ready_title),
			GarlaDexApp.getInstance().getResources().getString(R.string.score_ready_message),
			GarlaDexApp.getInstance().getResources().getString(R.string.see_details),
			{ onCardDismissedForTag(CardType.SCORE_READY_CARD) }
		)
	}

	fun createInfoCard(): InfoCardData {
		// Invisible fallback with empty texts and a no-op action, returned by getCurrentCard when
		// no other card qualifies.
		return InfoCardData(false, CardType.INFO_CARD, 0, "", "", "", {})
	}

	fun createEmptyStateCard(): TitleBodyOptionalImagePaneData {
		return TitleBodyOptionalImagePaneData(
			R.drawable.ic_no_trips_yet,
			GarlaDexApp.getInstance().getResources().getString(R.string.homeEmptyStateTitle),
			GarlaDexApp.getInstance().getResources().getString(R.string.homeScreenEmptyText),
			1
		)
	}

	fun createEmptyMigrationInfoCard(): MigrationInfoCardData {
		// Invisible placeholder, so the view always receives a migration card, even when migration
		// is disabled.
		return MigrationInfoCardData(false, CardType.MIGRATION_INFO_CARD, "", "", "", {})
	}

	fun createMigrationInfoCard(): MigrationInfoCardData {
		// Title and body come from remote migration text; only the button label is a local string.
		val text = GarlaDexApp.remoteConfig.migrationText
		return MigrationInfoCardData(
			true,
			CardType.MIGRATION_INFO_CARD,
			text.alertCardTitle,
			text.alertCardText,
			GarlaDexApp.getInstance().getResources().getString(R.string.learn_more),
			{ onCardDismissedForTag(CardType.MIGRATION_INFO_CARD) }
		)
	}

	fun getMigrationInfoCard(): MigrationInfoCardData {
		val migrationCard: MigrationInfoCardData
		// The migration view event is logged each time a visible card is built, which happens on
		// every header load and migration swap while migration is enabled.
		if (GarlaDexApp.remoteConfig.isMigrationEnabled) {
			homeAnalogueRecorder.trackViewedMigrationCard()
			migrationCard = createMigrationInfoCard()
		} else {
			migrationCard = createEmptyMigrationInfoCard()
		}
		return migrationCard
	}

	fun createCompanyBannerFor(callback: () -> Unit): StandardImageViewData {
		val secondaryColor = Color.parseColor(
			"#" + GarlaDexApp.remoteConfig.config.colourScheme.secondary
		)
		// The banner asset must be present; the !! throws a NullPointerException if no bitmap is
		// returned.
		val bitmap = AppUtils.getBitmapForImage("company-banner.png")!!
		return StandardImageViewData(bitmap, secondaryColor, callback)
	}

	/**
	 * Only the first action does anything: it logs the click and opens the battery settings. The
	 * remaining four actions are no-ops.
	 */
	fun createBatteryOptimizationCard(): ImageMessageTwoActionButtonsPaneData {
		val actionColor = Color.parseColor(
			"#" + GarlaDexApp.remoteConfig.config.colourScheme.action
		)
		return ImageMessageTwoActionButtonsPaneData(
			R.drawable.ic_close,
			R.drawable.ic_battery_optimization,
			GarlaDexApp.getInstance().getResources().getString(R.string.battery_optimization_primer_title),
			GarlaDexApp.getInstance().getResources().getString(R.string.battery_optimization_primer_main_text),
			actionColor,
			GarlaDexApp.getInstance().getResources().getString(R.string.update_settings),
			GarlaDexApp.getInstance().getResources().getString(R.string.no_thanks),
			{
				Logger.log("Battery Optimization: Primer update setting clicked")
				homeViewInterface.openBatteryOptimizationSettings()
			},
			{},
			{},
			{},
			{}
		)
	}

	fun createPhoneActivityCard(): ImageMessageTwoActionButtonsPaneData {
		val actionColor = Color.parseColor(
			"#" + GarlaDexApp.remoteConfig.config.colourScheme.action
		)
		// Only the first action is wired, and it asks the view to request the phone call
		// permission.
		return ImageMessageTwoActionButtonsPaneData(
			R.drawable.ic_close,
			R.drawable.ic_phone_activity,
			GarlaDexApp.getInstance().getResources().getString(R.string.phone_activity),
			GarlaDexApp.getInstance().getResources().getString(R.string.toHelpPreventDistractedDriving),
			actionColor,
			GarlaDexApp.getInstance().getResources().getString(R.string.enable),
			GarlaDexApp.getInstance().getResources().getString(R.string.no_thanks),
			{ homeViewInterface.requestPhoneCallPermission() },
			{},
			{},
			{},
			{}
		)
	}

    private fun loadEventCountsAndAdjustCachedEventCounts(
        monthDateString: String,
        monthString: String
    ) {
        // Keys are built from the month suffix. For example, "CURRENT_MONTH" produces
        // BREAKING_COUNT_CURRENT_MONTH, SPEEDING_MILES_CURRENT_MONTH and
        // DISTRACTED_DRIVING_COUNT_CURRENT_MONTH.
        loadEventCounts(monthDateString) { eventCounts ->
            saveEventCounts(
                eventCounts,
                "BREAKING_COUNT_$monthString",
                "SPEEDING_MILES_$monthString",
                "DISTRACTED_DRIVING_COUNT_$monthString"
            )
        }
    }

	fun onCardDismissedForTag(tag: CardType) {
        // Each info card's button arrives here. Tags that set a flag do so before the card is
        // re-picked, and tags without a case simply re-pick the card.
        when (tag) {
            CardType.ROUTELY_NAME_CHANGE_CARD -> onRoutelyNameChangeDismissed(tag)
            CardType.FIRST_TRIP_CARD -> onFirstTripDismissed(tag)
            CardType.DISCOUNT_INFO_CARD -> onPolicyDiscountClick(tag)
            CardType.SCORE_READY_CARD -> showScoreReadyCard(tag)
            CardType.GAMIFICATION_BADGE_EARNED_CARD -> openEarnedBadge()
            CardType.DEDUCTIBLE_REWARD_EARNED_CARD, CardType.DEDUCTIBLE_REWARD_CHANGED_CARD -> showDeductibleCard()
            CardType.MIGRATION_INFO_CARD -> showMigrationInfo(tag)
            else -> showCard(tag)
        }
        // Logged for every tag, after the handler has run. The policy discount re-pick is delayed,
        // so it happens after this event.
        homeAnalogueRecorder.trackTappedInformationCard(tag)
    }

    fun createStreaksInfo(): StreaksDrawerData {
        // Static texts for the streaks info drawer, all read from string resources.
        return StreaksDrawerData(
            GarlaDexApp.getInstance().getString(R.string.streaksTitle),
            GarlaDexApp.getInstance().getString(R.string.streaksBuildYourStreaks),
            GarlaDexApp.getInstance().getString(R.string.streaksPerfectTrips),
            GarlaDexApp.getInstance().getString(R.string.streaksCompleteOneOrMorePerfect),
            GarlaDexApp.getInstance().getString(R.string.streaksFocusedTrips),
            GarlaDexApp.getInstance().getString(R.string.streaksCompleteOneOrMoreFocused),
            GarlaDexApp.getInstance().getString(R.string.streaksCheckOut)
        )
    }

	// Values between 0 and 0.1 are kept at 0.1, everything else is rounded to one decimal
	fun roundToTenth(total: Float): Float {
		// Locale.US keeps "." as the decimal separator, so toFloat can parse the formatted text.
		// Examples: 0.05 stays at 0.1, 0.0 becomes 0.0, and 12.34 becomes 12.3.
		var rounded = 0.1f
		if (!(total > 0.0f && total < 0.1f)) {
			rounded = String.format(Locale.US, "%.1f", total).toFloat()
		}
		return rounded
	}

	fun saveEventCounts(
		eventCounts: EventCounts,
		brakingPreference: String,
		speedingPreference: String,
		distractedDrivingPreference: String
	) {
		// Only the speeding miles are rounded; the two event counts are stored exactly as they
		// are.
		val roundedMiles =
			roundToTenth(eventCounts.speedingMilesTotal.toFloat())
		AppPreferences.setInt(brakingPreference, eventCounts.brakingEventsCount)
		AppPreferences.setFloat(speedingPreference, roundedMiles)
		AppPreferences.setInt(
			distractedDrivingPreference,
			eventCounts.distractedDrivingEventsCount
		)
	}

    // Loads the event counts for a given month into the callback
    fun loadEventCounts(
        monthDate: String,
        callback: (EventCounts) -> Unit
    ) {
        // Forwards the repository's counts for the month string unchanged.
        arityDatabaseHandler.asyncLoadEventCounts(monthDate) { eventCounts ->
            callback(eventCounts)
        }
    }

	/**
	 * The button routes through onCardDismissedForTag to onPolicyDiscountClick.
	 */
	fun createDiscountCard(): InfoCardData {
        return InfoCardData(
            true,
            CardType.DISCOUNT_INFO_CARD,
            R.drawable.banner_icon_dollar_sign, GarlaDexApp.getInstance().resources
                .getString(R.string.discount_title),
            GarlaDexApp.getInstance().resources
                .getString(R.string.discount_message),
            GarlaDexApp.getInstance().resources
                .getString(R.string.see_details),
            { onCardDismissedForTag(CardType.DISCOUNT_INFO_CARD) }
        )
    }

	fun showGamificationSection() {
        homeViewInterface.replaceBadgeCard(loadGamificationSection())
    }

	fun handleSettingsIssues() {
        val diagnosticDataItems =
            DiagnosticsChecker.diagnosticItems
        // Exactly one issue opens that issue directly; zero or several issues make the view clear
        // its cards.
        if (diagnosticDataItems.size == 1) {
            homeViewInterface.showIssue(diagnosticDataItems[0].getItemType())
        } else {
            homeViewInterface.clearCards()
        }
    }

    fun createBadgeEarnedCard() : InfoCardData {
        return InfoCardData(
            true,
            CardType.GAMIFICATION_BADGE_EARNED_CARD,
            R.drawable.ic_badge_earned,
            GarlaDexApp.getInstance().resources.getString(R.string.youDidIt),
            GarlaDexApp.getInstance().resources.getString(R.string.youveEarnedABadge),
            GarlaDexApp.getInstance().resources.getString(R.string.checkItOut),
            { onCardDismissedForTag(CardType.GAMIFICATION_BADGE_EARNED_CARD) }
        )
    }

	// Shows the home cards when there are no trips, otherwise loads the latest trip and refreshes the cards
    fun observeTrips() {
        // A null count is not treated as empty: it loads the latest trip just as a positive count
        // does. The card refresh waits for both the trip information and its trip type icon.
        arityDatabaseHandler.asyncCountTrips { countTrips ->
            if (countTrips != null && countTrips == 0) {
                showHomeCards()
            } else {
                arityDatabaseHandler.asyncLoadTripInformation { tripInfo ->
                    currentTripInformation = tripInfo
                    currentTripInformation.tripType.deliverIcon { imageId ->
                        selectedImageId = imageId
                        refreshHomeCards()
                    }
                }
            }
        }
    }

    // Returns true if the score card should be shown.
    fun shouldShowScoreCard(currentTime: String): Boolean {
        // The score card needs an active score, the remote score flag and no earlier click on the
        // see score button.
        val isScoreAvailable = scoreEligibility.isScoreActive(currentTime)
        val hasClickedSeeScore =
            credentialsHelper.getBoolean("clickedSeeYourScoreButton", false)
        val isEnabled = GarlaDexApp.remoteConfig.config.score.enable.isOne()
        return !hasClickedSeeScore && isEnabled && isScoreAvailable
    }

	fun createBadgeSection(): GamificationBadgesCardData {
        // Section used when there are no recent badges; its badge taps go to the view's
        // selectBadge.
        return BadgeHomeSections().noBadgesSection { selectedBadge -> homeViewInterface.selectBadge(selectedBadge) }
    }

	/**
     * Builds the gamification card to show on the home page
     *
     * @return card - either the recent badges section or the section without badges
     */
    fun loadGamificationSection(): GamificationBadgesCardData {
        val badgeSections = BadgeHomeSections()
        val recentBadgeIdList =
            badgeSections.getRecentBadgeImageIds(BadgeManager().loadBadges())
        // The helper gets two builders and picks between the no-badges section and the
        // recent-badges section based on the recent id list; both sections send badge taps to
        // selectBadge.
        return badgeSections.chooseRecentBadgesSection(
            recentBadgeIdList,
            { createBadgeSection() }
        ) { _ -> createRecentBadgeSection(recentBadgeIdList) }
    }

	/**
	 * Builds the section from the given image ids, passing false as its second argument.
	 */
	private fun createRecentBadgeSection(recentBadgeImageIds: ArrayList<Int>): GamificationBadgesCardData {
        return BadgeHomeSections().recentBadgesSection(
            recentBadgeImageIds,
            false
        ) { selectedBadge -> homeViewInterface.selectBadge(selectedBadge) }
    }

	fun loadChallengeCardAndShow() {
        // Shows the challenge card on its own, using the same eligibility path as the monthly
        // summary flow.
        loadChallengeCard(
            AppPreferences.orgId
        ) { challengeCardData -> homeViewInterface.showChallengeCard(challengeCardData) }
    }

	fun checkPrivacyPolicyUpdate(currentDate: Date) {
		val policyUpdateDate = DateUtils.getReferenceDate()
		val acceptedDate = credentialsHelper.getString("PRIVACY_POLICY_ACCEPTED_DATE", false)
		// Only checked on or after the reference date. The prompt appears when the stored
		// acceptance date parses and falls before that date. For example, a reference date of the
		// 10th, a current date of the 12th and an acceptance on the 5th shows it.
		if (currentDate.after(policyUpdateDate) || currentDate == policyUpdateDate) {
			val parsedAcceptedDate = DateUtils.parseTosAcceptedDate(acceptedDate)
			if (parsedAcceptedDate != null && (acceptedDate.isNullOrEmpty() || parsedAcceptedDate.before(policyUpdateDate))) {
				homeViewInterface.showPrivacyPolicyUpdate()
			}
		}
	}

	fun savePrivacyPolicyAcceptedDate() {
		// Stores the current date-time, which checkPrivacyPolicyUpdate later compares with the
		// reference date.
		credentialsHelper.setString("PRIVACY_POLICY_ACCEPTED_DATE", DateUtils.currentDateTime(), false)
	}

	fun updateBadges() {
		// Creates a new BadgeManager to register its listeners, rather than using the injected
		// gamificationHelper.
		BadgeManager().registerListeners()
	}

}

/**
 * Runnable that keeps a trip id and type and passes them to the given callback when the view runs
 * it.
 */
private class OpenDrawerTask(
	private val tripId: String,
	private val tripType: TripType,
	private val openDrawer: (String, TripType) -> Unit
) : Runnable {
	override fun run() {
		openDrawer(tripId, tripType)
	}
}
