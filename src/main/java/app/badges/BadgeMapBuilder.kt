/*
 * Flattens badge progress into one string-keyed HashMap, giving each of three tiers of
 * driving-trip and perfect-trip badges two entries: a capped progress percentage and the number of
 * days between the first trip and that tier's completion. buildBadgeMap walks the badge list and
 * picks addTripBadges or addCleanBadges by BadgeType. Those helpers pass a label ("Trips" or
 * "Clean"), tier number, tier target and a BadgeTextHelper name to putProgress and putUnlockDays.
 * daysBetween supplies the day counts. The map is passed down and filled in place, and the class
 * keeps no state of its own.
 */
package app.badges

import com.selrator.garladex.R
import com.selrator.garladex.ui.home.gamification.models.BadgeDetailsModel
import com.selrator.garladex.ui.home.gamification.models.BadgeType
import com.selrator.garladex.ui.home.gamification.models.BadgesModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class BadgeMapBuilder {

    /**
     * Parses both strings with the same pattern and takes the absolute millisecond difference, so
     * argument order does not matter. Any exception, such as an unparsable string, yields 0, which
     * reads the same as a same-day completion.
     */
    private fun daysBetween(
        format: String,
        firstDate: String,
        secondDate: String
    ): Int {
        try {
            val sdf = SimpleDateFormat(format, Locale.ENGLISH)
            val date1: Date = sdf.parse(firstDate)
            val date2: Date = sdf.parse(secondDate)
            val diff = abs(date2.time - date1.time)
            // DAYS.convert truncates toward zero, so 2 days 23 hours becomes 2, and toInt narrows
            // the Long result.
            return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS).toInt()
        } catch (exception : Exception) {
            // Unparsable dates count as zero days
        }
        return 0
    }

    /**
     * Writes six entries: three progress values, one per tier, each measuring the single
     * progressCount against that tier's own target, then three unlock-day counts, each measured
     * from firstTripDate.
     */
    private fun addCleanBadges(map: HashMap<String, Any>, badgeDetails: BadgeDetailsModel, firstTripDate: String) {
        putProgress(
            map = map,
            badgeType = "Clean",
            badgeTier = 1,
            badgeName = BadgeTextHelper().badgeName(R.drawable.ic_badge_perfect_rookie),
            target = badgeDetails.badgeType.firstTierTarget,
            progress = badgeDetails.progressCount
        )
        putProgress(
            map = map,
            badgeType = "Clean",
            badgeTier = 2,
            badgeName = BadgeTextHelper().badgeName(R.drawable.ic_badge_perfect_pro),
            target = badgeDetails.badgeType.secondTierTarget,
            progress = badgeDetails.progressCount
        )
        putProgress(
            map = map,
            badgeType = "Clean",
            badgeTier = 3,
            badgeName = BadgeTextHelper().badgeName(R.drawable.ic_badge_perfect_champ),
            target = badgeDetails.badgeType.thirdTierTarget,
            progress = badgeDetails.progressCount
        )
        // The pattern has no zone field, so both strings are read in the device default time zone.
        // DateFormat.parse(String) also ignores any text after the seconds.
        putUnlockDays(
            map = map,
            badgeType = "Clean",
            badgeTier = 1,
            badgeName = BadgeTextHelper().badgeName(R.drawable.ic_badge_perfect_rookie),
            target = badgeDetails.badgeType.firstTierTarget,
            days = daysBetween(
                format = "yyyy-MM-dd'T'HH:mm:ss",
                firstDate = firstTripDate,
                secondDate = badgeDetails.firstTierCompletedDate
            )
        )
        putUnlockDays(
            map = map,
            badgeType = "Clean",
            badgeTier = 2,
            badgeName = BadgeTextHelper().badgeName(R.drawable.ic_badge_perfect_pro),
            target = badgeDetails.badgeType.secondTierTarget,
            days = daysBetween(
                format = "yyyy-MM-dd'T'HH:mm:ss",
                firstDate = firstTripDate,
                secondDate = badgeDetails.secondTierCompletedDate
            )
        )
        putUnlockDays(
            map = map,
            badgeType = "Clean",
            badgeTier = 3,
            badgeName = BadgeTextHelper().badgeName(R.drawable.ic_badge_perfect_champ),
            target = badgeDetails.badgeType.thirdTierTarget,
            days = daysBetween(
                format = "yyyy-MM-dd'T'HH:mm:ss",
                firstDate = firstTripDate,
                secondDate = badgeDetails.thirdTierCompletedDate
            )
        )
    }

    /**
     * Same six-entry layout as addCleanBadges, but with the "Trips" label and trip drawables.
     */
    private fun addTripBadges(map: HashMap<String, Any>, badgeDetails: BadgeDetailsModel, firstTripDate: String) {
        putProgress(
            map = map,
            badgeType = "Trips",
            badgeTier = 1,
            badgeName = BadgeTextHelper().badgeName(R.drawable.ic_badge_trip_rookie),
            target = badgeDetails.badgeType.firstTierTarget,
            progress = badgeDetails.progressCount
        )
        putProgress(
            map = map,
            badgeType = "Trips",
            badgeTier = 2,
            badgeName = BadgeTextHelper().badgeName(R.drawable.ic_badge_trip_pro),
            target = badgeDetails.badgeType.secondTierTarget,
            progress = badgeDetails.progressCount
        )
        putProgress(
            map = map,
            badgeType = "Trips",
            badgeTier = 3,
            badgeName = BadgeTextHelper().badgeName(R.drawable.ic_badge_trip_champ),
            target = badgeDetails.badgeType.thirdTierTarget,
            progress = badgeDetails.progressCount
        )
        putUnlockDays(
            map = map,
            badgeType = "Trips",
            badgeTier = 1,
            badgeName = BadgeTextHelper().badgeName(R.drawable.ic_badge_trip_rookie),
            target = badgeDetails.badgeType.firstTierTarget,
            days = daysBetween(
                format = "yyyy-MM-dd'T'HH:mm:ss",
                firstDate = firstTripDate,
                secondDate = badgeDetails.firstTierCompletedDate
            )
        )
        putUnlockDays(
            map = map,
            badgeType = "Trips",
            badgeTier = 2,
            badgeName = BadgeTextHelper().badgeName(R.drawable.ic_badge_trip_pro),
            target = badgeDetails.badgeType.secondTierTarget,
            days = daysBetween(
                format = "yyyy-MM-dd'T'HH:mm:ss",
                firstDate = firstTripDate,
                secondDate = badgeDetails.secondTierCompletedDate
            )
        )
        putUnlockDays(
            map = map,
            badgeType = "Trips",
            badgeTier = 3,
            badgeName = BadgeTextHelper().badgeName(R.drawable.ic_badge_trip_champ),
            target = badgeDetails.badgeType.thirdTierTarget,
            days = daysBetween(
                format = "yyyy-MM-dd'T'HH:mm:ss",
                firstDate = firstTripDate,
                secondDate = badgeDetails.thirdTierCompletedDate
            )
        )
    }

    private fun putUnlockDays(
        map: HashMap<String, Any>,
        badgeType: String,
        badgeTier: Int,
        badgeName: String,
        target: Int,
        days: Int) {
        // Builds a key such as "Badge Unlock Days: Trips2(50): <name>". put replaces any earlier
        // value under the same key, so two badges of one type in the list leave only the later
        // one's entries.
        map.put("Badge Unlock Days: $badgeType$badgeTier($target): $badgeName", days)
    }

    private fun putProgress(
        map: HashMap<String, Any>,
        badgeType: String,
        badgeTier: Int,
        badgeName: String,
        target: Int,
        progress: Int) {
        // Computes in Double and truncates, so progress 7 of target 20 gives 35. With target 0, a
        // positive progress gives Infinity, which toInt turns into Int.MAX_VALUE and the next line
        // caps to 100. A progress of 0 gives NaN, which toInt turns into 0.
        var percentageProgress = ((progress.toDouble()/target)*100).toInt()
        // Only the upper bound is clamped, so 45 of 20 (225) is shown as 100.
        percentageProgress = if (percentageProgress < 100) { percentageProgress } else { 100 }
        map.put("Badge Progress % : $badgeType$badgeTier($target): $badgeName", percentageProgress)
    }

    /**
     * Returns a fresh map on each call. An empty list gives an empty map, and badge types other
     * than DRIVING_TRIP and PERFECT_TRIP add nothing.
     */
    fun buildBadgeMap(badgesModel: BadgesModel, firstTripDate: String): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        for (badge in badgesModel.badgesList) {
            if (badge.badgeType == BadgeType.DRIVING_TRIP) {
                addTripBadges(map, badge, firstTripDate)
            } else if (badge.badgeType == BadgeType.PERFECT_TRIP) {
                addCleanBadges(map, badge, firstTripDate)
            }
        }
        return map
    }

}
