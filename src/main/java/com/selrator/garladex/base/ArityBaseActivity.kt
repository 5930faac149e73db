/*
 * An open base class whose configureWindow hook does nothing unless a subclass overrides it.
 */
package com.selrator.garladex.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's activities; an activity that styles its window overrides configureWindow.
 */
open class ArityBaseActivity : AppCompatActivity() {
    open fun configureWindow() {}
}
