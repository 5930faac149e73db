/*
 * Holds the terms screen's logic: it builds the data for the web-view header and the
 * agree/disagree footer, stores acceptance in AppPreferences and picks the next screen. attachView
 * and injectOnboardingTermsRecorder must be called before anything else, since every path reads
 * those lateinit fields. The footer data carries references to acceptTermsAndServices and
 * declineTermsAndServices, so taps in the footer come back here. Accepting writes the preference
 * flags and then routes through the view. Declining records the tap and asks the view for its
 * dialog.
 */
package onboarding.terms

import android.app.Activity
import android.content.Context
import android.graphics.Color
import app.analytics.events.TosEvents
import app.analytics3.CacheStore
import app.cards3.AgreeDisagreeViewData
import app.cards3.StandardWebViewData
import app.prefs.AppPreferences
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.CalendarHelper
import java.util.Locale

class TermsAndServicesPresenter(private val context: Context) {

    lateinit var onboardingTermsOfServiceAnalogueRecorder: TosEvents
    lateinit var termsAndServicesViewInterface: TermsAndServicesView

    /**
     * The tap is recorded and the flags are written before navigation. SHOW_INTRO_SCREEN defaults
     * to true, so an unset preference sends the user to permissions.
     */
    fun routeAfterTerms(navigateToPermission: () -> Unit, navigateToHome: () -> Unit) {
        onboardingTermsOfServiceAnalogueRecorder.tapTosAction(true)

        recordAcceptance()

        if (AppPreferences.getBoolean("SHOW_INTRO_SCREEN", true)) {
            navigateToPermission()
        } else {
            navigateToHome()
        }
    }

    /**
     * Runs when the agree card is tapped; after the view's navigation it also finishes the
     * activity held in context.
     */
    private fun acceptTermsAndServices() {
        routeAfterTerms(
            { termsAndServicesViewInterface.navigateToPermissions() },
            { termsAndServicesViewInterface.navigateToHome() }
        )
        finishHostActivity()
    }

    fun declineTermsAndServices() {
        onboardingTermsOfServiceAnalogueRecorder.tapTosAction(false)
        termsAndServicesViewInterface.showDeclineDialog()
    }

    /**
     * Requires the constructor's context to be an Activity; any other Context throws
     * ClassCastException here.
     */
    private fun finishHostActivity() {
        (context as Activity).finish()
    }

    /**
     * The remote action colour is read as hex without a leading '#'. For example, "1A73E8" becomes
     * "#1A73E8" before parsing, and a malformed value makes parseColor throw
     * IllegalArgumentException.
     */
    fun buildAgreeDisagreeViewData(): AgreeDisagreeViewData {
        val agreeDisagreeViewData: AgreeDisagreeViewData

        val actionColor =
            GarlaDexApp.remoteConfig.getAppConfig().colourScheme.action

        val agreeDisagreeViewTextColor = Color.parseColor("#$actionColor")

        // Both labels are uppercased with the device's default locale.
        val agreeDisagreeViewPositiveText = context.resources.getString(R.string.agree).uppercase(Locale.getDefault())

        val agreeDisagreeViewNegativeText = context.resources.getString(R.string.disagree).uppercase(Locale.getDefault())

        agreeDisagreeViewData = AgreeDisagreeViewData(
            agreeDisagreeViewPositiveText, agreeDisagreeViewTextColor, agreeDisagreeViewNegativeText, ::acceptTermsAndServices, ::declineTermsAndServices
        )
        return agreeDisagreeViewData
    }

    /**
     * The title is always empty. html starts as the empty body and keeps whatever value it holds
     * when get returns: the stripped cached string if complete has assigned it by then, otherwise
     * empty. failure leaves it unchanged, and a non-String result makes the cast throw.
     */
    fun buildStandardWebViewData(): StandardWebViewData {
        val title = ""
        val body = ""

        var html: String = body

        val cacheStore = CacheStore(context)

        // strip line breaks and tabs from the cached terms markup
        cacheStore.get("personalizationTermsOfService_arityService_string",
            complete = { result -> html = (result as String).replace("\n", "").replace("\t", "") },
            failure = {})

        return StandardWebViewData(title, html)
    }

    fun populateViews() {
        termsAndServicesViewInterface.showStandardWebView(buildStandardWebViewData())
        termsAndServicesViewInterface.showAgreeDisagreeView(buildAgreeDisagreeViewData())
    }

    /**
     * Turns off both the terms and welcome screens, then stamps terms and privacy acceptance with
     * the current time. The pattern gives a day, an English month abbreviation, a four-digit year
     * and 24-hour time. The two stamps are read separately and can differ if a second passes
     * between them.
     */
    fun recordAcceptance() {
        AppPreferences.setBoolean("SHOW_TERMS_N_SERVICES_SCREEN", false)

        // disable welcome screen
        AppPreferences.setBoolean("SHOW_WELCOME_SCREEN", false)

        AppPreferences.setString(
            "TERMS_AND_SERVICES_ACCEPTED_DATE", CalendarHelper.getCurrentDate(
                "dd MMM yyyy HH:mm:ss", Locale.US
            ), false
        )

        AppPreferences.setString(
            "PRIVACY_POLICY_ACCEPTED_DATE", CalendarHelper.getCurrentDate(
                "dd MMM yyyy HH:mm:ss", Locale.US
            ), false
        )
    }

    fun injectOnboardingTermsRecorder(onboardingTermsOfServiceAnalogueRecorder: TosEvents) {
        this.onboardingTermsOfServiceAnalogueRecorder = onboardingTermsOfServiceAnalogueRecorder
    }

    fun attachView(termsAndServicesViewInterface: TermsAndServicesView) {
        this.termsAndServicesViewInterface = termsAndServicesViewInterface
    }

    /**
     * Reverses only the welcome flag from recordAcceptance; the decline dialog's close button uses
     * it.
     */
    fun enableWelcomeScreen() {
        AppPreferences.setBoolean("SHOW_WELCOME_SCREEN", true)
    }
}
