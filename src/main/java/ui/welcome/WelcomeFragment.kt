/*
 * Shows the welcome screen as three vertical card lists (header, body and footer) tinted with the
 * personalized secondary colour, and hands the user on to the terms screen. Once the view exists,
 * onViewCreated sets the background, creates a WelcomePresenter, attaches this fragment as its
 * view and a WelcomeEvents recorder, and asks it to load content. The presenter then calls back
 * into the three show methods, each of which binds one RecyclerView, and into navigateToTerms when
 * the terms button is used.
 */
package ui.welcome

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.WelcomeEvents
import app.attrs.ViewIds
import app.cards.CardListAdapter
import app.cards2.CardData
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment
import com.selrator.garladex.ui.onboarding.termsofservice.TermsAndServicesActivity

class WelcomeFragment : TaggingFragment(), WelcomeView {

    private lateinit var rootView: View

    /**
     * Each section's manager, list and adapter are lateinit and are set only when the matching
     * show method runs.
     */
    private lateinit var headerViewManager: RecyclerView.LayoutManager
    private lateinit var headerRecycler: RecyclerView
    private lateinit var headerViewAdapter: RecyclerView.Adapter<*>

    private lateinit var bodyViewManager: RecyclerView.LayoutManager
    private lateinit var bodyRecycler: RecyclerView
    private lateinit var bodyViewAdapter: RecyclerView.Adapter<*>

    private lateinit var footerViewManager: RecyclerView.LayoutManager
    private lateinit var footerRecycler: RecyclerView
    private lateinit var footerViewAdapter: RecyclerView.Adapter<*>

    private lateinit var welcomePresenter: WelcomePresenter

    companion object {
        /**
         * Simple class name, so getTag returns "WelcomeFragment".
         */
        private val TAG = WelcomeFragment::class.java.simpleName

        fun getTag(): String = TAG

        fun newInstance(): WelcomeFragment = WelcomeFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_welcome, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, including a return from the background, using an
        // instance separate from the presenter's recorder.
        WelcomeEvents().viewScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView works here because the view returned by onCreateView is already set.
        applySecondaryColour()
        // Order matters: the view and recorder must be given before loadContent, which calls
        // straight back into the show methods and reads the presenter's lateinit fields.
        welcomePresenter = WelcomePresenter(requireContext())
        welcomePresenter.attachView(this)
        welcomePresenter.setRecorder(WelcomeEvents())
        welcomePresenter.loadContent()
    }

    override fun showHeaderCards(cardDataList: ArrayList<CardData>) {
        // Every call builds a fresh manager and adapter, so calling again replaces the section's
        // contents with the new list.
        headerViewManager = LinearLayoutManager(context)
        headerViewAdapter = CardListAdapter(cardDataList, requireContext())
        headerRecycler = requireView().findViewById<RecyclerView>(ViewIds.welcomeFragment_headerRV).apply {
            // The RecyclerView's own size does not depend on adapter changes.
            setHasFixedSize(true)
            layoutManager = headerViewManager
            adapter = headerViewAdapter
        }
    }

    override fun showBodyCards(cardDataList: ArrayList<CardData>) {
        // Same binding as the header, against the body list.
        bodyViewManager = LinearLayoutManager(context)
        bodyViewAdapter = CardListAdapter(cardDataList, requireContext())
        bodyRecycler = requireView().findViewById<RecyclerView>(ViewIds.welcomeFragment_bodyRV).apply {
            setHasFixedSize(true)
            layoutManager = bodyViewManager
            adapter = bodyViewAdapter
        }
    }

    override fun showFooterCards(cardDataList: ArrayList<CardData>) {
        // Same binding as the header, against the footer list.
        footerViewManager = LinearLayoutManager(context)
        footerViewAdapter = CardListAdapter(cardDataList, requireContext())
        footerRecycler = requireView().findViewById<RecyclerView>(ViewIds.welcomeFragment_footerRV).apply {
            setHasFixedSize(true)
            layoutManager = footerViewManager
            adapter = footerViewAdapter
        }
    }

    override fun navigateToTerms() {
        startActivity(Intent(activity, TermsAndServicesActivity::class.java))
        // Finishing the host activity takes the welcome screen off the back stack, so Back from
        // the terms screen does not return here.
        requireActivity().finish()
    }

    private fun applySecondaryColour() {
        // A hash is prepended to the stored hex value, e.g. "1A2B3C" becomes "#1A2B3C"; parseColor
        // throws IllegalArgumentException if the result is not a colour it accepts.
        val colour = "#${GarlaDexApp.getPersonalization().colourScheme.secondary}"
        requireView().findViewById<ConstraintLayout>(ViewIds.welcomeFragment_rootLayout)
            .setBackgroundColor(Color.parseColor(colour))
    }
}
