/*
 * Shows the trip type picker as a fully expanded bottom sheet dialog and serves as the view for
 * VehicleModeDrawerPresenter. onCreate builds the presenter from the fragment arguments and gives
 * it its repository, scheduler, analytics and reporter, so it must run before onCreateDialog,
 * which starts screen recording. onViewCreated adds the first drawer. After that, the presenter
 * calls back through DrawerViewInterface to redraw it, dismiss the sheet or start
 * UpdateRemovedStatusService.
 */
package vehiclemode

import app.analytics.events.VehicleModeEvents
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.attrs.ViewIds
import app.binding.DrawerViewFactory
import app.cards2.CardType
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.utilities.trips.TripType
import com.selrator.garladex.workers.UpdateRemovedStatusService
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.instabug.all.R
import app.database2.TripRepository
import app.vehiclemode.FetchVehicleModeReceiver
import app.vehiclemode.UpdateVehicleModeReceiver
import app.vehiclemode.VehicleModeJobScheduler
import app.messaging.RewardReporter
import app.garladex.ui.TaggedViewContainer

class TripActionBottomSheet() :
    BottomSheetDialogFragment(), TaggedViewContainer, DrawerViewInterface {

    /**
     * Stores the id and type in the arguments bundle rather than in fields, so they are kept when
     * the framework recreates the fragment through the no-argument constructor.
     */
    constructor(tripId: String, tripType: TripType) : this() {
        arguments = Bundle().apply {
            putString("tripId", tripId)
            putSerializable("tripType", tripType)
        }
    }

    /**
     * Read from the arguments on every access; throws if the fragment was created without a trip
     * id.
     */
    private val tripId: String
        get() = requireArguments().getString("tripId")!!
    /**
     * The cast throws if no trip type was stored, as when the no-argument constructor is used on
     * its own.
     */
    private val tripType: TripType
        get() = requireArguments().getSerializable("tripType") as TripType

    private val logTag: String = TripActionBottomSheet::class.java.simpleName

    private lateinit var presenter: VehicleModeDrawerPresenter

    override fun getTheme() = com.selrator.garladex.R.style.BottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every init call below must run before any presenter method that uses the matching
        // collaborator, because those fields are lateinit.
        presenter = VehicleModeDrawerPresenter(tripId, tripType)
        presenter.attachView(this)
        presenter.initDatabaseHandler(TripRepository.getInstance())
        presenter.initJobManager(VehicleModeJobScheduler(FetchVehicleModeReceiver(), UpdateVehicleModeReceiver()))
        presenter.initAnalogueRecorder(VehicleModeEvents())
        presenter.initMessaging(RewardReporter())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Paired with stopRecording in onDestroyView: each dialog creation records one screen view
        // and each view destruction one close.
        presenter.startRecording()
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Expands the bottom sheet fully once the dialog is shown.
        dialog!!.setOnShowListener { applyExpandedState(it) }
        return inflater.inflate(com.selrator.garladex.R.layout.fragment_drawer, container, false)
    }

    override fun onDestroyView() {
        presenter.stopRecording()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val drawerData =
            presenter.buildDrawerSection(GarlaDexApp.getInstance().getString(com.selrator.garladex.R.string.select_trip_type))
        // The first drawer is appended to the container; showTripTypeDrawer later swaps it by card
        // type instead of appending again.
        val drawerView = DrawerViewFactory(requireContext()).createVehicleModeDrawer(drawerData)
        addViews(arrayListOf(drawerView), requireView().findViewById(ViewIds.drawerFragmentLL))
    }


    private fun applyExpandedState(dialogInterface: DialogInterface) {
        // Looks up the sheet's inner view on the shown dialog; if it is not found, the sheet keeps
        // its default state.
        val bottomSheet =
            (dialogInterface as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
    }

    /**
     * Appends in list order and keeps any views already in the layout.
     */
    fun addViews(viewList: ArrayList<View>, linearLayout: LinearLayout) {
        for (view in viewList) {
            linearLayout.addView(view)
        }
    }

    fun renderDrawer(layout: LinearLayout, cardType: CardType, view: View) {
        replaceViewWithTag(layout, cardType, view)
    }

    /**
     * Passes the trip id and type as TRIP_ID and TRIP_TYPE extras; if the fragment is detached,
     * context is null and no service is started.
     */
    override fun startRemovedStatusUpdate(tripId: String, tripType: String) {
        val mIntent = Intent(context, UpdateRemovedStatusService::class.java)
        mIntent.putExtra("TRIP_ID", tripId)
        mIntent.putExtra("TRIP_TYPE", tripType)
        context?.startService(mIntent)
    }

    override fun showTripTypeDrawer(){
        // Called by the presenter after asynchronous database work, so it returns quietly once the
        // fragment is detached or has no view.
        val ctx = context ?: return
        val root = view ?: return
        // Rebuilds the cards after the presenter has changed its current type, so the selected
        // card follows the new choice.
        val drawerData =
            presenter.buildDrawerSection(GarlaDexApp.getInstance().getString(com.selrator.garladex.R.string.select_trip_type))
        val drawerView = DrawerViewFactory(ctx).createVehicleModeDrawer(drawerData)
        renderDrawer(root.findViewById(ViewIds.drawerFragmentLL), CardType.VEHICLE_MODE_DRAWER, drawerView)
    }


}
