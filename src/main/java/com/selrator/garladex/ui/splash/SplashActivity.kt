/*
 * Splash screen that decides where the user goes next, once the presenter has been injected in
 * onCreate. Each onStart either runs the routing at once for a logged-in user or posts it on the
 * handler after SPLASH_TIMEOUT, and onStop cancels that post. Routing reads an optional
 * notification type from the launching intent and hands it to the presenter, which calls back one
 * of the SplashView navigation methods. navigateToHome forwards any stored notification type to
 * HomeActivity.
 */
package com.selrator.garladex.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import app.analytics.IntroTracker
import app.analytics.LaunchTracker
import app.analytics.events.SplashEvents
import app.splash.SplashPresenter
import app.splash.SplashView
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.ui.home.HomeActivity
import com.selrator.garladex.ui.onboarding.activation.ActivationActivity
import com.selrator.garladex.ui.onboarding.iconchange.IconChangeActivity
import com.selrator.garladex.ui.onboarding.permissionssetup.PermissionsSetupActivity
import com.selrator.garladex.ui.onboarding.torvenia.TorveNiaActivity
import com.selrator.garladex.ui.onboarding.termsofservice.TermsAndServicesActivity
import com.selrator.garladex.ui.onboarding.welcome.WelcomeActivity
import androidx.appcompat.app.AppCompatActivity
import kotlin.jvm.JvmField
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class SplashActivity : AppCompatActivity(), SplashView, Runnable {

    @JvmField
    var presenter: SplashPresenter? = null
    private var pendingNotificationType: String? = null
    private val handler = Handler()

    /**
     * Returns an empty string when the intent has no such extra, so run only has to test for "".
     */
    private val notificationType: String
        get() = intent.getStringExtra(KEY_NOTIFICATION_TYPE) ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Injection must happen here, before onStart uses presenter with !!, which throws if it is
        // still null.
        val sdkRepository = GarlaDexApp.getInstance().appComponent.buildTripComponent(this)
        sdkRepository.inject(this)
        window.statusBarColor = resources.getColor(R.color.white)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells local listeners in this process that the splash screen is gone; the broadcast
        // carries no extras.
        val intent = Intent(ACTION_SPLASH_DISMISS)
        LocalBroadcastManager.getInstance(GarlaDexApp.getInstance()).sendBroadcast(intent)
    }

    override fun onResume() {
        super.onResume()
        SplashEvents().viewScreen()
        LaunchTracker.trackLaunch()
        IntroTracker.trackIntroPage()
    }

    override fun onStart() {
        super.onStart()
        GarlaDexApp.feedbackManager.setBaseValues()
        if (presenter!!.isLoggedIn()) {
            // Handles a notification and routes as the delayed path does, only without the delay.
            run()
        } else {
            // On the logged-out path, run fires 1000 ms later unless onStop removes it first.
            handler.postDelayed(this, SPLASH_TIMEOUT)
        }
    }

    override fun onStop() {
        // Removing the callback before stopping keeps a delayed run from navigating after the user
        // has left the screen.
        handler.removeCallbacks(this)
        super.onStop()
    }

    override fun navigateToHome() {
        val homeIntent = Intent(this, HomeActivity::class.java)
        // Only set when run found a non-empty notification type.
        pendingNotificationType?.let {
            homeIntent.putExtra(KEY_NOTIFICATION_TYPE, pendingNotificationType)
        }
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(homeIntent)
    }

    override fun navigateToLogin() {
        startActivity(Intent(this, ActivationActivity::class.java))
    }

    override fun showTermsScreen() {
        startActivity(Intent(this, TermsAndServicesActivity::class.java))
    }

    override fun showIntroScreen() {
        startActivity(Intent(this, PermissionsSetupActivity::class.java))
    }

    override fun showFeatureIntro() {
        startActivity(Intent(this, IconChangeActivity::class.java))
    }

    override fun showDownloadError() {
        startActivity(Intent(this, TorveNiaActivity::class.java))
    }

    override fun showWelcomeScreen() {
        startActivity(Intent(this, WelcomeActivity::class.java))
    }

    override fun run() {
        val notificationType = notificationType

        // Covers both a missing and an empty extra; pendingNotificationType then stays null, and
        // navigateToHome adds no extra.
        if (notificationType != "") {
            pendingNotificationType = notificationType
            presenter!!.handleNotification(notificationType)
        }
        // A missing extras bundle becomes an empty Bundle, so the presenter always gets a non-null
        // argument.
        presenter!!.routeNextScreen(intent.extras ?: Bundle())
    }

    companion object {
        private const val SPLASH_TIMEOUT = 1000L
        private const val KEY_NOTIFICATION_TYPE = "notificationTypeKey"
        private const val ACTION_SPLASH_DISMISS = "com.selrator.garladex.ACTION_SPLASH_DISMISS"
    }
}
