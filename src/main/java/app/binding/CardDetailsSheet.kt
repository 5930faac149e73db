/*
 * Shows a CardData as a Material bottom sheet and reports its opening and closing to the streaks
 * analytics recorder. onCreateDialog injects the recorder and records the open. onCreateView
 * inflates the drawer layout and makes the sheet open fully expanded. onViewCreated builds the
 * content for the data's subtype through DrawerViewFactory, and onDestroyView records the close.
 * Injection must run before any other callback uses drawerPresenter.
 */
package app.binding

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selrator.garladex.base.GarlaDexApp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.instabug.all.R
import app.attrs.ViewIds
import app.cards2.CardData
import app.cards3.StreaksDrawerData
import app.cards3.VehicleModeDrawerData
import app.garladex.ui.TaggedViewContainer

/**
 * Generic drawer that is used to display any kind of drawer based on the DrawerData passed to it
 */
class CardDetailsSheet(data: CardData) :
    BottomSheetDialogFragment(),
    TaggedViewContainer {

    /**
     * Assigned by the app component in injectDependencies; reading it before onCreateDialog has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var drawerPresenter: StreaksAnalogueRecorder
    private var drawerData: CardData

    init {
        this.drawerData = data
    }

    private fun injectDependencies() {
        GarlaDexApp.getInstance().appComponent.buildBaseComponent().onDrawerFragment(this)
    }

    override fun addViewsTo(viewList: ArrayList<View>, linearLayout: LinearLayout) {
        for (view in viewList)
            linearLayout.addView(view)
    }

    override fun getTheme(): Int {
        return com.selrator.garladex.R.style.BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        injectDependencies()
        drawerPresenter.recordDrawerOpened(drawerData)

        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{

        // By now onCreateDialog has run, so dialog is set; expanding on show keeps the sheet from
        // stopping at its collapsed peek height.
        dialog!!.setOnShowListener { dialogInterface ->
            expandBottomSheet(dialogInterface)
        }

        return inflater.inflate(com.selrator.garladex.R.layout.fragment_drawer, container, false)
    }

    override fun onDestroyView() {
        drawerPresenter.recordDrawerClosed(drawerData)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // drawerData is a var property, so Kotlin cannot smart-cast it and each branch casts
        // explicitly; any other CardData subtype gets an empty list and an empty sheet.
        val views: ArrayList<View> = when(drawerData) {
            is StreaksDrawerData -> {
                arrayListOf(DrawerViewFactory(requireContext()).createStreaksDrawer(drawerData as StreaksDrawerData))
            }

            is VehicleModeDrawerData -> {
                arrayListOf(DrawerViewFactory(requireContext()).createVehicleModeDrawer(drawerData as VehicleModeDrawerData))
            }

            else -> ArrayList()
        }
        val layout = requireView().findViewById<LinearLayout>(ViewIds.drawerFragmentLL)

        addViewsTo(views, layout)
    }

    companion object {
        /**
         * Assumes the dialog is the BottomSheetDialog created by the superclass; if the sheet
         * container is not found, the sheet keeps its default state.
         */
        private fun expandBottomSheet(di : DialogInterface) {
            val bottomSheetDialog = di as BottomSheetDialog
            val sheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            if(null !=  sheet) {
                BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
