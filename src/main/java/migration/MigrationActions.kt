/*
 * Carries out the migration screen's user actions: analytics tracking, opening the store link,
 * hyperlinks, the dialer and e-mail, plus contact text and link styling. Each instance keeps a
 * context and one event type; openPlayStore reports that constructor event, while trackEvent can
 * report any event. The store URL and contact details are read from GarlaDexApp.remoteConfig on
 * every call, not cached.
 */
package migration

import app.analytics.events.MigrationEvents
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextPaint
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import app.format.AppUtils

class MigrationActions(private val context: Context, private val eventType: MigrationEventType) {

    /**
     * A cancelled intent only prints its stack trace, so a failed send leaves the user where they
     * are with no error shown.
     */
    private fun sendPendingIntent(pendingIntent: PendingIntent) {
        try {
            pendingIntent.send()
        } catch (e: PendingIntent.CanceledException) {
            e.printStackTrace()
        }
    }

    fun openPlayStore() {
        // Tracking runs before the URL check, so the event is reported even when no store link is
        // configured.
        trackEvent(eventType)
        val playStore = GarlaDexApp.remoteConfig.getMigrationText().playStoreURL
        if (playStore.isNotEmpty()) {
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(playStore))
            // Built with request code 0 and FLAG_IMMUTABLE, then sent at once through
            // sendPendingIntent.
            val marketPendingIntent = PendingIntent.getActivity(
                context, 0, marketIntent, PendingIntent.FLAG_IMMUTABLE
            )
            sendPendingIntent(marketPendingIntent)
        }
    }

    fun sendEmail(email: String) = AppUtils.sendEmail(context, email, "")

    /**
     * An empty phoneNumber returns the email unchanged; otherwise the number is formatted into the
     * contactNumber string resource.
     */
    fun buildContactNumberText(phoneNumber: String, email: String): String {
        return if (phoneNumber.isEmpty()) {
            email
        } else {
            context.getString(
                R.string.migration_full_screen_small_text_contactNumber,
                phoneNumber
            )
        }
    }

    fun styleLinkText(ds: TextPaint) {
        ds.isUnderlineText = false
        // The colour resource holds hex digits without the leading '#'; Color.parseColor throws
        // IllegalArgumentException if the joined text is malformed.
        ds.color = Color.parseColor("#" + context.getString(R.string.defaultActionHexColour))
    }

    fun openHyperlink(hyperlink: String) {
        val hyperlinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(hyperlink))
        context.startActivity(hyperlinkIntent)
    }

    fun dialPhoneNumber(phoneNumber: String) {
        // DIAL only opens the dialer with the number filled in, e.g. "0800" becomes "tel:0800"; it
        // never places the call itself.
        val dialNumberIntent = Intent("android.intent.action.DIAL")
        dialNumberIntent.data = Uri.parse("tel:$phoneNumber")
        context.startActivity(dialNumberIntent)
    }

    fun getContactInfo(): Pair<String, String> {
        val remoteConfig = GarlaDexApp.remoteConfig.getPersonalizationResponse()
        // Falls back to the e-mail address when no toll-free number is configured
        val contactNumber = remoteConfig.screenResources.contactUs.tollFree?.takeIf { !it.isNullOrEmpty() } ?: remoteConfig.screenResources.contactUs.email
        val emailAddress = remoteConfig.screenResources.contactUs.email

        // With tollFree null or empty, both halves of the pair hold the same email value.
        return contactNumber to emailAddress
    }

    fun trackEvent(givenEvent: MigrationEventType) {
        // Each branch wraps feedbackManager in a new MigrationEvents; a new MigrationEventType
        // constant needs its own branch here to be reported.
        when (givenEvent) {
            MigrationEventType.PHONE_NUMBER_TAPPED ->
                GarlaDexApp.feedbackManager.let { MigrationEvents(it).tapPhoneNumber() }
            MigrationEventType.EMAIL_TAPPED ->
                GarlaDexApp.feedbackManager.let { MigrationEvents(it).tapEmail() }
            MigrationEventType.FAQ_TAPPED ->
                GarlaDexApp.feedbackManager.let { MigrationEvents(it).tapFaq() }
            MigrationEventType.DOWNLOAD_BUTTON_TAPPED ->
                GarlaDexApp.feedbackManager.let { MigrationEvents(it).tapDownloadButton() }
            MigrationEventType.DISMISS_ICON_TAPPED ->
                GarlaDexApp.feedbackManager.let { MigrationEvents(it).tapDismissIcon() }
            MigrationEventType.SCREEN_VIEWED ->
                GarlaDexApp.feedbackManager.let { MigrationEvents(it).viewScreen() }
        }
    }
}
