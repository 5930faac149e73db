/*
 * Keeps tiered trip badges up to date: it turns lists of trip dates into badge snapshots, merges
 * them into the stored badge list, and saves that list as JSON through tripSettings.
 * registerListeners is the entry point. It asks TripRepository for badge data and sends it down up
 * to two paths: the merge-and-save path runs only while gamification is enabled and unearned tiers
 * remain, and the earliest-date path always runs and feeds the feedback manager. Merging changes
 * the loaded badges in place. Each tier date filled for the first time logs a reward event, sets a
 * preference flag and sends a local badge-earned broadcast.
 */
package app.badges

import android.content.Intent
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.ui.home.gamification.models.BadgeBuilderData
import com.selrator.garladex.ui.home.gamification.models.BadgeDetailsModel
import com.selrator.garladex.ui.home.gamification.models.BadgeType
import com.selrator.garladex.ui.home.gamification.models.BadgesModel
import com.selrator.garladex.ui.home.gamification.models.Category
import com.google.gson.Gson
import app.database2.TripRepository
import app.flags.isOne
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.messaging.RewardReporter
import app.prefs.AppPreferences

class BadgeManager {

    /**
     * The event name is the image name for this badge type and tier, where tier is 1, 2 or 3 as
     * passed by mergeBadges.
     */
    private fun sendTierEvent(badgeType : BadgeType, badgeTier : Int) {
        RewardReporter().logEvent(
            BadgeImageNames().badgeImageNameForTier(badgeType, badgeTier))
    }

    /**
     * Groups badges in BadgeType declaration order by scanning the whole list once per enum value.
     * Badges of the same type keep their relative order, and duplicates are kept.
     */
    private fun sortBadgesByType(listOfBadgeDetails : BadgesModel) : BadgesModel {
        val sortedBadgeList = ArrayList<BadgeDetailsModel>()

        BadgeType.values().forEach { badgeType ->
            listOfBadgeDetails.badgesList.forEach { unsortedBadge ->
                if (unsortedBadge.badgeType == badgeType) {
                    sortedBadgeList.add(unsortedBadge)
                }
            }
        }

        return BadgesModel(sortedBadgeList)
    }

    /**
     * Update badge content if:
     * 1. Date for tier is blank
     * 2. There's a new date available
     *
     * Sorts by the order they are listed in the [[BadgeType]] enum
     */
    fun updateBadgesFromData(badgeBuilderData: BadgeBuilderData) {
        val updatedListOfBadges = buildTripBadges(badgeBuilderData)
        val currentListOfBadges = loadBadges()
        // Only stored badges whose type appears in the new snapshot are updated. A snapshot type
        // with no stored entry is dropped, not added.
        val listOfBadges = mergeBadges(currentListOfBadges.badgesList, updatedListOfBadges)
        saveBadges(BadgesModel(listOfBadges))
    }

    private fun onBadgeDataUpdated(badgeBuilderData: BadgeBuilderData) {
        updateBadgesFromData(badgeBuilderData)
    }

    /**
     * Any exception, including the one getEarliestTripDate throws when there are no dates, leaves
     * the feedback manager unchanged.
     */
    private fun onEarliestDateReady(badgeBuilderData: BadgeBuilderData) {
        try {
            val date = getEarliestTripDate(badgeBuilderData)
            GarlaDexApp.feedbackManager.setGamificationBadges(date)
        } catch (e: Exception) {
            // Failures are ignored
        }
    }

    /**
     * Merge the old list of badges with the new list
     *
     * @param currentBadgesList the old list of badges
     * @param newBadgesList the new list of badges
     * @return merged list of badges
     *
     */
    fun mergeBadges(
        currentBadgesList: List<BadgeDetailsModel>,
        newBadgesList: List<BadgeDetailsModel>
    ): List<BadgeDetailsModel> {
        // Every new badge is compared with every stored badge. If two stored entries share a type,
        // both are updated and each fires its own events.
        newBadgesList.forEach { newBadge ->
            currentBadgesList.forEach { currentBadge ->
                if (newBadge.badgeType == currentBadge.badgeType) {

                    // A tier date is only ever filled, never changed. With stored "" and a
                    // non-blank new date, the date is copied, tier 1 is logged and a broadcast is
                    // sent. A non-blank stored date is kept even if the new one differs.
                    if (shouldReplaceDate(currentBadge.firstTierCompletedDate,
                            newBadge.firstTierCompletedDate)
                    ) {
                        currentBadge.firstTierCompletedDate = newBadge.firstTierCompletedDate
                        sendTierEvent(currentBadge.badgeType,1)
                        broadcastBadgeEarned()
                    }

                    if (shouldReplaceDate(currentBadge.secondTierCompletedDate,
                            newBadge.secondTierCompletedDate)
                    ) {
                        currentBadge.secondTierCompletedDate = newBadge.secondTierCompletedDate
                        sendTierEvent(currentBadge.badgeType,2)
                        broadcastBadgeEarned()
                    }

                    if (shouldReplaceDate(currentBadge.thirdTierCompletedDate,
                            newBadge.thirdTierCompletedDate)
                    ) {
                        currentBadge.thirdTierCompletedDate = newBadge.thirdTierCompletedDate
                        sendTierEvent(currentBadge.badgeType,3)
                        broadcastBadgeEarned()
                    }
                    
                    // Progress always follows the new snapshot, even when it is lower than the
                    // stored count.
                    currentBadge.progressCount = newBadge.progressCount
                }
            }
        }
        // Returns the same list object it received, now changed, not a copy.
        return currentBadgesList
    }

    /**
     * Check to see if the date should be replaced in the badge
     * Replace it if there's no date in [[currentlySavedDate]], but a date exists in [[newDate]]
     */
    fun shouldReplaceDate(
        currentlySavedDate: String,
        newDate: String
    ): Boolean {
        // Strings holding only whitespace also count as blank.
        return (currentlySavedDate.isBlank() && !newDate.isBlank())
    }

    /**
     * Builds all badges that reward the user for driving.
     */
    fun buildTripBadges(badgeBuilderData: BadgeBuilderData): List<BadgeDetailsModel> {
        val perfectTripBadge: BadgeDetailsModel =
            buildBadgeDetails(BadgeType.PERFECT_TRIP, badgeBuilderData.perfectTripDates)
        val tripDurationBadge: BadgeDetailsModel =
            buildBadgeDetails(BadgeType.DRIVING_TRIP, badgeBuilderData.drivingTripDates)
        // Listed order does not matter, because saveBadges sorts by type before storing.
        return listOf(tripDurationBadge, perfectTripBadge)
    }

    /**
     * A tier's date is the entry at index target minus one, the date of the trip that reached the
     * target count. For example, with targets 1, 5 and 10 and six dates, tier 1 gets dates[0],
     * tier 2 gets dates[4], tier 3 stays blank and progress is 6. Each target must be at least 1
     * for the index to be valid.
     */
    fun buildBadgeDetails(badgeType: BadgeType, tripDates: List<String>): BadgeDetailsModel {
        val badgeDetails: BadgeDetailsModel =
            BadgeDetailsModel(badgeType, "", "", "", tripDates.size)
        if (tripDates.size >= badgeType.firstTierTarget) {
            badgeDetails.firstTierCompletedDate = tripDates[badgeType.firstTierTarget - 1]
        }
        if (tripDates.size >= badgeType.secondTierTarget) {
            badgeDetails.secondTierCompletedDate = tripDates[badgeType.secondTierTarget - 1]
        }
        if (tripDates.size >= badgeType.thirdTierTarget) {
            badgeDetails.thirdTierCompletedDate = tripDates[badgeType.thirdTierTarget - 1]
        }
        return badgeDetails
    }

    /**
     * Determines if the user still has remaining tiers
     */
    fun hasRemainingTiers(isGamificationEnabled: Boolean): Boolean {
        // Reads stored badges on every call.
        val earnedTiers: Int = countEarnedTiers(loadBadges().badgesList)
        val maxTiers: Int = getTotalTripTiers()
        // When gamification is disabled this returns false whatever the counts are.
        return isGamificationEnabled && earnedTiers < maxTiers
    }

    fun countEarnedTiers(listOfBadges: List<BadgeDetailsModel>): Int {
        var numberOfUnlockedTiers: Int = 0
        listOfBadges.forEach {
            // Only trip-category badges count, and each can add at most three. This matches the
            // per-type numberOfTiers summed by getTotalTripTiers.
            if (it.badgeType.category == Category.TRIPS_BADGE) {
                if (it.firstTierCompletedDate.isNotBlank()) {
                    numberOfUnlockedTiers++
                }
                if (it.secondTierCompletedDate.isNotBlank()) {
                    numberOfUnlockedTiers++
                }
                if (it.thirdTierCompletedDate.isNotBlank()) {
                    numberOfUnlockedTiers++
                }
            }
        }
        return numberOfUnlockedTiers
    }

    /**
     * Returns the total number of tiers across all trip badges
     */
    fun getTotalTripTiers(): Int {
        var numberOfTiers = 0
        BadgeType.values().forEach { badgeType ->
            if (badgeType.category == Category.TRIPS_BADGE) {
                numberOfTiers = numberOfTiers + badgeType.numberOfTiers
            }
        }
        return numberOfTiers
    }

    /**
     * Assumes the list position equals the enum ordinal, which holds only when the stored list has
     * exactly one badge per type in enum order. An out-of-range index or a type mismatch throws,
     * is caught, and yields an empty badge.
     */
    fun getBadgeOrDefault(badgesList: List<BadgeDetailsModel>, badgeType: BadgeType): BadgeDetailsModel {
        return try {
            if (badgesList[badgeType.ordinal].badgeType != badgeType) {
                throw Exception("Badges not in order")
            }
            badgesList[badgeType.ordinal]
        } catch (e: Exception) {
            // Generate empty badge
            createEmptyBadge(badgeType)
        }
    }

    fun broadcastBadgeEarned() {
        // The flag and the broadcast happen on every call, so mergeBadges triggers both once for
        // each newly filled tier.
        AppPreferences.setBoolean("displayBadgeEarnedCard", true)
        val intent = Intent("com.selrator.garladex.action.ACTION_BADGE_EARNED")
        // LocalBroadcastManager delivers only to receivers registered within this app process.
        LocalBroadcastManager.getInstance(GarlaDexApp.getInstance()).sendBroadcast(intent)
    }

    fun createEmptyBadge(badgeType: BadgeType): BadgeDetailsModel {
        return BadgeDetailsModel(badgeType, "", "", "", 0)
    }

    fun loadBadges(): BadgesModel {
        val badges: ArrayList<BadgeDetailsModel> = ArrayList<BadgeDetailsModel>()
        // The default list holds one empty badge, with progress 0, for each trip-category type.
        BadgeType.values().forEach { badgeType ->
            if (badgeType.category == Category.TRIPS_BADGE) {
                val badgeItem : BadgeDetailsModel = createEmptyBadge(badgeType)
                badges.add(badgeItem)
            }
        }
        val defaultList: BadgesModel = BadgesModel(badges)
        var badgesListModel: BadgesModel = defaultList
        // When the read completes, the parsed stored list replaces the default. The failure
        // callback does nothing, so the default is kept.
        GarlaDexApp.tripSettings.get(
            "badges_notService_string",
            complete = {
                badgesListModel = Gson().fromJson(it.toString(), BadgesModel::class.java)
            },
            failure = { },
        )
        return badgesListModel
    }

    fun saveBadges(badgesModel: BadgesModel) {
        // Sorting before serializing keeps the stored order aligned with BadgeType, which the
        // ordinal lookup in getBadgeOrDefault relies on.
        val updatedSortedBadgeList = sortBadgesByType(badgesModel)
        val jsonString = Gson().toJson(updatedSortedBadgeList)
        // 864000000000 ms divided by 86,400,000 ms per day is 10,000 days.
        val timeToLive: Long = 864000000000L
        GarlaDexApp.tripSettings.put(
            key = "badges_notService_string",
            timeToLiveInMilliseconds = timeToLive,
            value = jsonString,
            failure = {

            },
        )
    }

    @Throws(Exception::class)
    fun getEarliestTripDate(badgeBuilderData: BadgeBuilderData) : String {
        val allTripDates = ArrayList<String>()
        allTripDates.addAll(badgeBuilderData.drivingTripDates)
        allTripDates.addAll(badgeBuilderData.perfectTripDates)
        if (allTripDates.isEmpty()) {
            throw Exception()
        } else {
            // Strings sort character by character, so this gives the earliest date only when the
            // date strings sort chronologically. A blank entry would sort first.
            return allTripDates.sorted()[0]
        }
    }

    /**
     * Appends without checking whether a badge of the same type already exists. The broadcast is
     * sent before the save.
     */
    fun addBadge(badgeDetails: BadgeDetailsModel) {
        val listOfBadges = loadBadges().badgesList
        val updatedListOfBadges = ArrayList<BadgeDetailsModel>()
        updatedListOfBadges.addAll(listOfBadges)
        updatedListOfBadges.add(badgeDetails)
        broadcastBadgeEarned()
        saveBadges(BadgesModel(updatedListOfBadges))
    }

    // This registers all the listeners
    fun registerListeners() {
        // The gamification flag is read from remote config each time listeners are registered.
        val gamificationObj = GarlaDexApp.remoteConfig.getConfig().gamification
        val gamificationFlag = gamificationObj.enable
        val isGamificationEnabled : Boolean = gamificationFlag.isOne()
        if (hasRemainingTiers(isGamificationEnabled)) {
            TripRepository.getInstance()
                .asyncLoadBadgeData { onBadgeDataUpdated(it) }
        }

        // This load is requested whether or not the badge listener above was registered.
        TripRepository.getInstance()
            .asyncLoadBadgeData { onEarliestDateReady(it) }
    }
}
