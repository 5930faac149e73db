/*
 * Shows one of several screens in ln_container, chosen by the "FragmentId" string extra of the
 * launching intent. onCreate enables the up button, creates a GenericPresenter with this activity
 * as its GenericView, and then passes the extra to handleMoreItem. Some matches show a fragment
 * directly, and the rest call the presenter. The GenericView overrides are showAbout,
 * showContactUs, showTermsAndServices and showAppDiagnostics. Each show method sets the title and
 * puts its fragment in the container, and most also log a MoreEvents tap.
 */
package com.selrator.garladex.ui.generic

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.accessor.DebugFragment
import app.analytics.events.MoreEvents
import app.garladex.ui.ThemeStyler
import app.about.AboutFragment
import app.contactus.ContactUsFragment
import app.dalneren.DalneRenFragment
import app.diagnostics.AppDiagnosticsFragment
import generic.GenericPresenter
import generic.GenericView
import app.menu.MenuItems
import app.discount.PolicyDiscountFragment
import com.selrator.garladex.R
import com.selrator.garladex.base.ArityBaseActivity
import com.selrator.garladex.base.GarlaDexApp
import onboarding.terms.TermsAndServicesFragment

class GenericActivity : ArityBaseActivity(), GenericView {

    /**
     * Assigned in onCreate before handleMoreItem runs, because the about, contact, terms and
     * diagnostics branches call it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var genericPresenter: GenericPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic)
        // supportActionBar is null when the theme has no action bar; the ?.apply then skips the up
        // button.
        val toolbar = supportActionBar
        toolbar?.apply {
            // enables the action bar's up button
            setDisplayHomeAsUpEnabled(true)
        }
        genericPresenter = GenericPresenter(this)

        // Without the extra nothing is placed in ln_container; the !! depends on the second read
        // returning the same non-null value.
        if (intent.getStringExtra("FragmentId") != null) {
            handleMoreItem(intent.getStringExtra("FragmentId")!!)
        }
        applyWindowStyle()
    }

    /**
     * Every menu item, the up button included, leads back, and returning true marks it handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onBackPressed()
        return true
    }

    /**
     * Compares against string resources resolved now, so the sender must pass exactly that text in
     * the current locale; for example, getString(R.string.about) calls genericPresenter.onAbout().
     * A name matching no branch shows nothing.
     */
    private fun handleMoreItem(moreItemName: String) {
        if (moreItemName == GarlaDexApp.getInstance().getString(R.string.about)) {
            // show about fragment
            genericPresenter.onAbout()
        } else if (moreItemName == GarlaDexApp.getInstance()
                .getString(R.string.myDalneRen)
        ) {
            // show deductible reward fragment
            showDalneRenFragment()
        } else if (moreItemName == GarlaDexApp.getInstance()
                .getString(R.string.policy_discount)
        ) {
            // show policy discount
            showPolicyDiscount()

        } else if (moreItemName == GarlaDexApp.getInstance()
                .getString(R.string.contact_us)
        ) {
            genericPresenter.onContactUs()

        } else if (moreItemName == GarlaDexApp.getInstance()
                .getString(R.string.terms_and_conditions)
        ) {
            genericPresenter.onTermsAndServices()

        } else if (moreItemName == GarlaDexApp.getInstance()
                .getString(R.string.diagnostics)
        ) {
            genericPresenter.onDiagnostics()

        } else if (moreItemName == GarlaDexApp.getInstance()
                .getString(R.string.debug)) {
            showDebugFragment()
        }
    }

    /**
     * Takes its title from the debug string resource, where the other show methods index
     * MenuItems.labels.
     */
    private fun showDebugFragment() {
        title = GarlaDexApp.getInstance().getString(R.string.debug)
        val debugFragment = DebugFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.ln_container,
            debugFragment,
            DebugFragment::class.java.simpleName
        )
        // commit() is asynchronous, so the fragment attaches on a later main-thread pass rather
        // than inside this call.
        transaction.commit()

    }

    private fun showDalneRenFragment() {
        // The fixed index must follow the order of MenuItems.labels; a shorter list throws
        // IndexOutOfBoundsException.
        title = MenuItems.labels[2]
        // show deductible reward fragment
        val dalneRenFragment = DalneRenFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.ln_container,
            dalneRenFragment,
            DalneRenFragment::class.java.simpleName
        )
        transaction.commit()
        // Logged on every call, after the transaction is queued.
        MoreEvents().tapDalneRen()
    }

    /**
     * Reached through the presenter after onContactUs, and it logs no MoreEvents tap.
     */
    override fun showContactUs() {
        title = MenuItems.labels[5]
        // show contact us fragment
        val contactUsFragment = ContactUsFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.ln_container,
            contactUsFragment,
            ContactUsFragment::class.java.simpleName
        )
        transaction.commit()
    }

    override fun showTermsAndServices() {
        title = MenuItems.labels[6]
        // show Terms and services fragment
        val tosFragment = TermsAndServicesFragment.newInstance(false)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.ln_container,
            tosFragment,
            TermsAndServicesFragment::class.java.simpleName
        )
        transaction.commit()
        MoreEvents().tapTos()
    }

    override fun showAppDiagnostics() {
        title = MenuItems.labels[8]
        val appDiagnosticsFragment = AppDiagnosticsFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.ln_container,
            appDiagnosticsFragment,
            AppDiagnosticsFragment::class.java.simpleName
        )
        transaction.commit()
        MoreEvents().tapAppDiagnostics()
    }

    override fun showAbout() {
        // Index 1 of MenuItems.labels, following the same ordering rule as the other titles.
        title = MenuItems.labels[1]
        // show about fragment
        val aboutFragment = AboutFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.ln_container,
            aboutFragment,
            AboutFragment::class.java.simpleName
        )
        transaction.commit()
        MoreEvents().tapAbout()
    }
    /**
     * Does the same replace and commit as the inline transactions above, with the tag the caller
     * passes; showPolicyDiscount goes through it.
     */
    private fun replaceFragment(fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.ln_container, fragment, tag)
        transaction.commit()
    }

    /**
     * Called last in onCreate, after the content view is set.
     */
    fun applyWindowStyle() = ThemeStyler.applyStatusBarStyle(window)

    fun showPolicyDiscount() {
        title = MenuItems.labels[3]
        // show policy discount
        val policyDiscountFragment = PolicyDiscountFragment.newInstance()
        replaceFragment(policyDiscountFragment, PolicyDiscountFragment::class.java.simpleName)
        MoreEvents().tapDiscount()
    }

}
