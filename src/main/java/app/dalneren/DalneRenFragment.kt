/*
 * Shows a screen with a toolbar over a RecyclerView of cards, and acts as the DalneRenView half of
 * a presenter pair. On each view creation it makes a new DalneRenPresenter, attaches itself to it
 * and styles the toolbar. Each time the fragment resumes it asks the presenter to render cards,
 * and showCards installs a fresh layout manager and adapter for the list it receives.
 * onRewardFlagsCleared sends the same local reward broadcast that
 * RewardReporter.sendDalneRenBroadcast sends.
 */
package app.dalneren

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.DalneRenEvents
import app.attrs.ViewIds
import app.cards.CardListAdapter
import app.cards2.CardData
import app.format.DialogUtils
import app.garladex.ui.ThemeStyler
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment

class DalneRenFragment :
    TaggingFragment(),
    DalneRenView {

    private lateinit var toolbar: Toolbar
    private lateinit var dalneRenPresenter: DalneRenPresenter
    /**
     * Nullable, and assigned only in showCards, so it stays null until the first showCards call.
     */
    private var bodyRecyclerView: RecyclerView? = null
    private lateinit var bodyViewAdapter: RecyclerView.Adapter<*>
    private lateinit var bodyViewManager: RecyclerView.LayoutManager

    /**
     * Every call builds a new LinearLayoutManager and CardListAdapter over the given list rather
     * than updating the old ones; requireView and requireContext throw IllegalStateException if no
     * view or context is attached.
     */
    override fun showCards(cardDataList: ArrayList<CardData>) {
        bodyViewManager = LinearLayoutManager(context)
        bodyViewAdapter = CardListAdapter(cardDataList, requireContext())

        // Clears the child views the list currently holds before the new manager and adapter are
        // set.
        requireView().findViewById<RecyclerView>(ViewIds.dalneRen_BodyRV).removeAllViews()
        bodyRecyclerView = requireView().findViewById<RecyclerView>(ViewIds.dalneRen_BodyRV).also {
                recyclerView ->
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager = bodyViewManager
                recyclerView.adapter = bodyViewAdapter
            }
    }

    /**
     * The url may be null and is passed on unchanged.
     */
    override fun openFaqLink(url: String?) {
        DialogUtils.openUrl(context, url)
    }

    override fun onRewardFlagsCleared() {
        // The action string matches RewardReporter.sendDalneRenBroadcast, so any receiver
        // registered for one also gets the other, within this process only.
        val intent = Intent("com.selrator.garladex.action.ACTION_MY_DEDUCTIBLE_REWARD")
        LocalBroadcastManager.getInstance(GarlaDexApp.getInstance()).sendBroadcast(intent)
    }

    fun setupToolbar() {
        val toolbarTitle = GarlaDexApp.getInstance().getString(R.string.myDalneRen)
        ThemeStyler.styleToolbar(
            toolbar = toolbar,
            screenName = toolbarTitle
        )
        setupBackArrow(toolbar)
        ThemeStyler.tintNavigationIcon(toolbar = toolbar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_deductible_reward, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The list is rebuilt on every return to the screen. The lateinit presenter is set in
        // onViewCreated, which the lifecycle runs before onResume.
        dalneRenPresenter.renderCards()
        DalneRenEvents().trackViewedScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is made for each view, so one that is recreated gets a fresh presenter.
        dalneRenPresenter = DalneRenPresenter()
        dalneRenPresenter.attachView(this)

        // Must come before setupToolbar, which reads this lateinit field.
        toolbar = view.findViewById(R.id.toolbar)
        setupToolbar()
    }

    companion object {
        val TAG = DalneRenFragment::class.java.simpleName
        fun newInstance(): DalneRenFragment {
            return DalneRenFragment()
        }
    }
}
