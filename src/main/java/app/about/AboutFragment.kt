/*
 * Shows the About screen and reveals the build number through a hidden tap gesture. In
 * onCreateView it binds the views and creates the presenter. In onViewCreated the presenter calls
 * straight back into the AboutView methods below to fill in the version name, build-number
 * visibility and activation code, and then the toolbar is styled. Tapping the version row counts
 * taps; the seventh one shows the build number, requests logs from the engine SDK and confirms
 * with a dialog.
 */
package app.about

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.analytics.events.AboutScreenEvents
import app.garladex.ui.ThemeStyler
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment
import engine.EngineSdkHelper

class AboutFragment : TaggingFragment(), AboutView {

    private lateinit var versionNameTV: TextView
    private lateinit var buildNumberTV: TextView
    private lateinit var activationCodeTV: TextView
    private lateinit var appDescriptionTV: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var buildNumberLL: LinearLayout
    private lateinit var aboutViewPresenter: AboutViewPresenter
    /**
     * Never reset while this fragment instance lives, so the reveal fires only once, on exactly
     * the seventh tap; later taps pass the threshold and do nothing.
     */
    private var clickCount = 0
    private val requiredClickCount = 7

    // Tapping the version row enough times reveals the build number and sends logs
    private fun onVersionTapped() {
        clickCount++
        if (clickCount == requiredClickCount) {
            setBuildNumberVisible(true)
            sendLogsAndShowDialog()
        }
    }

    /**
     * The listener is attached only to aboutVersionLL, so this id check passes for every click it
     * receives.
     */
    private val versionClickListener = View.OnClickListener { view ->
        if (view.id == R.id.aboutVersionLL) {
            onVersionTapped()
        }
    }

    private fun showLogsSentDialog() {
        // With no attached activity the builder is null and no dialog appears, though
        // sendLogsAndShowDialog has already requested the logs.
        val dialog = activity?.let { AlertDialog.Builder(it) }
        dialog?.setMessage(GarlaDexApp.getInstance().getString(R.string.logsSentFromDevice))
            ?.setTitle(GarlaDexApp.getInstance().getString(R.string.logsSent))
            ?.setPositiveButton(
                GarlaDexApp.getInstance().getString(R.string.ok),
                ::onLogsDialogButtonClicked
            )
        dialog?.create()
        dialog?.show()
    }

    /**
     * The positive button's default dismissal is all that happens.
     */
    private fun onLogsDialogButtonClicked(dialog: DialogInterface, which: Int) {

    }

    private fun sendLogsAndShowDialog() {
        EngineSdkHelper.requestLogs()
        showLogsSentDialog()
    }

    /**
     * Showing the row also loads the build number, which the presenter returns through
     * showBuildNumber, so buildNumberTV must already be bound.
     */
    override fun setBuildNumberVisible(show: Boolean) {
        if (show) {
            buildNumberLL.visibility = View.VISIBLE
            aboutViewPresenter.loadBuildNumber()
        } else {
            buildNumberLL.visibility = View.GONE
        }
    }

    override fun showVersionName(versionName: String) {
        versionNameTV.text=versionName
    }

    override fun showActivationCode(activationCode: String) {
        activationCodeTV.text=activationCode
    }

    fun setupToolbar() {
        val title = GarlaDexApp.getInstance().getString(R.string.about)
        ThemeStyler.styleToolbar(toolbar, title)
        setupBackArrow(toolbar)
        ThemeStyler.tintNavigationIcon(toolbar)
        appDescriptionTV.text = GarlaDexApp.getAppDescription()
        ThemeStyler.applyStatusBarStyle(requireActivity().window)
    }

    companion object {
        fun newInstance() = AboutFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_about, container, false)

        versionNameTV = view.findViewById(R.id.aboutVersionTV)
        buildNumberTV = view.findViewById(R.id.aboutBuildNumberTV)
        activationCodeTV  = view.findViewById(R.id.aboutActivationCodeTV)
        appDescriptionTV  = view.findViewById(R.id.aboutDescriptionTV)
        buildNumberLL  = view.findViewById(R.id.aboutBuildNumberLL)

        val aboutLayout = view.findViewById<LinearLayout>(R.id.aboutVersionLL)

        aboutLayout.setOnClickListener(versionClickListener)

        // The presenter keeps this fragment as its AboutView and calls back into it synchronously.
        aboutViewPresenter = AboutViewPresenter(aboutViewInterface = this)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen records another view event.
        AboutScreenEvents().trackViewedScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is bound here rather than in onCreateView, and setupToolbar below depends on
        // it.
        toolbar = view.findViewById(R.id.toolbar)
        // These presenter calls write into the views bound in onCreateView, so they must not run
        // before it.
        aboutViewPresenter.loadVersionName()
        aboutViewPresenter.updateBuildNumberVisibility()
        aboutViewPresenter.loadActivationCode()
        setupToolbar()
    }

    override fun showBuildNumber(buildNumber: String) {
        buildNumberTV.text = buildNumber
    }
}
