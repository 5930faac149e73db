/*
 * Maps a badge type and tier to an image name, and builds the list of badge IDs that a trip's
 * events earn. badgeImageNameForTier sends the tier to one of three per-tier lookups, each
 * covering only DRIVING_TRIP and PERFECT_TRIP. earnedBadgeIds reads the app config from
 * GarlaDexApp.remoteConfig and returns IDs only when gamification is enabled.
 */
package app.badges

import app.routeutil.TripEventAnalyzer
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.ui.home.gamification.models.BadgeType
import app.flags.isOne

class BadgeImageNames {
    fun badgeImageNameForTier(badgeType: BadgeType, badgeTier: Int): String {
        // Tiers outside 1 to 3, such as 0 or 4, return an empty string without calling any lookup.
        return when (badgeTier) {
            1 -> tierOneBadgeName(badgeType)
            2 -> tierTwoBadgeName(badgeType)
            3 -> tierThreeBadgeName(badgeType)
            else -> ""
        }
    }

    fun earnedBadgeIds(eventList: List<DEMEventInfo>): List<String> {
        val idList = mutableListOf<String>()
        // With the flag off the list stays empty. With it on, DRIVING_TRIP is always added first,
        // and PERFECT_TRIP is added second only when the analyzer finds no reportable event in
        // eventList.
        if (GarlaDexApp.remoteConfig.getAppConfig().gamification.enable.isOne()) {
            idList.add(BadgeType.DRIVING_TRIP.badgeId)
            val hasReportableEvent =
                TripEventAnalyzer().hasReportableEvent(eventList, GarlaDexApp.remoteConfig.getAppConfig())
            if (hasReportableEvent.not())
                idList.add(BadgeType.PERFECT_TRIP.badgeId)
        }
        return idList
    }

    fun tierOneBadgeName(badgeType: BadgeType): String {
        return when (badgeType) {
            BadgeType.DRIVING_TRIP -> "routely_rookie-badge"
            BadgeType.PERFECT_TRIP -> "routely_safety-patrol-badge"
            else -> ""
        }
    }

    fun tierTwoBadgeName(badgeType: BadgeType): String {
        return when (badgeType) {
            BadgeType.DRIVING_TRIP -> "routely_pro-badge"
            BadgeType.PERFECT_TRIP -> "routely_dream-driver-badge"
            else -> ""
        }
    }

    fun tierThreeBadgeName(badgeType: BadgeType): String {
        return when (badgeType) {
            BadgeType.DRIVING_TRIP -> "routely_champion-badge"
            BadgeType.PERFECT_TRIP -> "routely_ultimate-driver-badge"
            else -> ""
        }
    }
}
