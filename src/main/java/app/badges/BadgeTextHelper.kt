/*
 * Turns an Android drawable ID for a badge image into the texts shown for it: name, category,
 * status, earned and progress messages, info title and description, and a completion line. The
 * drawable ID is the key throughout, with active and _inactive images for each trip and perfect
 * tier plus one distracted-driving challenge image. tripTarget maps an ID to a tier target from
 * BadgeType, and the progress, not-yet-earned and count texts use it. badgeCompletedMessage reads
 * tier dates from BadgeManager and hands them to completedOnText. All strings come from
 * GarlaDexApp.getInstance() resources.
 */
package app.badges

import app.format.DateUtils
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.ui.home.gamification.models.BadgeType
import com.selrator.garladex.ui.home.gamification.models.Category

class BadgeTextHelper {
    /**
     * Reformats a yyyy-MM-dd'T'HH:mm:ss date to MMM dd, yyyy through DateUtils.helper. A badge
     * type whose category is TRIPS_BADGE gets the count text, the bullet, the completed-on label
     * and the date, joined by single spaces. Every other category gets only the label and the
     * date. The count text is computed in both cases.
     */
    private fun completedOnText(badgeType: BadgeType, badgeImageID: Int, completedDate: String): String {
        val apiDateFormat = "yyyy-MM-dd'T'HH:mm:ss"
        val displayDateFormat = "MMM dd, yyyy"
        val completedOnDate = DateUtils.helper.convertDateFormat(apiDateFormat, displayDateFormat, completedDate)
        val tripCount = tripCountOutOfExpected(badgeImageID)

        val bulletPoint = GarlaDexApp.getInstance().resources.getString(R.string.bullet_point)
        val completedOn = GarlaDexApp.getInstance().resources.getString(R.string.completed_on)
        var completedOnText = ""
        if (badgeType.category == Category.TRIPS_BADGE)
            completedOnText = tripCount.plus(" ").plus(bulletPoint).plus(" ").plus(completedOn).plus(" ").plus(completedOnDate)
        else
            completedOnText = completedOn.plus(" ").plus(completedOnDate)
        return completedOnText
    }

    /**
     * The six trip-tier IDs, active or inactive, give drivingTrip and the challenge image gives
     * distractedDrivingChallenge. Any other ID, including an unknown one, falls to perfectTrip.
     * badgeInfoTitle and badgeDescriptionHint match on this returned text.
     */
    private fun badgeCategoryName(badgeImageID: Int): String {
        return when (badgeImageID) {
            R.drawable.ic_badge_trip_champ,
            R.drawable.ic_badge_trip_champ_inactive,
            R.drawable.ic_badge_trip_pro,
            R.drawable.ic_badge_trip_pro_inactive,
            R.drawable.ic_badge_trip_rookie,
            R.drawable.ic_badge_trip_rookie_inactive ->
                GarlaDexApp.getInstance().getString(R.string.drivingTrip)
            R.drawable.ic_distracted_driving_challenge -> GarlaDexApp.getInstance().getString(R.string.distractedDrivingChallenge)
            else -> GarlaDexApp.getInstance().getString(R.string.perfectTrip)
        }
    }

    /**
     * Target minus progress, with no clamping: a target of 10 with progress 4 gives 6, and
     * progress 12 gives -2. An ID without a target gives 0 minus progress.
     */
    private fun tripsNeeded(badgeImageID: Int, progressCount: Int): Int {
        return (tripTarget(badgeImageID) - progressCount)
    }

    /**
     * Uses the same grouping as badgeCategoryName: the challenge image gives
     * DISTRACTED_DRIVING_CHALLENGE and the six trip-tier IDs give DRIVING_TRIP. Every other ID,
     * known or not, gives PERFECT_TRIP.
     */
    fun badgeTypeForImage(badgeImageId: Int): BadgeType {
        return when(badgeImageId) {
            R.drawable.ic_distracted_driving_challenge -> BadgeType.DISTRACTED_DRIVING_CHALLENGE
            R.drawable.ic_badge_trip_champ,
            R.drawable.ic_badge_trip_champ_inactive,
            R.drawable.ic_badge_trip_pro,
            R.drawable.ic_badge_trip_pro_inactive,
            R.drawable.ic_badge_trip_rookie,
            R.drawable.ic_badge_trip_rookie_inactive ->
                BadgeType.DRIVING_TRIP

            else ->
                BadgeType.PERFECT_TRIP
        }
    }

    /**
     * Joins name, category and status with single spaces. For example, the inactive rookie trip
     * image yields the rookie name, the drivingTrip text and the inactive text, in that order.
     */
    fun badgeLabel(badgeImageID: Int): String{
        val name = badgeName(badgeImageID)
        val category = badgeCategoryName(badgeImageID)
        val status = badgeStatus(badgeImageID)
        return "$name $category $status"
    }

    /**
     * Only the six active tier images and the challenge image have an earned message. Inactive and
     * unknown IDs get the empty_string resource.
     */
    fun badgeEarnedMessage(badgeImageID: Int): String {
        return when (badgeImageID) {
            R.drawable.ic_badge_trip_rookie ->
                GarlaDexApp.getInstance().getString(R.string.rookie_badge_earned)
            R.drawable.ic_badge_trip_pro ->
                GarlaDexApp.getInstance().getString(R.string.pro_badge_earned)
            R.drawable.ic_badge_trip_champ ->
                GarlaDexApp.getInstance().getString(R.string.champion_badge_earned)
            R.drawable.ic_badge_perfect_rookie ->
                GarlaDexApp.getInstance().getString(R.string.safety_patrol_badge_earned)
            R.drawable.ic_badge_perfect_pro ->
                GarlaDexApp.getInstance().getString(R.string.dream_driver_badge_earned)
            R.drawable.ic_badge_perfect_champ ->
                GarlaDexApp.getInstance().getString(R.string.ultimate_driver_badge_earned)
            R.drawable.ic_distracted_driving_challenge ->
                GarlaDexApp.getInstance().getString(R.string.distracted_driving_challenge_badge_earned)
            else ->
                GarlaDexApp.getInstance().getString(R.string.empty_string)
        }
    }

    /**
     * The remaining count from tripsNeeded both selects the plural form through getQuantityString
     * and fills the format placeholder. Only the six inactive tier images get a message; active
     * images return the empty_string resource.
     */
    fun badgeProgressText(badgeImageID: Int, progressCount: Int): String {
        val expectedTrips = tripsNeeded(badgeImageID, progressCount)
        return when (badgeImageID) {
            R.drawable.ic_badge_trip_rookie_inactive -> GarlaDexApp.getInstance().resources.getQuantityString(R.plurals.rookie_badge_in_progress, expectedTrips).format(expectedTrips)
            R.drawable.ic_badge_trip_pro_inactive -> GarlaDexApp.getInstance().resources.getQuantityString(R.plurals.pro_badge_in_progress, expectedTrips).format(expectedTrips)
            R.drawable.ic_badge_trip_champ_inactive -> GarlaDexApp.getInstance().resources.getQuantityString(R.plurals.champion_badge_in_progress, expectedTrips).format(expectedTrips)
            R.drawable.ic_badge_perfect_rookie_inactive -> GarlaDexApp.getInstance().resources.getQuantityString(R.plurals.safety_patrol_badge_in_progress, expectedTrips).format(expectedTrips)
            R.drawable.ic_badge_perfect_pro_inactive -> GarlaDexApp.getInstance().resources.getQuantityString(R.plurals.dream_driver_badge_in_progress, expectedTrips).format(expectedTrips)
            R.drawable.ic_badge_perfect_champ_inactive -> GarlaDexApp.getInstance().resources.getQuantityString(R.plurals.ultimate_driver_badge_in_progress, expectedTrips).format(expectedTrips)
            else -> GarlaDexApp.getInstance().getString(R.string.empty_string)
        }
    }

    /**
     * Inserts the image's target into one of two templates. The three inactive trip images use the
     * driving-trips template. All other IDs, including active and challenge images, use the
     * perfect-trip template, and their target is 0 when tripTarget has no match.
     */
    fun badgeNotYetEarnedText(badgeImageID: Int): String {
        val tripCount = tripTarget(badgeImageID).toString()
        val text = when (badgeImageID) {
            R.drawable.ic_badge_trip_pro_inactive,
            R.drawable.ic_badge_trip_champ_inactive,
            R.drawable.ic_badge_trip_rookie_inactive ->
                GarlaDexApp.getInstance().getString(R.string.driving_trips_badge_not_yet_earned).format(tripCount)
            R.drawable.ic_badge_perfect_rookie_inactive,
            R.drawable.ic_badge_perfect_pro_inactive,
            R.drawable.ic_badge_perfect_champ_inactive ->
                GarlaDexApp.getInstance().getString(R.string.perfect_trip_badge_not_yet_earned).format(tripCount)
            else -> GarlaDexApp.getInstance().getString(R.string.perfect_trip_badge_not_yet_earned).format(tripCount)
        }
        return text
    }

    /**
     * Only the six inactive tier images report inactive. Every other ID, including the challenge
     * image and unknown IDs, reports completed.
     */
    fun badgeStatus(badgeImageID: Int): String {
        return when (badgeImageID) {
            R.drawable.ic_badge_trip_rookie_inactive, R.drawable.ic_badge_trip_pro_inactive, R.drawable.ic_badge_trip_champ_inactive,
            R.drawable.ic_badge_perfect_rookie_inactive, R.drawable.ic_badge_perfect_pro_inactive, R.drawable.ic_badge_perfect_champ_inactive ->
                GarlaDexApp.getInstance().getString(R.string.inactive)
            else ->
                GarlaDexApp.getInstance().getString(R.string.completed)
        }
    }

    /**
     * Each tier name covers both the active and the inactive image of that tier, so a badge keeps
     * its name whatever its status. Unknown IDs get the empty_string resource.
     */
    fun badgeName(badgeImageID: Int): String {
        return when (badgeImageID) {
            R.drawable.ic_badge_trip_rookie_inactive, R.drawable.ic_badge_trip_rookie -> GarlaDexApp.getInstance().getString(R.string.rookie)
            R.drawable.ic_badge_trip_pro_inactive, R.drawable.ic_badge_trip_pro -> GarlaDexApp.getInstance().getString(R.string.pro)
            R.drawable.ic_badge_trip_champ_inactive, R.drawable.ic_badge_trip_champ -> GarlaDexApp.getInstance().getString(R.string.champion)
            R.drawable.ic_badge_perfect_rookie_inactive, R.drawable.ic_badge_perfect_rookie -> GarlaDexApp.getInstance().getString(R.string.safetyPatrol)
            R.drawable.ic_badge_perfect_pro_inactive, R.drawable.ic_badge_perfect_pro -> GarlaDexApp.getInstance().getString(R.string.dreamDriver)
            R.drawable.ic_badge_perfect_champ_inactive, R.drawable.ic_badge_perfect_champ -> GarlaDexApp.getInstance().getString(R.string.ultimateDriver)
            R.drawable.ic_distracted_driving_challenge -> GarlaDexApp.getInstance().getString(R.string.focusedDriving)
            else -> GarlaDexApp.getInstance().getString(R.string.empty_string)
        }
    }

    /**
     * Scans every loaded badge entry and copies the completion date of the tier that matches the
     * image: first tier for rookie or the challenge, second for pro, third for champion. Only
     * active images match, so an inactive ID keeps the initial date. When several entries share a
     * badge type, the last matching one wins.
     */
    fun badgeCompletedMessage(badgeImageID: Int): String {
        var completedDate: String = ""
        var badgeValue: BadgeType? = null
        val badgeManager: BadgeManager = BadgeManager()
        val badgesData = badgeManager.loadBadges()
        val badgeApiList = badgesData.badgesList
        for (badgeDetails in badgeApiList) {
            badgeValue = badgeDetails.badgeType
            when (badgeValue) {
                BadgeType.DISTRACTED_DRIVING_CHALLENGE -> {
                    if (badgeImageID == R.drawable.ic_distracted_driving_challenge) {
                        completedDate = badgeDetails.firstTierCompletedDate
                    }
                }
                BadgeType.DRIVING_TRIP -> {
                    if (badgeImageID == R.drawable.ic_badge_trip_champ) {
                        completedDate = badgeDetails.thirdTierCompletedDate
                    } else if (badgeImageID == R.drawable.ic_badge_trip_pro) {
                        completedDate = badgeDetails.secondTierCompletedDate
                    } else if (badgeImageID == R.drawable.ic_badge_trip_rookie) {
                        completedDate = badgeDetails.firstTierCompletedDate
                    }
                }
                BadgeType.PERFECT_TRIP -> {
                    if (badgeImageID == R.drawable.ic_badge_perfect_champ) {
                        completedDate = badgeDetails.thirdTierCompletedDate
                    } else if (badgeImageID == R.drawable.ic_badge_perfect_pro) {
                        completedDate = badgeDetails.secondTierCompletedDate
                    } else if (badgeImageID == R.drawable.ic_badge_perfect_rookie) {
                        completedDate = badgeDetails.firstTierCompletedDate
                    }
                }
                else -> {}
            }
        }

        // The type comes from the image ID, not from any scanned entry, so it is set even when no
        // entry matched.
        val badgeType = badgeTypeForImage(badgeImageID)

        return completedOnText(badgeType, badgeImageID, completedDate)
    }

    /**
     * Compares the localized category text against the drivingTrip and perfectTrip strings. The
     * challenge image's category matches neither, so it yields the empty_string resource.
     */
    fun badgeInfoTitle(badgeImageID: Int): String {
        val category = badgeCategoryName(badgeImageID)
        val resources = GarlaDexApp.getInstance().resources
        val text = when (category) {
            GarlaDexApp.getInstance().getString(R.string.drivingTrip) -> resources.getString(R.string.what_qualifies_as_a_trip_title)
            GarlaDexApp.getInstance().getString(R.string.perfectTrip) -> resources.getString(R.string.what_is_a_perfect_trip)
            else -> GarlaDexApp.getInstance().getString(R.string.empty_string)
        }
        return text
    }

    /**
     * Uses the same category match as badgeInfoTitle but returns the description text instead of
     * the title.
     */
    fun badgeDescriptionHint(badgeImageID: Int): String {
        val category = badgeCategoryName(badgeImageID)
        val resources = GarlaDexApp.getInstance().resources
        val text = when (category) {
            GarlaDexApp.getInstance().getString(R.string.drivingTrip) -> resources.getString(R.string.what_qualifies_as_a_trip_description)
            GarlaDexApp.getInstance().getString(R.string.perfectTrip) -> resources.getString(R.string.perfect_trip_description)
            else -> GarlaDexApp.getInstance().getString(R.string.empty_string)
        }
        return text
    }

    /**
     * Takes targets from the tier fields of BadgeType; the active and inactive images of a tier
     * share one target. The challenge image and unknown IDs leave the result at 0.
     */
    fun tripTarget(badgeImageID: Int): Int{
        var expectedTrips = 0
        when (badgeImageID) {
            R.drawable.ic_badge_trip_rookie_inactive, R.drawable.ic_badge_trip_rookie -> expectedTrips = BadgeType.DRIVING_TRIP.firstTierTarget
            R.drawable.ic_badge_trip_pro_inactive, R.drawable.ic_badge_trip_pro -> expectedTrips = BadgeType.DRIVING_TRIP.secondTierTarget
            R.drawable.ic_badge_trip_champ_inactive, R.drawable.ic_badge_trip_champ -> expectedTrips = BadgeType.DRIVING_TRIP.thirdTierTarget
            R.drawable.ic_badge_perfect_rookie_inactive, R.drawable.ic_badge_perfect_rookie -> expectedTrips = BadgeType.PERFECT_TRIP.firstTierTarget
            R.drawable.ic_badge_perfect_pro_inactive, R.drawable.ic_badge_perfect_pro -> expectedTrips = BadgeType.PERFECT_TRIP.secondTierTarget
            R.drawable.ic_badge_perfect_champ_inactive, R.drawable.ic_badge_perfect_champ -> expectedTrips = BadgeType.PERFECT_TRIP.thirdTierTarget
        }
        return expectedTrips
    }

    /**
     * Fills both placeholders of the count template with the target, so a completed badge whose
     * target is 10 shows 10 for both. completedOnText calls it this way.
     */
    fun tripCountOutOfExpected(badgeImageID: Int): String {
        val text = GarlaDexApp.getInstance().getString(R.string.badge_trip_count_out_of_expected_trip_count)
        return text.format(tripTarget(badgeImageID), tripTarget(badgeImageID))
    }

    /**
     * Uses the same template as tripCountOutOfExpected, but the first placeholder takes the
     * caller's progress. Progress 4 against a target of 10 fills in 4 and 10.
     */
    fun progressOutOfExpected(badgeImageID: Int, progressCount: Int): String{
        val text = GarlaDexApp.getInstance().getString(R.string.badge_trip_count_out_of_expected_trip_count)
        return text.format(progressCount,tripTarget(badgeImageID))
    }
}
