/*
 * Shows a discount screen whose title and body text come from the remote personalization model,
 * not from the layout. onCreateView inflates the layout. onViewCreated binds the toolbar and calls
 * populateScreen, which styles the toolbar and fills both text views. A screen-view event is sent
 * on every resume.
 */
package app.discount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import app.analytics.events.YourDiscountEvents
import app.attrs.ViewIds
import app.garladex.ui.ThemeStyler
import com.selrator.garladex.R
import com.selrator.garladex.base.TaggingFragment as BaseFragment
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.widgets.ArityTextView

class PolicyDiscountFragment : BaseFragment() {
    /**
     * This field is assigned in onViewCreated, and because it is lateinit, reading it before then
     * throws.
     */
    private lateinit var toolbar: Toolbar
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_policy_discount, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, so coming back to the screen logs another view.
        YourDiscountEvents().viewScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        populateScreen()
    }

    /**
     * Both the view and the toolbar must exist here. requireView and the lateinit toolbar throw
     * otherwise, so calling this before onViewCreated or after the view is destroyed fails.
     */
    fun populateScreen() {
        ThemeStyler.styleToolbar(toolbar, getString(R.string.policy_discount))
        setupBackArrow(toolbar)
        ThemeStyler.tintNavigationIcon(toolbar)
        val remoteConfig = GarlaDexApp.remoteConfig.getPersonalizationModel()
        requireView().findViewById<ArityTextView>(ViewIds.myDiscountTitle).text =
            remoteConfig.screenResources.myDiscount.myDiscountTitleText
        requireView().findViewById<ArityTextView>(ViewIds.myDiscountContent).text =
            remoteConfig.screenResources.myDiscount.myDiscountContentText
    }

    companion object Factory {
        fun newInstance(): PolicyDiscountFragment = PolicyDiscountFragment()
    }
}
