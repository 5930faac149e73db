/*
 * Builds the data for a recent-badges card from a loaded badges model. Each badge's tier
 * completion dates become image-id and date pairs, which are filtered and sorted to pick up to
 * three recent badge images. chooseRecentBadgesSection then returns either the empty card from
 * noBadgesSection or a card whose items createBadgeItems builds. Each item gets its label, name
 * and status from BadgeTextHelper, and a progress count found by badge type in a model that
 * BadgeManager loads again for every item.
 */
package app.badges

import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.ui.home.gamification.models.BadgeCompletedDateModel
import com.selrator.garladex.ui.home.gamification.models.BadgeDetailsModel
import com.selrator.garladex.ui.home.gamification.models.BadgeType
import com.selrator.garladex.ui.home.gamification.models.BadgesModel
import app.cards3.GamificationBadgeData
import app.cards3.GamificationBadgesCardData
import app.flags.isOne

class BadgeHomeSections {
    companion object

    /**
     * Read once when the instance is constructed, so a later remote config change is not seen by
     * this instance. Both card builders use it for isVisible.
     */
    private val gamificationEnabled: Boolean = GarlaDexApp.remoteConfig.gamification.enable.isOne()

    /**
     * Card for when nothing has been earned: it has an empty badges list and a body text. Its
     * see-all link calls back with the fixed -99999 id, which recentBadgesSection also passes.
     */
    fun noBadgesSection(callback: (badgeImageId: Int) -> Unit): GamificationBadgesCardData {
        return GamificationBadgesCardData(
            isVisible = gamificationEnabled,
            heading = GarlaDexApp.getInstance().resources.getString(R.string.recentBadges),
            link = GarlaDexApp.getInstance().resources.getString(R.string.seeAll),
            body = GarlaDexApp.getInstance().resources.getString(R.string.noBadgesEarnedYet),
            linkCallback = { callback(-99999) },
            badges = arrayListOf()
        )
    }

    fun getRecentBadgeImageIds(badgesModel: BadgesModel): ArrayList<Int> {
        val recentBadgeImageIds: ArrayList<Int> = arrayListOf()
        if (badgesModel.badgesList.isNullOrEmpty()) {
            return recentBadgeImageIds
        }
        // Each badge adds pairs in the order getBadgeCompletedDates returns them: three for trip
        // and perfect types, one for the distracted driving challenge.
        val badgeDateModelList = ArrayList<BadgeCompletedDateModel>()
        badgesModel.badgesList.forEach {
            val badgeDates: ArrayList<BadgeCompletedDateModel> =
                getBadgeCompletedDates(it.badgeType, it.firstTierCompletedDate, it.secondTierCompletedDate, it.thirdTierCompletedDate)
            badgeDateModelList.addAll(badgeDates)
        }
        // Tiers not yet completed carry an empty date. Removing them leaves only earned images,
        // and if none remain an empty list is returned.
        badgeDateModelList.removeAll { it.completedDate == "" }
        if (badgeDateModelList.size == 0) {
            return recentBadgeImageIds
        }
        // Three most recently completed badges, newest first
        badgeDateModelList.sortedBy { it.completedDate }.takeLast(3).reversed()
            .forEach { recentBadgeImageIds.add(it.badgeImageId) }
        // Dates compare as plain strings. For example, remaining dates A<B<C<D sort to [A,B,C,D],
        // takeLast(3) keeps [B,C,D], and the result holds the images for D, C, B. With fewer than
        // three dates, all of them are returned.
        return recentBadgeImageIds
    }

    fun getBadgeCompletedDates(
        badgeType: BadgeType,
        firstCompletedDate: String,
        secondCompletedDate: String,
        thirdCompletedDate: String
    ): ArrayList<BadgeCompletedDateModel> {
        // The when has no else, so it must cover every BadgeType for this to compile. The
        // challenge has a single entry, so only the first date is used and the other two are
        // ignored.
        return when (badgeType) {
            BadgeType.DRIVING_TRIP -> getTripBadgeCompletedDates(
                firstCompletedDate,
                secondCompletedDate,
                thirdCompletedDate
            )
            BadgeType.PERFECT_TRIP -> getPerfectBadgeCompletedDates(
                firstCompletedDate,
                secondCompletedDate,
                thirdCompletedDate
            )
            BadgeType.DISTRACTED_DRIVING_CHALLENGE -> getDistractedDrivingBadges(firstCompletedDate)
        }
    }


    /**
     * Always returns one pair, even when the date is empty; getRecentBadgeImageIds removes such
     * entries afterwards.
     */
    private fun getDistractedDrivingBadges(completedDate: String): ArrayList<BadgeCompletedDateModel> {
        val distractedDrivingBadgeList = arrayListOf<BadgeCompletedDateModel>()
        distractedDrivingBadgeList.add(
            BadgeCompletedDateModel(
                R.drawable.ic_distracted_driving_challenge,
                completedDate
            )
        )
        return distractedDrivingBadgeList
    }

    /**
     * Pairs are added in the fixed order rookie, pro, champ, matching the first, second and third
     * tier dates. No date is checked here.
     */
    fun getTripBadgeCompletedDates(
        firstCompletedDate: String,
        secondCompletedDate: String,
        thirdCompletedDate: String
    ): ArrayList<BadgeCompletedDateModel> {
        val tripBadgeList = arrayListOf<BadgeCompletedDateModel>()
        tripBadgeList.add(
            BadgeCompletedDateModel(
                R.drawable.ic_badge_trip_rookie,
                firstCompletedDate
            )
        )
        tripBadgeList.add(
            BadgeCompletedDateModel(
                R.drawable.ic_badge_trip_pro,
                secondCompletedDate
            )
        )
        tripBadgeList.add(
            BadgeCompletedDateModel(
                R.drawable.ic_badge_trip_champ,
                thirdCompletedDate
            )
        )
        return tripBadgeList
    }

    /**
     * Same layout as getTripBadgeCompletedDates, using the perfect-trip images.
     */
    fun getPerfectBadgeCompletedDates(
        firstCompletedDate: String,
        secondCompletedDate: String,
        thirdCompletedDate: String
    ): ArrayList<BadgeCompletedDateModel> {
        val perfectBadgeList = arrayListOf<BadgeCompletedDateModel>()
        perfectBadgeList.add(
            BadgeCompletedDateModel(
                R.drawable.ic_badge_perfect_rookie,
                firstCompletedDate
            )
        )
        perfectBadgeList.add(
            BadgeCompletedDateModel(
                R.drawable.ic_badge_perfect_pro,
                secondCompletedDate
            )
        )
        perfectBadgeList.add(
            BadgeCompletedDateModel(
                R.drawable.ic_badge_perfect_champ,
                thirdCompletedDate
            )
        )
        return perfectBadgeList
    }

    /**
     * Lists every tier image, earned or not. For example, one trip, one perfect and one challenge
     * badge yield 3+3+1 = 7 ids. The challenge image is added whatever its date.
     */
    fun getBadgeImageIds(badgesModel: BadgesModel): ArrayList<Int> {
        val badgeImageIds = arrayListOf<Int>()
        badgesModel.badgesList.forEach { badges ->
            if (badges.badgeType == BadgeType.DRIVING_TRIP) {
                badgeImageIds.addAll(getTripBadgeImageIds(badges))
            }
            if (badges.badgeType == BadgeType.PERFECT_TRIP) {
                badgeImageIds.addAll(getPerfectBadgeImageIds(badges))
            }
            if (badges.badgeType == BadgeType.DISTRACTED_DRIVING_CHALLENGE) {
                badgeImageIds.add(R.drawable.ic_distracted_driving_challenge)
            }
        }
        return badgeImageIds
    }

    /**
     * An empty tier date selects that tier's inactive image, otherwise the active one. For
     * example, only the first date filled gives rookie, pro_inactive, champ_inactive.
     */
    fun getTripBadgeImageIds(badgeDetails: BadgeDetailsModel): ArrayList<Int> {
        val tripBadge = arrayListOf<Int>()
        tripBadge.add(if (badgeDetails.firstTierCompletedDate == "") R.drawable.ic_badge_trip_rookie_inactive else R.drawable.ic_badge_trip_rookie)
        tripBadge.add(if (badgeDetails.secondTierCompletedDate == "") R.drawable.ic_badge_trip_pro_inactive else R.drawable.ic_badge_trip_pro)
        tripBadge.add(if (badgeDetails.thirdTierCompletedDate == "") R.drawable.ic_badge_trip_champ_inactive else R.drawable.ic_badge_trip_champ)
        return tripBadge
    }

    /**
     * Same rule as getTripBadgeImageIds, applied to the perfect-trip images.
     */
    fun getPerfectBadgeImageIds(badgeDetails: BadgeDetailsModel): ArrayList<Int> {
        val perfectTripBadge = arrayListOf<Int>()
        perfectTripBadge.add(if (badgeDetails.firstTierCompletedDate == "") R.drawable.ic_badge_perfect_rookie_inactive else R.drawable.ic_badge_perfect_rookie)
        perfectTripBadge.add(if (badgeDetails.secondTierCompletedDate == "") R.drawable.ic_badge_perfect_pro_inactive else R.drawable.ic_badge_perfect_pro)
        perfectTripBadge.add(if (badgeDetails.thirdTierCompletedDate == "") R.drawable.ic_badge_perfect_champ_inactive else R.drawable.ic_badge_perfect_champ)
        return perfectTripBadge
    }



    /**
     * The body is empty because the badge items carry the content. The link uses the same -99999
     * id as noBadgesSection, while each item's callback passes its own image id.
     */
    fun recentBadgesSection(
        recentBadgeImageIds: ArrayList<Int>,
        displayProgressInformation: Boolean,
        callback: (badgeImageId: Int) -> Unit
    ): GamificationBadgesCardData {
        val badgesList = createBadgeItems(recentBadgeImageIds, displayProgressInformation, callback)
        return GamificationBadgesCardData(
            isVisible = gamificationEnabled,
            heading = GarlaDexApp.getInstance().resources.getString(R.string.recentBadges),
            link = GarlaDexApp.getInstance().resources.getString(R.string.seeAll),
            body = "",
            linkCallback = { callback(-99999) },
            badges = badgesList
        )
    }

    /**
     * Combines the image's label, name and progress text into one item. The callback is wrapped so
     * that a tap passes this item's image id back to the caller.
     */
    fun createBadgeItem(
        badgeImageId: Int,
        displayProgressInformation: Boolean,
        callback: (badgeImageId: Int) -> Unit
    ): GamificationBadgeData {

        val badgeTextHelper = BadgeTextHelper()
        val badgeProgressCount = getBadgeProgressCount(badgeImageId)

        val progressText = getProgressText(displayProgressInformation, badgeImageId, badgeProgressCount)

        return GamificationBadgeData(
            imageId = badgeImageId,
            imageContentDescription = badgeTextHelper.badgeLabel(badgeImageId),
            title = badgeTextHelper.badgeName(badgeImageId),
            body = progressText,
            badgeCallback = { callback(badgeImageId) }
        )

    }

    /**
     * Loads the badges model through BadgeManager on every call, so building N items loads it N
     * times.
     */
    fun getBadgeProgressCount(badgeImageId: Int): Int {
        val badgesModel = BadgeManager().loadBadges()
        return getProgressCount(badgeImageId, badgesModel)
    }

    /**
     * Maps the image to its badge type and returns the progressCount of the first badge of that
     * type, or 0 when no badge matches.
     */
    fun getProgressCount(badgeImageId: Int, badgesModel: BadgesModel): Int {
        val badgeTextHelper = BadgeTextHelper()
        val badgeType = badgeTextHelper.badgeTypeForImage(badgeImageId)
        return badgesModel.badgesList.firstOrNull { it.badgeType == badgeType }?.progressCount ?: 0
    }

    fun getProgressText(
        displayProgressInformation: Boolean,
        badgeImageId: Int,
        badgeProgressCount: Int
    ): String {
        // With progress display off, the body is an empty string and no status lookup happens.
        if (!displayProgressInformation) {
            return ""
        }
        val completedString = GarlaDexApp.getInstance().getString(R.string.completed)
        // The status text is compared with the localized completed string. A match shows that
        // string; anything else shows progressOutOfExpected for the given count.
        return if (BadgeTextHelper().badgeStatus(badgeImageId) != completedString) {
            BadgeTextHelper().progressOutOfExpected(badgeImageId, badgeProgressCount)
        } else {
            completedString
        }
    }

    fun createBadgeItems(
        badgeImageIds: ArrayList<Int>,
        displayProgressInformation: Boolean,
        callback: (badgeImageId: Int) -> Unit
    ): ArrayList<GamificationBadgeData> {
        // One item per id, in the order of badgeImageIds, with duplicates kept.
        var items = arrayListOf<GamificationBadgeData>()
        for (badgeImageId in badgeImageIds) {
            items.add(createBadgeItem(badgeImageId, displayProgressInformation, callback))
        }
        return items
    }

    fun chooseRecentBadgesSection(
        recentBadges: ArrayList<Int>,
        noBadgesEarned: () -> GamificationBadgesCardData,
        badgesEarned: (ArrayList<Int>) -> GamificationBadgesCardData
    ): GamificationBadgesCardData {
        // Only the chosen lambda runs, so the other card is never built. An empty list selects
        // noBadgesEarned.
        return if (recentBadges.size == 0) {
            noBadgesEarned()
        } else {
            badgesEarned(recentBadges)
        }
    }
}
