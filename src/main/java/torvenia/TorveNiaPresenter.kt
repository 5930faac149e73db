/*
 * Drives the downloads behind the personalization error screen and decides where to go once they
 * finish. startDownloads checks preference flags and starts the missing image, config and TOS
 * downloads through one PersonalizationAssetDownloadManager. Results come back through
 * TorveNiaView callbacks, and the view calls proceedIfReady after each success. Config and TOS
 * failures retry in place up to maxRetries attempts, using in-memory counters that reset on
 * success or when giving up.
 */
package torvenia

import app.prefs.AppPreferences
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadListener
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadManager

/**
 * Personalization error presenter
 */
class TorveNiaPresenter(val view: TorveNiaView) {
    /**
     * Total attempts per download including the first: with 3, a download that keeps failing is
     * tried three times before the view hears of the failure.
     */
    private val maxRetries = 3
    private var imageDownloadAttempts = 0
    private var configDownloadAttempts = 0
    private fun isImageAssetsDownloaded(): Boolean {
        return AppPreferences.getBoolean("isAllImageAssetsDownloaded", false)
    }

    private fun isConfigDownloaded(): Boolean {
        return AppPreferences.isConfigDownloaded
    }

    private fun isTosDownloaded(): Boolean {
        return AppPreferences.isTosDownloaded
    }

    private fun isInitialSetupDone(): Boolean {
        return AppPreferences.isImageDownloadAttempted
    }

    private fun clearImageDownloadAttempts() {
        imageDownloadAttempts = 0
    }

    private fun clearConfigDownloadAttempts() {
        configDownloadAttempts = 0
    }

    /**
     * Image downloads are not retried: both outcomes go to onImageAssetsDownloaded, so a failed
     * image download still lets the flow move on.
     */
    fun downloadImageAssets(personalizationAssetDownloadManager: PersonalizationAssetDownloadManager) {
        personalizationAssetDownloadManager.downloadCompanySpecificImageAssets(object :
            PersonalizationAssetDownloadListener {
            override fun onAssetDownloadSuccess() {
                view.onImageAssetsDownloaded()
            }

            override fun onAssetDownloadFailure() {
                view.onImageAssetsDownloaded()
            }
        })
    }

    fun downloadConfig(personalizationAssetDownloadManager: PersonalizationAssetDownloadManager) {
        personalizationAssetDownloadManager.downloadCompanySpecificConfig(object :
            PersonalizationAssetDownloadListener {
            override fun onAssetDownloadSuccess() {
                clearImageDownloadAttempts()
                view.onConfigDownloaded()
            }

            // Trace with maxRetries 3: failures one and two raise the count to 1 and 2 and start
            // another attempt; the third raises it to 3, resets it and reports the failure.
            override fun onAssetDownloadFailure() {
                imageDownloadAttempts++
                if (imageDownloadAttempts < maxRetries) {
                    downloadConfig(personalizationAssetDownloadManager)
                } else {
                    clearImageDownloadAttempts()
                    view.onConfigDownloadFailed()
                }
            }
        })
    }

    fun downloadTos(personalizationAssetDownloadManager: PersonalizationAssetDownloadManager) {
        personalizationAssetDownloadManager.downloadCompanySpecificTOS(object :
            PersonalizationAssetDownloadListener {
            override fun onAssetDownloadSuccess() {
                clearConfigDownloadAttempts()
                view.onTosDownloaded()
            }

            // Same three-attempt pattern as downloadConfig, counted with a separate counter.
            override fun onAssetDownloadFailure() {
                configDownloadAttempts++
                if (configDownloadAttempts < maxRetries) {
                    downloadTos(personalizationAssetDownloadManager)
                } else {
                    clearConfigDownloadAttempts()
                    view.onTosDownloadFailed()
                }
            }
        })
    }

    /**
     * Does nothing until all three checks hold, so it can be called after every callback; the
     * first call that sees all of them true navigates.
     */
    fun proceedIfReady() {
        if (isConfigDownloaded() && isTosDownloaded() &&
            isInitialSetupDone()) {
            // Defaults to true, so an unset preference leads to the welcome screen rather than
            // home.
            if (AppPreferences.getBoolean("SHOW_WELCOME_SCREEN",
                    true)) {
                view.navigateToWelcome()
                return
            }
            view.navigateToHome()
        }
    }

    /**
     * Start downloads
     *
     * @return true if any download was started
     */
    fun startDownloads(): Boolean {
        var downloading = false
        // One manager instance serves every download started in this call, including their
        // retries.
        val personalizationAssetDownloadManager =
            PersonalizationAssetDownloadManager()
        // Set true up front and reset to false only when an image download is started, in which
        // case onImageAssetsDownloaded sets it back to true when that download ends.
        AppPreferences.setBooleanPreference("isAnAttemptMadeToDownloadImageAssets", true)
        if (!isImageAssetsDownloaded()) {
            AppPreferences.setBooleanPreference("isAnAttemptMadeToDownloadImageAssets", false)
            downloadImageAssets(personalizationAssetDownloadManager)
            downloading = true
        }
        if (!isConfigDownloaded()) {
            downloadConfig(personalizationAssetDownloadManager)
            downloading = true
        }
        if (!isTosDownloaded()) {
            downloadTos(personalizationAssetDownloadManager)
            downloading = true
        }
        return downloading
    }
}
