/*
 * Adds the activation fragment to the window's content view on a fresh start, with a tag so it can
 * be found later.
 */
package com.selrator.garladex.ui.onboarding.activation

import android.os.Bundle
import activation.ActivationFragment
import com.selrator.garladex.base.ArityBaseActivity

/**
 * Hosts [ActivationFragment], where the user enters the registration code.
 */
class ActivationActivity : ArityBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance already holds the fragment.
        if (savedInstanceState == null) {
            // The fragment fills android.R.id.content, so the activity needs no layout file of its
            // own.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ActivationFragment.newInstance(), ActivationFragment.TAG).commit()
        }
    }
}
