/*
 * Shows the details of one trip whose id arrives in the fragment arguments. It hands that id and
 * its collaborators to a TripDetailsPresenter, then draws whatever the presenter pushes back
 * through the TripDetailsView methods. Cards are built as plain views by TripViewBuilder and
 * appended to, or swapped into, a header LinearLayout and a body LinearLayout. A map fragment
 * registered under the tag "MAP" and an event-info bottom sheet are driven separately. A local
 * broadcast receiver, alive from onCreate to onDestroy, forwards trip-type selections to the
 * presenter, while the vehicle-mode listener follows onResume and onStop.
 */
package app.tripdetails2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.events.TripDetailEvents
import callbacks.TripEndReasonBottomSheetFragment
import app.cards2.CardType
import app.cards3.DividerResourceIds
import app.cards3.EventInfoDrawerViewData
import app.cards3.MapViewData
import app.cards3.NoMapCardData
import app.cards3.TripDetailsFooterViewData
import app.cards3.TripDetailsHeaderViewData
import app.database2.TripRepository
import app.eventhelper.TripEventSummarizer
import app.messaging.RewardReporter
import app.garladex.ui.TaggedViewContainer
import vehiclemode.TripActionBottomSheet
import app.vehiclemode.FetchVehicleModeReceiver
import app.vehiclemode.UpdateVehicleModeReceiver
import app.vehiclemode.VehicleModeJobScheduler
import com.selrator.cardcreator.internal.TripMapFragment
import com.selrator.cardcreator.models.EventInformation
import com.selrator.garladex.R
import com.selrator.garladex.base.TaggingFragment as BaseFragment
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.Trip
import com.selrator.garladex.utilities.trips.TripType
import com.google.android.material.bottomsheet.BottomSheetBehavior

class TripDetailsFragment : BaseFragment(), TripDetailsView, TaggedViewContainer {

    /**
     * Assigned in onViewCreated, and every later use goes to the presenter created there; a new
     * presenter replaces it each time the view is recreated.
     */
    private lateinit var tripDetailsNewPresenter: TripDetailsPresenter
    /**
     * Forwards each intent it receives to the presenter unchanged; it is registered only for the
     * trip-type-selected action.
     */
    private val tripTypeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            tripDetailsNewPresenter.onIntentReceived(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here rather than alongside the view, so it spans onCreate to onDestroy and
        // outlives any single view.
        registerTripTypeReceiver()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tripdetails_new, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read under the same key that newInstance writes; requireArguments throws when the
        // fragment has no arguments bundle at all.
        val tripId = requireArguments().getString("EXTRA_TRIP_ID")

        tripDetailsNewPresenter = TripDetailsPresenter()
        // A null or empty id leaves the presenter without a view, id or dependencies, so no trip
        // is loaded, but the bottom sheet is still set up below.
        if (tripId != null && tripId.isNotEmpty()) {
            tripDetailsNewPresenter.setDetailsView(this)
            tripDetailsNewPresenter.setCurrentTripId(tripId)
            // The presenter receives the view, then the trip id, then its dependencies, and only
            // then is asked to load and log, so everything it needs is in place before
            // refreshAfterLoad runs.
            tripDetailsNewPresenter.setDependencies(
                TripRepository.getInstance(),
                TripDetailEvents(),
                VehicleModeJobScheduler(FetchVehicleModeReceiver(), UpdateVehicleModeReceiver()),
                TripEventSummarizer(),
                RewardReporter()
            )
            tripDetailsNewPresenter.refreshAfterLoad()
            tripDetailsNewPresenter.logScreenView()
        }
        setupBottomSheet()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister call in onStop, so the vehicle-mode listener is active only
        // between resume and stop.
        tripDetailsNewPresenter.registerVehicleModeListener()
        TripDetailEvents().viewScreen()
    }

    override fun onStop() {
        super.onStop()
        tripDetailsNewPresenter.unregisterVehicleModeListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterTripTypeReceiver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Starts the event-info sheet hidden; only showEventInfoDrawer expands it. Each time it
     * returns to hidden, the callback runs refreshMap to clear the map's selected info window.
     */
    private fun setupBottomSheet() {
        val linearLayout: LinearLayout = requireView().findViewById(R.id.fragment_trip_details_event_info_bottom_sheet)
        val sheetBehavior = BottomSheetBehavior.from(linearLayout)
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)

        // Refresh the map once the sheet has been hidden
        sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    refreshMap()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * Passed to the map fragment as its redraw error callback; the exception is dropped without
     * any handling.
     */
    private fun handleMapRedrawError(e: Exception) {
        // Redraw errors are ignored
    }

    /**
     * Looks up the "MAP" fragment only when the header holds a view tagged as the map card, and
     * the cast expects a TripMapFragment under that tag whenever that card exists.
     */
    private fun refreshMap() {
        val linearLayout: LinearLayout? = view?.findViewById(R.id.fragment_trip_details_header_new_LL)
        if (linearLayout != null) {
            if (containsTag(linearLayout, CardType.MAP_VIEW)) {
                val fragment =
                    parentFragmentManager.findFragmentByTag("MAP") as TripMapFragment
                fragment.hideSelectedInfoWindow()
            }
        }
    }

    /**
     * Sends new map data to the existing map fragment; its only caller, showMapData, checks first
     * that a map card is in the header.
     */
    private fun showMap(mapViewData: MapViewData) {
        val fragment =
            parentFragmentManager.findFragmentByTag("MAP") as TripMapFragment
        fragment.updateMapData(mapViewData.mapData, ::handleMapRedrawError)
    }

    /**
     * Updates the map card in place, finding its ConstraintLayout inside the header by the title
     * id from DividerResourceIds rather than building a new card.
     */
    private fun renderMapView(mapViewData: MapViewData) {
        val linearLayout: LinearLayout? = view?.findViewById(R.id.fragment_trip_details_header_new_LL)
        if (linearLayout != null) {
            val mapViewCL: ConstraintLayout = linearLayout.findViewById(DividerResourceIds().titleId)
            val viewBuilder = TripViewBuilder(requireContext())
            viewBuilder.updateMapView(mapViewCL, mapViewData)
        }
    }

    private fun registerTripTypeReceiver() {
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(
                tripTypeReceiver, IntentFilter(
                    "com.selrator.garladex.action.ACTION_TRIP_TYPE_SELECTED"
                )
            )
    }

    /**
     * Uses requireContext, so the fragment must still be attached when onDestroy runs this.
     */
    private fun unregisterTripTypeReceiver() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(tripTypeReceiver)
    }

    /**
     * Appends to the header without removing what is there; updateNoMapCards clears the header
     * first before it calls this.
     */
    override fun showNoMapCard(noMapCardData: NoMapCardData) {
        val linearLayout: LinearLayout? = view?.findViewById(R.id.fragment_trip_details_header_new_LL)
        if (linearLayout != null) {
            requireContext().let {
                val viewBuilder = TripViewBuilder(it)
                val viewList: ArrayList<View> =
                    viewBuilder.createNoMapCardViews(noMapCardData)

                addViews(viewList, linearLayout)
            }
        }
    }

    /**
     * The header layout is looked up only as a check that the view exists; the built views go into
     * the body layout, and nothing is added when the body layout is missing.
     */
    override fun addTripDetails(
        tripDetailsFooterViewData: TripDetailsFooterViewData, tripDetailsHeaderViewData: TripDetailsHeaderViewData
    ) {
        val linearLayout: LinearLayout? = view?.findViewById(R.id.fragment_trip_details_header_new_LL)
        if (linearLayout != null) {
            requireContext().let {
                val viewBuilder = TripViewBuilder(it)
                val viewList: ArrayList<View> =
                    viewBuilder.createTripDetailsViews(tripDetailsFooterViewData, tripDetailsHeaderViewData)

                view?.findViewById<LinearLayout?>(R.id.fragment_trip_details_body_new_LL)?.let { addViews(viewList, it) }
            }
        }
    }

    override fun addMapCard(mapData: MapViewData) {
        val linearLayout: LinearLayout? = view?.findViewById(R.id.fragment_trip_details_header_new_LL)
        if (linearLayout != null) {
            requireContext().let {
                val viewBuilder = TripViewBuilder(it)
                val viewList: ArrayList<View> =
                    viewBuilder.createMapViews(mapData)

                addViews(viewList, linearLayout)
            }
        }
    }

    /**
     * Rebuilds header and footer views and swaps them into the body layout by tag; built views
     * with any other tag are discarded. For example, if the builder returned header, footer and
     * one untagged view, only the first two would replace existing views.
     */
    override fun updateTripDetails(
        tripDetailsFooterViewData: TripDetailsFooterViewData, tripDetailsHeaderViewData: TripDetailsHeaderViewData
    ) {
        val container: LinearLayout? = view?.findViewById(R.id.fragment_trip_details_body_new_LL)
        val headerContainer: LinearLayout? = view?.findViewById(R.id.fragment_trip_details_header_new_LL)
        if (headerContainer != null) {
            val tripDetailsViews =
                TripViewBuilder(requireContext()).createTripDetailsViews(tripDetailsFooterViewData, tripDetailsHeaderViewData)
            tripDetailsViews.forEach { view ->
                if (view.tag == CardType.TRIP_DETAILS_FOOTER_VIEW) {
                    container?.let { replaceViewWithTag(it, CardType.TRIP_DETAILS_FOOTER_VIEW, view) }
                } else if (view.tag == CardType.TRIP_DETAILS_HEADER_VIEW) {
                    container?.let { replaceViewWithTag(it, CardType.TRIP_DETAILS_HEADER_VIEW, view) }
                }
            }
        }
    }

    override fun showTaggingTipDialog(onConfirm: Runnable) {
    }

    /**
     * Rebuilds the drawer contents on every call: the old views are cleared before the new ones
     * are added, and then the sheet is expanded.
     */
    override fun showEventInfoDrawer(eventInfoDrawerViewData: EventInfoDrawerViewData) {
        val viewBuilder = TripViewBuilder(requireContext())
        val viewList: ArrayList<View> =
            viewBuilder.createEventInfoDrawerViews(eventInfoDrawerViewData)
        val layout: LinearLayout = requireView().findViewById(R.id.fragment_trip_details_event_info_bottom_sheet)
        layout.let { clearViews(it); addViews(viewList, it) }
        val linearLayout: LinearLayout = requireView().findViewById(R.id.fragment_trip_details_event_info_bottom_sheet)
        val sheetBehavior = BottomSheetBehavior.from(linearLayout)
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun showTaggingSuperstarDialog() {
    }

    /**
     * With a map card already present, the map fragment gets the new data and the card is
     * refreshed in place. Otherwise the header is emptied, which also drops any no-map cards, and
     * a new map card is appended.
     */
    override fun showMapData(mapData: MapViewData) {
        val linearLayout: LinearLayout? = view?.findViewById(R.id.fragment_trip_details_header_new_LL)
        if (linearLayout != null) {
            if (containsTag(linearLayout, CardType.MAP_VIEW)) {
                showMap(mapData)
                renderMapView(mapData)
            } else {
                clearViews(linearLayout)
                addMapCard(mapData)
            }
        }
    }

    override fun hideEventInfoDrawer() {
        val linearLayout: LinearLayout? = view?.findViewById(R.id.fragment_trip_details_event_info_bottom_sheet)
        if (linearLayout != null) {
            val sheetBehavior = BottomSheetBehavior.from(linearLayout)
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        }
    }

    /**
     * Goes through the application-wide LocalBroadcastManager, not this fragment's context, and
     * carries the trip under "EXTRA_TRIP" to receivers of the contextual speed service response
     * action.
     */
    override fun broadcastTripResponse(trip: Trip) {
        val responseIntent = Intent("com.selrator.garladex.action.CONTEXTUAL_SPEED_SERVICE_RESPONSE")
        responseIntent.putExtra("EXTRA_TRIP", trip)
        val localBroadcast = LocalBroadcastManager.getInstance(GarlaDexApp.getInstance())
        localBroadcast.sendBroadcast(responseIntent)
    }

    /**
     * Selection is ignored when the header has no map card, since there is then no map to select
     * on.
     */
    override fun showEventInfo(eventInformation: EventInformation) {
        val linearLayout: LinearLayout? = view?.findViewById(R.id.fragment_trip_details_header_new_LL)
        if (linearLayout != null) {
            if (containsTag(linearLayout, CardType.MAP_VIEW)) {
                val fragment =
                    parentFragmentManager.findFragmentByTag("MAP") as TripMapFragment
                fragment.selectEvent(eventInformation)
            }
        }
    }

    /**
     * Shown on the parent fragment manager, the same manager that holds the "MAP" fragment.
     */
    override fun showTripEndReason(tripEndReasonCode: Int, minBatteryLevel: Int) {
        val tripEndReasonBottomSheetFragment =
            TripEndReasonBottomSheetFragment(tripEndReasonCode, minBatteryLevel)
        tripEndReasonBottomSheetFragment.show(
            parentFragmentManager, "BottomSheet"
        )
    }

    override fun showTripTypePicker(tripId: String, tripType: TripType) {
        TripActionBottomSheet(tripId, tripType).show(parentFragmentManager, "bottomSheet")
    }

    override fun updateNoMapCards(noMapCardData: NoMapCardData) {
        val linearLayout: LinearLayout? = view?.findViewById(R.id.fragment_trip_details_header_new_LL)
        if (linearLayout != null) {
            requireContext().let {
                val viewBuilder = TripViewBuilder(it)
                val tripDetailsViews = viewBuilder.createNoMapCardViews(noMapCardData)
                // With no existing no-map card, the header is cleared and every card is rebuilt
                // once. Otherwise only views tagged as no-map cards replace the existing one.
                if (containsTag(linearLayout, CardType.NO_MAP_CARD)) {
                    tripDetailsViews.forEach { view ->
                        if (view.tag == CardType.NO_MAP_CARD) {
                            replaceViewWithTag(
                                linearLayout,
                                CardType.NO_MAP_CARD,
                                view
                            )
                        }
                    }
                } else {
                    clearViews(linearLayout)
                    showNoMapCard(noMapCardData)
                }
            }
        }
    }

    /**
     * Adds each view after any existing children, keeping list order.
     */
    fun addViews(viewList: ArrayList<View>, linearLayout: LinearLayout) {
        viewList.forEach { view -> linearLayout.addView(view) }
    }

    companion object {
        /**
         * Create a new instance of TripDetails Fragment.
         *
         * @param tripId - id of the trip for which the trip details will be shown
         * @return the new fragment
         */
        fun newInstance(tripId: String): TripDetailsFragment {
            // The argument key must match the one read in onViewCreated, or the fragment shows no
            // trip.
            val fragment = TripDetailsFragment()
            val bundle = Bundle()
            bundle.putString(
                "EXTRA_TRIP_ID", tripId
            )
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
