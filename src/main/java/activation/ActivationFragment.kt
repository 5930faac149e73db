/*
 * Runs the activation screen as the view side of a presenter pair. onViewCreated builds a loading
 * dialog and an ActivationPresenter, registers this fragment as the presenter's view, and asks for
 * the screen; the presenter then calls back into the ActivationView methods here. Those callbacks
 * rebuild every pane in one LinearLayout or swap a single pane by card type, show or hide the
 * dialog, and move on to the welcome, retry-limit or trouble screens.
 */
package activation

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.analytics.RegistrationHelpTracker
import app.analytics.events.ActivationEvents
import app.cards2.CardType
import app.cards2.CardViewFactory
import app.cards3.ActionButtonPaneData
import app.cards3.ActivationInputPaneData
import app.cards3.StandardImageViewData
import app.cards3.StandardLinkPaneData
import app.cards3.TitleBodyOptionalImagePaneData
import app.reward.FirstRewardTrigger
import app.garladex.ui.TaggedViewContainer
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment
import com.selrator.garladex.ui.onboarding.activation.activationtrouble.ActivationTroubleActivity
import com.selrator.garladex.ui.onboarding.torvenia.TorveNiaActivity
import com.selrator.garladex.ui.onboarding.welcome.WelcomeActivity
import dalneren.DalneRenService
import log.Logger

internal class ActivationFragment : TaggingFragment(), ActivationView, TaggedViewContainer {

    // region Variables
    private var progressDialog: ProgressDialog? = null
    /**
     * Assigned in onViewCreated; as a lateinit property it throws if any callback or
     * setTroubleScreenCallback reads it before then.
     */
    private lateinit var activationPresenter: ActivationPresenter
    /**
     * Looked up again on each access through requireView, so it throws once the fragment has no
     * view.
     */
    private val activationFragmentLL: LinearLayout get() = requireView().findViewById(R.id.activationFragmentLL)
    // endregion

    // region TaggingFragment methods

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Built before the presenter exists, so showProgress and hideProgress, which use !!, find
        // a dialog whenever the presenter calls them.
        progressDialog = ProgressDialog(context)
        progressDialog!!.setMessage(getString(R.string.loading_msg))
        progressDialog!!.setCanceledOnTouchOutside(false)

        activationPresenter = ActivationPresenter(requireContext())
        // Attached first so the presenter has a view to call back during the steps that follow.
        activationPresenter.setActivationView(this)
        activationPresenter.clearExistingUserFlag()
        activationPresenter.cacheGenericAssets()
        setTroubleScreenCallback()
        activationPresenter.showActivationScreen()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_activation,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        ActivationEvents().viewScreen()
    }
    // endregion

    // region ActivationView methods

    override fun showActivationScreenPanes(
        standardImageViewData: StandardImageViewData,
        titleBodyOptionalImagePaneData: TitleBodyOptionalImagePaneData,
        actionButtonPaneData: ActionButtonPaneData,
        standardLinkPaneData: StandardLinkPaneData,
        activationInputPaneData: ActivationInputPaneData
    ) {
        // The factory gets the panes in a different order from this method's parameters: image,
        // title/body, activation input, action button, link, and replaceViews adds them in that
        // order.
        val paneViews = PaneViewFactory(requireContext()).createPaneViews(
            standardImageViewData,
            titleBodyOptionalImagePaneData,
            activationInputPaneData,
            actionButtonPaneData,
            standardLinkPaneData
        )
        replaceViews(paneViews, activationFragmentLL)
    }

    override fun updateActionButton(actionButtonPaneData: ActionButtonPaneData) {
        // Builds only the action button pane and hands it, keyed by its card type, to
        // replaceViewWithTag instead of rebuilding the whole list as showActivationScreenPanes
        // does.
        val actionButtonPane = CardViewFactory(requireContext()).createCardView(
            CardType.ACTION_BUTTON_PANE,
            actionButtonPaneData
        )
        addPaneToLayout(
            activationFragmentLL,
            CardType.ACTION_BUTTON_PANE,
            actionButtonPane
        )
    }

    override fun showActivationInputPane(
        activationInputPaneData: ActivationInputPaneData
    ) {
        // Same tagged swap as updateActionButton, applied to the activation input pane.
        val activationInputPane = CardViewFactory(requireContext()).createCardView(
            CardType.ACTIVATION_INPUT_PANE,
            activationInputPaneData
        )

        addPaneToLayout(
            activationFragmentLL,
            CardType.ACTIVATION_INPUT_PANE,
            activationInputPane
        )
    }

    override fun showProgress() {
        progressDialog!!.show()
    }

    override fun hideProgress() {
        // Cancels only while the dialog is showing, so a second call or a call before showProgress
        // only runs the check.
        if (progressDialog!!.isShowing) {
            progressDialog!!.cancel()
        }
    }

    override fun showActivationSuccess() {
        // On success the callback logs and writes an entry to GarlaDexApp.tripSettings under
        // FirstRewardTrigger's cache key, with an empty JSON object as the body and a no-op
        // callback; on failure it only logs.
        DalneRenService().fetch(
            {
                Logger.tag("remote-log-tag")
                Logger.e(
                    "%s: Deductible Reward Service success, first trip service has been called before.",
                    javaClass.name
                )
                GarlaDexApp.tripSettings.put(
                    FirstRewardTrigger().cacheKey,
                    86400 * 10.toLong() * 1_000_000L,
                    "{}",
                    {}
                )
            },
            {
                Logger.tag("remote-log-tag")
                Logger.d(
                    "%s: Deductible Reward Service failure, first trip service hasn't been called yet",
                    javaClass.name
                )
            }
        )
        // Called right after fetch is started and outside both lambdas, so the sign-up date is
        // saved whichever callback runs.
        activationPresenter.saveSignUpDate()
    }

    override fun hideActivationUi() {
        startActivity(Intent(activity, WelcomeActivity::class.java))
        // Finishing the host activity keeps back navigation from returning to activation.
        requireActivity().finish()
    }

    override fun showTapLimitError() {
        val dialogBuilder = AlertDialog.Builder(
            requireContext()
        )
        dialogBuilder.setTitle(R.string.oops)
        dialogBuilder.setMessage(R.string.tried_maximum_number_of_times_error)
        // Without cancel, OK is the only way out and it finishes the host activity; the safe call
        // skips finish when the fragment is already detached.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setPositiveButton("OK") { _, _ ->
            activity?.finish()
        }
        val errorDialog = dialogBuilder.create()
        errorDialog.show()
    }

    override fun showRetryLimitReached() {
        // Unlike the tap-limit case, this goes straight to TorveNiaActivity with no dialog and
        // finishes the host activity.
        startActivity(Intent(activity, TorveNiaActivity::class.java))
        requireActivity().finish()
    }
    //endregion

    // region Private methods
    fun replaceViews(
        viewList: ArrayList<View>,
        linearLayout: LinearLayout
    ) {
        // Removes every child first, so repeated calls replace the panes instead of appending to
        // them.
        linearLayout.removeAllViews()
        for (view in viewList) {
            linearLayout.addView(view)
        }
    }

    fun addPaneToLayout(
        container: LinearLayout,
        cardType: CardType,
        cardView: View
    ) {
        replaceViewWithTag(
            container,
            cardType,
            cardView
        )
    }

    fun setTroubleScreenCallback() {
        // Passes a function reference, so the trouble screen opens each time the presenter invokes
        // its link callback.
        activationPresenter.setLinkCallback(::intentToActivationTroubleScreen)
    }

    /**
     * Opens the trouble screen on top without finishing the host activity, so back returns to
     * activation.
     */
    private fun intentToActivationTroubleScreen() {
        RegistrationHelpTracker.trackRegistrationHelp()
        startActivity(Intent(activity, ActivationTroubleActivity::class.java))
        ActivationEvents().tapHelp()
    }

    // endregion

    // region Companion
    companion object {
        fun newInstance() =
            ActivationFragment().apply {
                // Sets an empty Bundle; this class never reads the arguments.
                arguments = Bundle().apply {
                }
            }

        val TAG = ActivationFragment::class.java.simpleName
    }
    // endregion
}
