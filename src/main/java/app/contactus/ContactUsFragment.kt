/*
 * Builds the contact screen from the remote personalization response. onCreateView inflates the
 * layout, binds every view and hides the insurer-specific block, then registers the fragment as
 * click listener on five text views; onViewCreated calls setupScreen, which styles the toolbar and
 * fills the rows. Each phone, toll-free, TTY or email row is shown only when its configured value
 * is non-empty. onClick matches the tapped view, logs an analytics event and passes the displayed
 * text to the dialer, email or URL helper.
 */
package app.contactus

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.analytics.events.ContactUsEvents
import app.format.AppUtils
import app.format.DialogUtils
import app.garladex.ui.ThemeStyler
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment

class ContactUsFragment : TaggingFragment(), View.OnClickListener {

    /**
     * All lateinit views are assigned in onCreateView, so populateContactInfo and onClick must
     * only run after it.
     */
    private lateinit var phoneLayout: LinearLayout
    private lateinit var tollFreeLayout: LinearLayout
    private lateinit var ttyLayout: LinearLayout
    private lateinit var emailLayout:LinearLayout
    private lateinit var michFarmBureauEmailLayout:LinearLayout
    private lateinit var emailTextView: TextView
    private lateinit var phoneNumberTextView: TextView
    private lateinit var tollFreeTextView: TextView
    private lateinit var ttyNumberTextView: TextView
    private lateinit var needHelpDescriptionTextView: TextView
    private lateinit var michFarmEmailTextView: TextView
    private lateinit var michFarmContactUsTextView: TextView
    private lateinit var michFarmContactInstructionsTextView: TextView
    /**
     * Nullable, and passed unchanged to ThemeStyler and setupBackArrow.
     */
    private var toolbar: Toolbar? = null

    /**
     * Exact, case-sensitive comparison; a null or differently spelled company returns false.
     */
    private fun isWebContactInsurer(org: String?) : Boolean{
        return org == "Northwind Assurance Company"
    }

    private fun populateContactInfo() {
        // Every value shown on the screen comes from this single read of the personalization
        // response.
        val personalizationResponseModel = GarlaDexApp.remoteConfig.getPersonalizationResponse()
        needHelpDescriptionTextView.text = personalizationResponseModel.screenResources.contactUs.needHelp

        // isEmpty is true for null or "", so a value of " " still shows the row with blank text.
        if (!TextUtils.isEmpty(personalizationResponseModel.screenResources.contactUs.phone)) {
            phoneLayout.visibility = View.VISIBLE
            phoneNumberTextView.text = personalizationResponseModel.screenResources.contactUs.phone
        } else {
            phoneLayout.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(personalizationResponseModel.screenResources.contactUs.tollFree)) {
            tollFreeLayout.visibility = View.VISIBLE
            tollFreeTextView.text =
                personalizationResponseModel.screenResources.contactUs.tollFree
        } else {
            tollFreeLayout.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(personalizationResponseModel.screenResources.contactUs.tty)) {
            ttyLayout.visibility = View.VISIBLE
            ttyNumberTextView.text = personalizationResponseModel.screenResources.contactUs.tty
        } else {
            ttyLayout.visibility = View.GONE
        }

        // The insurer check comes before the email check, so for this company emailLayout is
        // hidden even when a configured email exists.
        if (isWebContactInsurer(personalizationResponseModel.insuranceCompany)) {
            emailLayout.visibility = View.GONE
            michFarmBureauEmailLayout.visibility = View.VISIBLE
            michFarmContactInstructionsTextView.visibility = View.VISIBLE
            // Shows fixed text rather than a configured value; tapping it opens a web page, not an
            // email.
            michFarmEmailTextView.setText("contact.insurer.example")
        } else if (TextUtils.isEmpty(personalizationResponseModel.screenResources.contactUs.email)) {
            emailLayout.visibility = View.GONE
        } else {
            emailLayout.visibility = View.VISIBLE
            emailTextView.text = personalizationResponseModel.screenResources.contactUs.email
        }
    }

    /**
     * Toolbar styling runs before the rows are filled; this requires the views bound in
     * onCreateView.
     */
    fun setupScreen() {
        val title = GarlaDexApp.getInstance().getString(R.string.contact_us)
        ThemeStyler.styleToolbar(toolbar, title)
        setupBackArrow(toolbar)
        ThemeStyler.tintNavigationIcon(toolbar)
        populateContactInfo()
    }

    override fun onClick(view: View) {
        // Each branch compares the tapped view with a bound field; a view that matches none of
        // them is ignored.
        when (view) {
            emailTextView -> {
                ContactUsEvents().trackTappedEmail()
                // The address is taken from the displayed text, while the subject line is read
                // from the config again at tap time.
                AppUtils.sendEmail(
                    requireContext(),
                    emailTextView.text.toString(),
                    GarlaDexApp.remoteConfig.getPersonalizationResponse().screenResources.contactUs.emailSubjectLine
                )
            }

            phoneNumberTextView -> {
                ContactUsEvents().trackTappedPhone()
                AppUtils.dialPhoneNumber(context, phoneNumberTextView.text.toString())
            }

            ttyNumberTextView -> {
                // TTY and toll-free taps log the same phone event as the main number, so analytics
                // cannot tell the three apart.
                ContactUsEvents().trackTappedPhone()
                AppUtils.dialPhoneNumber(context, ttyNumberTextView.text.toString())
            }

            tollFreeTextView -> {
                ContactUsEvents().trackTappedPhone()
                AppUtils.dialPhoneNumber(context, tollFreeTextView.text.toString())
            }

            michFarmEmailTextView -> {
                ContactUsEvents().trackTappedInsurerUrl()
                // This opens a fixed URL and does not use the text shown in the view.
                DialogUtils.openUrl(context, "https://contact.insurer.example/")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_contact_us, container, false)
        toolbar = view.findViewById(R.id.toolbar)
        phoneLayout = view.findViewById(R.id.phone_layout)
        tollFreeLayout = view.findViewById(R.id.toll_free_layout)
        ttyLayout = view.findViewById(R.id.tty_layout)
        emailLayout= view.findViewById(R.id.email_layout)
        michFarmBureauEmailLayout = view.findViewById(R.id.michFarm_email_layout)
        // Hidden by default; only the insurer branch of populateContactInfo shows it.
        michFarmBureauEmailLayout.visibility = View.GONE
        emailTextView = view.findViewById(R.id.email_text_view)
        phoneNumberTextView = view.findViewById(R.id.phone_number_text_view)
        tollFreeTextView = view.findViewById(R.id.toll_free_number_text_view)
        ttyNumberTextView = view.findViewById(R.id.tty_number_text_view)
        needHelpDescriptionTextView = view.findViewById(R.id.need_help_description)
        michFarmEmailTextView = view.findViewById(R.id.michFarm_email_text_view)
        michFarmContactUsTextView =
            view.findViewById(R.id.michFarm_contact_us_text_view)
        michFarmContactInstructionsTextView =
            view.findViewById(R.id.michFarm_contact_instructions_text)
        michFarmContactInstructionsTextView.visibility = View.GONE
        // One listener serves all five views, and onClick tells them apart by view.
        phoneNumberTextView.setOnClickListener(this)
        tollFreeTextView.setOnClickListener(this)
        ttyNumberTextView.setOnClickListener(this)
        emailTextView.setOnClickListener(this)
        michFarmEmailTextView.setOnClickListener(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the dialer or email app logs another screen
        // view.
        ContactUsEvents().trackViewedScreen()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called here, after onCreateView has bound the views.
        setupScreen()
    }

    /**
     * Creates the fragment with no arguments Bundle, because all content comes from remote config.
     */
    companion object ContactUsFragmentFactory {
        fun newInstance(): ContactUsFragment {
            return ContactUsFragment()
        }
    }
}
