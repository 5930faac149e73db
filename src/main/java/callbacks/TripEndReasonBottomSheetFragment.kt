/*
 * Builds a bottom sheet that explains why a trip ended. The fragment reads the reason code and
 * minimum battery level from its arguments, opens the sheet half-expanded once the dialog shows,
 * and fills the title, description and battery texts after the view is created. In onViewCreated
 * it creates a TripEndReasonBottomSheetPresenter, attaches itself as the ActionCallbacks, and asks
 * it to pick a section by reason code. The presenter answers by calling one of five callbacks,
 * each of which hides one layout. The presenter must be attached before updateView runs, because
 * showLowBatteryText goes through it.
 */
package callbacks

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.ViewIds
import app.tripdetails.TerminationTypeMapper
import com.selrator.garladex.base.GarlaDexApp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.instabug.all.R.id as ResourceIds

/**
 * Shows why a trip ended as a half-expanded bottom sheet; the reason code and minimum battery
 * level travel in the arguments, so the framework can recreate the sheet.
 */
class TripEndReasonBottomSheetFragment() : BottomSheetDialogFragment(),
    ActionCallbacks {

    /**
     * Callers use this constructor. It stores both values in the arguments Bundle rather than in
     * fields, so the no-argument constructor the framework uses on recreation still finds them.
     */
    constructor(tripEndReason: Int, minBatteryLevel: Int) : this() {
        arguments = Bundle().apply {
            putInt("tripEndReason", tripEndReason)
            putInt("minBatteryLevel", minBatteryLevel)
        }
    }

    /**
     * Read from the arguments on every access. requireArguments throws if no arguments were ever
     * set, and getInt returns 0 for a missing key.
     */
    private val tripEndReason: Int
        get() = requireArguments().getInt("tripEndReason")
    private val minBatteryLevel: Int
        get() = requireArguments().getInt("minBatteryLevel")

    /**
     * Created in onViewCreated, so a callback or updateView that runs before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tripEndReasonBottomSheetPresenter: TripEndReasonBottomSheetPresenter

    companion object {
        private const val BOTTOM_SHEET_HALF_EXPAND_STATE = BottomSheetBehavior.STATE_HALF_EXPANDED
        /**
         * Finds the sheet container inside the shown dialog and sets its behavior to
         * half-expanded. The cast throws if the dialog is not a BottomSheetDialog, and nothing
         * happens if the container view is not found.
         */
        private fun halfExpandBottomSheet(di: DialogInterface) {
            val btmSheet = (di as BottomSheetDialog)
                .findViewById<View>(ResourceIds.design_bottom_sheet)
            btmSheet?.let {
                val bottomSheetBehavior: BottomSheetBehavior<*> =
                    BottomSheetBehavior.from(btmSheet)
                bottomSheetBehavior.state = BOTTOM_SHEET_HALF_EXPAND_STATE
            }
        }
    }

    override fun getTheme(): Int {
        return com.selrator.garladex.R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The show listener is registered here, before the dialog is displayed, so the
        // half-expanded state is applied as soon as the sheet first appears. The non-null
        // assertion throws if the fragment has no dialog.
        val d: Dialog = dialog!!
        d.setOnShowListener { dialog -> // when shown, go directly to half-expanded state.
            halfExpandBottomSheet(dialog)
        }

        return inflater.inflate(
            com.selrator.garladex.R.layout.fragment_bottom_sheet,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is made each time the view is created and pointed at this fragment
        // before any reason section is chosen.
        tripEndReasonBottomSheetPresenter = TripEndReasonBottomSheetPresenter()
        tripEndReasonBottomSheetPresenter.attachView(this)
        updateView()
    }

    /**
     * Fills the title and description first, then hides the reason-specific section and sets the
     * battery line. Both steps look up views, so this can only run after onViewCreated.
     */
    private fun updateView() {
        setTripEndTexts(tripEndReason, minBatteryLevel)
        showLowBatteryText(minBatteryLevel)
    }

    /**
     * The reason section is chosen from the tripEndReason property. The battery line is the
     * lowBatteryDrawerText format string with the level passed as text, so a level of 15 is
     * inserted as "15".
     */
    private fun showLowBatteryText(minBatteryLevel: Int) {
        tripEndReasonBottomSheetPresenter.showReasonView(tripEndReason)
        val batteryText = requireView().findViewById<TextView>(ViewIds.lowBatteryText)

        val str = GarlaDexApp.getInstance().getString(com.selrator.garladex.R.string.lowBatteryDrawerText)
        batteryText.text = String.format(str, minBatteryLevel.toString())
    }

    /**
     * Each of these five callbacks hides one layout with GONE, so that layout also stops taking up
     * space. One call to showReasonView triggers at most one of them.
     */
    override fun onExit() {
        requireView().findViewById<ConstraintLayout>(ViewIds.exitLayout).visibility = View.GONE
    }

    override fun onWarning() {
        requireView().findViewById<ConstraintLayout>(ViewIds.warningLayout).visibility = View.GONE
    }

    override fun onPrimaryAction() {
        requireView().findViewById<ConstraintLayout>(ViewIds.primaryActionLayout).visibility = View.GONE
    }

    override fun onSecondaryAction() {
        requireView().findViewById<ConstraintLayout>(ViewIds.secondaryActionLayout).visibility = View.GONE
    }

    override fun onQueryResult() {
        requireView().findViewById<ConstraintLayout>(ViewIds.queryResultLayout).visibility = View.GONE
    }

    /**
     * Creates a new TerminationTypeMapper for each text. The body also receives the battery level,
     * while the title depends on the reason code alone.
     */
    fun setTripEndTexts(tripEndReason: Int, minBatteryLevel: Int) {
        requireView().findViewById<TextView>(ViewIds.tripEndTitleText).text =
            TerminationTypeMapper().getTripEndTitle(tripEndReason)
        requireView().findViewById<TextView>(ViewIds.tripEndDescriptionText).text =
            TerminationTypeMapper().getTripEndBody(tripEndReason, minBatteryLevel)
    }
}
