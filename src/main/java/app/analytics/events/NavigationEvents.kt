/*
 * Turns a tab's displayed title back into a fixed English label and reports the tab tap with that
 * label, so the sent value does not follow the device language.
 */
package app.analytics.events

import android.content.res.Resources
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp

class NavigationEvents {
    /**
     * Compares the title against string resources read from the application context on each call,
     * checking home, trips, score and more in that order. The first match wins, and any other
     * title returns "Unknown".
     */
    fun tabName(tabName: String): String {
        val resources: Resources =
            GarlaDexApp.getInstance().applicationContext.resources
        val home = resources.getString(R.string.home)
        if (tabName == home) {
            return "Home"
        }
        val trips = resources.getString(R.string.trips)
        if (tabName == trips) {
            return "Trips"
        }
        val score = resources.getString(R.string.score)
        if (tabName == score) {
            return "Score"
        }
        val more = resources.getString(R.string.more)
        if (tabName == more) {
            return "More"
        }
        return "Unknown"
    }

    fun tapTab(tabName: String) {
        val value = this.tabName(tabName)
        GarlaDexApp.trackEventWithParams(
            "Navigation: Tapped Tab",
            hashMapOf("Tab" to value)
        )
    }
}
