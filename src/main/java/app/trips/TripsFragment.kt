/*
 * Shows the trips list as two card lists, a header and a body, and acts as the view for
 * TripsPresenter. onCreate builds and initializes the presenter. onViewCreated styles the toolbar,
 * hands the presenter the details callback, asks it to reload trips, and registers a local
 * broadcast receiver whose intents go straight to the presenter. The presenter answers by calling
 * the show methods, which bind new adapters to the RecyclerViews. The receiver and the
 * vehicle-mode callback registered in onViewCreated are released in onDestroyView.
 */
package app.trips

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.TripsEvents
import app.attrs.ViewIds
import app.cards.CardListAdapter
import app.cards2.CardData
import app.cards3.TripListItemPaneData
import app.database2.TripRepository
import app.messaging.RewardReporter
import app.garladex.ui.TaggedViewContainer
import app.garladex.ui.ThemeStyler
import vehiclemode.TripActionBottomSheet
import app.vehiclemode.FetchVehicleModeReceiver
import app.vehiclemode.UpdateVehicleModeReceiver
import app.vehiclemode.VehicleModeJobScheduler
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment
import com.selrator.garladex.ui.trips.tripdetailsnew.TripDetailsNewActivity
import com.selrator.garladex.utilities.trips.TripType
import log.Logger

/**
 * Trips list screen which shows the user's trips
 *
 */
class TripsFragment : TaggingFragment(), TripsView, TaggedViewContainer {

    /**
     * Created in onCreate; every other member that calls it, including the broadcast receiver,
     * relies on that having happened first.
     */
    private lateinit var tripsPresenter: TripsPresenter
    /**
     * Set when trip details are opened and cleared in onResume.
     */
    private var isNavigatingToTripDetails = false

    private lateinit var toolbar: Toolbar
    private lateinit var headerBackground: View

    private var bodyRecyclerView: RecyclerView? = null
    private lateinit var bodyViewAdapter: RecyclerView.Adapter<*>
    private lateinit var bodyViewManager: RecyclerView.LayoutManager

    private var headerRecyclerView: RecyclerView? = null
    private lateinit var headerViewAdapter: RecyclerView.Adapter<*>
    private lateinit var headerViewManager: RecyclerView.LayoutManager

    /**
     * Replaced whole by showHeaderCards and showBodyCards; bodyCards is the list handed to the
     * presenter when a single pane changes.
     */
    private var headerCards = ArrayList<CardData>()
    private var bodyCards = ArrayList<CardData>()

    private val tripBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            tripsPresenter.handleTripIntent(intent)
        }
    }

    /**
     * Builds the fragment with an empty arguments Bundle.
     */
    companion object Factory {
        fun create(): TripsFragment {
            val args = Bundle()
            val fragment = TripsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // region view
    override fun showTripItemPane(pTripListItemPaneData: TripListItemPaneData) {

        // Hands the presenter the current body list together with changeItemInRecyclerView, which
        // refreshes a single row by index.
        tripsPresenter.replaceCardInList(pTripListItemPaneData, bodyCards, ::changeItemInRecyclerView)
    }

    override fun showBodyCards(cardDataList: ArrayList<CardData>) {
        bodyCards = cardDataList
        // Skipped when the fragment is detached; otherwise each call builds a new layout manager
        // and adapter, and requireView throws if the view has not been created yet.
        context?.let {

            bodyViewManager = LinearLayoutManager(it)
            bodyViewAdapter = CardListAdapter(bodyCards, requireContext())

            bodyRecyclerView = requireView().findViewById<RecyclerView>(ViewIds.tripListFragment_bodyRV).apply {
                // use this setting to improve performance if you know that changes
                // in content do not change the layout size of the RecyclerView
                setHasFixedSize(true)
                // use a linear layout manager
                layoutManager = bodyViewManager
                // specify an viewAdapter
                adapter = bodyViewAdapter
            }
        }
    }

    override fun showHeaderCards(cardDataList: ArrayList<CardData>) {
        headerCards = cardDataList
        // Same binding as showBodyCards, applied to the header list.
        context?.let {

            headerViewManager = LinearLayoutManager(it)
            headerViewAdapter = CardListAdapter(headerCards, requireContext())

            headerRecyclerView = requireView().findViewById<RecyclerView>(ViewIds.tripListFragment_headerRV).apply {
                // use this setting to improve performance if you know that changes
                // in content do not change the layout size of the RecyclerView
                setHasFixedSize(true)
                // use a linear layout manager
                layoutManager = headerViewManager
                // specify an viewAdapter
                adapter = headerViewAdapter
            }
        }

    }

    /**
     * Uses the lateinit toolbar and headerBackground, so it must run after onViewCreated assigns
     * them.
     */
    override fun setupToolbar() {
        val title = GarlaDexApp.getInstance().getString(R.string.tripListHeader)
        ThemeStyler.styleToolbar(toolbar, title)

        ThemeStyler.applySecondaryBackground(headerBackground)
    }

    fun onViewReady() {

    }

    override fun registerDetailsCallback() {
        // The presenter receives a callback that takes a trip id and opens the details screen.
        tripsPresenter.setCardCallback(::intentToShowTripDetails)
    }

    /**
     * Throws UninitializedPropertyAccessException if called before showBodyCards has created the
     * body adapter.
     */
    private fun changeItemInRecyclerView(index: Int) {
        bodyViewAdapter.notifyItemChanged(index)
    }

    private fun intentToShowTripDetails(tripId: String) {
        isNavigatingToTripDetails = true
        val intent = android.content.Intent(activity, TripDetailsNewActivity::class.java)
        intent.putExtra("EXTRA_TRIP_ID", tripId)
        startActivity(intent)
    }

    private fun registerTripReceiver() {

        // Listens for four trip-related actions on the app-local broadcast manager; each one is
        // passed to tripsPresenter.handleTripIntent.
        val filter = android.content.IntentFilter("com.selrator.garladex.action.TRIP_INFO_SAVED")
        filter.addAction("com.selrator.garladex.action.ACTION_TRIP_TYPE_SELECTED")
        filter.addAction("com.selrator.garladex.action.TRIP_INFO_UPDATE")
        filter.addAction("com.selrator.garladex.action.CONTEXTUAL_SPEED_SERVICE_RESPONSE")
        filter.priority = 100
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(tripBroadcastReceiver, filter)

        // Paired with unRegisterVehicleModeCallback in unregisterTripReceiver, so both are
        // released together.
        tripsPresenter.registerVehicleModeCallback()
    }

    private fun unregisterTripReceiver() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(tripBroadcastReceiver)

        tripsPresenter.unRegisterVehicleModeCallback()

    }
    // endregion view

    // region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tripsPresenter = TripsPresenter()
        tripsPresenter.setTripsView(this)

        val tripRepository = TripRepository.getInstance()
        // Wires the shared TripRepository, a vehicle-mode job scheduler and the analytics events
        // into the presenter before any view exists.
        tripsPresenter.initialize(tripRepository, VehicleModeJobScheduler(FetchVehicleModeReceiver(), UpdateVehicleModeReceiver()), TripsEvents())

        // Runs once per fragment creation, before any view exists.
        tripsPresenter.prefetchPreviousMonths()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_trip_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the receiver registered in onViewCreated, so it stops forwarding intents once
        // the view is gone.
        unregisterTripReceiver()
    }

    override fun onResume() {
        super.onResume()
        // Coming back from trip details clears the flag; each resume also logs a screen view and
        // refreshes the recorder trip state.
        isNavigatingToTripDetails = false
        RewardReporter().trackScreenView("TripsListScreen")
        tripsPresenter.updateRecorderTripsState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("TripsFragment onViewCreated")

        // View Setups
        toolbar = view.findViewById(R.id.toolbar)
        headerBackground = view.findViewById(R.id.tripListFragment_headerBackgroundV)

        // The toolbar views must be assigned before setupToolbar styles them.
        setupToolbar()
        registerDetailsCallback()

        tripsPresenter.reloadTrips()

        // Draw the header list above the other views
        requireView().findViewById<RecyclerView>(ViewIds.tripListFragment_headerRV).bringToFront()

        registerTripReceiver()
    }
    // endregion lifecycle

    override fun showTripBottomSheet(
        tripId: String,
        tripType: TripType
    ) {
        val tripBottomSheet = TripActionBottomSheet(tripId = tripId, tripType = tripType)
        tripBottomSheet.show(parentFragmentManager, "bottomSheet");
    }

}
