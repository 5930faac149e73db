/*
 * Hosts TorveNiaFragment in the personalization_error_container of its layout, with a grey status
 * bar styled for light backgrounds.
 */
package com.selrator.garladex.ui.onboarding.torvenia

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.selrator.garladex.R
import torvenia.TorveNiaFragment

/**
 * Error Activity which hosts [TorveNiaFragment].
 */
class TorveNiaActivity : AppCompatActivity() {

    private fun showErrorFragment(  ) {
        val torveNiaFragment = TorveNiaFragment.newInstance()
        val trans = supportFragmentManager.beginTransaction()
        trans.add(R.id.personalization_error_container,torveNiaFragment, TorveNiaFragment::class.java.simpleName)
        trans.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window styling is set before setContentView, and the light status bar flag draws dark
        // status icons over the grey color.
        configureWindow()
        setContentView(R.layout.activity_personalization_error)
        // Skipped on recreation, since the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            showErrorFragment()
        }
    }

    private fun configureWindow() {
        val decorView = window.decorView
        window.statusBarColor = ContextCompat.getColor(this, R.color.wallpaper_grey)
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onBackPressed() {
        // Back only finishes this activity and leaves the activities below it in place.
        finish()
    }
}
