/*
 * Reports badge screen interactions to the shared feedback manager. Events about one badge turn
 * its image id into a name with a new BadgeTextHelper and send it under the "Badge" key. The
 * screen view event carries an attribute only when recent badges were shown.
 */
package app.analytics.events

import app.badges.BadgeTextHelper
import com.selrator.garladex.base.GarlaDexApp

/**
 * Events of the badges screen.
 */
class BadgeEvents {

    /**
     * Builds the same single-attribute map that trackBadgeEvent builds, but always under the
     * closed-drawer event name.
     */
    fun trackClosedBadgeDrawer(badgeImageId: Int) {
        val badgeHelper = BadgeTextHelper()

        val badgeName = badgeHelper.badgeName(badgeImageId)

        val eventAttributes = hashMapOf<String, Any>(
            Pair("Badge", badgeName)
        )

        GarlaDexApp.feedbackManager.trackEventWithParams("Badges: Closed Drawer", eventAttributes)
    }

    fun trackTappedAllBadge(badgeImageId: Int) {
        trackBadgeEvent("Badges: Tapped All Badge", badgeImageId)
    }

    fun trackTappedRecentBadge(badgeImageId: Int) {
        trackBadgeEvent("Badges: Tapped Recent Badge", badgeImageId)
    }

    fun trackViewedBadgeDrawer(badgeImageId: Int) {
        val badgeHelper = BadgeTextHelper()

        val badgeName = badgeHelper.badgeName(badgeImageId)

        val eventAttributes = hashMapOf<String, Any>(
            Pair("Badge", badgeName)
        )

        GarlaDexApp.feedbackManager.trackEventWithParams("Badges: Viewed Drawer", eventAttributes)
    }

    /**
     * The "Displayed Recent Badges" attribute is sent as the string "True" only when recent badges
     * were shown; otherwise the same event name goes out with no attributes.
     */
    fun trackViewedBadgesScreen(recentBadgesDisplayed: Boolean) {
        if (recentBadgesDisplayed) {
            GarlaDexApp.feedbackManager.trackEventWithParams(
                "Badges: Viewed Screen",
                hashMapOf<String, Any>(Pair("Displayed Recent Badges", "True"))
            )
        } else if (!recentBadgesDisplayed) {
            GarlaDexApp.feedbackManager.trackEvent("Badges: Viewed Screen")
        }
    }

    private fun trackBadgeEvent(eventName: String, badgeImageId: Int) {
        val badgeHelper = BadgeTextHelper()

        val badgeName = badgeHelper.badgeName(badgeImageId)
        val eventParams = hashMapOf<String, Any>(
            Pair("Badge", badgeName)
        )

        GarlaDexApp.feedbackManager.trackEventWithParams(eventName, eventParams)
    }
}
