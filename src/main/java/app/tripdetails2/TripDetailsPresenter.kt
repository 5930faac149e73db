/*
 * Shows one stored trip on a details screen and lets the user step to neighbouring trips. It feeds
 * the view with header, footer, map or no-map card and event drawer data. Callers first supply the
 * view and dependencies, set the trip id, then call refreshAfterLoad. That loads all trips, splits
 * them around the current one into two deques, and starts a chain of repository callbacks: trip by
 * id, its GPS trail, event counts, then screen content. The first pass adds cards and later
 * reloads update them, while contextual speeding answers, vehicle-mode results and a trip-type
 * intent each trigger a reload.
 */
package app.tripdetails2

import android.content.Intent
import android.graphics.Color
import app.analytics.events.TripDetailEvents
import app.cards3.EventInfoDrawerViewData
import app.cards3.MapViewData
import app.cards3.NoMapCardData
import app.cards3.TripDetailsFooterViewData
import app.cards3.TripDetailsHeaderViewData
import app.garrolia.ContextualSpeedingCallSequencer
import app.garrolia.ContextualSpeedingRequest
import app.garrolia.ContextualSpeedingTripHandler
import app.database2.TripRepository
import app.eventhelper.TripEventSummarizer
import app.format.AppUtils
import app.format.DateUtils
import app.geocode.EventCodes
import app.messaging.RewardReporter
import app.prefs.AppPreferences
import app.garladex.ui.TripFormatter as TripDisplayFormatter
import app.routeutil.TripEventAnalyzer
import app.routeutil.TripFormatter
import app.tripdetails.GpsTrailFilter
import app.tripdetails.TerminationTypeMapper
import vehiclemode.VehicleModeSheetLauncher
import app.vehiclemode.VehicleModeJobScheduler
import app.vehiclemode.VehicleModeListener
import com.selrator.cardcreator.models.EventInformation
import com.selrator.cardcreator.models.EventInformationAndEventCounts
import com.selrator.cardcreator.models.EventType
import com.selrator.cardcreator.models.MapData
import com.selrator.cardcreator.models.SpeedingEventRouteSection
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.coreEngine.configuration.DEMConfiguration
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.ShutdownHelper
import com.selrator.garladex.model.GPSTrailBean
import com.selrator.garladex.model.Trip
import com.selrator.garladex.utilities.trips.TripType
import com.google.android.gms.maps.model.LatLng
import app.flags.isOne
import java.util.ArrayDeque
import java.util.Deque

/**
 * The lateinit fields below are set by setDetailsView, setDependencies, setCurrentTripId and the
 * load and navigation callbacks; reading one before its setter has run throws
 * UninitializedPropertyAccessException.
 */
class TripDetailsPresenter : VehicleModeListener {
    private lateinit var tripDetailsNewInterface: TripDetailsView
    private lateinit var database: TripRepository
    private lateinit var tripDetailAnalogueRecorder: TripDetailEvents
    private lateinit var vehicleModeJobManager: VehicleModeJobScheduler
    private lateinit var messaging: RewardReporter
    private lateinit var eventHelper: TripEventSummarizer
    /**
     * Replaced in onGpsTrailsLoaded on every load; buildMapData, buildTripDetailsInfo and the
     * event callbacks read it, so it must be set before updateScreenContent runs.
     */
    private lateinit var eventInformationAndCounts: EventInformationAndEventCounts
    private lateinit var currentTrip: Trip
    private lateinit var currentTripId: String
    /**
     * Trips at higher indices than the current one in the loaded list, nearest first;
     * previousTripClickedCallback takes from the head.
     */
    private var previousTrips: Deque<Trip> = ArrayDeque()
    /**
     * Trips at lower indices than the current one, nearest first; nextTripClickedCallback takes
     * from the head.
     */
    private var nextTrips: Deque<Trip> = ArrayDeque()
    /**
     * Set when a contextual speeding answer arrives; onGpsTrailsLoaded clears it instead of
     * starting another request.
     */
    private var awaitingServiceCalls: Boolean = false
    /**
     * Key of the last event type written into the no-map summary, or -1 when none was written;
     * appendEventUnit reads it to pick singular or plural.
     */
    private var highlightedEventType = -1

    fun logScreenView() {
        messaging.trackScreenView("TripDetailsScreen")
    }

    /**
     * Compares against the trip on screen, not currentTripId, so once the user has navigated away
     * an update for another trip causes no reload.
     */
    fun refreshIfCurrentTripId(tripId: String) {
        if (tripId == currentTrip.tripId) {
            reloadCurrentTrip()
        }
    }

    /**
     * First-load entry point. It needs setCurrentTripId beforehand so sortAdjacentTrips can assign
     * currentTrip, which checkTripAlreadyTagged then reads. Passing false makes
     * updateScreenContent add cards rather than update them.
     */
    fun refreshAfterLoad() {
        loadTripsThen {
            checkTripAlreadyTagged { isTripAlreadyTagged ->
                refreshTripDetails(false, isTripAlreadyTagged)
            }
        }
    }

    internal fun handleServiceCallSuccess(trip: Trip) {
        // The trip's flag is written on another thread, so the reload may not see it yet.
        awaitingServiceCalls = true
        refreshIfCurrentTripId(trip.tripId)
        tripDetailsNewInterface.broadcastTripResponse(trip)
    }

    /**
     * The flag is set on every failure, but the reload and broadcast happen only when all calls
     * are done. Until then the flag stays set, so the next pass through onGpsTrailsLoaded clears
     * it without requesting again.
     */
    internal fun handleServiceCallFailure(haveAllServiceCallsBeenCompleted: Boolean, trip: Trip) {
        awaitingServiceCalls = true
        if (haveAllServiceCallsBeenCompleted) {
            refreshIfCurrentTripId(trip.tripId)
            tripDetailsNewInterface.broadcastTripResponse(trip)
        }
    }

    /**
     * Hides the drawer first, since its content belongs to the event counts the reload replaces.
     * It then reloads with refreshScreenContent true, so existing cards are updated in place.
     */
    fun reloadCurrentTrip() {
        tripDetailsNewInterface.hideEventInfoDrawer()
        checkTripAlreadyTagged { isTripAlreadyTapped ->
            refreshTripDetails(true, isTripAlreadyTapped)
        }
    }

    /**
     * Starts the chain onTripLoaded then onGpsTrailsLoaded. The second argument carries the GPS
     * availability from checkTripAlreadyTagged, which chooses map or no-map card and decides
     * whether scoring runs.
     */
    fun refreshTripDetails(
        refreshScreenContent: Boolean,
        isGpsDataAvailable: Boolean
    ) {
        database.asyncLoadTripById(currentTrip.tripId) {
            onTripLoaded(
                refreshScreenContent,
                isGpsDataAvailable,
                it
            )
        }
    }

    /**
     * Replaces currentTrip with the freshly loaded copy before fetching the trail, so every later
     * step in the chain reads the stored version.
     */
    private fun onTripLoaded(
        refreshScreenContent: Boolean,
        isGpsDataAvailable: Boolean,
        it: Trip
    ) {
        currentTrip = it
        database.asyncLoadGpsTrails(currentTrip.tripId) { gpsTrails ->
            onGpsTrailsLoaded(refreshScreenContent, isGpsDataAvailable, gpsTrails)
        }
    }

    private fun onGpsTrailsLoaded(
        refreshScreenContent: Boolean,
        isGpsDataAvailable: Boolean,
        gpsTrails: ArrayList<GPSTrailBean>
    ) {
        // Only the trimmed trail reaches the map; the event summary on the next line is built from
        // the untrimmed trail.
        val processedGpsTrails = GpsTrailFilter().trimTrailToMovement(currentTrip.isFullGPSAvailable, gpsTrails)
        // Must run before updateScreenContent, which reads eventInformationAndCounts through
        // buildMapData and buildTripDetailsInfo.
        setEventCounts(eventHelper.buildEventSummary(gpsTrails, currentTrip.eventList, currentTrip))
        updateScreenContent(
            refreshScreenContent,
            isGpsDataAvailable,
            processedGpsTrails,
            currentTrip.eventList
        )
        // Contextual speeding is requested only with GPS data and no answered request pending. After
        // an answer the flag is cleared here instead, so the reload caused by that answer does
        // not start another request.
        if (isGpsDataAvailable && !awaitingServiceCalls) {
            scoreCurrentTrip()
        } else {
            awaitingServiceCalls = false
        }
    }

    /**
     * True updates the existing tabs and details (reloads); false adds the map or no-map card and
     * details (first load). Both paths rebuild the header from the current deque sizes, so each
     * arrow is enabled only when a neighbour exists.
     */
    fun updateScreenContent(
        refreshScreenContent: Boolean,
        isGpsDataAvailable: Boolean,
        gpsTrails: ArrayList<GPSTrailBean>,
        eventsList: List<DEMEventInfo>
    ) {
        if (refreshScreenContent) {
            updateMapSectionTabs(isGpsDataAvailable, gpsTrails, eventsList)
            val tripDetailsInfo = buildTripDetailsInfo(currentTrip)
            tripDetailsNewInterface.updateTripDetails(
                tripDetailsInfo,
                buildNavigationData(
                    currentTrip,
                    previousTrips.size > 0,
                    nextTrips.size > 0
                )
            )
        } else if (!refreshScreenContent) {
            updateMapSection(isGpsDataAvailable, gpsTrails, eventsList)
            val tripDetailsInfo = buildTripDetailsInfo(currentTrip)
            tripDetailsNewInterface.addTripDetails(
                tripDetailsInfo,
                buildNavigationData(
                    currentTrip,
                    previousTrips.size > 0,
                    nextTrips.size > 0
                )
            )
        }
    }

    /**
     * First-load variant: adds a map card when GPS data exists, else shows the no-map card with
     * counts and a summary sentence.
     */
    private fun updateMapSection(
        isGpsDataAvailable: Boolean,
        gpsTrails: ArrayList<GPSTrailBean>,
        eventsList: List<DEMEventInfo>
    ) {
        if (isGpsDataAvailable) {
            tripDetailsNewInterface.addMapCard(
                buildMapData(
                    currentTrip,
                    gpsTrails,
                    eventsList
                )
            )
        } else {
            tripDetailsNewInterface.showNoMapCard(buildInfoWindowData(eventsList))
        }
    }

    /**
     * Reload variant of updateMapSection that updates the map or no-map cards already shown.
     */
    private fun updateMapSectionTabs(
        isGpsDataAvailable: Boolean,
        gpsTrails: ArrayList<GPSTrailBean>,
        eventsList: List<DEMEventInfo>
    ) {
        if (isGpsDataAvailable) {
            tripDetailsNewInterface.showMapData(buildMapData(currentTrip, gpsTrails, eventsList))
        } else {
            tripDetailsNewInterface.updateNoMapCards(buildInfoWindowData(eventsList))
        }
    }

    /**
     * Draws the route from the trail, with distracted-driving and braking markers from
     * EventCodes.checker. Speeding is drawn as route sections from buildSpeedingRouteSections plus
     * a single marker.
     */
    fun buildMapData(
        trip: Trip,
        gpsTrails: ArrayList<GPSTrailBean>,
        eventsList: List<DEMEventInfo>
    ): MapViewData {
        // speedingLatLngs below holds only this one point.
        val midpoint = TripEventAnalyzer().getSpeedingMidpoint(gpsTrails, eventsList)
        val checker = EventCodes.checker
        val routeLatLngs = checker.toLatLngList(gpsTrails)
        val routeBorderColor = TripDisplayFormatter().getLineBorderColour()
        val routeColor = TripDisplayFormatter().getLineColour()
        // Widths are given in dp and converted to pixels for the current display.
        val lineWidth = AppUtils.dpToPxSystem(8f)
        val borderWidth = AppUtils.dpToPxSystem(6f)
        val distractedLatLngs =
            checker.eventLatLngs(eventsList, DISTRACTED_DRIVING)
        val brakingLatLngs =
            checker.eventLatLngs(eventsList, SUDDEN_BRAKING)
        val speedingLatLngs: ArrayList<LatLng> = arrayListOf(midpoint)
        val eventList: ArrayList<SpeedingEventRouteSection> =
            TripFormatter.buildSpeedingRouteSections(eventsList)
        val mapData = MapData(
            R.raw.mapstyle,
            true,
            R.drawable.map_line_a_large,
            R.drawable.map_line_b_large,
            routeLatLngs,
            routeBorderColor,
            routeColor,
            lineWidth,
            borderWidth,
            R.drawable.distracted_driving_icon,
            distractedLatLngs,
            R.drawable.ic_sudden_braking_event_default,
            brakingLatLngs,
            R.drawable.speeding_icon,
            speedingLatLngs,
            eventList,
            R.color.primary_red,
            trip.eventList.size,
            eventInformationAndCounts.eventInformation,
            false,
            ::mapClickCallback,
            ::eventClickCallback
        )
        // The end-reason flag and the onTripEnded action travel with the map data; the action
        // captures this trip, not whatever currentTrip is when it is invoked.
        return MapViewData(
            mapData,
            isTripEndReasonValid(trip)
        ) { onTripEnded(trip) }
    }

    fun isTripEndReasonValid(trip: Trip): Boolean {
        return TerminationTypeMapper().isHandledEndReason(
            trip.tripEndReason
        )
    }

    /**
     * Counts come from countEventsByType, which always fills the three type keys, so the ?: 0
     * fallbacks are not reached for its output; the summary sentence is built from the same map.
     */
    fun buildInfoWindowData(eventsList: List<DEMEventInfo>): NoMapCardData {
        highlightedEventType = -1
        val eventsMap = countEventsByType(eventsList)
        val eventSummary = buildEventSummary(eventsMap)
        return NoMapCardData(
            GarlaDexApp.getInstance().getString(R.string.hey_where_is_my_map_header),
            GarlaDexApp.getInstance().getString(R.string.hey_where_is_my_map_message),
            eventsMap[SPEEDING] ?: 0,
            R.drawable.behavior_speeding,
            eventsMap[SUDDEN_BRAKING] ?: 0,
            R.drawable.behavior_hardbraking,
            eventsMap[DISTRACTED_DRIVING] ?: 0,
            R.drawable.behavior_phonehandling,
            eventSummary
        )
    }

    /**
     * A null start or end name falls back to the unable-to-find-location text. The departed and
     * arrived labels append the time of day from DateUtils.helper, whose !! throws
     * NullPointerException if it is null.
     */
    fun buildTripDetailsInfo(trip: Trip): TripDetailsFooterViewData {
        val startingLocation = if (trip.startLocName != null) trip
            .startLocName else GarlaDexApp.getInstance().getString(R.string.unable_to_find_location)
        val endingLocation = if (trip.endLocName != null) trip
            .endLocName else GarlaDexApp.getInstance().getString(R.string.unable_to_find_location)
        val departedFromLocation = GarlaDexApp.getInstance().resources.getString(R.string.departed) + DateUtils.helper!!
            .formatTimeOfDay(
                trip.startTime
            )
        val arrivedAtLocation = GarlaDexApp.getInstance().resources.getString(R.string.arrived) + DateUtils.helper!!
            .formatTimeOfDay(
                trip.endTime
            )
        // The score message depends on the remote-config score enable flag, read on each build.
        val tripScore = TripFormatter.getTripScoreMessage(
            isOne(GarlaDexApp.remoteConfig.appConfig().score.enable),
            trip
        )
        val tripId = trip.tripId
        val lineMarkerA = TripDisplayFormatter().getLineMarkerA()
        val lineMarkerB = TripDisplayFormatter().getLineMarkerB()
        val selectorDrawable = trip.tripType.selectorDrawable
        val tripTypeString = trip.tripType.displayName()
        val speedingString = GarlaDexApp.getInstance().getString(R.string.infoWindowSpeeding)
        val brakingString = GarlaDexApp.getInstance().getString(R.string.infoWindowBraking)
        val distractedDrivingString = GarlaDexApp.getInstance()
            .getString(R.string.infoWindowDistractedDriving)
        // The lambda ignores its String argument and tags the trip captured here; the vehicle-mode
        // flag is read at tap time, not when the footer is built.
        val tagClickCallback: (String) -> Unit = {
            showTagSheet(
                isOne(GarlaDexApp.remoteConfig.appConfig().vehicleMode.enable),
                trip.tripId,
                trip.tripType
            )
        }
        return TripDetailsFooterViewData(
            tripId,
            lineMarkerA,
            lineMarkerB,
            R.drawable.map_line_border,
            startingLocation,
            departedFromLocation,
            endingLocation,
            arrivedAtLocation,
            selectorDrawable,
            tripTypeString,
            eventInformationAndCounts,
            R.drawable.ic_speeding_event,
            speedingString,
            R.drawable.ic_sudden_braking_event_default,
            brakingString,
            R.drawable.ic_distracted_driving_event_default,
            distractedDrivingString,
            tripScore,
            tagClickCallback,
            eventClickCallback = ::showEventDrawerAndInfoWindowCallback
        )
    }

    /**
     * VehicleModeSheetLauncher gets the accepted-got-it preference and three possible targets: the
     * superstar dialog, the first-time tip flow or the trip type picker. The tap is recorded after
     * routing in every case.
     */
    fun showTagSheet(vehicleModeEnabled: Boolean, tripId: String, tripType: TripType) {
        VehicleModeSheetLauncher().routeTripTagging(
            vehicleModeEnabled,
            tripId,
            tripType,
            AppPreferences.getBoolean("USER_ACCEPTED_GOT_IT", false),
            tripDetailsNewInterface::showTaggingSuperstarDialog,
            ::onTripToBeTaggedForTheFirstTime,
            ::openVehicleModeBottomSheet
        )
        tripDetailAnalogueRecorder.tapVehicleMode()
    }

    /**
     * Uses the first EventInformation of the tapped type and opens both the drawer and the info
     * window with it; if no entry matches, nothing is shown.
     */
    internal fun showEventDrawerAndInfoWindowCallback(eventType: EventType) {
        val index = eventInformationAndCounts.eventInformation.indexOfFirst { it.eventType == eventType }
        if (index >= 0) {
            val eventInformation = eventInformationAndCounts.eventInformation[index]
            tripDetailsNewInterface.showEventInfoDrawer(
                buildEventDrawerData(eventInformation)
            )
            tripDetailsNewInterface.showEventInfo(eventInformation)
        }
    }

    /**
     * Wraps the picker call in OpenDrawerTask so the tip dialog can open the picker later with
     * this trip's id and type.
     */
    fun onTripToBeTaggedForTheFirstTime(tripId: String, tripType: TripType) {
        val openDrawer =
            OpenDrawerTask(tripId, tripType, tripDetailsNewInterface::showTripTypePicker)
        tripDetailsNewInterface.showTaggingTipDialog(openDrawer)
    }

    fun openVehicleModeBottomSheet(tripId: String, tripType: TripType) {
        tripDetailsNewInterface.showTripTypePicker(tripId, tripType)
    }

    /**
     * Header data holds the relative date, distance and duration, two arrow flags and their
     * navigation callbacks.
     */
    fun buildNavigationData(
        trip: Trip,
        hasPreviousTrip: Boolean,
        hasNextTrip: Boolean
    ): TripDetailsHeaderViewData {
        val date = TripDisplayFormatter().formatRelativeDate(trip.startTime)
        val distance: String = TripFormatter.formatDistanceMiles(trip.distance)
        // Duration is measured between startTime and endTime parsed with the given pattern; the !!
        // throws if DateUtils.helper is null.
        val tripDuration = DateUtils.helper!!.durationMillis(
            trip.startTime,
            trip.endTime,
            "yyyy-MM-dd'T'HH:mm:ss"
        )
        val userFriendlyDuration = DateUtils.helper!!.toDuration(tripDuration)
        val duration: String = TripFormatter
            .formatDuration(userFriendlyDuration, true)
        // Joins the two parts around a bullet, so distance "A" and duration "B" give "A • B".
        val distanceAndDuration =
            String.format("%s %s %s", distance, "\u2022", duration)
        val previousArrowResId: Int = R.drawable.selector_trip_details_arrow_previous
        val nextArrowResId: Int = R.drawable.selector_trip_details_arrow_next
        return TripDetailsHeaderViewData(
            date,
            distanceAndDuration,
            hasPreviousTrip,
            previousArrowResId,
            hasNextTrip,
            nextArrowResId,
            Color.parseColor(
                "#" + GarlaDexApp.remoteConfig.appConfig().colourScheme.primary
            ),
            ::previousTripClickedCallback,
            ::nextTripClickedCallback
        )
    }

    /**
     * Runnable that replays the captured tripId and tripType into openDrawer when run.
     */
    private class OpenDrawerTask(
        private val tripId: String,
        private val tripType: TripType,
        private val openDrawer: (String, TripType) -> Unit
    ) :
        Runnable {
        override fun run() {
            openDrawer(tripId, tripType)
        }
    }

    /**
     * Must be called before loadTripsThen, since sortAdjacentTrips compares each trip against this
     * id.
     */
    fun setCurrentTripId(tripId: String) {
        currentTripId = tripId
    }

    /**
     * The current trip moves to the head of nextTrips and the head of previousTrips becomes
     * current, so each head stays the direct neighbour. Example: [t3,t4] and [t1,t0] with t2
     * current become [t4] and [t2,t1,t0] with t3 current. Nothing happens when the deque is empty.
     */
    internal fun previousTripClickedCallback() {
        if (previousTrips.size > 0) {
            nextTrips.addFirst(currentTrip)
            currentTrip = previousTrips.removeFirst()
            reloadCurrentTrip()
            tripDetailAnalogueRecorder.tapTripNavigation(
                "Earlier/Left"
            )
        }
    }

    /**
     * Mirror of previousTripClickedCallback: [t3,t4] and [t1,t0] with t2 current become [t2,t3,t4]
     * and [t0] with t1 current.
     */
    internal fun nextTripClickedCallback() {
        if (nextTrips.size > 0) {
            previousTrips.addFirst(currentTrip)
            currentTrip = nextTrips.removeFirst()
            reloadCurrentTrip()
            tripDetailAnalogueRecorder.tapTripNavigation(
                "Later/Right"
            )
        }
    }

    fun loadTripsThen(complete: () -> Unit) {
        database.asyncLoadAllTrips { list ->
            onTripsLoaded(
                complete,
                list
            )
        }
    }

    /**
     * complete runs even for an empty list, in which case neither deque nor currentTrip is
     * touched.
     */
    private fun onTripsLoaded(complete: () -> Unit, trips: List<Trip>) {
        if (!AppUtils.isListEmpty(trips)) {
            sortAdjacentTrips(trips)
        }
        complete()
    }

    /**
     * Walks from the last index to the first. Before the matching id is found, trips go to the
     * front of previousTrips; after it, to the back of nextTrips. Example: [t0,t1,t2,t3,t4] with
     * t2 matching gives previousTrips [t3,t4] and nextTrips [t1,t0]. Entries are added to the
     * existing deques. If no id matches, every trip lands in previousTrips and currentTrip is not
     * assigned here.
     */
    private fun sortAdjacentTrips(trips: List<Trip>) {
        var findingPrevious = true
        for (index in trips.indices.reversed()) {
            val trip = trips[index]
            if ((trip.tripId != null) && (trip.tripId == currentTripId)) {
                currentTrip = trip
                findingPrevious = false
                continue
            }
            if (findingPrevious) {
                previousTrips.addFirst(trip)
            } else {
                nextTrips.addLast(trip)
            }
        }
    }

    /**
     * Sends the trip's end reason and the configured minimum unplugged battery level to the view;
     * reached through the map's trip-end action.
     */
    fun onTripEnded(trip: Trip) {
        val minUnPluggedBatteryLevel =
            DEMConfiguration.getConfiguration().minBatteryLevelWhileUnPlugged
        tripDetailsNewInterface.showTripEndReason(trip.tripEndReason, minUnPluggedBatteryLevel)
    }

    fun checkTripAlreadyTagged(complete: (Boolean) -> Unit) {
        // complete receives whether the stored trip has GPS available (false for an unknown id).
        database.asyncLoadIsGpsAvailable(currentTrip.tripId, complete::invoke)
    }

    /**
     * When the app is in the foreground, calls ShutdownHelper first. It then loads the stored copy
     * of the shown trip and reloads the screen only if its id equals the tripId in the callback.
     */
    override fun onSuccess(mode: String, tripId: String) {
        if (GarlaDexApp.isInForeground()) {
            ShutdownHelper().shutdown("\$TAG VehicleModeCallback.onVehicleModeSuccess. App returned from background")
        }
        database.asyncQueryTripCursor(currentTrip.tripId) { cursor ->
            database.asyncLoadTripFromCursor(cursor) { trip ->
                reloadIfCurrent(tripId, trip)
            }
        }
    }

    override fun onFailure(code: String, message: String) {}

    private fun reloadIfCurrent(tripId: String, trip: Trip) {
        if (trip.tripId == tripId) {
            reloadCurrentTrip()
        }
    }

    /**
     * Pair with unregisterVehicleModeListener so onSuccess stops reaching this presenter once the
     * screen is gone.
     */
    fun registerVehicleModeListener() {
        vehicleModeJobManager.registerListener(GarlaDexApp.getInstance(), this)
    }

    fun unregisterVehicleModeListener() {
        vehicleModeJobManager.unregisterListener(GarlaDexApp.getInstance(), this)
    }

    fun setDetailsView(tripDetailsNewInterface: TripDetailsView) {
        this.tripDetailsNewInterface = tripDetailsNewInterface
    }

    /**
     * Must run before any load, since every repository and analytics call reads these lateinit
     * fields.
     */
    fun setDependencies(
        tripRepository: TripRepository,
        tripDetailAnalogueRecorder: TripDetailEvents,
        vehicleModeJobManager: VehicleModeJobScheduler,
        eventHelper: TripEventSummarizer,
        messaging: RewardReporter
    ) {
        database = tripRepository
        this.tripDetailAnalogueRecorder = tripDetailAnalogueRecorder
        this.vehicleModeJobManager = vehicleModeJobManager
        this.eventHelper = eventHelper
        this.messaging = messaging
    }

    /**
     * Only this action triggers a reload; other intents are ignored.
     */
    fun onIntentReceived(intent: Intent) {
        if (intent.action == "com.selrator.garladex.action.ACTION_TRIP_TYPE_SELECTED") {
            reloadCurrentTrip()
        }
    }

    internal fun mapClickCallback() {
        tripDetailsNewInterface.hideEventInfoDrawer()
    }

    /**
     * Opens the drawer for the tapped map icon and records both the icon tap and the drawer view
     * for its type.
     */
    internal fun eventClickCallback(eventInfo: EventInformation) {
        tripDetailsNewInterface.showEventInfoDrawer(buildEventDrawerData(eventInfo))
        tripDetailAnalogueRecorder.tapEventIconMap(eventInfo.eventType)
        tripDetailAnalogueRecorder.viewEventDrawer(eventInfo.eventType)
    }

    /**
     * Drawer texts come straight from the EventInformation; the close action only hides the
     * drawer.
     */
    fun buildEventDrawerData(eventInformation: EventInformation): EventInfoDrawerViewData {
        return EventInfoDrawerViewData(
            eventInformation.drawerTitleText,
            eventInformation.drawerDescriptionText,
            eventInformation.drawerInfoBarText,
            R.drawable.ic_drawer_tab,
            R.drawable.ic_exit
        ) { tripDetailsNewInterface.hideEventInfoDrawer() }
    }

    /**
     * Expects the SPEEDING, DISTRACTED_DRIVING and SUDDEN_BRAKING keys that countEventsByType
     * provides; a missing key throws at the !! in the append helpers. A TOTAL of 0 returns the
     * fixed sentence, while a missing TOTAL skips that check. The append order matters because
     * each separator assumes the segments after it. Example: speeding 2, distracted 0, braking 1
     * gives "You had 2 speeding and 1 sudden braking event.", the unit following the braking count
     * of 1.
     */
    fun buildEventSummary(eventsMap: HashMap<Int, Int>): String {
        val tripSummary = eventsMap[TOTAL]
        if (tripSummary != null && tripSummary == 0) {
            return "No events on this trip"
        }
        val eventText = StringBuilder()
        appendIntro(eventText)
        appendSpeeding(eventText, eventsMap)
        appendDistractedDriving(eventText, eventsMap)
        appendSuddenBraking(eventText, eventsMap)
        appendEventUnit(eventText, eventsMap)
        return eventText.toString()
    }

    private fun appendIntro(eventText: StringBuilder) {
        eventText.append("You had ")
    }

    /**
     * The separator depends on what follows. With no distracted or braking events it is "
     * speeding"; with exactly one of them nonzero it is " speeding and "; with both nonzero it is
     * " speeding, ", and appendSuddenBraking adds the later " and ". Example: 1 speeding, 3
     * distracted, 0 braking gives "1 speeding and 3 distracted driving".
     */
    private fun appendSpeeding(eventText: StringBuilder, eventsMap: HashMap<Int, Int>) {
        val speedings = eventsMap[SPEEDING]!!
        if (speedings > 0) {
            highlightedEventType = SPEEDING
            val distractions = eventsMap[DISTRACTED_DRIVING]
            val suddenBraking = eventsMap[SUDDEN_BRAKING]
            var speedingConjunction: String? = null
            if ((distractions != null) && (distractions == 0) && (suddenBraking != null) && (suddenBraking == 0)) {
                speedingConjunction = " speeding"
            } else if ((distractions == null || (distractions != 0)) != (suddenBraking == null || (suddenBraking != 0))) {
                speedingConjunction = " speeding and "
            } else {
                speedingConjunction = " speeding, "
            }
            eventText.append(speedings.toString() + speedingConjunction)
        }
    }

    /**
     * Adds no leading text; any separator before this segment comes from appendSpeeding.
     */
    private fun appendDistractedDriving(eventText: StringBuilder, eventsMap: HashMap<Int, Int>) {
        val distractions = eventsMap[DISTRACTED_DRIVING]!!
        if (distractions > 0) {
            highlightedEventType = DISTRACTED_DRIVING
            eventText.append(eventsMap[DISTRACTED_DRIVING]
                .toString() + " distracted driving")
        }
    }

    /**
     * Adds " and " only when distracted driving was written; after speeding alone, appendSpeeding
     * has already added the separator. Example: 0 speeding, 2 distracted, 1 braking gives "You had
     * 2 distracted driving and 1 sudden braking event."
     */
    private fun appendSuddenBraking(eventText: StringBuilder, eventsMap: HashMap<Int, Int>) {
        val suddenBrakings = eventsMap[SUDDEN_BRAKING]!!
        if (suddenBrakings > 0) {
            highlightedEventType = SUDDEN_BRAKING
            val distractions = eventsMap[DISTRACTED_DRIVING]
            val distractionConjunction = StringBuilder()
            if (distractions == null || distractions != 0) {
                distractionConjunction.append(" and ")
            }
            eventText.append(distractionConjunction
                .append(eventsMap[SUDDEN_BRAKING])
                .append(" sudden braking")
                .toString())
        }
    }

    private fun appendEventUnit(eventText: StringBuilder, eventsMap: HashMap<Int, Int>) {
        // Reads the count of the last type that set highlightedEventType, so the unit agrees with
        // the final number in the sentence. With no speeding, distracted or braking events but a
        // non-zero TOTAL, highlightedEventType is still -1 and the map has no such key, so the
        // TOTAL count is used instead; buildInfoWindowData resets it to -1 before each build.
        eventText.append(if ((eventsMap[highlightedEventType] ?: eventsMap[TOTAL] ?: 0) > 1) " events." else " event.")
    }

    /**
     * Seeds the three type keys with 0 and TOTAL with the list size, so every lookup finds a key.
     * TOTAL counts all events, including types that fall in no bucket. Example: types 1, 3, 3 and
     * one type outside 1, 3, 102, 105 and 106 give braking 1, speeding 2, distracted 0, TOTAL 4.
     */
    fun countEventsByType(eventsList: List<DEMEventInfo>): HashMap<Int, Int> {
        val eventMap = HashMap<Int, Int>()
        var speedings = 0
        var distractions = 0
        var suddens = 0
        val total = eventsList.size
        eventMap[SPEEDING] = 0
        eventMap[DISTRACTED_DRIVING] = 0
        eventMap[SUDDEN_BRAKING] = 0
        eventMap[TOTAL] = total
        if (total > 0) {
            for (eventData in eventsList) {
                if (SUDDEN_BRAKING == eventData.eventType) {
                    suddens++
                    eventMap[SUDDEN_BRAKING] = suddens
                }
                if (SPEEDING == eventData.eventType) {
                    speedings++
                    eventMap[SPEEDING] = speedings
                }
                // Event types 102, 105 and 106 are all counted as distracted driving
                if (102 == eventData.eventType || 105 == eventData.eventType || 106 == eventData.eventType) {
                    distractions++
                    eventMap[DISTRACTED_DRIVING] = distractions
                }
            }
        }
        return eventMap
    }

    fun setEventCounts(eventInformationAndEventCounts: EventInformationAndEventCounts) {
        this.eventInformationAndCounts = eventInformationAndEventCounts
    }

    /**
     * Builds a new sequencer and handler on each call using TripRepository.getInstance() rather
     * than the injected database, then sends the current trip. Results return through
     * handleServiceCallSuccess or handleServiceCallFailure, which set awaitingServiceCalls before
     * any reload.
     */
    fun scoreCurrentTrip() {
        val contextualSpeedingCallSequencer = ContextualSpeedingCallSequencer(ContextualSpeedingRequest(), TripRepository.getInstance())
        val contextualSpeedingTripHandler = ContextualSpeedingTripHandler(contextualSpeedingCallSequencer, TripRepository.getInstance())
        contextualSpeedingTripHandler.fetchContextualSpeeding(
            currentTrip,
            success = ::handleServiceCallSuccess,
            failure = ::handleServiceCallFailure

        )
    }

    /**
     * TOTAL, SUDDEN_BRAKING, SPEEDING and DISTRACTED_DRIVING are keys of the count map;
     * SUDDEN_BRAKING and SPEEDING are also compared directly with DEMEventInfo.eventType.
     */
    companion object {
        private val TOTAL = 0
        private const val SUDDEN_BRAKING = 1
        private const val SPEEDING = 3

        // Map key under which all distracted-driving event types are counted together
        private const val DISTRACTED_DRIVING = 102105106
    }
}
