/*
 * Shows the badges screen: a toolbar above a vertical list of badge cards built by
 * GamificationPresenter. onCreate creates the presenter and registers the fragment as its
 * BadgesView. Once the view exists, onViewCreated styles the toolbar and asks the presenter to
 * refresh the cards, which calls back into showBadgeCards. It then lets the presenter clear a
 * pending badge-earned flag. Badge taps come back through showBadgeDetail, and each onResume
 * reports a screen view through the presenter.
 */
package app.gamification.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.attrs.ViewIds
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cards.CardListAdapter
import app.cards2.CardData
import app.garladex.ui.ThemeStyler

import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment

import gamification.drawer.GamificationBadgeDrawerFragment

class BadgesFragment : TaggingFragment(), BadgesView {
    private lateinit var toolbar: Toolbar
    private lateinit var gamificationPresenter: GamificationPresenter
    private lateinit var viewManager: RecyclerView.LayoutManager
    private var badgesRecyclerView: RecyclerView? = null
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private var badgeCards: ArrayList<CardData> = ArrayList()

    /**
     * Opens a bottom sheet drawer for the tapped badge id. When fragmentManager is null, as it is
     * while the fragment is not attached, nothing is shown.
     */
    override fun showBadgeDetail(badgeId: Int) {
        val badgeDrawerFragment = GamificationBadgeDrawerFragment(badgeId)
        val fragmentManager: FragmentManager? = fragmentManager
        fragmentManager?.let {
            badgeDrawerFragment
                .show(it, "bottomSheet")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gamificationPresenter = GamificationPresenter()
        // This must run before any other presenter call, because the presenter's view reference is
        // lateinit and every later call goes through it.
        gamificationPresenter.setViewInterface(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_gamification,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        setupToolbar()
        // This has to come after the view exists, because the presenter answers directly with
        // showBadgeCards, which calls requireView and would throw earlier.
        gamificationPresenter.refreshCards()
        gamificationPresenter.showBadgeEarnedCardIfNeeded()
    }

    fun setupToolbar() {
        ThemeStyler.styleToolbar(
            toolbar,
            GarlaDexApp.getInstance().getString(R.string.badges)
        )
        setupBackArrow(toolbar)
        ThemeStyler.tintNavigationIcon(toolbar)
    }

    companion object {
        fun newInstance(): BadgesFragment {
            return BadgesFragment()
        }
    }

    /**
     * Each call replaces the list and builds a fresh layout manager and adapter instead of
     * updating the existing adapter.
     */
    override fun showBadgeCards(cardDataList: ArrayList<CardData>) {
        badgeCards = cardDataList
        viewManager = LinearLayoutManager(this.context)
        viewAdapter = CardListAdapter(badgeCards, requireContext())
        val badgesRecyclerViewFragment =
            requireView().findViewById<RecyclerView>(ViewIds.gamificationList)
        // Tells RecyclerView that its own size does not change with the adapter's contents.
        badgesRecyclerViewFragment.setHasFixedSize(true)
        badgesRecyclerViewFragment.layoutManager = viewManager
        badgesRecyclerViewFragment.adapter = viewAdapter
        badgesRecyclerView = badgesRecyclerViewFragment
    }

    override fun onResume() {
        super.onResume()
        gamificationPresenter.updateEnabledState()
    }

    override fun dismissBadgeEarnedCard() {
        // Sent through LocalBroadcastManager, so only receivers registered inside this app process
        // get it.
        val intent = Intent(
            "com.selrator.garladex.action.ACTION_DISMISS_BADGE_EARNED_CARD"
        )
        LocalBroadcastManager
            .getInstance(GarlaDexApp.getInstance()).sendBroadcast(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
