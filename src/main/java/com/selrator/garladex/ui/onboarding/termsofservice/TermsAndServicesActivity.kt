/*
 * Shows the terms of service by hosting TermsAndServicesFragment in a full-screen activity.
 */
package com.selrator.garladex.ui.onboarding.termsofservice

import android.os.Bundle
import android.view.WindowManager
import com.selrator.garladex.R
import com.selrator.garladex.base.ArityBaseActivity
import onboarding.terms.TermsAndServicesFragment

/**
 * This activity is responsible for displaying the Terms of Service.
 * It does not contain any business logic.
 */
class TermsAndServicesActivity : ArityBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_FULLSCREEN hides the status bar while this screen is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_terms_and_services)
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it, and adding it again would stack a second copy.
        if(savedInstanceState == null){
            showTermsFragment()
        }
    }

    private fun showTermsFragment(){
        val termsFragment = TermsAndServicesFragment.newInstance(true)
        val trans = supportFragmentManager.beginTransaction()
        trans.add(R.id.fragment_container,termsFragment,TermsAndServicesFragment.tag)
        trans.commit()
    }

}
