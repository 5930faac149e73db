/*
 * Builds the badges screen's card list and pushes it to a BadgesView, which must be set through
 * setViewInterface before any other call. Badge data is reloaded from BadgeManager on every build.
 * The list holds an optional recent-badges header and card, followed by the all-badges header and
 * card. Tapping any badge item routes to the view's showBadgeDetail and then records an analytics
 * event.
 */
package app.gamification.ui

import android.view.Gravity

import app.analytics.events.BadgeEvents
import app.badges.BadgeHomeSections
import app.badges.BadgeManager
import app.cards2.CardData
import app.cards3.GamificationBadgesCardData
import app.cards3.TitlePaneData
import app.prefs.AppPreferences

import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp

import app.flags.isOne

class GamificationPresenter {
    private lateinit var gamificationViewInterface: BadgesView
    /**
     * Read once when the presenter is created, then passed to every badge card it builds.
     */
    private val gamificationEnabled = GarlaDexApp.getRemoteConfig().gamification.enable.isOne()

    fun setViewInterface(gamificationViewInterface: BadgesView) {
        this.gamificationViewInterface = gamificationViewInterface
    }

    /**
     * Loads the badges model fresh and returns its recent badge image ids. An empty list means
     * there is no recent section.
     */
    private fun getEarnedBadgeIds(): ArrayList<Int> {
        val badgesModel = BadgeManager().loadBadges()
        return BadgeHomeSections().getRecentBadgeImageIds(badgesModel)
    }

    fun buildRecentBadgesHeader(): CardData {
        val recentBadgesHeaderString = GarlaDexApp.getInstance()
            .applicationContext.resources.getString(R.string.recentBadges)
        return TitlePaneData(
            recentBadgesHeaderString,
            Gravity.START,
            R.style.h3_navy
        )
    }

    fun buildAllBadgesHeader(): CardData {
        val allBadgesHeaderString = GarlaDexApp.getInstance()
            .applicationContext.resources.getString(R.string.allBadges)
        return TitlePaneData(
            allBadgesHeaderString,
            Gravity.START,
            R.style.h3_navy
        )
    }

    /**
     * Recent items hide progress information. A tap opens the badge detail and then tracks the
     * recent-badge event.
     */
    private fun buildRecentBadgesCard(recentBadgeImageIds: ArrayList<Int>): GamificationBadgesCardData {
        val sectionsHelper = BadgeHomeSections()
        val items = sectionsHelper.createBadgeItems(
            recentBadgeImageIds,
            displayProgressInformation = false
        ) { imageRes ->
            gamificationViewInterface.showBadgeDetail(imageRes)
            BadgeEvents().trackTappedRecentBadge(imageRes)
        }
        // Only the enabled flag and the items carry data here. The other arguments are empty
        // strings and a no-op lambda.
        return GamificationBadgesCardData(
            gamificationEnabled,
            "",
            "",
            "",
            { },
            items
        )
    }

    fun buildAllBadgesCard(): CardData {
        val sectionsHelper = BadgeHomeSections()
        val badgesModel = BadgeManager().loadBadges()
        val imageRes = sectionsHelper.getBadgeImageIds(badgesModel)
        // Unlike the recent section, these items display progress information.
        val items = sectionsHelper.createBadgeItems(imageRes, displayProgressInformation = true) { badgeId ->
            gamificationViewInterface.showBadgeDetail(badgeId)
            BadgeEvents().trackTappedAllBadge(badgeId)
        }
        return GamificationBadgesCardData(
            gamificationEnabled,
            "",
            "",
            "",
            { },
            items
        )
    }

    /**
     * Returns either no cards or exactly two, header then card, so an empty recent list leaves no
     * stray header.
     */
    fun buildRecentCards(recentBadgeImageIds: ArrayList<Int>): ArrayList<CardData> {
        val cards = ArrayList<CardData>()
        if (recentBadgeImageIds.isNotEmpty()) {
            cards.add(buildRecentBadgesHeader())
            cards.add(buildRecentBadgesCard(recentBadgeImageIds))
        }
        return cards
    }

    /**
     * Yields two or four cards. With no recent ids the result is the all-badges header and card;
     * with any recent ids, the recent header and card come first.
     */
    fun buildBadgeCards(): ArrayList<CardData> {
        val recentIds = getEarnedBadgeIds()
        val badgeCards = ArrayList<CardData>()
        badgeCards.addAll(buildRecentCards(recentIds))
        badgeCards.add(buildAllBadgesHeader())
        badgeCards.add(buildAllBadgesCard())
        return badgeCards
    }

    fun showBadgeEarnedCardIfNeeded() {
        val appDisplayPreferences = AppPreferences
        val displayBadgeEarnedCard = appDisplayPreferences.getBoolean(
            "displayBadgeEarnedCard",
            false
        )
        if (displayBadgeEarnedCard) {
            // The flag is cleared before the view is told, so one set flag triggers the dismiss
            // broadcast only once.
            appDisplayPreferences.setBoolean(
                "displayBadgeEarnedCard",
                false
            )
            gamificationViewInterface.dismissBadgeEarnedCard()
        }
    }

    fun refreshCards() {
        gamificationViewInterface.showBadgeCards(buildBadgeCards())
    }

    /**
     * Only reports a badges-screen view event, flagged with whether any recent badge ids exist.
     */
    fun updateEnabledState() {
        BadgeEvents().trackViewedBadgesScreen(getEarnedBadgeIds().isNotEmpty())
    }
}
