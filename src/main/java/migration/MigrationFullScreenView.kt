/*
 * Builds the full-screen migration message from a layout. Its button and texts come from
 * GarlaDexApp.remoteConfig.getMigrationText(), and the close icon and main button route to the
 * callbacks in MigrationMessageData. Each call to createView inflates a fresh view, stores it in
 * the view field and returns it. The contact and FAQ link lines come from string resources
 * rendered as HTML.
 */
package migration

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response.MigrationText

class MigrationFullScreenView(private val activityContext: Activity) {

    private val layoutId: Int
        get() = R.layout.fragment_migration_full_message
    private lateinit var view: View

    private fun onDismissClick(
        migrationMessageData: MigrationMessageData,
        view: View
    ) {
        migrationMessageData.dismissXIconCallback()
    }

    private fun onDownloadClick(
        migrationText: MigrationText,
        migrationMessageData: MigrationMessageData,
        view: View
    ) {
        // The choice rests on exact, case-sensitive text: buttonText "Got it" calls
        // gotItButtonCallback, while any other text, such as "got it" or "Got it!", calls
        // newRoutelyButtonCallback.
        if (migrationText.buttonText == "Got it") migrationMessageData.gotItButtonCallback()
        else migrationMessageData.newRoutelyButtonCallback()
    }

    fun createView(migrationMessageData: MigrationMessageData): View {
        val inflater =
            activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a null parent, the root's XML layout params are not applied, and the caller must
        // attach the returned view itself.
        view = inflater.inflate(
            layoutId,
            null
        )
        val migrationText = GarlaDexApp.remoteConfig.getMigrationText()
        // The ?. means a layout without the close icon just skips the dismiss listener instead of
        // throwing.
        view.findViewById<ImageView>(R.id.close_migration_full_screen_x_icon)
            ?.setOnClickListener { v -> onDismissClick(migrationMessageData, v) }

        // migrationText is read once above, so the click decision uses the same config values that
        // set the button label.
        view.findViewById<Button>(R.id.download_new_routely_button)
            .run {
                text = migrationText.buttonText
                setOnClickListener { v -> onDownloadClick(migrationText, migrationMessageData, v) }
            }

        view.findViewById<TextView>(R.id.migration_title).text = migrationText.title
        view.findViewById<TextView>(R.id.migration_message_content1).text =
            migrationText.content1
        view.findViewById<TextView>(R.id.migration_message_content2).text =
            migrationText.content2
        view.findViewById<TextView>(R.id.migration_message_content3).text =
            migrationText.content3
        // Step one shows the Android-specific text from the config, not a setupStep1 field.
        view.findViewById<TextView>(R.id.migration_message_setupStep1).text =
            migrationText.androidSpecificText
        view.findViewById<TextView>(R.id.migration_message_setupStep2).text =
            migrationText.setupStep2
        view.findViewById<TextView>(R.id.migration_message_setupStep3).text =
            migrationText.setupStep3
        view.findViewById<TextView>(R.id.migration_small_text_contactText).text =
            migrationText.contactText
        view.findViewById<TextView>(R.id.migration_small_text_faqText).text =
            migrationText.faqText
        val faqLinkTextView =
            view.findViewById<TextView>(R.id.migration_small_text_faqLink)
        faqLinkTextView.text = migrationText.faqLink
        val contactNumberTextView =
            view.findViewById<TextView>(R.id.migration_small_text_contactNumber)
        // Only the contact line gets LinkMovementMethod, which lets taps reach link spans in its
        // HTML text.
        contactNumberTextView.movementMethod = LinkMovementMethod.getInstance()
        val contactNumber =
            activityContext.getString(R.string.migration_full_screen_small_text_contactNumber)
        // FROM_HTML_MODE_COMPACT turns the resource's HTML markup into styled spans and separates
        // block elements with single line breaks.
        contactNumberTextView.text =
            HtmlCompat.fromHtml(contactNumber, HtmlCompat.FROM_HTML_MODE_COMPACT)
        val faqLink =
            activityContext.getString(R.string.migration_full_screen_small_text_faqLink)
        faqLinkTextView.text =
            HtmlCompat.fromHtml(faqLink, HtmlCompat.FROM_HTML_MODE_COMPACT)
        return view
    }
}
