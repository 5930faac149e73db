/*
 * Shows the terms screen and forwards the user's choice. On view creation the fragment builds a
 * presenter, attaches itself as the view and injects a TosEvents recorder, then asks the presenter
 * to populate; the presenter calls back showStandardWebView to fill the header and
 * showAgreeDisagreeView to fill the footer. Agreeing leads to navigateToPermissions or
 * navigateToHome, and each of these finishes the host activity. Disagreeing opens a dialog that
 * either returns to the terms or closes the screen. The boolean passed to newInstance decides
 * whether the footer stays visible.
 */
package onboarding.terms

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.analytics.events.TosEvents
import app.attrs.ViewIds
import app.cards3.AgreeDisagreeViewData
import app.cards3.StandardWebViewData
import app.garladex.ui.TaggedViewContainer
import app.garladex.ui.ThemeStyler
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment
import com.selrator.garladex.ui.home.HomeActivity
import com.selrator.garladex.ui.onboarding.permissionssetup.PermissionsSetupActivity

class TermsAndServicesFragment : TaggingFragment(), TermsAndServicesView, TaggedViewContainer {

    /**
     * Set in onViewCreated, so any use before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var termsAndServicesPresenter: TermsAndServicesPresenter
    private lateinit var toolbar: Toolbar

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_terms_and_services, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order below matters: attachView and injectOnboardingTermsRecorder must run before
        // populateViews, because the presenter reads both lateinit fields and populateViews
        // immediately calls back into this fragment.
        termsAndServicesPresenter = TermsAndServicesPresenter(requireContext())

        // attach view
        termsAndServicesPresenter.attachView(this)

        // inject terms and service event recorder
        termsAndServicesPresenter.injectOnboardingTermsRecorder(TosEvents())

        // populate view
        termsAndServicesPresenter.populateViews()
        // Runs after populateViews, so a footer the presenter has just filled is then hidden when
        // no confirmation is needed; its children stay in place.
        setupToolbar(view)
    }

    private fun finishActivity() {
        requireActivity().finish()
    }

    private fun setupToolbar(view: View) {
        toolbar = view.findViewById(R.id.toolbar)

        // requireArguments throws if no arguments were set, which newInstance prevents; a missing
        // key reads as false, which hides the footer.
        val showBackButton = requireArguments().getBoolean(needConfirmationKey)
        // without a required confirmation the agree/disagree footer is hidden
        if (!showBackButton) {
            requireView().findViewById<LinearLayout>(ViewIds.termsOfServiceFooterLL).visibility = View.GONE
        }
        setToolbarTitle()
    }

    fun setToolbarTitle() {
        val title =
            GarlaDexApp.getInstance().getString(R.string.terms_and_conditions)
        // The title string comes from the application instance, not the fragment's context.
        ThemeStyler.styleToolbar(toolbar, title)
    }

    /**
     * The factory returns a one-card list that replaces whatever the header layout held before.
     */
    override fun showStandardWebView(standardWebViewData: StandardWebViewData) {
        val termsViewFactory: TermsViewFactory = TermsViewFactory(requireContext())
        val views: ArrayList<View> = termsViewFactory.buildStandardWebViews(standardWebViewData)
        val linearLayout: LinearLayout = requireView().findViewById(ViewIds.termsOfServiceHeaderLL)
        addViewsToLayout(views, linearLayout)
    }

    /**
     * Finishing the host activity after starting the next one keeps the back button from returning
     * to the terms.
     */
    override fun navigateToPermissions() {
        val intent = Intent(context, PermissionsSetupActivity::class.java)
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * The dialog uses a custom layout, and its buttons get listeners only after show; a single
     * listener tells the two buttons apart by view id.
     */
    override fun showDeclineDialog() {
        val builder = AlertDialog.Builder(activity)
        val inflater = requireActivity().layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialog_terms_and_services, null)

        val textView = dialogLayout.findViewById<TextView>(R.id.msg_tv)
        textView.text =
            requireActivity().resources.getString(R.string.decline_alert_dialogue)

        val readPPButton = dialogLayout.findViewById<Button>(R.id.read_terms)
        val exitAppButton = dialogLayout.findViewById<Button>(R.id.close_app)

        builder.setView(dialogLayout)
        val dialog = builder.create()
        dialog.show()

        val onItemClickListener = View.OnClickListener { view ->
            when (view.id) {
                // Reading again only dismisses the dialog, so the user stays on the terms with
                // nothing recorded as accepted.
                R.id.read_terms -> {
                    dialog.dismiss()
                    TosEvents().tapTosDialogAction(true)
                }
                // Closing sets the welcome-screen preference back on, records the refusal and
                // finishes the activity without calling recordAcceptance.
                R.id.close_app -> {
                    termsAndServicesPresenter.enableWelcomeScreen()
                    TosEvents().tapTosDialogAction(false)
                    finishActivity()
                }
            }
        }
        readPPButton.setOnClickListener(onItemClickListener)
        exitAppButton.setOnClickListener(onItemClickListener)
    }

    /**
     * Taken when the presenter finds SHOW_INTRO_SCREEN false; this finishes the host activity the
     * same way as navigateToPermissions.
     */
    override fun navigateToHome() {
        val intent = Intent(context, HomeActivity::class.java)
        startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Clearing first makes repeated calls replace the content instead of appending to it; an empty
     * list leaves the layout empty.
     */
    fun addViewsToLayout(viewList: ArrayList<View>, linearLayout: LinearLayout) {
        linearLayout.removeAllViews()
        for (view in viewList) {
            linearLayout.addView(view)
        }
    }

    /**
     * Records a screen view on every resume, including a return from the background, using a new
     * recorder rather than the presenter's.
     */
    override fun onResume() {
        super.onResume()
        TosEvents().viewTosScreen()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Fills the footer whose visibility setupToolbar controls; the cards carry the presenter's
     * accept and decline callbacks.
     */
    override fun showAgreeDisagreeView(agreeDisagreeViewData: AgreeDisagreeViewData) {
        val termsViewFactory: TermsViewFactory = TermsViewFactory(requireContext())
        val views: ArrayList<View> = termsViewFactory.buildAgreeDisagreeViews(agreeDisagreeViewData)
        val linearLayout: LinearLayout = requireView().findViewById(ViewIds.termsOfServiceFooterLL)
        addViewsToLayout(views, linearLayout)
    }

    companion object {
        val tag: String = TermsAndServicesFragment::class.java.simpleName
        
        private val needConfirmationKey = "NEED_TERMS_N_SERVICE_CONFIRMATION"
        
        /**
         * Passing true keeps the agree/disagree footer visible; passing false shows the terms
         * read-only.
         */
        fun newInstance(needConfirmation: Boolean): TermsAndServicesFragment {
            val termsAndServicesFragment = TermsAndServicesFragment()
            val args = Bundle()
            args.putBoolean(needConfirmationKey, needConfirmation)
            termsAndServicesFragment.arguments = args
            return termsAndServicesFragment
        }
    }
}
