/*
 * Hosts the personalization error screen and acts as the view for TorveNiaPresenter. Each resume
 * asks the presenter to start whatever downloads are still missing. Each completion callback
 * records a preference flag, logs, and asks the presenter whether to navigate. Navigating finishes
 * the host activity once config, TOS and the image attempt are all in place. Failure callbacks
 * only log, so the screen waits for another resume to retry.
 */
package torvenia

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.prefs.AppPreferences
import com.selrator.garladex.R
import com.selrator.garladex.base.TaggingFragment
import com.selrator.garladex.ui.home.HomeActivity
import com.selrator.garladex.ui.onboarding.welcome.WelcomeActivity
import log.Logger

class TorveNiaFragment : TaggingFragment(), TorveNiaView {
    private val viewCache = mutableMapOf<Int, View>()

    private lateinit var presenter: TorveNiaPresenter

    override fun onConfigDownloaded() {
        AppPreferences.setBooleanPreference("isConfigurationJsonFileDownloaded", true)
        Logger.tag("remote-log-tag")
        Logger.info("config.json successfully downloaded from server")
        presenter.proceedIfReady()
    }

    override fun onTosDownloaded() {
        AppPreferences.setBooleanPreference("isTosHtmlFileDownloaded", true)
        Logger.tag("remote-log-tag")
        Logger.info("tos.html successfully downloaded from server")
        presenter.proceedIfReady()
    }

    override fun onImageAssetsDownloaded() {
        // Called after both success and failure of the image download, so this flag means an
        // attempt finished, not that the images arrived.
        AppPreferences.setBooleanPreference("isAnAttemptMadeToDownloadImageAssets", true)
        Logger.tag("remote-log-tag")
        Logger.error("onDownloadingAllImageAssetsProcessCompleted from personalization error screen")
        presenter.proceedIfReady()
    }

    /**
     * No navigation here; the presenter has already spent its retries before calling this, and the
     * next onResume starts a fresh round.
     */
    override fun onConfigDownloadFailed() {
        Logger.tag("remote-log-tag")
        Logger.error(" Unable to download config.json from server")
    }

    override fun onTosDownloadFailed() {
        Logger.tag("remote-log-tag")
        Logger.error("Unable to download tos.html from server")
    }

    override fun navigateToWelcome() {
        // Returns silently when detached; otherwise finishing the host removes this screen from
        // the back stack after the next activity starts.
        val host = activity ?: return
        startActivity(Intent(host, WelcomeActivity::class.java))
        host.finish()
    }

    override fun navigateToHome() {
        val host = activity ?: return
        startActivity(Intent(host, HomeActivity::class.java))
        host.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personalization_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here so onResume, which runs after this, finds a presenter; each new view gets a
        // new presenter whose retry counters start at zero.
        presenter = TorveNiaPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen retries whatever is still missing.
        // With nothing left to download no callback fires, so it moves on from here.
        if (!presenter.startDownloads()) presenter.proceedIfReady()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    companion object TorveNiaFragmentCompanion {
        fun newInstance() = TorveNiaFragment()
    }
}
