/*
 * Shows one scoring factor's detail cards in a bottom sheet that opens fully expanded. When the
 * view is created the sheet makes a fresh presenter, gives it this view and the factor, and lets
 * it push cards back through showCards. It then starts the presenter's recorder, and onDestroyView
 * stops that recorder before the view is torn down. showCards puts the received list into the
 * layout's recycler view under a linear layout manager.
 */
package app.eventinfo

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.ScoreEvents
import app.attrs.ViewIds
import app.cards.CardListAdapter
import app.cards2.CardData
import com.selrator.garladex.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The scoring factor travels in the arguments, so the framework can recreate the sheet through
 * the no-argument constructor.
 */
class EventInformationFragment() : BottomSheetDialogFragment(), EventInformationView {
    constructor(scoringFactor: Int) : this() {
        arguments = Bundle().apply { putInt("scoringFactor", scoringFactor) }
    }

    /**
     * Read from the arguments on every access, so it survives recreation; requireArguments throws
     * if the sheet has no arguments at all.
     */
    private val scoringFactor: Int
        get() = requireArguments().getInt("scoringFactor")

    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var recyclerView: RecyclerView
    private var cardDataList = ArrayList<CardData>()
    private lateinit var eventInformationPresenter: EventInformationPresenter

    override fun getTheme() = R.style.BottomSheetDialogTheme

    /**
     * Finds the sheet's inner container by the design_bottom_sheet id and forces its behavior to
     * expanded; if no such view is found, the sheet keeps its default state.
     */
    private fun expandBottomSheet(d: DialogInterface) {
        val bottomSheetDialog = d as BottomSheetDialog
        val bottomSheetInternal =
            bottomSheetDialog.findViewById<View>(com.instabug.all.R.id.design_bottom_sheet)
        bottomSheetInternal?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The listener is set before the view is returned so the expansion runs once the dialog
        // appears; the !! assumes this fragment is being shown as a dialog.
        dialog!!.setOnShowListener { expandBottomSheet(it) }
        return inflater.inflate(R.layout.fragment_scoring_factors, container, false)
    }

    override fun onDestroyView() {
        // Ends the recording begun in onViewCreated; the presenter is lateinit, so this relies on
        // onViewCreated having run.
        eventInformationPresenter.stopRecording()
        super.onDestroyView()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        eventInformationPresenter = EventInformationPresenter()
        // Order matters: the view must be attached and the factor set before updateView, because
        // updateView builds cards from the factor and calls showCards on the attached view.
        eventInformationPresenter.attachView(this)
        eventInformationPresenter.setScoringFactor(scoringFactor)
        eventInformationPresenter.updateView()
        // The recorder must be set before startRecording, whose field in the presenter is
        // lateinit.
        eventInformationPresenter.setRecorder(ScoreEvents())
        eventInformationPresenter.startRecording()
    }

    /**
     * Called from the presenter's updateView; each call replaces the list and builds a new layout
     * manager and adapter rather than updating the old ones.
     */
    override fun showCards(cardDataList: java.util.ArrayList<CardData>) {
        this.cardDataList = cardDataList

        viewManager = LinearLayoutManager(context)
        viewAdapter = CardListAdapter(this.cardDataList, context!!)

        // The recycler view is looked up from the inflated layout, so this needs a created view;
        // fixed size is set because item changes do not resize the list itself.
        this.requireView().findViewById<RecyclerView>(ViewIds.scoringFactorsRecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
        }.also {
            recyclerView = it
        }
    }
}
