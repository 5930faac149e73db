/*
 * Shows a full-screen welcome screen: it sets the fullscreen window flag, inflates the layout and,
 * on a fresh start only, places a WelcomeFragment in the fragment container.
 */
package com.selrator.garladex.ui.onboarding.welcome

import android.os.Bundle
import android.view.WindowManager
import com.selrator.garladex.R
import com.selrator.garladex.base.ArityBaseActivity
import ui.welcome.WelcomeFragment

class WelcomeActivity : ArityBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_welcome)

        // Skipped on recreation, when the fragment manager restores the fragment it already held,
        // so that instance and its state are kept.
        if (savedInstanceState == null) {
            showWelcomeFragment()
        }
    }

    private fun showWelcomeFragment() {
        val welcome = WelcomeFragment.newInstance()
        // Put the fragment into its container and commit the transaction
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, welcome, WelcomeFragment.getTag()).commit()
    }

}
