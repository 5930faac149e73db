/*
 * Shows one badge's details as a list of cards in a bottom sheet that opens fully expanded. In
 * onViewCreated the fragment creates a GamificationBadgeDrawerPresenter, attaches itself, selects
 * the badge from its arguments and asks for the cards. The presenter answers through
 * showBadgeCards, which binds the cards to a RecyclerView. A viewed event is recorded after the
 * cards are pushed, and a closed event is recorded in onDestroyView through the same presenter.
 */
package gamification.drawer

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.BadgeEvents
import app.attrs.ViewIds
import app.cards.CardListAdapter
import app.cards2.CardData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.instabug.all.R.id as ResourceIds

/**
 * Shows one badge's drawer as a bottom sheet that opens fully expanded; the badge id travels in
 * the arguments, so the framework can recreate the drawer.
 */
class GamificationBadgeDrawerFragment() :
    BottomSheetDialogFragment(),
    GamificationBadgeDrawerViewInterface {

    /**
     * Stores the badge id in the arguments, so the framework's no-argument constructor can rebuild
     * the drawer with it.
     */
    constructor(badgeImageId: Int) : this() {
        arguments = Bundle().apply { putInt("badgeImageId", badgeImageId) }
    }

    /**
     * Read from the arguments on each access, and getInt yields 0 if the key is missing.
     */
    private val badgeImageId: Int
        get() = requireArguments().getInt("badgeImageId")

    private lateinit var gamificationBadgeDrawerPresenter: GamificationBadgeDrawerPresenter
    private var recyclerView: RecyclerView? = null
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager
    /**
     * Replaced by the list the presenter pushes, and the adapter is then built on that new list.
     */
    private var cardList = ArrayList<CardData>()

    companion object {
        private const val BOTTOM_SHEET_EXPAND_STATE = BottomSheetBehavior.STATE_EXPANDED
        private fun expandBottomSheet(di: DialogInterface) {
            val btmSheet = (di as BottomSheetDialog)
                .findViewById<View>(ResourceIds.design_bottom_sheet)
            btmSheet?.let {
                val bottomSheetBehavior: BottomSheetBehavior<*> =
                    BottomSheetBehavior.from(btmSheet)
                bottomSheetBehavior.state = BOTTOM_SHEET_EXPAND_STATE
            }
        }
    }

    override fun getTheme(): Int {
        return com.selrator.garladex.R.style.BottomSheetDialogTheme
    }

    /**
     * The presenter calls this from onViewCreated, so requireView succeeds here. Each call creates
     * a fresh layout manager and adapter and binds them to the list view. setHasFixedSize tells
     * the RecyclerView that its own size does not change when the adapter contents change.
     */
    override fun showBadgeCards(cardDataList: ArrayList<CardData>) {
        cardList = cardDataList

        viewManager = LinearLayoutManager(context)
        viewAdapter = CardListAdapter(cardList, requireContext())

        recyclerView = requireView().findViewById<RecyclerView>(ViewIds.badgeDrawerRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The listener is set before the dialog shows, so the sheet jumps straight to expanded on
        // first display. The non-null assertion throws if the fragment has no dialog.
        val d: Dialog = dialog!!
        d.setOnShowListener { dialog -> // when shown, go directly to expanded state.
            expandBottomSheet(dialog)
        }

        return inflater.inflate(
            com.selrator.garladex.R.layout.fragment_gamification_badge_drawer,
            container,
            false
        )
    }

    override fun onDestroyView() {
        // Records the close before the view is torn down, using the presenter created in
        // onViewCreated.
        gamificationBadgeDrawerPresenter.stopRecording()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        gamificationBadgeDrawerPresenter = GamificationBadgeDrawerPresenter()
        gamificationBadgeDrawerPresenter.attachView(this)
        // The badge must be selected before pushCardsToView and startRecording, because both read
        // the stored id. The recorder must also be attached before startRecording.
        gamificationBadgeDrawerPresenter.selectBadge(badgeImageId)
        gamificationBadgeDrawerPresenter.pushCardsToView()
        gamificationBadgeDrawerPresenter.attachRecorder(BadgeEvents())
        gamificationBadgeDrawerPresenter.startRecording()
    }

}
