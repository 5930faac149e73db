/*
 * Shows the badges screen. On first creation it adds a BadgesFragment to
 * gamificationActivity_mainCL, and it styles the status bar each time.
 */
package com.selrator.garladex.ui.home.gamification.badgescreen

import android.os.Bundle
import app.gamification.ui.BadgesFragment
import app.garladex.ui.ThemeStyler
import com.selrator.garladex.R
import com.selrator.garladex.base.ArityBaseActivity

class GamificationActivity : ArityBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamification)
        // After recreation the fragment manager restores the fragment it already added, so adding
        // again would stack a second copy.
        if (savedInstanceState == null) showBadgeFragment()
        applyWindowStyle()
    }

    private fun showBadgeFragment() {
        val badgeFragment = BadgesFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(
            R.id.gamificationActivity_mainCL,
            badgeFragment,
            BadgesFragment::class.java.simpleName
        )
        transaction.commit()
    }

    fun applyWindowStyle() = ThemeStyler.applyStatusBarStyle(window)
}
