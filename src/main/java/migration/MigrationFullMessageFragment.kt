/*
 * Shows a full-screen migration message with dismiss and download buttons plus contact and FAQ
 * links, placed in a container of the fragment's inflated layout. onCreate builds the
 * MigrationActions helper and onCreateView inflates the layout. onViewCreated then wires a
 * MigrationPresenter to the trip repository and reward reporter, records the screen, calls
 * setupMigrationView and logs SCREEN_VIEWED. Link texts come from the remote-config
 * personalization response, and the link taps are tracked through the helper before they act.
 */
package migration

import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.attrs.ViewIds
import app.database2.TripRepository
import app.messaging.RewardReporter
import app.garladex.ui.TaggedViewContainer
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment

open class MigrationFullMessageFragment : TaggingFragment(), MigrationScreenListener, TaggedViewContainer {

    /**
     * Set in onViewCreated and used only to attach this screen and record the screen view.
     */
    private lateinit var presenter: MigrationPresenter
    /**
     * Created in onCreate and used by every button and link callback, so it must exist before
     * setupMigrationView runs.
     */
    private lateinit var migrationHelper: MigrationActions

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; nothing in this class reads from
         * it.
         */
        fun newInstance(): MigrationFullMessageFragment {
            val args = Bundle()

            val fragment = MigrationFullMessageFragment().apply {
                arguments = args
            }
            return fragment
        }
    }

    /**
     * Open so subclasses can replace the view setup. It does nothing if the fragment has no
     * activity or context when called.
     */
    open fun setupMigrationView() {
        activity?.let { activity ->
            context?.let { context ->

                val dismissXIconCallback: () -> Unit = {
                    migrationHelper.trackEvent(MigrationEventType.DISMISS_ICON_TAPPED)
                    activity.finish()
                }
                val newAppButtonCallback: () -> Unit = {
                    migrationHelper.openPlayStore()
                }
                val gotItButtonCallback: () -> Unit = {
                    migrationHelper.trackEvent(MigrationEventType.DOWNLOAD_BUTTON_TAPPED)
                    activity.finish()
                }
                // The dismiss and got-it callbacks each log an event and finish the hosting
                // activity, while the new-app callback only opens the store, without tracking.
                val messageData = MigrationMessageData(
                    dismissXIconCallback,
                    newAppButtonCallback,
                    gotItButtonCallback
                )
                val view =
                    MigrationFullScreenView(activityContext = activity).createView(messageData)
                // Clears the container first, so calling setupMigrationView again replaces the
                // message instead of adding a second copy.
                requireView().findViewById<LinearLayout>(ViewIds.migrationMessageContainer)
                    .removeAllViews()
                requireView().findViewById<LinearLayout>(ViewIds.migrationMessageContainer)
                    .addView(view)
                // Runs only if the created view has a contact-number text view. getContactInfo
                // supplies the clickable number or address first and the full label text second.
                view.findViewById<TextView>(R.id.migration_small_text_contactNumber)?.let {
                    val contactInfo = migrationHelper.getContactInfo()
                    val contactNumber = contactInfo.first
                    val fullString = contactInfo.second
                    val spannableLabel =
                        migrationHelper.buildContactNumberText(contactNumber, fullString)
                    // This response decides which link layout is used below and supplies the
                    // insurer name, its contact phone and the FAQ link text.
                    val model = GarlaDexApp.remoteConfig.getPersonalizationResponse()
                    val insuranceCompanyToHideFaqLink = model.insuranceCompany
                    val phone = model.screenResources.contactUs.phone

                    val contactNumberCallback = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            if (Patterns.EMAIL_ADDRESS.matcher(contactNumber).matches()) {
                                migrationHelper.trackEvent(MigrationEventType.EMAIL_TAPPED)
                                migrationHelper.sendEmail(contactNumber)
                            } else {
                                migrationHelper.trackEvent(MigrationEventType.PHONE_NUMBER_TAPPED)
                                migrationHelper.dialPhoneNumber(contactNumber)
                            }
                        }
                        // Keeps the default link drawing, then lets the helper restyle the paint.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            migrationHelper.styleLinkText(ds)
                        }
                    }

                    // Both FAQ spans on this screen log FAQ_TAPPED and open the same fixed info
                    // page.
                    val faqCallback = object : ClickableSpan() {
                        override fun onClick(p0: View) {
                            migrationHelper.trackEvent(MigrationEventType.FAQ_TAPPED)
                            migrationHelper.openHyperlink("https://routes.example/info/")
                        }
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            migrationHelper.styleLinkText(ds)
                        }
                    }

                    // One insurer shows its own phone number text here
                    if (insuranceCompanyToHideFaqLink == "Northwind Mutual Group") {
                        // For the insurer named in the comparison, setPhoneLink receives the
                        // configured contact phone and the FAQ link text instead of the spans
                        // built above.
                        MigrationLinkHelper().setPhoneLink(
                            context,
                            phone,
                            model.migrationText.faqLink,
                            it
                        )
                    } else {
                        // Otherwise the label gets two clickable parts, the contact number or
                        // address and the FAQ link text, each with its own span.
                        MigrationLinkHelper().setContactLinks(
                            resText = spannableLabel,
                            clickableText = contactNumber,
                            callback = contactNumberCallback,
                            callback2 = faqCallback,
                            clickableText2 = model.migrationText.faqLink,
                            textView =  it
                        )
                    }
                }

                // Runs only if the view has the FAQ text view. The link text is formatted into a
                // string resource, and that same text is then made clickable.
                view.findViewById<TextView>(R.id.migration_small_text_faqLink)?.let {
                    val model = GarlaDexApp.remoteConfig.getPersonalizationResponse()
                    MigrationLinkHelper().setFaqLink(
                        resText = context.getString(R.string.migration_full_screen_small_text_faqLink, model.migrationText.faqLink),
                        clickableText = model.migrationText.faqLink,
                        callback = object : ClickableSpan() {
                            override fun onClick(p0: View) {
                                migrationHelper.trackEvent(MigrationEventType.FAQ_TAPPED)
                                migrationHelper.openHyperlink("https://routes.example/info/")
                            }
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                migrationHelper.styleLinkText(ds)
                            }
                        },
                        textView = it
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no context at this point. The helper is built with
        // DOWNLOAD_BUTTON_TAPPED as its second argument.
        migrationHelper = context?.let { MigrationActions(it, MigrationEventType.DOWNLOAD_BUTTON_TAPPED) }!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_migration_full_message, container, false)
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = MigrationPresenter()
        // The view is attached and the dependencies are set before trackScreen, which reads the
        // reporter passed here.
        presenter.attachView(this)
        presenter.setDependencies(
            TripRepository.getInstance(),
            RewardReporter()
        )

        presenter.trackScreen()
        setupMigrationView()
        // Logged after the view is built, in addition to the presenter's screen-view report.
        migrationHelper.trackEvent(MigrationEventType.SCREEN_VIEWED)
    }
}
