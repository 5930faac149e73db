/*
 * Reports home screen views and taps to the shared feedback manager. View events describe the
 * cards on screen as an attribute map: each shown card adds an entry, and cards not shown add
 * nothing. Information cards are identified by their CardType enum name, which informationCardName
 * turns into a fixed label. Badge taps turn the badge id into a name with BadgeTextHelper, and
 * streak taps send the four streak counters as integers.
 */
package app.analytics.events

import app.badges.BadgeTextHelper
import app.cards2.CardType
import com.selrator.garladex.base.GarlaDexApp

/**
 * Home screen events.
 */
class HomeEvents {

    fun trackViewedMigrationCard() {
        GarlaDexApp.feedbackManager.trackEvent("Home: Viewed Migration Card")
    }

    /**
     * "Displayed No Trips" is always set, and "Displayed Fix it" only when displayedFixIt is true.
     * trackViewedHomeScreenWithCards sends the same event name, so the two differ only in their
     * attributes.
     */
    fun trackViewedHomeScreen(displayedFixIt: Boolean) {
        val cardAttributes = HashMap<String, Any>()
        cardAttributes["Displayed No Trips"] = "True"
        if (displayedFixIt) {
            cardAttributes["Displayed Fix it"] = "True"
        }

        GarlaDexApp.feedbackManager.trackEventWithParams("Home: Viewed Screen", cardAttributes)
    }

    /**
     * Track that the home screen was viewed and which cards are visible.
     */
    fun trackViewedHomeScreenWithCards(
        displayedFixIt: Boolean,
        displayedNoBadges: Boolean,
        displayedRecentBadges: Boolean,
        displayedInformationCard: Boolean,
        displayedInformationCardName: String,
        displayedStreaksCard: Boolean
    ) {
        val cardAttributes = homeScreenCardAttributes(
            displayedFixIt,
            displayedNoBadges,
            displayedRecentBadges,
            displayedInformationCard,
            displayedInformationCardName,
            displayedStreaksCard
        )

        GarlaDexApp.feedbackManager.trackEventWithParams("Home: Viewed Screen", cardAttributes)
    }

    fun trackTappedBadgeSeeAll() {
        GarlaDexApp.feedbackManager.trackEvent("Home: Tapped Badge See All")
    }

    fun trackTappedFixIt() {
        GarlaDexApp.feedbackManager.trackEvent("Home: Tapped Fix it")
    }

    fun trackTappedInformationCard(cardType: CardType) {
        // informationCardName matches on the enum constant's name, so a CardType not listed there
        // is sent as "Unknown".
        val trackName = informationCardName(cardType.name)
        val eventAttributes = hashMapOf<String, Any>(
            Pair("Information Card", trackName)
        )

        GarlaDexApp.feedbackManager.trackEventWithParams("Home: Tapped Information Card", eventAttributes)
    }

    fun trackTappedMostRecentTrip() {
        GarlaDexApp.feedbackManager.trackEvent("Home: Tapped Most Recent Trip")
    }

    fun trackTappedMostRecentTripVehicleMode() {
        GarlaDexApp.feedbackManager.trackEvent("Home: Tapped Most Recent Trip Vehicle Mode")
    }

    fun trackTappedRecentBadge(badgeId: Int) {
        // A new BadgeTextHelper is created on each call to turn the id into the name sent under
        // "Badge".
        val badgeName = BadgeTextHelper().badgeName(badgeId)

        val eventAttributes = hashMapOf<String, Any>(
            Pair("Badge", badgeName)
        )

        GarlaDexApp.feedbackManager.trackEventWithParams("Home: Tapped Recent Badge", eventAttributes)
    }

    fun trackTappedStreaksCard(
        currentPerfectStreak: Int,
        bestPerfectStreak: Int,
        currentFocusedStreak: Int,
        bestFocusedStreak: Int
    ) {
        val streakAttributes = streakAttributes(
            currentPerfectStreak,
            bestPerfectStreak,
            currentFocusedStreak,
            bestFocusedStreak
        )

        GarlaDexApp.feedbackManager.trackEventWithParams("Home: Tapped Streaks Card", streakAttributes)
    }

    /**
     * Get card attributes to display whether each card is showing on the home screen.
     */
    fun homeScreenCardAttributes(
        displayedFixIt: Boolean,
        displayedNoBadges: Boolean,
        displayedRecentBadges: Boolean,
        displayedInformationCard: Boolean,
        displayedInformationCardName: String,
        displayedStreaksCard: Boolean
    ): HashMap<String, Any> {
        // Every card key is optional: with all flags false, the map is empty and the event carries
        // no card attributes.
        val cardAttributes = HashMap<String, Any>()

        if (displayedFixIt) {
            cardAttributes["Displayed Fix it"] = "True"
        }
        if (displayedNoBadges) {
            cardAttributes["Displayed No Badges Card"] = "True"
        }
        if (displayedRecentBadges) {
            cardAttributes["Displayed Recent Badges Card"] = "True"
        }
        // The information card is recorded only when the flag is set and the name is non-empty.
        // Its value is the mapped label rather than "True"; for example, "FIRST_TRIP_CARD" becomes
        // "First Trip".
        if (displayedInformationCard && displayedInformationCardName.isNotEmpty()) {
            cardAttributes["Displayed Information Card"] = informationCardName(displayedInformationCardName)
        }
        if (displayedStreaksCard) {
            cardAttributes["Displayed Streaks Card"] = "True"
        }

        return cardAttributes
    }

    fun streakAttributes(
        currentPerfectStreak: Int,
        bestPerfectStreak: Int,
        currentFocusedStreak: Int,
        bestFocusedStreak: Int
    ): HashMap<String, Any> {
        // Streak counters are stored as Int values, whereas the card flags are stored as the
        // string "True".
        val streakAttributes = HashMap<String, Any>()

        streakAttributes["Current Perfect Streak"] = currentPerfectStreak
        streakAttributes["Best Perfect Streak"] = bestPerfectStreak
        streakAttributes["Current Focused Streak"] = currentFocusedStreak
        streakAttributes["Best Focused Streak"] = bestFocusedStreak

        return streakAttributes
    }

    fun informationCardName(infoCardName: String): String {
        // Each branch compares against an enum constant's name. Any string that is not one of
        // these eight names, including the name of an unlisted CardType, yields "Unknown".
        return when (infoCardName) {
            CardType.MIGRATION_INFO_CARD.name -> "'Learn more' tapped"
            CardType.DEDUCTIBLE_REWARD_EARNED_CARD.name -> "Deductible Earned"
            CardType.DEDUCTIBLE_REWARD_CHANGED_CARD.name -> "Deductible Changed"
            CardType.ROUTELY_NAME_CHANGE_CARD.name -> "Name Change"
            CardType.FIRST_TRIP_CARD.name -> "First Trip"
            CardType.SCORE_READY_CARD.name -> "Score Ready"
            CardType.DISCOUNT_INFO_CARD.name -> "Discount"
            CardType.GAMIFICATION_BADGE_EARNED_CARD.name -> "Badge Earned"
            else -> "Unknown"
        }
    }
}
