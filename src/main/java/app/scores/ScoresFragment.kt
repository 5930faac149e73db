/*
 * Shows the user's driving score screen as a list of cards, with the content decided by a
 * ScoresPresenter that this fragment creates and attaches to itself in onCreate. The order of
 * calls matters. In onViewCreated the fragment picks a random message index and asks the presenter
 * for the score state. The presenter then calls back showCards, which builds the RecyclerView, and
 * may call showScoringFactorSheet. On every resume the fragment refreshes the state again, logs
 * which state was shown and may send a local broadcast telling other screens the score was
 * retrieved.
 */
package app.scores

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.ScoreEvents
import app.cards.CardListAdapter
import app.cards2.CardData
import app.eventinfo.EventInformationFragment
import app.format.DateUtils
import app.messaging.RewardReporter
import app.prefs.PreferencesHelper
import app.garladex.ui.ThemeStyler
import app.score.ScoreStore
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment
import java.security.SecureRandom

/**
 * Scores fragment:
 * Displays the user's information.
 */
class ScoresFragment : TaggingFragment(), ScoresViewInterface {

    /**
     * Looked up from the current view on every access, so it works only between onCreateView and
     * onDestroyView; requireView throws outside that span.
     */
    private val scoresFragment_bodyRV: RecyclerView get() = requireView().findViewById(R.id.scoresFragment_bodyRV)

    private lateinit var scoresPresenter:ScoresPresenter

    private lateinit var toolbar: Toolbar
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private var bodyRecyclerView: RecyclerView? = null
    private var cardData: ArrayList<CardData> = ArrayList()
    /**
     * Used only to choose the achievement message variant each time the view is created.
     */
    private val random = SecureRandom()

    companion object Factory {
        fun create(): ScoresFragment {
            return ScoresFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter is created and wired here, before any view callback, because onViewCreated
        // and onResume call it and both of its lateinit fields must already be set.
        scoresPresenter = ScoresPresenter()
        scoresPresenter.attachView(this)
        scoresPresenter.setAnalogueRecorder(ScoreEvents())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scores, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        RewardReporter().trackScreenView("ScoreScreen")
        // Checked again on every resume, so on first display the cards are built twice: once in
        // onViewCreated and once here. Each call formats the current time afresh.
        scoresPresenter.updateScoreState(ScoreStore().isScoreActive(DateUtils.currentDateInFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")))
        scoresPresenter.recordScoreDisplayed(ScoreStore().isScoreActive(DateUtils.currentDateInFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")))
        maybeSendScoreBroadcast()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        setupToolbar()

        // nextInt(3) yields 0, 1 or 2. It must be stored before updateScoreState below, since
        // building the score card reads it to pick the message.
        scoresPresenter.setRandomNumber(random.nextInt(3))

        scoresPresenter.updateScoreState(ScoreStore().isScoreActive(DateUtils.currentDateInFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")))
    }

    override fun showScoringFactorSheet(scoringFactor: Int) {
        //Start a new bottom sheet.
        val bottomSheet: EventInformationFragment = EventInformationFragment(scoringFactor)
        val fragmentManager: androidx.fragment.app.FragmentManager? = fragmentManager
        // With no fragment manager, the sheet is simply not shown.
        if (fragmentManager != null) {
            bottomSheet.show(fragmentManager, "bottomSheet")
        }
    }

    override fun showCards(cardDataList: ArrayList<CardData>) {
        cardData = cardDataList

        // A new layout manager and adapter are made on each call, so the whole list is replaced
        // rather than updated.
        viewManager = LinearLayoutManager(context)
        viewAdapter = CardListAdapter(cardData, requireContext())
        val body: RecyclerView = scoresFragment_bodyRV
        body.setHasFixedSize(true)
        body.layoutManager = viewManager
        body.adapter = viewAdapter

        bodyRecyclerView = body

        // Runs after the adapter is set, so a pending factor sheet opens over a filled list. The
        // presenter clears the pending value, so only the first of the two calls on first display
        // can open it.
        scoresPresenter.showPendingScoringFactor()
    }

    private fun sendScoreRetrievedBroadcastToRefreshHomeFragment() {
        val localIntent = Intent("com.selrator.garladex.action.SCORE_INFO_RETRIEVED")
        LocalBroadcastManager.getInstance(GarlaDexApp.getInstance()).sendBroadcast(localIntent)
    }

    private fun maybeSendScoreBroadcast() {
        val isScoreActive =
            ScoreStore().isScoreActive(
                DateUtils.currentDateInFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            )
        //Retrieving the value of clickedSeeYourScoreButton
        val currentStateOfSharedPreference =
            PreferencesHelper.getPreference(context, "clickedSeeYourScoreButton", false)

        scoresPresenter.maybeSendScoreRetrieved(
            isScoreActive,
            currentStateOfSharedPreference,
            ::sendScoreRetrievedBroadcastToRefreshHomeFragment
        )
    }

    fun setupToolbar()
    {
        val title = GarlaDexApp.getInstance().getString(R.string.score)
            ThemeStyler.styleToolbar(toolbar, title)
    }

}
