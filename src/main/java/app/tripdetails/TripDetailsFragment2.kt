/*
 * Shows one recorded trip: a swipeable header with previous and next trip arrows, and a Google map
 * with the GPS route, start and end markers and a marker for each driving event. The fragment is
 * the view of a TripDetailsPresenter that is injected in onCreate. The presenter drives it through
 * the TripDetailsView callbacks such as showTrail, showTrip, showDialog and refreshNavigation, and
 * user input goes back to the presenter as method calls. Map work waits for onMapReady, which
 * stores the map and only then starts the presenter. Drawing fills three marker lists and
 * eventOrderList, and selectedEventType is the shared cursor that steps an EventDialogFragment
 * through the braking (1001), speeding (1002) and distracted (1003) categories.
 */
package app.tripdetails

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment
import com.selrator.garladex.model.DialogFragmentModel
import com.selrator.garladex.model.GPSTrailBean
import com.selrator.garladex.model.OverlayCircle
import com.selrator.garladex.model.Trip
import com.selrator.garladex.utilities.trips.TripType
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import app.analytics.events.TripDetailEvents
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.format.AppUtils
import app.geocode.EventCodes
import app.gps.GpsPointException
import app.log.LogLevel2
import remotelog.RemoteLogger
import app.routeutil.TripFormatter
import vehiclemode.TripActionBottomSheet
import app.ui.EventDialogFragment
import app.ui.EventDialogListener
import callbacks.TripEndReasonBottomSheetFragment
import kotlin.jvm.JvmField
import kotlin.math.abs
import android.widget.LinearLayout
import log.Logger

class TripDetailsFragment2 : TaggingFragment(), TripDetailsView, OnMapReadyCallback, View.OnClickListener, View.OnTouchListener, GoogleMap.OnMarkerClickListener, EventDialogListener {

    /**
     * Looked up again on every access, so it only works while the view exists; requireView throws
     * otherwise. Its visibility widens the zoom padding, and a click on it asks the presenter for
     * battery info.
     */
    private val disclaimerLinearLayout: LinearLayout get() = requireView().findViewById(R.id.disclaimerLinearLayout)

    /**
     * Built in bindViews with the activity context. showLoading and hideLoading force it non-null,
     * so bindViews must run before either of them.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Where the last ACTION_DOWN landed on the view flipper; onTouch measures every later event of
     * the gesture from this point.
     */
    private var touchDownX: Float = 0.0f
    private var touchDownY: Float = 0.0f

    /**
     * Minimum travel in pixels before a move counts as a swipe; onCreate sets it from 40 dp.
     */
    @JvmField
    var swipeThreshold:Double = 0.0

    /**
     * True from ACTION_DOWN until a swipe fires or vertical movement wins, so one gesture flips at
     * most one trip.
     */
    private var isSwiping: Boolean = false
    /**
     * Mirrors the last setPreviousEnabled value; a right swipe only moves back when this is true.
     */
    @JvmField
    var hasPreviousTrip: Boolean = false
    /**
     * Mirrors the last setNextEnabled value; a left swipe only moves forward when this is true.
     */
    @JvmField
    var hasNextTrip: Boolean = false

    /**
     * Trip navigation arrows and their icons. They are separate from previousImageView and
     * nextImageView, which step through events in the dialog.
     */
    private var leftArrowLayout: View? = null
    private var rightArrowLayout: View? = null

    private var supportMapFragment: SupportMapFragment? = null

    private var viewFlipper: ViewFlipper? = null
    private var previousIv: ImageView? = null
    private var nextIv: ImageView? = null

    private lateinit var tripDetailsFooterView: View

    /**
     * Markers placed for the current trip, one list per category. addEventMarkers empties them
     * each time, and their sizes feed the dialog text and refreshMap.
     */
    private val brakingMarkers: ArrayList<Marker> = ArrayList()

    private val speedingMarkers: ArrayList<Marker> = ArrayList()

    private val distractedMarkers: ArrayList<Marker> = ArrayList()

    /**
     * Category shown in the dialog: 1001 braking, 1002 speeding, 1003 distracted, or -1 for none.
     * resetEventIndexes and onDialogClosed set it back to -1.
     */
    private var selectedEventType: Int = -1
    /**
     * Set by the component's inject call in onCreate. Nothing else in this class assigns it, so a
     * presenter call before onCreate fails.
     */
    lateinit var tripDetailsPresenter: TripDetailsPresenter
    // map
    private var googleMap: GoogleMap? = null
    /**
     * Options of the route drawn by the last drawTripPath. Every later zoomToRoute reuses its
     * points, so refreshNavigation and onDialogClosed need a drawn route first.
     */
    private var routePolylineOptions: PolylineOptions? = null

    /**
     * Sum of milesDriven over the speeding events of the current trail. addEventMarkers resets it
     * to zero, and it becomes the speeding dialog subtitle.
     */
    private var milesDriven: Double = 0.toDouble()
    /**
     * Dialog step arrows handed over by setArrowViews. refreshNavigation enables each one only
     * when the presenter allows that direction.
     */
    private var previousImageView: ImageView? = null
    private var nextImageView: ImageView? = null
    private var eventDialogFragment: EventDialogFragment? = null
    /**
     * Suffix after the event count in the dialog. It turns plural when a category has more than
     * one marker, and refreshNavigation puts it back to singular first.
     */
    private var eventLabel: String = " event"
    private var eventsLabel: String = " events"
    /**
     * The first three entries of eventOrderList, or -1 where the list is shorter. They are passed
     * to the presenter to decide whether the dialog can step forward or back.
     */
    private var firstEventType: Int = -1
    private var secondEventType: Int = -1
    private var thirdEventType: Int = -1
    /**
     * Categories in the order they first appear in the event list, each at most once, because the
     * add helpers only append while their flag is false. Example: event types 3, 1, 3 give [1002,
     * 1001].
     */
    private val eventOrderList: ArrayList<Int> = ArrayList()
    private var invalidGpsMessage = "Unable to place event marker: Invalid GPS"

    private val pressedAlpha = 0.7f
    private val normalAlpha = 1f

    /**
     * Forwards local broadcasts of the trip-type-selected action to the presenter. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private val tripTypeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            tripDetailsPresenter.onBroadcastReceived(context, intent)
        }
    }

    /**
     * Clearing isSwiping first stops later ACTION_MOVE events of the same gesture from flipping
     * again.
     */
    private fun moveToNextTrip() {
        isSwiping = false
        tripDetailsPresenter.trackNextTap()
        animateToNext()
    }

    private fun moveToPreviousTrip() {
        this.isSwiping = false
        tripDetailsPresenter.trackPreviousTap()
        animateToPrevious()
    }

    /**
     * Raises speeding markers above the other two categories, then fills the dialog with the total
     * distance rather than a marker count. With no speeding markers only the z-index changes;
     * otherwise eventDialogFragment must already exist.
     */
    private fun showSpeedingEvents() {
        setMarkersZIndex(0f, 1f, 0f)
        if (speedingMarkers.size > 0) {
            if (speedingMarkers.size > 1) {
                eventLabel = eventsLabel
            }
            // Example: milesDriven 2.5 gives AppUtils.formatDistance(2.5) followed by " miles".
            val distance = AppUtils.formatDistance(milesDriven) + " miles"
            eventDialogFragment!!.bindEvent(
                DialogFragmentModel(
                    getString(R.string.high_speed_heading),
                    distance,
                    getString(R.string.speeding_description),
                    1,
                    eventOrderList.size
                )
            )
            showMarkerIcons(speedingMarkers, R.drawable.speeding_icon)
        }
    }

    private fun logSwipeState(message: String) {
        Logger.debug(message, isSwiping)
    }

    /**
     * Remove the NoMapAvailableFragment when draw trail is called by the presenter
     */
    private fun removeNoMapFragment() {
        // The lookup goes through this fragment's manager, but the removal goes through the
        // activity's support manager. A missing tag does nothing, and a null manager is logged
        // locally and remotely.
        val fragmentManager = fragmentManager
        if (fragmentManager == null) {
            Logger.warning("Fragment Manager is null")
            RemoteLogger.log("Fragment Manager is null while trying to get NoMapAvailableFragment", LogLevel2.ERROR)
            return
        }

        val fragment = fragmentManager.findFragmentByTag(TripDetailsFragment.TAG)

        if (fragment == null) {
            return
        }

        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.remove(fragment).commit()
    }

    /**
     * Bind views.
     */
    fun bindViews(view: View) {

        val view = requireView()

        tripDetailsFooterView = view.findViewById(R.id.tripDetailsFooter_summaryView)

        //Used to view trip details
        viewFlipper = view.findViewById(R.id.trip_details_view_flipper)

        leftArrowLayout = view.findViewById(R.id.left_arrow_lay)
        rightArrowLayout = view.findViewById(R.id.right_arrow_lay)

        previousIv = view.findViewById(R.id.previous_iv)
        nextIv = view.findViewById(R.id.next_iv)

        // Touching outside the dialog does not dismiss it; only hideLoading cancels it.
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setMessage(getString(R.string.loading_msg))
        progressDialog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * Initialize views.
     */
    private fun initViews(view: View) {
        // The cast throws if R.id.map in the child manager does not hold a SupportMapFragment.
        supportMapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        bindViews(view)
        // The flipper itself takes the touches, so a swipe anywhere on it reaches onTouch.
        viewFlipper!!.setOnTouchListener(this)

        // Each flipper child gets its own TripDetailsHolder as its tag. showTrip and showTripIcon
        // cast the current child's tag back, so they depend on this loop.
        for (i in 0 until viewFlipper!!.childCount) {
            val view = viewFlipper!!.getChildAt(i)
            view.tag = TripDetailsHolder(this, view)
        }
    }

    /**
     * Switch to the next trip.
     */
    private fun animateToNext() {
        // The arrows stay disabled until setPreviousEnabled and setNextEnabled are called again,
        // so further taps do nothing in the meantime.
        disableArrowButtons()
        viewFlipper!!.inAnimation = AppUtils.createSlideInFromRight()
        viewFlipper!!.outAnimation = AppUtils.createSlideOutToLeft()
        // After showNext the new child is current, so a later showTrip binds into it.
        viewFlipper!!.showNext()
        tripDetailsPresenter.showNextTrip()
    }

    /**
     * Switch to the previous trip.
     */
    private fun animateToPrevious() {
        disableArrowButtons()
        viewFlipper!!.inAnimation = AppUtils.createSlideInFromLeft()
        viewFlipper!!.outAnimation = AppUtils.createSlideOutToRight()
        viewFlipper!!.showPrevious()
        tripDetailsPresenter.showPreviousTrip()
    }

    /**
     * Clears the three slots and selectedEventType, then refills the slots from eventOrderList, so
     * a redraw always starts with no category selected. Example: [1002, 1001] gives 1002, 1001 and
     * -1.
     */
    private fun updateEventIndexes() {
        resetEventIndexes()
        if (eventOrderList.size > 0) {
            firstEventType = eventOrderList[0]
        }

        if (eventOrderList.size > 1) {
            secondEventType = eventOrderList[1]
        }

        if (eventOrderList.size > 2) {
            thirdEventType = eventOrderList[2]
        }
    }

    /**
     * A click reaches onClick, which asks for battery info. A touch goes through onFooterTouch,
     * which dims the footer while it is pressed and then passes the event on, so the click still
     * fires.
     */
    private fun setupFooterListeners() {
        val footerView = disclaimerLinearLayout
        footerView.setOnClickListener(this)
        footerView.setOnTouchListener { view, event -> onFooterTouch(this, view, event) }
    }

    /**
     * Rebuilds the event markers for a trail: it clears the marker lists, milesDriven and
     * eventOrderList, then adds one marker for each recognised event. Type 1 adds a braking marker
     * and type 3 adds a speeding marker plus a red sub-path. Types 102, 105 and 106 add a
     * distracted marker, and any other type is only logged.
     */
    private fun addEventMarkers(
        gpsTrails: List<GPSTrailBean>,
        eventsList: List<DEMEventInfo>,
        gpsTrailsForSpeeding: List<String>
    ) {
        clearMarkers()
        milesDriven = 0.0
        eventOrderList.clear()

        // An empty or null event list leaves no markers and resets the event indexes.
        if (AppUtils.isListEmpty(eventsList)) {
            updateEventIndexes()
            return
        }

        var isBrakingAdded = false
        var isSpeedingAdded = false
        var isDistractedDrivingAdded = false
        // Each add helper returns true once it has run. The first event of a category therefore
        // appends its code to eventOrderList, and later events of that category only add markers.
        for (eventInfo in eventsList) {
            when (eventInfo.eventType) {
                1 -> isBrakingAdded =
                        addBrakingMarker(isBrakingAdded, eventInfo)
                3 -> {
                    checkSpeedingTrails(gpsTrailsForSpeeding)
                    isSpeedingAdded =
                            addSpeedingMarker(gpsTrailsForSpeeding, isSpeedingAdded, eventInfo)
                    // Each speeding event also gets its own polyline, built from the trail points
                    // between the event's start and end times.
                    drawEventPolyline(gpsTrails, eventInfo)
                }
                102, 105, 106 -> isDistractedDrivingAdded =
                        addDistractedMarker(
                            isDistractedDrivingAdded,
                            eventInfo
                        )
                else -> {
                    Logger.setTag("remote-log-tag")
                    Logger.warning("Event type %s not recognised", eventInfo.eventType)
                }
            }
        }

        updateEventIndexes()
    }

    /**
     * Compares the stored latLong strings exactly; eventsList must not be empty.
     */
    private fun isStartLocation(locRecorded: GPSTrailBean, eventsList: List<DEMEventInfo>): Boolean {
        return locRecorded.latLong == eventsList[0].eventStartLocation
    }

    /**
     * speedingEventCount is a 1-based position, so it must lie between 1 and eventsList.size or
     * the index throws. Example: 2 compares against the end location of eventsList[1].
     */
    private fun isEndLocation(
        gpsTrailBean: GPSTrailBean,
        eventsList: List<DEMEventInfo>,
        speedingEventCount: Int
    ): Boolean {
        return gpsTrailBean.latLong == eventsList[speedingEventCount - 1].eventEndLocation
    }

    /**
     * A missing or malformed style is logged, and the map keeps its default look.
     */
    private fun setMapStyle() {
        try {
            googleMap!!.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    requireContext(), R.raw.mapstyle
                )
            )
        } catch (e: Exception) {
            Logger.setTag("remote-log-tag")
            Logger.error(e, "Error loading custom map style")
        }

    }

    /**
     * A marker whose builder produced no position is logged and skipped instead of being passed to
     * the map.
     */
    private fun addMarkerSafely(markerOptions: MarkerOptions) {
        if (markerOptions.position != null) {
            googleMap!!.addMarker(markerOptions)
            return
        }

        Logger.setTag("remote-log-tag")
        Logger.warning(invalidGpsMessage)
    }

    /**
     * Builds one marker from the collected speeding trail, tags it 1002 and adds the event's
     * distance to milesDriven. Every speeding event receives the same gpsTrailsForSpeeding list.
     * Always returns true, so the caller's flag turns on at the first speeding event.
     */
    private fun addSpeedingMarker(
        gpsTrailsForSpeeding: List<String>,
        isSpeedingAdded: Boolean,
        eventInfo: DEMEventInfo
    ): Boolean {
        val eventCodes = EventCodes.checker
        var updatedSpeedingAdded = false
        val speedingMarkerOptions = eventCodes.buildSpeedingMarker(
            gpsTrailsForSpeeding,
            BitmapDescriptorFactory.fromResource(R.drawable.speeding_icon)
        )

        if (speedingMarkerOptions.position != null) {
            // The result of addMarker is forced non-null here, so this throws if the map returns
            // no marker.
            val speedingMarker = googleMap!!.addMarker(speedingMarkerOptions)!!
            var markerTypeObj = 1002
            speedingMarker.tag = markerTypeObj
            speedingMarkers.add(speedingMarker)
        } else {
            Logger.setTag("remote-log-tag")
            Logger.warning(invalidGpsMessage)
        }

        // The distance is added even when no marker could be placed.
        milesDriven += eventInfo.milesDriven

        if (!isSpeedingAdded) {
            eventOrderList.add(1002)
            updatedSpeedingAdded = true
        }

        if (updatedSpeedingAdded) {
            return updatedSpeedingAdded
        }
        return isSpeedingAdded
    }

    /**
     * Only records a remote breadcrumb; the caller carries on with the list either way.
     */
    private fun checkSpeedingTrails(gpsTrailsForSpeeding: List<String>?) {
        if (gpsTrailsForSpeeding == null) {
            RemoteLogger.record("Speeding gps trails null")
        } else if (gpsTrailsForSpeeding.isEmpty()) {
            RemoteLogger.record("Speeding gps trails are empty")
        }
    }

    /**
     * Draws a red 8 dp line at z-index 1, above the route at z-index 0. A point that fails to
     * convert is logged and skipped, which shortens the line rather than stopping it.
     */
    private fun drawEventPolyline(gpsTrails: List<GPSTrailBean>, eventInfo: DEMEventInfo) {
        val speedingPathPolylineOptions = PolylineOptions()
        speedingPathPolylineOptions.width(AppUtils.dpToPxSystem(8f))
        speedingPathPolylineOptions.color(
            ContextCompat.getColor(
                GarlaDexApp.getInstance(), R.color.primary_red
            )
        )
        speedingPathPolylineOptions.geodesic(true)
        speedingPathPolylineOptions.zIndex(1f)
        val eventCodes = EventCodes.checker
        val startEventDate = eventInfo.eventStartTime
        val endEventDate = eventInfo.eventEndTime
        val speedingGpsTrails =
            eventCodes.getTrailBetween(gpsTrails, startEventDate, endEventDate)
        for (speedingGpsTrail in speedingGpsTrails) {
            try {
                speedingPathPolylineOptions.add(eventCodes.toLatLng(speedingGpsTrail.latLong))
            } catch (e: GpsPointException) {
                Logger.setTag("remote-log-tag")
                Logger.logThrowable(e)
            }

        }

        googleMap!!.addPolyline(speedingPathPolylineOptions)
    }

    /**
     * Only the z-index changes: the selected category gets 1 and the others 0, so its icons sit
     * above overlapping markers.
     */
    private fun setMarkersZIndex(distractedZ: Float, speedZ: Float, brakingZ: Float) {
        for (marker in speedingMarkers) {
            marker.zIndex = speedZ
        }

        for (marker in brakingMarkers) {
            marker.zIndex = brakingZ
        }

        for (marker in distractedMarkers) {
            marker.zIndex = distractedZ
        }
    }

    /**
     * Reset event indexes
     */
    private fun resetEventIndexes() {
        selectedEventType = -1
        firstEventType = -1
        secondEventType = -1
        thirdEventType = -1
    }

    /**
     * Drops only the Marker references. The markers leave the map when googleMap.clear runs in
     * drawTripPath or showEventCounts.
     */
    private fun clearMarkers() {
        brakingMarkers.clear()
        speedingMarkers.clear()
        distractedMarkers.clear()
    }

    private fun disableMapToolbar() {
        googleMap!!.uiSettings.isMapToolbarEnabled = false
    }

    /**
     * Disable arrow buttons.
     */
    private fun disableArrowButtons() {
        nextIv!!.isEnabled = false
        previousIv!!.isEnabled = false
        rightArrowLayout!!.isEnabled = false
        leftArrowLayout!!.isEnabled = false
    }

    /**
     * Passes the current projection, the markers and the icon width to the presenter's
     * drawTrailCircles. The projection reflects the camera at the time of the call, which is why
     * refreshNavigation zooms before calling the show methods.
     */
    private fun showMarkerIcons(markers: ArrayList<Marker>, drawable: Int) {
        tripDetailsPresenter.drawTrailCircles(
            googleMap!!.projection, markers, AppUtils.getDrawableResourceWidth(drawable)
        )
    }


    /**
     * Draws the trip from scratch. It returns at once without a map, or logs and returns on an
     * empty trail. Otherwise it clears the map, places the start and end markers and adds every
     * trail point to the route. It then collects the speeding span, draws the route twice, adds
     * the event markers and fits the camera to the route.
     */
    private fun drawTripPath(gpsTrailList: List<GPSTrailBean>, eventsList: List<DEMEventInfo>) {
        if (googleMap == null) return

        if (AppUtils.isListEmpty(gpsTrailList)) {
            Logger.setTag("remote-log-tag")
            Logger.warning("drawPrimaryLinePath: gpsTrailList is null or empty")
            RemoteLogger.log("drawPrimaryLinePath: gpsTrailList is null or empty", LogLevel2.ERROR)
            return
        }

        routePolylineOptions = PolylineOptions()
        routePolylineOptions!!.width(AppUtils.dpToPxSystem(8f))
        routePolylineOptions!!.color(
            ContextCompat.getColor(
                GarlaDexApp.getInstance(), R.color.map_line_border
            )
        )
        routePolylineOptions!!.geodesic(true)
        routePolylineOptions!!.zIndex(0f)

        // Clearing the map removes the markers and lines of any earlier trip; addEventMarkers
        // later clears the matching lists.
        googleMap!!.clear()
        routePolylineOptions!!.points.clear()
        routePolylineOptions!!.visible(true)

        RemoteLogger.record("Start latLons = " + TripFormatter.describeLatLong(gpsTrailList, 0))
        RemoteLogger.record("End latLons = " + TripFormatter.describeLatLong(gpsTrailList, gpsTrailList.size - 1))

        val eventCodes = EventCodes.checker
        val latLongStart = gpsTrailList[0].latLong
        val descriptorStart = BitmapDescriptorFactory.fromResource(R.drawable.map_line_a_large)
        addMarkerSafely(eventCodes.buildLocationMarker(latLongStart, descriptorStart, false, 1f))

        val latLongEnd = gpsTrailList[gpsTrailList.size - 1].latLong
        val descriptorEnd = BitmapDescriptorFactory.fromResource(R.drawable.map_line_b_large)
        addMarkerSafely(eventCodes.buildLocationMarker(latLongEnd, descriptorEnd, true, 1f))

        val gpsTrailsForSpeeding = ArrayList<String>()

        var isStartPointAdded = false
        val lastSpeedingEvent: Int
        // The computeScore result is used as the count of the event whose end location closes the
        // speeding span. A value of 0 skips span collection.
        if (!AppUtils.isListEmpty(eventsList)) {
            lastSpeedingEvent = tripDetailsPresenter.computeScore(eventsList)
        } else {
            //Do not alter the speeding route data if there are no events.
            lastSpeedingEvent = 0
        }

        var polylinePoint: LatLng

        // Example: with lastSpeedingEvent 2, collection runs from the point matching
        // eventsList[0]'s start location through the point matching eventsList[1]'s end location.
        // Both ends are included, because the end point is added after the flag is cleared. A
        // later match of the start location starts collecting again.
        for (gpsTrailBean in gpsTrailList) {
            // A point that fails to convert is logged and left out of the route, but it can still
            // be collected for the speeding span below.
            try {
                polylinePoint = eventCodes.toLatLng(gpsTrailBean.latLong)
                routePolylineOptions!!.add(polylinePoint)
            } catch (e: GpsPointException) {
                Logger.setTag("remote-log-tag")
                Logger.logThrowable(e)
            }

            if (lastSpeedingEvent >= 1) {
                if (isStartLocation(gpsTrailBean, eventsList)) {
                    isStartPointAdded = true
                }

                if (isStartPointAdded) {
                    if (isEndLocation(gpsTrailBean, eventsList, lastSpeedingEvent)) {
                        isStartPointAdded = false
                    }
                    gpsTrailsForSpeeding.add(gpsTrailBean.latLong)
                }
            }

        }

        // The first line is drawn 8 dp wide in the border colour. The same options are then
        // narrowed to 6 dp, recoloured and drawn again over the same points, which leaves 1 dp of
        // border on each side.
        googleMap!!.addPolyline(routePolylineOptions!!)

        // This is the same object, not a copy, so the field also ends up with the 6 dp width and
        // the map_line colour.
        val routePolylineOptions2 = routePolylineOptions!!
        routePolylineOptions2.width(AppUtils.dpToPxSystem(6f))
        routePolylineOptions2.color(
            ContextCompat.getColor(GarlaDexApp.getInstance(), R.color.map_line)
        )
        googleMap!!.addPolyline(routePolylineOptions2)

        addEventMarkers(gpsTrailList, eventsList, gpsTrailsForSpeeding)

        // newLatLngBounds needs a laid-out map view. When the map fragment has a view, the zoom
        // waits for the next global layout and then removes its own listener so it runs once;
        // without a view it zooms at once.
        if (supportMapFragment!!.view != null) {
            val viewTreeObserver = supportMapFragment!!.requireView().viewTreeObserver

            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    zoomToRoute(googleMap, routePolylineOptions!!.points)
                    try {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } catch (err: NullPointerException) {
                        Logger.setTag("remote-log-tag")
                        Logger.error(
                            err,
                            "TripDetailsFragment: unable to remove OnGlobalLayoutListener."
                        )
                    } catch (ex: IllegalStateException) {
                        Logger.setTag("remote-log-tag")
                        Logger.error(ex, "TripDetailsFragment: viewTreeObserver is not alive.")
                    }
                }
            })
        } else {
            zoomToRoute(googleMap, routePolylineOptions!!.points)
        }
    }

    /**
     * Same pattern as the speeding helper, but the marker sits at the event's start location and
     * is tagged 1001. Always returns true.
     */
    private fun addBrakingMarker(isBrakingAdded: Boolean, eventInfo: DEMEventInfo): Boolean {
        var isBrakingAddedVar = isBrakingAdded
        val eventCodes = EventCodes.checker
        val brakingMarkerOptions = eventCodes.buildLocationMarker(
            eventInfo.eventStartLocation,
            BitmapDescriptorFactory.fromResource(R.drawable.sudden_braking_icon),
            false,
            0f
        )

        if (brakingMarkerOptions.position != null) {
            val brakingMarker = googleMap!!.addMarker(brakingMarkerOptions)!!
            var markerTypeObj = 1001
            brakingMarker.tag = markerTypeObj
            brakingMarkers.add(brakingMarker)
        } else {
            Logger.setTag("remote-log-tag")
            Logger.warning(invalidGpsMessage)
        }

        if (!isBrakingAddedVar) {
            eventOrderList.add(1001)
            isBrakingAddedVar = true
        }
        return isBrakingAddedVar
    }

    /**
     * Braking markers go to the top, and the subtitle is the marker count plus eventLabel.
     * Example: 3 markers give "3 events" and 1 gives "1 event".
     */
    private fun showBrakingEvents() {
        setMarkersZIndex(0f, 0f, 1f)
        if (brakingMarkers.size > 0) {
            if (brakingMarkers.size > 1) {
                eventLabel = eventsLabel
            }
            eventDialogFragment!!.bindEvent(
                DialogFragmentModel(
                    getString(R.string.sudden_braking_heading),
                    brakingMarkers.size.toString() + eventLabel,
                    getString(R.string.braking_description),
                    1,
                    eventOrderList.size
                )
            )
            showMarkerIcons(brakingMarkers, R.drawable.sudden_braking_icon)
        }
    }

    /**
     * The marker sits at the event's start location and is tagged 1003; event types 102, 105 and
     * 106 all use this helper. Always returns true.
     */
    private fun addDistractedMarker(
        isDistractedDrivingAdded: Boolean,
        eventInfo: DEMEventInfo
    ): Boolean {
        var isDistractedDrivingAddedVar = isDistractedDrivingAdded
        val eventCodes = EventCodes.checker
        val distractedMarkerOptions = eventCodes.buildLocationMarker(
            eventInfo.eventStartLocation,
            BitmapDescriptorFactory.fromResource(R.drawable.distracted_driving_icon),
            false,
            0f
        )

        if (distractedMarkerOptions.position != null) {
            val distractedMarker = googleMap!!.addMarker(distractedMarkerOptions)!!
            var markerTypeObj = 1003
            distractedMarker.tag = markerTypeObj
            distractedMarkers.add(distractedMarker)
        } else {
            Logger.setTag("remote-log-tag")
            Logger.warning(invalidGpsMessage)
        }

        if (!isDistractedDrivingAddedVar) {
            eventOrderList.add(1003)
            isDistractedDrivingAddedVar = true
        }

        if (isDistractedDrivingAddedVar) {
            return isDistractedDrivingAddedVar
        }
        return isDistractedDrivingAdded
    }

    private fun showDistractedEvents() {
        setMarkersZIndex(1f, 0f, 0f)
        if (distractedMarkers.size > 0) {
            if (distractedMarkers.size > 1) {
                eventLabel = eventsLabel
            }
            eventDialogFragment!!.bindEvent(
                DialogFragmentModel(
                    getString(R.string.distracted_driving_heading),
                    distractedMarkers.size.toString() + eventLabel,
                    getString(R.string.distracted_driving_description),
                    1,
                    eventOrderList.size
                )
            )
            showMarkerIcons(distractedMarkers, R.drawable.distracted_driving_icon)
        }
    }

    /**
     * Stores the dialog's step arrows and refreshes them at once. refreshNavigation forces both
     * arrows non-null, so it needs this call first.
     */
    override fun setArrowViews(previousImageView: ImageView, nextImageView: ImageView) {
        this.previousImageView = previousImageView
        this.nextImageView = nextImageView
        refreshNavigation()
    }

    /**
     * Binds into the holder of whichever flipper child is current, so it belongs after
     * animateToNext or animateToPrevious has flipped.
     */
    override fun showTrip(trip: Trip) {
        val tripDetailsHolder = viewFlipper!!.currentView.tag as TripDetailsHolder
        tripDetailsHolder.bindTrip(trip)
    }

    /**
     * Passes the current selection and counts to the presenter; speeding is represented by
     * milesDriven instead of a marker count.
     */
    override fun refreshMap() {
        tripDetailsPresenter.showDialog(
            selectedEventType,
            brakingMarkers.size,
            distractedMarkers.size,
            milesDriven,
            eventOrderList.size
        )
    }

    /**
     * Fits the camera around every point, and does nothing for a null map or a null or empty list.
     * The padding is 100 px, or the 56 dp dimension when the disclaimer footer is visible.
     */
    fun zoomToRoute(googleMap: GoogleMap?, lstLatLngRoute: List<LatLng>?) {
        if (googleMap == null || lstLatLngRoute == null || lstLatLngRoute.isEmpty()) return

        val builder = LatLngBounds.Builder()
        for (latLngPoint in lstLatLngRoute) {
            builder.include(latLngPoint)
        }

        var padding: Int = 100
        var footerView = disclaimerLinearLayout
        if(footerView.visibility == View.VISIBLE){
            padding = GarlaDexApp.getInstance().resources.getDimension(R.dimen.dimen_56dp).toInt()
        }

        googleMap.moveCamera(
            CameraUpdateFactory
                .newLatLngBounds(builder.build(), padding)
        )
    }

    /**
     * Position of the selected category in eventOrderList, or -1 when nothing is selected or the
     * category is absent. Example: [1002, 1001] with 1001 selected gives 1.
     */
    override fun getCurrentPage(): Int {
        return eventOrderList.indexOf(selectedEventType)
    }

    override fun showLoading() {
        progressDialog!!.show()
    }

    /**
     * The sheet is only shown when a fragment manager exists; otherwise the call does nothing.
     */
    override fun showBatteryWarning(tripEndReasonCode: Int, minBatteryLevel: Int) {
        val fragment = TripEndReasonBottomSheetFragment(tripEndReasonCode, minBatteryLevel)
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            fragment.show(fragmentManager, "BottomSheet")
        }
    }

    override fun setSelectedEvent(selectedEventType: Int) {
        this.selectedEventType = selectedEventType
    }

    override fun hideLoading() {
        if (progressDialog!!.isShowing) {
            progressDialog!!.cancel()
        }
    }

    override fun showTrail(gpstrail: List<GPSTrailBean>, eventsList: List<DEMEventInfo>) {
        // Removes any event-count fragment covering the map before the trail is drawn.
        removeNoMapFragment()
        drawTripPath(gpstrail, eventsList)
    }

    /**
     * A new dialog is created each time and kept in eventDialogFragment, which the show methods
     * and showOverlays then update. This fragment is its listener, so closing the dialog reaches
     * onDialogClosed.
     */
    override fun showDialog(dialogFragmentModel: DialogFragmentModel) {
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            eventDialogFragment = EventDialogFragment.newInstance(dialogFragmentModel, this)
            eventDialogFragment!!.show(fragmentManager, "")
        } else {
            Logger.setTag("remote-log-tag")
            Logger.warning("showEventDialog return a null fragment manager")
        }
    }

    /**
     * Clears the map and puts a TripDetailsFragment holding the counts into the map container
     * under its TAG, where removeNoMapFragment later finds it. No back-stack entry is made.
     */
    override fun showEventCounts(eventsMap: HashMap<Int, Int>) {
        googleMap!!.clear()
        val fragment = TripDetailsFragment.newInstance(eventsMap)
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.map, fragment, TripDetailsFragment.TAG)
            .disallowAddToBackStack().commit()
    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    override fun showOverlays(overlayCircles: ArrayList<OverlayCircle>) {
        if (eventDialogFragment != null) {
            eventDialogFragment!!.setOverlayCircles(overlayCircles)
        }
    }

    /**
     * Updates both the swipe gate and the clickable arrow.
     */
    override fun setPreviousEnabled(isAvailable: Boolean) {
        hasPreviousTrip = isAvailable
        previousIv!!.isEnabled = isAvailable
        leftArrowLayout!!.isEnabled = isAvailable

    }

    override fun setNextEnabled(isAvailable: Boolean) {
        hasNextTrip = isAvailable
        nextIv!!.isEnabled = isAvailable
        rightArrowLayout!!.isEnabled = isAvailable
    }

    override fun applyColourScheme(){
        // The colours come from remote config as hex without the leading '#', and Color.parseColor
        // throws on a malformed value. The views are forced non-null, so bindViews must have run
        // first.
        val model = GarlaDexApp.remoteConfig.getPersonalizationModel()

        leftArrowLayout!!.setBackgroundColor(Color.parseColor("#" + model.colourScheme.primary))
        rightArrowLayout!!.setBackgroundColor(Color.parseColor("#" + model.colourScheme.primary))
        tripDetailsFooterView.setBackgroundColor(Color.parseColor("#" + model.colourScheme.primary))
    }

    override fun showTripIcon(trip: Trip) {
        // Update icon and trip details
        val tripDetailsHolder = viewFlipper!!.currentView.tag as TripDetailsHolder

        val tripType: TripType = trip.tripType
        setTripTypeIcon(tripType, tripDetailsHolder.getTagIcon()!!)
        tripDetailsPresenter.setTripType(trip.tripType)

        tripDetailsHolder.bindTrip(trip)
    }

    override fun setTripTypeIcon(
        tripType: TripType,
        taggedTripIV: ImageView
    ) {
        // The icon resource arrives through deliverIcon's callback, and setTaggedTripIcon throws
        // on a null resource id.
        tripType.deliverIcon { integer ->
            setTaggedTripIcon(
                taggedTripIV,
                integer
            )
        }
    }

    override fun showPreviousPage(viewFlipper: ViewFlipper) {
        // Steps the given flipper back one page only when the presenter allows deselecting from
        // the current position, after the presenter has handled the step. refreshNavigation then
        // redraws the dialog contents.
        if (tripDetailsPresenter.isEventDeselectable(
                selectedEventType,
                firstEventType,
                secondEventType,
                thirdEventType
            )
        ) {
            tripDetailsPresenter.handleDialogCancel(
                selectedEventType,
                firstEventType,
                secondEventType,
                thirdEventType
            )
            viewFlipper.inAnimation = AppUtils.createSlideInFromLeft()
            viewFlipper.outAnimation = AppUtils.createSlideOutToRight()
            viewFlipper.showPrevious()
            refreshNavigation()
        }
    }

    override fun showTripHeader(trip: Trip) {
        tripDetailsPresenter.notifyTripTypeChanged(trip)
    }

    override fun showEndReasonNotice(
        tripEndedUnexpectedly: Boolean
    ) {
        // INVISIBLE keeps the footer's space in the layout; zoomToRoute uses the larger padding
        // only when it is VISIBLE.
        disclaimerLinearLayout
            .visibility = if (tripEndedUnexpectedly) View.VISIBLE else View.INVISIBLE
    }

    override fun showNextPage(viewFlipper: ViewFlipper) {
        // Mirror of showPreviousPage: it moves forward only when the presenter allows the
        // selection to advance.
        if(tripDetailsPresenter.isEventSelectable(
                selectedEventType,
                firstEventType,
                secondEventType,
                thirdEventType
            )
        ){
            tripDetailsPresenter.handleDialogResult(
                selectedEventType,
                firstEventType,
                secondEventType,
                thirdEventType
            )

            viewFlipper.inAnimation = AppUtils.createSlideInFromRight()
            viewFlipper.outAnimation = AppUtils.createSlideOutToLeft()
            viewFlipper.showNext()
            refreshNavigation()
        }
    }

    override fun refreshNavigation() {
        // Resets the label to singular, disables both step arrows and zooms back to the whole
        // route. It then enables each arrow the presenter allows and shows the selected category.
        // It needs setArrowViews and a drawn route first, because both are forced non-null.
        eventLabel = " event"
        previousImageView!!.isEnabled = false
        nextImageView!!.isEnabled = false

        zoomToRoute(googleMap, routePolylineOptions!!.points)
        if (tripDetailsPresenter.isEventSelectable(
                selectedEventType,
                firstEventType,
                secondEventType,
                thirdEventType
            )
        ) {
            nextImageView!!.isEnabled = true
        }
        if (tripDetailsPresenter.isEventDeselectable(
                selectedEventType,
                firstEventType,
                secondEventType,
                thirdEventType
            )
        ) {
            previousImageView!!.isEnabled = true
        }

        // -1 and any other code only log, and no markers are raised.
        when (selectedEventType) {
            1001 -> showBrakingEvents()

            1002 -> showSpeedingEvents()

            1003 -> showDistractedEvents()

            else -> Logger.info("Selected event type not recognised.")
        }

        TripDetailEvents().tapEventNavigation()
    }


    override fun onClick(view: View) {
        // Views are matched by identity. The trip arrows flip trips, and the dialog arrows let the
        // presenter move the selection before a refresh. The footer asks for battery info.
        if (view === nextIv || view === rightArrowLayout) {
            tripDetailsPresenter.trackNextSwipe()
            animateToNext()
        } else if (view === previousIv || view === leftArrowLayout) {
            tripDetailsPresenter.trackPreviousSwipe()
            animateToPrevious()
        } else if (view === previousImageView) {
            tripDetailsPresenter.handleDialogCancel(
                selectedEventType,
                firstEventType,
                secondEventType,
                thirdEventType
            )
            refreshNavigation()
        } else if (view === nextImageView) {
            tripDetailsPresenter.handleDialogResult(
                selectedEventType,
                firstEventType,
                secondEventType,
                thirdEventType
            )
            refreshNavigation()
        } else if (view === disclaimerLinearLayout) {
            tripDetailsPresenter.updateBatteryInfo()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 40 dp converted to pixels, so the threshold scales with screen density.
        swipeThreshold = AppUtils.dpToPx(
            resources, 40f
        ).toDouble()

        // Set only by newInstance; requireArguments throws if the fragment was created without
        // arguments.
        val tripID = this.requireArguments().getString("EXTRA_TRIP_ID")
        GarlaDexApp.getInstance().appComponent
            .buildTripDetailsComponent(this, tripID)
            .inject(this)

        // Paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(
                tripTypeReceiver,
                IntentFilter("com.selrator.garladex.action.ACTION_TRIP_TYPE_SELECTED")
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_tripdetails, container, false)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(tripTypeReceiver)
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is shut down together with the view, even though the fragment object may
        // live on.
        tripDetailsPresenter.shutdown()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The map is stored before the presenter starts, because drawTripPath returns early while
        // googleMap is null.
        this.googleMap = googleMap
        setMapStyle()
        disableMapToolbar()
        this.googleMap!!.setOnMarkerClickListener(this)

        try {
            // Initialization errors are only logged.
            MapsInitializer.initialize(requireContext())

        } catch (e: Exception) {
            Logger.setTag("remote-log-tag")
            Logger.error(e, "ArityApp MapsActivity Exception")
        }

        tripDetailsPresenter.start()
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Returning false keeps the map's default marker-click behaviour after the presenter has
        // been told.
        tripDetailsPresenter.onMarkerClicked(marker)
        return false
    }

    override fun onResume() {
        super.onResume()
        tripDetailsPresenter.trackTap()
        // Paired with the unregister in onStop.
        tripDetailsPresenter.register()
    }

    override fun onStop() {
        super.onStop()
        tripDetailsPresenter.unregister()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The distances are taken before the action is checked, so on ACTION_DOWN they measure
        // from the previous gesture and are only logged. Returning true consumes every event.
        // Example: if the threshold comes to 80 px, a move of +100 x and 20 y steps back when
        // hasPreviousTrip is true, and -100 x steps forward when hasNextTrip is true.
        val distanceX = event.x - touchDownX
        val distanceY = event.y - touchDownY
        Logger.debug(
            "onTouch.......distanceX: %s distanceY: %s SWIPE_THRESHOLD: %s",
            distanceX, distanceY, swipeThreshold
        )
        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                touchDownY = event.y
                isSwiping = true
                logSwipeState("ACTION_DOWN....handleSwipe:%s")
            }

            MotionEvent.ACTION_MOVE -> {
                logSwipeState("ACTION_MOVE....handleSwipe:%s")
                if (isSwiping) {
                    // Horizontal travel must both beat vertical travel and exceed the threshold; a
                    // positive distance is a drag to the right.
                    if (abs(distanceX) > abs(distanceY) && abs(distanceX) > swipeThreshold) {
                        logSwipeState("ACTION_MOVE....Inside:%s")
                        if (distanceX > 0) {
                            Logger.debug("ACTION_MOVE....hasPreviousTrip:%s", hasPreviousTrip)
                            if (hasPreviousTrip) {
                                moveToPreviousTrip()
                            }
                        } else {
                            Logger.debug("ACTION_MOVE....hasNextTrip:%s", hasNextTrip)
                            if (hasNextTrip) {
                                moveToNextTrip()
                            }
                        }
                    }
                    // Once vertical travel wins, isSwiping stays false until the next ACTION_DOWN.
                    if (abs(distanceY) > abs(distanceX) && abs(distanceY) > swipeThreshold) {
                        // Vertical movement ends swipe handling
                        isSwiping = false
                        return true
                    }
                }
            }
        }
        return true

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs before getMapAsync, so the views are bound by the time onMapReady starts
        // the presenter.
        initViews(view)

        this.supportMapFragment!!.getMapAsync(this)

        this.leftArrowLayout!!.setOnClickListener(this)
        this.rightArrowLayout!!.setOnClickListener(this)
        this.previousIv!!.setOnClickListener(this)
        this.nextIv!!.setOnClickListener(this)
        setupFooterListeners()

        applyColourScheme()
    }

    override fun onDialogClosed() {

        // Clears the selection and zooms back out to the whole route, which needs a drawn route.
        selectedEventType = -1
        zoomToRoute(googleMap, routePolylineOptions!!.points)
    }

    override fun showTripTypeChange(tripId: String, tripType: TripType) {
        val fragment = TripActionBottomSheet(tripId, tripType)
        // Shown in the parent manager, whereas the event dialog and battery sheet use
        // fragmentManager.
        fragment.show(parentFragmentManager, "bottomSheet")
    }

    companion object {
        /**
         * The only place that sets EXTRA_TRIP_ID, which onCreate requires.
         */
        fun newInstance(tripId: String): TripDetailsFragment2 {
            val args = Bundle()

            val tripDetailsFragment = TripDetailsFragment2()

            args.putString("EXTRA_TRIP_ID", tripId)
            tripDetailsFragment.arguments = args

            return tripDetailsFragment
        }

        private fun setTaggedTripIcon(taggedTripIV: ImageView, integer: Int?) {
            // Resolves the drawable with the application context; a null id throws.
            val context: Context = GarlaDexApp.getInstance()

            taggedTripIV.setImageDrawable(ContextCompat.getDrawable(context, integer!!))
        }

        private fun onFooterTouch(
            context: TripDetailsFragment2,
            view: View?,
            event: MotionEvent?
        ): Boolean {
            // Dims the footer to pressedAlpha on ACTION_DOWN and restores normalAlpha on
            // ACTION_UP; other actions leave the alpha unchanged.
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Alpha the view when touch is pressed // for touch animation
                    context.disclaimerLinearLayout
                        .setAlpha(context.pressedAlpha)
                }

                MotionEvent.ACTION_UP -> {
                    // when touch is not pressed // to revert to normal state
                    context.disclaimerLinearLayout
                        .setAlpha(context.normalAlpha)
                }
                else -> {
                }
            }
            // Handing the event to the view's own onTouchEvent keeps its click handling, and with
            // a null view the touch counts as consumed.
            return view?.onTouchEvent(event) ?: true
        }
    }
}
