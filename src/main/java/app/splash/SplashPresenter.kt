/*
 * Decides which screen follows the splash screen and runs the company asset downloads, recording
 * each outcome as a flag in AppPreferences. routeNextScreen checks the login state, the download
 * flags, the stored app version and then the onboarding flags, in that order. A version mismatch
 * starts startSetup, which clears the flags, stores the current version and then chains the
 * config, TOS and image downloads, each one starting from the previous one's success callback.
 * Config and TOS failures are retried using one shared counter, while an image failure still leads
 * home.
 */
package app.splash

import android.os.Bundle
import app.prefs.AppPreferences
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadListener
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadManager
import iconchange.IconChangeDialogPolicy

class SplashPresenter(splashViewInterface: SplashView) {
    // Shared by the config and TOS downloads; reset after each successful download.
    private var retryCount = 0
    /**
     * The counter is incremented before this comparison, so three failures in a row end in
     * failure: 1 < 3 retry, 2 < 3 retry, 3 is not < 3.
     */
    private val maxRetries = 3
    private val view: SplashView = splashViewInterface
    private val downloadManager: PersonalizationAssetDownloadManager =
        PersonalizationAssetDownloadManager()

    /**
     * Returns true only when the login flag is set and the saved version differs from the current
     * one; a logged-in user on a matching version gets false.
     */
    fun isLoggedIn(): Boolean {
        return (AppPreferences.getBoolean(
            "IS_LOGGED_IN", false
        ) && isVersionMismatch())
    }


    fun startSetup() {
        // Clearing the flags first means routeNextScreen reports missing downloads until each step
        // succeeds again.
        resetDownloadFlags()
        // The version is stored before any download runs, so later isVersionMismatch calls return
        // false even if the downloads fail.
        saveAppVersion()
        val personalizationDownloadManager: PersonalizationAssetDownloadManager =
            downloadManager
        val orgId = AppPreferences.orgId

        this.downloadCompanyConfig(personalizationDownloadManager, orgId, {
            this.downloadCompanyTos(downloadManager, {
                // Both image outcomes navigate home, so only a config or TOS failure shows the
                // download error.
                this.downloadCompanyImages(downloadManager, {
                    this.view.navigateToHome()
                }, {
                    this.view.navigateToHome()

                })
            }) { this.view.showDownloadError() }
        }) { this.view.showDownloadError() }
    }

    fun downloadCompanyImages(
        personalizationDownloadManager: PersonalizationAssetDownloadManager,
        success: () -> Unit,
        failure: () -> Unit
    ) {
        // No retry and no preference flag here, unlike the config and TOS downloads.
        personalizationDownloadManager.downloadCompanySpecificImageAssets(object :
            PersonalizationAssetDownloadListener {
            override fun onAssetDownloadSuccess() {
                success()

            }

            override fun onAssetDownloadFailure() {
                failure()
            }
        })
    }


    fun downloadCompanyConfig(
        personalizationDownloadManager: PersonalizationAssetDownloadManager,
        orgId: String,
        success: () -> Unit,
        failure: () -> Unit,
    ) {
        personalizationDownloadManager.downloadCompanySpecificConfig(
            object : PersonalizationAssetDownloadListener {
                override fun onAssetDownloadSuccess() {
                    // Resets the counter so the TOS step gets its full retries; for example, a
                    // config that succeeds after two failures resets the count from 2 to 0.
                    resetRetryCount()
                    AppPreferences.setBooleanPreference(
                        "isConfigurationJsonFileDownloaded",
                        true
                    )

                    success()
                }

                override fun onAssetDownloadFailure() {
                    this@SplashPresenter.retryCount++
                    if (this@SplashPresenter.retryCount < this@SplashPresenter.maxRetries) {
                        // Each retry reuses the same callbacks, so success or failure fires once,
                        // at the end of the chain of attempts.
                        downloadCompanyConfig(personalizationDownloadManager, orgId, success, failure)
                    } else {
                        failure()
                    }
                }
            })
    }


    fun downloadCompanyTos(
        personalizationDownloadManager: PersonalizationAssetDownloadManager,
        success: () -> Unit,
        failure: () -> Unit
    ) {
        // Same retry and reset pattern as downloadCompanyConfig, sharing its counter.
        personalizationDownloadManager.downloadCompanySpecificTOS(object : PersonalizationAssetDownloadListener {
            override fun onAssetDownloadSuccess() {
                resetRetryCount()
                AppPreferences.setBooleanPreference("isTosHtmlFileDownloaded", true)
                success()
            }

            override fun onAssetDownloadFailure() {
                this@SplashPresenter.retryCount++
                if (this@SplashPresenter.retryCount < this@SplashPresenter.maxRetries) {
                    this@SplashPresenter.downloadCompanyTos(personalizationDownloadManager, success, failure)
                } else {
                    failure()
                }
            }
        })
    }

    fun handleNotification(notificationType: String) {
        // Only this notification type is handled; any other string is ignored.
        if (notificationType == "FIRST_TRIP") {
            AppPreferences.setBoolean("hasDismissedFirstTripCard", true)
        }
    }



    /**
     * Any saved value other than this literal counts as a mismatch; saveAppVersion writes the same
     * literal.
     */
    fun isVersionMismatch(): Boolean {
        val savedVersionName = AppPreferences.getString(
            "versionName", false
        )
        return savedVersionName != "3.4.6"
    }


    fun routeNextScreen(extras: Bundle) {
        val isLoggedIn = AppPreferences.getBoolean("IS_LOGGED_IN", false)
        // Config counts as present if either the saved flag or the app's own availability check
        // says so; TOS depends only on its flag.
        val isConfigDownloaded =
            AppPreferences.getBoolean("isConfigurationJsonFileDownloaded", false)
                    || GarlaDexApp.isConfigurationAvailable()
        val isTosDownloaded =
            AppPreferences.getBoolean("isTosHtmlFileDownloaded", false)


        val shouldShowWelcomeScreen = AppPreferences.getBoolean(
            "SHOW_WELCOME_SCREEN", true
        )
        val shouldShowTermsAndServicesScreen = AppPreferences.getBoolean(
            "SHOW_TERMS_N_SERVICES_SCREEN", true
        )
        val shouldShowIntroScreen = AppPreferences.getBoolean(
            "SHOW_INTRO_SCREEN", true
        )
        val shouldShowIconChangeDialog = IconChangeDialogPolicy.shouldShowDialog()


        // The first matching branch wins; for example, a logged-in user with both downloads and a
        // matching version sees the welcome screen while its flag is still true, even if the icon
        // dialog is due.
        if (!isLoggedIn) {
            view.navigateToLogin()
        } else if (!isConfigDownloaded || !isTosDownloaded) {
            view.showDownloadError()
        } else if (isVersionMismatch()) {
            // Runs the full setup again, which clears the download flags and ends in home or an
            // error.
            startSetup()
        } else if (shouldShowWelcomeScreen) {
            view.showWelcomeScreen()
        } else if (shouldShowTermsAndServicesScreen) {
            view.showTermsScreen()
        } else if (shouldShowIntroScreen) {
            view.showIntroScreen()
        } else if (shouldShowIconChangeDialog) {
            view.showFeatureIntro()
        } else if (GarlaDexApp.shouldUpdatePersonalizationAssets()) {
            downloadCompanyConfigAndImages()
        } else {
            view.navigateToHome()
        }
    }


    private fun downloadCompanyConfigAndImages() {
        // Uses a new manager instance rather than the field; both outcomes go home, and a failure
        // is reported to the app first.
        PersonalizationAssetDownloadManager().updateCompanySpecificConfigAndImageAssets({
            view.navigateToHome()
        }, {
            GarlaDexApp.handlePersonalizationUpdateFailure()
            view.navigateToHome()
        })
    }

    fun resetDownloadFlags() {
       AppPreferences.setBoolean(
            "isConfigurationJsonFileDownloaded",
            false
        )
        AppPreferences.setBoolean(
            "isTosHtmlFileDownloaded",
            false
        )
        AppPreferences.setBoolean(
            "isAllImageAssetsDownloaded",
            false
        )
        // The image-related flags are cleared here but are not set anywhere in this class.
        AppPreferences.setBoolean(
            "isAnAttemptMadeToDownloadImageAssets",
            false
        )
    }


    fun resetRetryCount() {
        retryCount = 0
    }

    fun saveAppVersion() {
        AppPreferences.setString(
            "versionName",
            "3.4.6",
            false
        )
    }
}
