/*
 * Drives a monthly trips screen: it loads a month's trips through TripRepository, folds them into
 * a TripSummary and turns them into summary, date-header, trip and divider cards for a TripsView.
 * Summaries are cached per month string in tripSummaryCache. Intents about new or retagged trips
 * and vehicle-mode results remove a month's entry so that the month is reloaded. The summary
 * card's arrows move displayMonth between the stored first-trip month and the current month.
 * initialize and setTripsView must run before the loading and display methods, since those read
 * the lateinit repository, recorder and view fields.
 */
package app.trips

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import app.analytics.events.TripsEvents
import app.cards2.CardData
import app.cards3.LoadingImagePaneData
import app.cards3.MonthlyTripsSummaryCardData
import app.cards3.StandardDivideData
import app.cards3.StandardSpaceData
import app.cards3.TitleBodyOptionalImagePaneData
import app.cards3.TitlePaneData
import app.cards3.TripListItemPaneData
import app.cards3.TripSummaryLoadingCardData
import app.database2.TripRepository
import app.format.DateUtils
import app.geocode.EventCodes
import app.eventhelper.GarroLiaEventBuilder
import app.prefs.AppPreferences
import app.prefs.PreferencesHelper
import app.progress.ProgressDataFactory
import app.routeutil.TripFormatter as MilesFormatter
import app.garladex.ui.TripFormatter
import vehiclemode.VehicleModeSheetLauncher
import app.vehiclemode.VehicleModeJobScheduler
import app.vehiclemode.VehicleModeListener
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.ShutdownHelper
import com.selrator.garladex.model.CalendarHelper
import com.selrator.garladex.model.GPSTrailBean
import com.selrator.garladex.model.Trip
import com.selrator.garladex.model.TripSummary
import com.selrator.garladex.utilities.trips.TripType
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger
import app.flags.isOne

/**
 * Acts as a VehicleModeListener only after registerVehicleModeCallback passes this instance to the
 * job scheduler.
 */
class TripsPresenter : VehicleModeListener {
    private var previousMonthIcon: Int = 0
    /**
     * Assigned only in initialize; as a lateinit property, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var arityDatabaseHandler: TripRepository
    private lateinit var vehicleModeJobManager: VehicleModeJobScheduler
    private lateinit var tripsAnalogueRecorder: TripsEvents
    /**
     * Assigned only in setTripsView; handleTripIntent checks isInitialized, but the display
     * methods assume it is already set.
     */
    private lateinit var tripsViewInterface: TripsView
    private val calendarHelper = CalendarHelper()
    /**
     * The month on screen, starting at the current month; cache lookups, summary loads and both
     * arrow checks are keyed by this string.
     */
    private var displayMonth = CalendarHelper().currentMonthDate
    /**
     * Replaced by the collecting list of each loadTripCards callback before adding, so
     * sortCardsWhenAllLoaded sorts and returns that call's list.
     */
    private var tripCards = ArrayList<TripListItemPaneData>()
    /**
     * Net steps back from the starting month: backward adds one, forward subtracts one. It is only
     * reported to the recorder.
     */
    private var monthOffset: Int = 0
    private val logTag = TripsPresenter::class.java.name
    /**
     * Receives the trip id when a trip card is tapped; it stays a no-op until setCardCallback
     * replaces it.
     */
    private var cardCallback: (String) -> Unit = NoOpCardCallback

    /**
     * Month string to loaded summary. An entry is removed when a trip in that month changes, so
     * the next display for that month loads it again.
     */
    private val tripSummaryCache = HashMap<String, TripSummary>()

    fun initialize(
        arityDatabaseHandler: TripRepository,
        vehicleModeJobManager: VehicleModeJobScheduler,
        tripsAnalogueRecorder: TripsEvents
    ) {
        this.arityDatabaseHandler = arityDatabaseHandler
        this.vehicleModeJobManager = vehicleModeJobManager
        this.tripsAnalogueRecorder = tripsAnalogueRecorder
    }

    fun setTripsView(tripsViewInterface: TripsView) {
        this.tripsViewInterface = tripsViewInterface
    }

    fun setCardCallback(cardCallback: (String) -> Unit) {
        this.cardCallback = cardCallback
    }

    /**
     * Loads two months before the current one into the cache ahead of navigation; results are only
     * cached, not shown, and failures are ignored.
     */
    fun prefetchPreviousMonths() {
        var month = -1
        val numberPrefetch = 2
        repeat(numberPrefetch) {
            // Both coroutines share the month counter, which starts at -1; each reads it to pick
            // its month and then decrements it.
            GlobalScope.launch {
                val monthToLoad =
                    TripFormatter().shiftMonth(CalendarHelper().currentMonthDate, month)
                month--
                loadTripSummary(monthToLoad, { tripSummary ->
                    tripSummaryCache[monthToLoad] = tripSummary
                }, NoOpErrorCallback)
            }
        }
    }

    fun registerVehicleModeCallback() {
        vehicleModeJobManager.registerListener(GarlaDexApp.getInstance(), this)
    }

    fun unRegisterVehicleModeCallback() {
        vehicleModeJobManager.unregisterListener(GarlaDexApp.getInstance(), this)
    }

    /**
     * Forward navigation stops at the current month; moveMonthForward does nothing once
     * displayMonth equals it.
     */
    private fun nextMonthSelectedCallback() {
        moveMonthForward(
            CalendarHelper().currentMonthDate,
            displayMonth,
            ::displayTripsForMonth
        )
    }

    /**
     * Backward navigation stops at the stored first-trip month, which defaults to the current
     * month when none is stored.
     */
    private fun previousMonthSelectedCallback() {
        moveMonthBackward(loadFirstTripMonth(), displayMonth, ::displayTripsForMonth)
    }

    override fun onFailure(code: String?, message: String?) {
        Logger.error(
            "TripsPresenter - VMCallback - onVehicleModeError: code %s, message: %s",
            code,
            message
        )
    }

    override fun onSuccess(mode: String?, tripId: String?) {
        // When the app is in the foreground, ShutdownHelper.shutdown is called with this message
        // before the refresh below.
        if (GarlaDexApp.isInForeground()) {
            ShutdownHelper().shutdown(
                "$logTag VehicleModeCallback.onVehicleModeSuccess. App returned from background"
            )
        }
        Logger.info("TripsPresenter - VM callback success - refresh display")
        if (!tripId.isNullOrEmpty()) {
            // Only cached summaries are searched, so a trip from a month that isn't cached
            // triggers no reload. Every cached month that contains the trip is invalidated and
            // reloaded.
            findMonthForTrip(tripId!!, tripSummaryCache) { month ->
                removeMonthFromCacheAndPopulateHeaderAndBody(month, tripSummaryCache)
            }
        }
    }

    fun createHeaderCard(title: String): TitlePaneData {
        return TitlePaneData(title, Gravity.START, R.style.h3_navy)
    }

    fun createDividerCard(): StandardDivideData {
        return StandardDivideData(R.color.divider)
    }

    /**
     * Every handler checks the same intent for its own extra or action, and nothing runs until a
     * view has been set.
     */
    fun handleTripIntent(intent: Intent) {
        if (::tripsViewInterface.isInitialized) {
            onNewTripAdded(intent, ::removeMonthFromCacheAndPopulateHeaderAndBody)
            onTripTypeChanged(intent, ::removeMonthFromCachePopulateHeaderAndRefreshTrip)
            onGarroLiaResponse(intent, ::removeMonthFromCachePopulateHeaderAndRefreshTrip)
        }
    }

    /**
     * Drops the trip's month from the cache, rebuilds its card from its GPS trails, and then
     * reloads and caches the displayed month's summary before showing the header and the single
     * card.
     */
    private fun removeMonthFromCachePopulateHeaderAndRefreshTrip(
        trip: Trip,
        tripHashMap: HashMap<String, TripSummary>
    ) {
        tripHashMap.remove(trip.tripMonth)

        arityDatabaseHandler.asyncLoadGpsTrails(trip.tripId) { gpsTrails ->
            val card = createTripCard(trip, gpsTrails)

            // Copied so that the summary is cached under the month it was loaded for, even if
            // displayMonth changes before the callback runs.
            val month = displayMonth
            loadTripSummary(
                month,
                { summary ->
                    tripSummaryCache[month] = summary
                    showSummaryHeader(summary)
                    tripsViewInterface.showTripItemPane(card)
                },
                ::handleTripSummaryFailure
            )
        }
    }

    internal fun removeMonthFromCacheAndPopulateHeaderAndBody(
        month: String,
        tripHashMap: HashMap<String, TripSummary>
    ) {
        // Drops the entry first so that displayTripsForMonth misses the cache and loads fresh data
        // for this month if it is the one displayed.
        tripHashMap.remove(month)
        reloadTrips()
    }

    fun reloadTrips() {
        // Placeholder cards go up first; the real header and body follow once ensureFirstTripMonth
        // has run its callback.
        showHeaderAndFooterCards()
        ensureFirstTripMonth {
            displayTripsForMonth()
        }
    }

    fun onNewTripAdded(
        intent: Intent,
        success: (String, HashMap<String, TripSummary>) -> Unit
    ) {
        if (intent.hasExtra("INTENT_EXTRA_NEW_TRIP_ADDED")) {
            val parcelableExtra: Trip? =
                intent.getParcelableExtra("INTENT_EXTRA_NEW_TRIP_ADDED")
            // A null trip or a null month leaves the cache and the screen unchanged.
            val monthForNewTrip = parcelableExtra?.tripMonth
            if (monthForNewTrip != null) {
                success.invoke(monthForNewTrip, tripSummaryCache)
            }
        }
    }

    fun onTripTypeChanged(
        intent: Intent,
        success: (Trip, HashMap<String, TripSummary>) -> Unit
    ) {
        if (intent.hasExtra("INTENT_EXTRA_TRIP_TYPE_CHANGED")) {
            val parcelableExtra: Trip? =
                intent.getParcelableExtra("INTENT_EXTRA_TRIP_TYPE_CHANGED")
            if (parcelableExtra != null) {
                success.invoke(parcelableExtra, tripSummaryCache)
            }
        }
    }

    fun onGarroLiaResponse(
        intent: Intent,
        success: (Trip, HashMap<String, TripSummary>) -> Unit
    ) {
        // Both the action and the EXTRA_TRIP extra are required, and the trip must carry a month,
        // before the cache entry is refreshed.
        if (intent.action == "com.selrator.garladex.action.CONTEXTUAL_SPEED_SERVICE_RESPONSE" &&
            intent.hasExtra("EXTRA_TRIP")
        ) {
            val tripParcel = intent.getParcelableExtra<Trip>("EXTRA_TRIP")

            if (tripParcel?.tripMonth != null) {
                success.invoke(tripParcel, tripSummaryCache)
            }
        }
    }

    /**
     * Makes sure the first-trip month is stored before the back arrow's limit is read; success
     * runs in both branches, including when there are no trips.
     */
    fun ensureFirstTripMonth(success: () -> Unit) {
        val firstTripMonth =
            PreferencesHelper.getPreference(
                GarlaDexApp.getInstance(),
                "FIRST_TRIP_MONTH",
                ""
            )

        // Empty means never stored. Because nothing is stored while there are no trips, each later
        // call queries all trips again until one exists.
        if (firstTripMonth.isEmpty()) {
            arityDatabaseHandler.asyncLoadAllTrips { tripList ->
                if (tripList.size > 0) {
                    saveFirstTripMonth(tripList)
                }
                success()
            }
        } else {
            success()
        }
    }

    private fun displayTripsForMonth() {
        // A cached summary is shown right away. On a miss, it is loaded, shown, and then cached
        // under the requested month.
        if (tripSummaryCache.containsKey(displayMonth)) {
            val tripSummary = tripSummaryCache[displayMonth]
            showSummaryHeader(tripSummary!!)
            loadCardsForSummary(tripSummary)
        } else {
            val month = displayMonth
            loadTripSummary(
                month,
                { tripSummary ->
                    showSummaryHeader(tripSummary)
                    loadCardsForSummary(tripSummary)
                    tripSummaryCache[month] = tripSummary
                },
                ::handleTripSummaryFailure
            )
        }
    }

    /**
     * Only logs the failure; the placeholder cards from showHeaderAndFooterCards stay as they
     * were.
     */
    private fun handleTripSummaryFailure(errorMessage: String) {
        Logger.tag("remote-log-tag")
        Logger.error("TripsPresenter - Failed to get Trip Summary - $errorMessage")
    }

    private fun loadCardsForSummary(tripSummary: TripSummary) {
        // An empty card list gives the spacer plus a no-trips pane; otherwise the cards are
        // grouped under date headers.
        loadTripCards(tripSummary.trips) { cards ->
            showCardsOrEmptyPane(
                cards,
                {
                    // Reads the displayMonth field, not the summary's month, to choose between the
                    // current-month and previous-month messages.
                    populateEmptyMonthBody(
                        displayMonth,
                        CalendarHelper().currentMonthDate
                    ) { cards ->
                        showCards(cards)
                    }
                },
                { cardList ->
                    addHeadersAndShowCards(cardList)
                }
            )
        }
    }

    fun populateEmptyMonthBody(
        displayMonth: String,
        currentMonth: String,
        displayBodyCards: (ArrayList<CardData>) -> Unit
    ) {
        val cards = ArrayList<CardData>()
        cards.add(
            StandardSpaceData(
                R.color.transparent,
                GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_48dp)
            )
        )

        // Month strings are compared exactly, so only the current month gets the current-month
        // message.
        if (displayMonth == currentMonth) {
            cards.add(createNoTripsCurrentMonthPane())
        } else {
            cards.add(createNoTripsPreviousMonthPane())
        }

        displayBodyCards(cards)
    }

    private fun addHeadersAndShowCards(cardList: ArrayList<TripListItemPaneData>) {
        buildCardsWithHeaders(cardList) { cardDataList ->
            showCards(cardDataList)
        }
    }

    /**
     * Example: three cards whose start dates format as "Today", "Today" and "Yesterday" give
     * spacer, Today header, divider, card, divider, card, divider, Yesterday header, divider,
     * card, divider. Adjacent equal labels share one header, so the input should already be
     * sorted.
     */
    fun buildCardsWithHeaders(
        tripListItemPaneDataList: ArrayList<TripListItemPaneData>,
        success: (ArrayList<CardData>) -> Unit
    ) {
        val viewDataList = ArrayList<CardData>()
        // Holds the previous card's date label; empty before the first card, which makes
        // addDateHeaderIfNeeded always add the first header.
        var tripIterator = ""

        // The top spacer is added only when there is at least one card; an empty list yields an
        // empty result.
        if (tripListItemPaneDataList.size > 0) {
            viewDataList.add(
                StandardSpaceData(
                    R.color.transparent,
                    GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_48dp)
                )
            )
        }

        for (tripListItemPaneData in tripListItemPaneDataList) {
            // Check current trip startTime date and compare with last trip startTime date
            val tripStartDateHeader = TripFormatter().formatRelativeDate(
                tripListItemPaneData.tripStartDateTime
            )

            addDateHeaderIfNeeded(tripIterator, viewDataList, tripStartDateHeader)

            viewDataList.add(tripListItemPaneData)
            viewDataList.add(createDividerCard())

            // Our current trip date becomes the next trip last trip date, for comparison.
            tripIterator = tripStartDateHeader
        }

        success.invoke(viewDataList)
    }

    /**
     * Adds a header and a divider when there is no previous label or the label has changed; a
     * repeated label adds nothing.
     */
    fun addDateHeaderIfNeeded(
        headerDate: String,
        viewDataList: ArrayList<CardData>,
        currentTripStartHeader: String
    ) {
        // If last trip date is empty, this is the first trip, add header
        if (headerDate == "") {
            viewDataList.add(createHeaderCard(currentTripStartHeader))
            viewDataList.add(createDividerCard())
        } else if (headerDate != currentTripStartHeader) {
            // If the header is different from our current header, add header.
            viewDataList.add(createHeaderCard(currentTripStartHeader))
            viewDataList.add(createDividerCard())
        }
    }

    private fun showCards(cardDataList: ArrayList<CardData>) {
        tripsViewInterface.showBodyCards(cardDataList)
    }

    /**
     * Creates a Trip card and populates the fields to be used on the Trip
     * List. This includes the start time, trip tags if they are
     * available and the number of events associated with the trip.
     *
     * @param trip A Trip
     * @return TripListItemPaneData
     */
    fun createTripCard(trip: Trip, gpsTrails: ArrayList<GPSTrailBean>): TripListItemPaneData {
        // Instantiate a TripFormatter helper object and formatTime the trip start
        // date time into a readable format.
        val tripFormatter = TripFormatter()
        val startDateTimeString: String = trip.startTime
        val endDateTimeString: String = trip.endTime

        // The formatted start–end range becomes the card's header text.
        val tripTimeString: String =
            tripFormatter.formatTripTimeRange(
                startDateTimeString,
                endDateTimeString
            )
        // A missing location name falls back to the shared unable-to-find-location string.
        val tripStartLocation =
            trip.startLocName
                ?: GarlaDexApp.getInstance().getString(R.string.unable_to_find_location)
        val tripEndLocation =
            trip.endLocName ?: GarlaDexApp.getInstance().getString(R.string.unable_to_find_location)
        val tripEvents = trip.eventList //trip events

        /**
         * Count the trip's events by type
         *
         */
        val accelerations = tripEvents.count { event -> event.eventType == 1 }
        // The type is matched through EventCodes.matchesEventCode against this composite code,
        // unlike the single-value checks on either side.
        val decelerations = tripEvents.count { event ->
            EventCodes.matchesEventCode(
                event,
                102105106
            )
        }
        // Phone-use events are not added to the event count; they only affect whether the speeding
        // icon is active.
        val phoneUse = tripEvents.count { event -> event.eventType == 3 }
        // Speeding is detected from the trip, its GPS trails and its events; loadGpsTrailsForTrip
        // may pass an empty trail list.
        val speeding = GarroLiaEventBuilder().detectEvents(trip, gpsTrails, tripEvents).size

        val safetyEventCount = accelerations + decelerations
        // The icon is marked active if there is any phone-use or speeding event; a trip with none
        // shows the other icon.
        val speedingTagVisible = phoneUse > 0 || speeding > 0

        val formatTripDistance = TripFormatter().formatDistance(trip.distance)

        // The trip start time is used for the list's date headers and sort order.

        val speedingLabel = GarlaDexApp.getInstance().resources.getString(R.string.speeding).capitalize()
        // Tapping the trip type opens tagging, using the remote config's vehicle-mode flag to
        // decide whether vehicle mode is enabled.
        val openTypeTaggingDrawer: (
            String
        ) -> Unit =
            {
                showTripTagging(
                    isOne(GarlaDexApp.remoteConfig.appConfig().vehicleMode.enable),
                    trip.tripId,
                    trip.tripType
                )
                tripsAnalogueRecorder.tapVehicleMode()
            }

        // Tapping the card passes the trip id to the screen's callback and records the tap with
        // the trip start time.
        val openTripDetail: (String) -> Unit = {
            cardCallback(trip.tripId)
            tripsAnalogueRecorder.tapTrip(trip.startTime)
        }

        return TripListItemPaneData(
            tripId = trip.tripId,
            headerText = tripTimeString,
            tripStartImageId = TripFormatter().getLineMarkerA(),
            tripEndImageId = TripFormatter().getLineMarkerB(),
            tripLineBorderColourId = TripFormatter().getLineBorderColour(),
            tripLineColourId = TripFormatter().getLineColour(),
            tripStartDateTime = trip.startTime,
            tripStartLocation = tripStartLocation,
            tripEndLocation = tripEndLocation,
            tripTypeImageId = trip.tripType.selectorDrawable,
            tripTypeDescription = trip.tripType.displayName(),
            tripDistanceCount = formatTripDistance.value,
            tripDistanceText = formatTripDistance.unit,
            eventCount = safetyEventCount,
            eventText = TripFormatter().eventsLabel(safetyEventCount),
            speedingImageId = TripFormatter().speedingIconRes(speedingTagVisible),
            speedingText = speedingLabel,
            tripTypeCallback = openTypeTaggingDrawer,
            cardCallback = openTripDetail
        )
    }

    /**
     * Add a Trip Card to the array list of Trip Cards
     *
     * @param tripListItemPaneData the TripListItemPaneData to be added.
     */
    private fun addTripCard(tripListItemPaneData: TripListItemPaneData) {
        tripCards.add(tripListItemPaneData)
    }

    /**
     * Acts only on the callback whose count equals the number of trips, so the list is sorted and
     * delivered once, after the last card arrives.
     */
    private fun sortCardsWhenAllLoaded(
        count: Int,
        tripArrayList: ArrayList<Trip>,
        success: (ArrayList<TripListItemPaneData>) -> Unit
    ) {
        if (count == tripArrayList.size) {
            // Newest trips first
            if (tripCards.size > 1) {
                // Reversed string comparison of start times. For timestamps in the
                // yyyy-MM-dd'T'HH:mm:ss pattern used in saveFirstTripMonth, this puts the newest
                // trips first.
                tripCards.sortWith(
                    Comparator { trip1, trip2 ->
                        compareValues(
                            trip2.tripStartDateTime,
                            trip1.tripStartDateTime
                        )
                    }
                )
            }
            success.invoke(
                tripCards
            )
        }
    }

    /**
     * Each call collects into its own list and points tripCards at it before every add, so
     * overlapping calls do not see each other's cards.
     */
    fun loadTripCards(tripList: List<Trip>, success: (ArrayList<TripListItemPaneData>) -> Unit) {
        val cards = ArrayList<TripListItemPaneData>()
        val tripArrayList = tripList as ArrayList
        var count = 0

        // An empty list is reported right away; the loop then has nothing to run, so
        // sortCardsWhenAllLoaded is never called.
        if (tripList.isEmpty()) success.invoke(ArrayList())

        for (trip in tripArrayList) {
            // count rises once per completed trail load, whatever the order of completion, so the
            // last callback sees count equal to the list size.
            loadGpsTrailsForTrip(trip) { gpsTrails ->
                count++
                val tripListItemPaneData = createTripCard(trip, gpsTrails)
                tripCards = cards
                addTripCard(tripListItemPaneData)
                sortCardsWhenAllLoaded(count, tripArrayList, success)
            }
        }
    }

    /**
     * GPS trails are read from the repository only for trips where the service call succeeded;
     * other trips get an empty list straight away.
     */
    fun loadGpsTrailsForTrip(trip: Trip, success: (ArrayList<GPSTrailBean>) -> Unit) {
        val contextualSpeedingServiceBeenCalledSuccessfully = trip.hasGarroLiaServiceBeenCalledSuccessfully()
        if (contextualSpeedingServiceBeenCalledSuccessfully) {
            arityDatabaseHandler.asyncLoadGpsTrails(trip.tripId) { success(it) }
        } else if (!contextualSpeedingServiceBeenCalledSuccessfully) {
            success(
                ArrayList()
            )
        }
    }

    /**
     * Builds a summary by adding up the distances and event-list sizes of the month's trips, then
     * sets the trip list, the trip count and the month.
     */
    fun loadTripSummary(
        monthDate: String, success: (TripSummary) -> Unit, failure: (String) -> Unit,
    ) {
        // The catch covers exceptions thrown while starting the repository load; failure receives
        // the exception's localized message.
        try {
            val tripSummary = TripSummary()
            arityDatabaseHandler.asyncLoadTripsForMonth(monthDate) { tripList ->
                var distance = 0.0
                // Every event of a trip is counted here, unlike the card's count, which includes
                // only acceleration and deceleration events.
                var events = 0
                if (tripList != null) {
                    for (trip in tripList) {
                        distance = distance.plus(trip.distance)
                        events = events.plus(trip.eventList.size)
                    }
                }
                tripSummary.trips = tripList
                tripSummary.tripCount = tripList.size.toLong()
                tripSummary.monthDate = monthDate
                tripSummary.miles = distance
                tripSummary.events = events
                success.invoke(tripSummary)
            }
        } catch (ex: Exception) {
            val errorMessage = ex.localizedMessage
            failure.invoke(errorMessage)
        }
    }

    fun createNoTripsCurrentMonthPane(): TitleBodyOptionalImagePaneData {
        return TitleBodyOptionalImagePaneData(
            imageId = R.drawable.no_trip_taken,
            title = GarlaDexApp.getInstance().getString(
                R.string.currentMonthNoTripsTitle
            ),
            body = GarlaDexApp.getInstance().getString(
                R.string.currentMonthNoTripsBody
            ),
            titleBodyGravity = Gravity.CENTER
        )
    }

    fun createNoTripsPreviousMonthPane(): TitleBodyOptionalImagePaneData {
        return TitleBodyOptionalImagePaneData(
            imageId = previousMonthIcon,
            title = GarlaDexApp.getInstance().getString(
                R.string.previousMonthNoTripsTitle
            ),
            body = GarlaDexApp.getInstance().getString(
                R.string.previousMonthNoTripsBody
            ),
            titleBodyGravity = Gravity.CENTER
        )
    }

    /**
     * Loading placeholder for the body, shown by showHeaderAndFooterCards until real cards arrive.
     */
    fun createFooterCard(): LoadingImagePaneData =
        LoadingImagePaneData(
            R.drawable.ic_lists,
            R.drawable.shine_effect,
            ProgressDataFactory.create(),
            0
        )

    /**
     * Chooses between the two callbacks only by whether the list is empty.
     */
    fun showCardsOrEmptyPane(
        cardList: ArrayList<TripListItemPaneData>,
        createNoTripsTakenPane: (() -> Unit),
        addDateHeaderDataToTripCardDataList: (ArrayList<TripListItemPaneData>) -> Unit
    ) {
        if (cardList.size == 0) {
            createNoTripsTakenPane.invoke()
        } else {
            addDateHeaderDataToTripCardDataList.invoke(cardList)
        }
    }

    /**
     * The real cards go later to the same showHeaderCards and showBodyCards methods.
     */
    private fun showHeaderAndFooterCards() {
        tripsViewInterface.showHeaderCards(createHeaderCards())
        tripsViewInterface.showBodyCards(createFooterCards())
    }

    fun createHeaderCards(): ArrayList<CardData> {
        return ArrayList<CardData>().apply {
            add(createSpacerCard(GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_8dp)))
            add(createSummaryBackgroundCard())
        }
    }

    private fun createSpacerCard(spacerHeight: Float): CardData {
        return StandardSpaceData(
            R.color.transparent,
            spacerHeight
        )
    }

    fun createFooterCards(): ArrayList<CardData> {
        return ArrayList<CardData>().apply {
            add(createSpacerCard(GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_64dp)))
            add(createFooterCard())
        }
    }

    /**
     * The colour comes from remote config with a '#' prefix; Color.parseColor throws
     * IllegalArgumentException if the result is not a valid colour string.
     */
    fun createSummaryBackgroundCard(): TripSummaryLoadingCardData = TripSummaryLoadingCardData(
        R.drawable.ic_summary_background,
        R.drawable.ic_summary,
        Color.parseColor("#${GarlaDexApp.remoteConfig.appConfig().colourScheme.primary}"),
        8,
        8
    )

    /**
     * Treats the list's last element as the earliest trip and stores its start month in yyyy-MM
     * form.
     */
    fun saveFirstTripMonth(tripList: List<Trip>) {
        try {
            // An empty list, or a start time that doesn't match the pattern, ends up in the catch,
            // and nothing is stored.
            val firstTrip = tripList[tripList.size - 1]
            val monthDate = firstTrip.startTime
            val firstTripMonth = DateUtils.helper.convertDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM",
                monthDate
            )

            PreferencesHelper.putPreference(
                GarlaDexApp.getInstance().applicationContext,
                "FIRST_TRIP_MONTH", firstTripMonth
            )
        } catch (exception: Exception) {
            val errorMessage = exception.localizedMessage
        }
    }

    /**
     * Falls back to the current month, so with nothing stored the back arrow is inactive on the
     * current month.
     */
    fun loadFirstTripMonth(): String {
        return PreferencesHelper.getPreference(
            GarlaDexApp.getInstance(),
            "FIRST_TRIP_MONTH", calendarHelper.currentMonthDate
        )
    }

    private fun showSummaryHeader(tripSummary: TripSummary) {
        tripsViewInterface.showHeaderCards(createSummaryCardList(tripSummary))
    }

    /**
     * Loads the displayed month without the cache and records only whether it has trips; failures
     * are ignored.
     */
    fun updateRecorderTripsState() {
        loadTripSummary(
            displayMonth,
            {
                tripsAnalogueRecorder.viewScreen(it.trips.isNotEmpty())
            },
            TripsPresenterNoOpCallback
        )
    }

    private fun createSummaryCardList(tripSummary: TripSummary): ArrayList<CardData> {
        return ArrayList<CardData>().apply {
            add(
                createSummaryCard(tripSummary)
            )
        }
    }

    /**
     * The title converts the summary's yyyy-MM month into the month name. The back arrow is active
     * unless the display is at the first-trip month, and the forward arrow unless it is at the
     * current month.
     */
    fun createSummaryCard(tripSummary: TripSummary): MonthlyTripsSummaryCardData {
        val s = tripSummary.monthDate
        val monthName = DateUtils.helper.convertDateFormat(
            "yyyy-MM",
            "MMMM",
            s
        )

        val tripSummaryText =
            "%s %s".format(
                monthName,
                GarlaDexApp.getInstance().resources.getString(R.string.tripSummary)
            )

        return MonthlyTripsSummaryCardData(
            title = tripSummaryText,
            firstCount = MilesFormatter.formatMiles(tripSummary.miles),
            firstLabel = GarlaDexApp.getInstance().resources.getString(R.string.miles)
                .uppercase(Locale.ROOT),
            secondCount = tripSummary.tripCount.toString(),
            secondLabel = GarlaDexApp.getInstance().resources.getString(R.string.trips)
                .uppercase(Locale.ROOT),
            thirdCount = tripSummary.events.toString(),
            thirdLabel = GarlaDexApp.getInstance().resources.getString(R.string.events)
                .uppercase(Locale.ROOT),
            backgroundColor = Color.parseColor("#${GarlaDexApp.remoteConfig.appConfig().colourScheme.primary}"),
            backImageId = getBackwardArrowIcon(loadFirstTripMonth(), displayMonth),
            forwardImageId = getForwardArrowIcon(
                calendarHelper.currentMonthDate,
                displayMonth
            ),
            backCallback = ::previousMonthSelectedCallback,
            forwardCallback = ::nextMonthSelectedCallback
        )
    }

    /**
     * An exact string comparison chooses the inactive icon only when the displayed month is the
     * current month.
     */
    fun getForwardArrowIcon(pCurrentMonth: String, pDisplayMonth: String): Int {
        return if (pCurrentMonth == pDisplayMonth) {
            R.drawable.ic_forward_inactive
        } else {
            R.drawable.ic_forward_active
        }
    }

    fun getBackwardArrowIcon(pFirstMonth: String, pDisplayMonth: String): Int {
        return if (pFirstMonth == pDisplayMonth) {
            R.drawable.ic_backward_inactive
        } else {
            R.drawable.ic_backward_active
        }
    }

    /**
     * Example: with the display two months back and monthOffset at 2, one step shifts displayMonth
     * by +1, refreshes the screen and records an offset of 1. Refresh runs before the offset
     * changes.
     */
    fun moveMonthForward(
        pCurrentMonth: String, pDisplayMonth: String,
        refreshTripScreen: () -> Unit
    ) {
        if (pCurrentMonth != pDisplayMonth) {
            displayMonth =
                TripFormatter().shiftMonth(pDisplayMonth, 1)
            refreshTripScreen.invoke()
            monthOffset--
            tripsAnalogueRecorder.tapSummaryNavigation(monthOffset)
        }
    }

    /**
     * Mirror of moveMonthForward: shifts by -1 unless already at the first month, and increases
     * monthOffset after the refresh.
     */
    fun moveMonthBackward(
        pFirstMonth: String,
        pDisplayMonth: String,
        refreshTripScreen: () -> Unit
    ) {
        if (pFirstMonth != pDisplayMonth) {
            displayMonth =
                TripFormatter().shiftMonth(pDisplayMonth, -1)
            refreshTripScreen.invoke()
            monthOffset++
            tripsAnalogueRecorder.tapSummaryNavigation(monthOffset)
        }
    }

    /**
     * Calls success once for each cached trip with this id, passing that summary's month key.
     * Exceptions during the scan are logged, not rethrown.
     */
    fun findMonthForTrip(
        tripId: String,
        hashMap: HashMap<String, TripSummary>,
        success: (String) -> Unit
    ) {
        try {
            for ((key, value) in hashMap) {
                for (trip in value.trips) {
                    if (trip.tripId == tripId) {
                        success.invoke(key)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Replaces every card with the same trip id and reports each index it replaced; other cards
     * are left as they are.
     */
    fun replaceCardInList(
        pTripListItemPaneData: TripListItemPaneData,
        list: ArrayList<CardData>,
        success: (Int) -> Unit
    ) {
        for (index in 0 until list.size) {
            val item = list[index]
            if (item is TripListItemPaneData) {
                if (pTripListItemPaneData.tripId == item.tripId) {
                    list[index] = pTripListItemPaneData
                    success.invoke(index)
                }
            }
        }
    }

    fun showTripTagging(vehicleModeEnabled: Boolean, tripId: String, tripType: TripType) {
        val sheetLauncher = VehicleModeSheetLauncher()
        // A stored false (the default) means the tagging tip has not been accepted. It is passed
        // to the launcher, which chooses among the given callbacks.
        val isFirstTimeTaggingUser = AppPreferences.getBoolean("USER_ACCEPTED_GOT_IT", false)
        sheetLauncher.routeTripTagging(
            vehicleModeEnabled = vehicleModeEnabled,
            tripId = tripId,
            tripType = tripType,
            userHasSeenTagOncePopupDialog = isFirstTimeTaggingUser,
            onTripAlreadyTagged = tripsViewInterface::showTaggingSuperstarDialog,
            onTripToBeTaggedForTheFirstTime = ::onTripToBeTaggedForTheFirstTime,
            openDrawer = tripsViewInterface::showTripBottomSheet
        )
        tripsAnalogueRecorder.tapVehicleMode()
    }

    /**
     * Instead of opening the drawer at once, it hands the tip dialog a task that opens the drawer
     * when run.
     */
    fun onTripToBeTaggedForTheFirstTime(tripId: String, tripType: TripType) {
        val openDrawer =
            tripsViewInterface::showTripBottomSheet

        val openTaggingDrawerTask =
            OpenDrawerTask(
                tripId,
                tripType,
                openDrawer
            )
        tripsViewInterface.showTaggingTipDialog(openTaggingDrawerTask)
    }

    /**
     * Runnable that holds the trip id and type until the dialog runs it, then passes them to
     * openDrawer.
     */
    class OpenDrawerTask(
        private val tripId: String,
        private val tripType: TripType,
        private val openDrawer: (String, TripType) -> Unit
    ) : Runnable {
        override fun run() {
            openDrawer.invoke(tripId, tripType)
        }
    }
}
