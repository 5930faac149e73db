/*
 * Shows a full-screen migration message by hosting MigrationFullMessageFragment in the activity's
 * container. It applies the status bar style to the window on every creation.
 */
package com.selrator.garladex.ui.home.migration

import android.os.Bundle
import android.view.View
import com.selrator.garladex.R
import com.selrator.garladex.base.ArityBaseActivity
import migration.MigrationFullMessageFragment
import app.garladex.ui.ThemeStyler

class MigrationFullScreenActivity : ArityBaseActivity() {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_migration_full_screen)

        // On recreation the fragment manager restores the earlier fragment, so adding it only on
        // first creation avoids stacking a second copy.
        if (savedInstanceState == null) {
            addMigrationFragment()
        }
        configureWindow()
    }

    private fun addMigrationFragment() {
        val fragment = MigrationFullMessageFragment.newInstance()

        // The class simple name is the fragment's tag, so it can be found again by that name.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.activity_migration_container,
                fragment,
                MigrationFullMessageFragment::class.java.simpleName
            )
            .commit()
    }

    /**
     * Configure the window for the migration screen.
     * Applies the status bar styling to the window.
     */
    override fun configureWindow() {
        ThemeStyler.applyStatusBarStyle(window)
    }
}
