/*
 * Builds the data for a distracted-driving challenge card and decides eligibility and badge
 * outcomes from fixed calendar windows. buildChallenge counts matching events in trips from the
 * previous window, the current window and the active week, then pairs each count with a localized
 * label and days-left text. Every window check compares epoch millis against one moment captured
 * when the instance is created, so one instance reflects a single point in time. updateBadge saves
 * its decision in preferences, so the badge outcome is settled at most once.
 */
package app.streaks

import app.cards3.ChallengeCardData
import app.format.DateUtils
import app.geocode.EventCodes
import app.prefs.AppPreferences
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.Trip
import java.util.Calendar
import java.util.Date

class DistractedDrivingChallenge {

    private val typeOne = 1
    private val typeTwo = 2
    private val typeThree = 3
    private val typeFour = 4
    /**
     * Fixed windows built in the device's default time zone; each end is the last second of its
     * day, so the inclusive isWithin covers the whole final day.
     */
    private val prevMonthStart = createDate(2021, Calendar.MARCH, 1, 0, 0, 0)
    private val prevMonthEnd = createDate(2021, Calendar.MARCH, 31, 23, 59, 59)
    private val currentMonthStart = createDate(2021, Calendar.APRIL, 1, 0, 0, 0)
    /**
     * The current-month window ends a week after challengeEnd, so isInCurrentMonth and isEligible
     * stay true for that extra week while isInChallengePeriod does not.
     */
    private val currentMonthEnd = createDate(2021, Calendar.MAY, 7, 23, 59, 59)
    private val weekOneStart = createDate(2021, Calendar.APRIL, 1, 0, 0, 0)
    private val weekOneEnd = createDate(2021, Calendar.APRIL, 7, 23, 59, 59)
    private val weekTwoStart = createDate(2021, Calendar.APRIL, 8, 0, 0, 0)
    private val weekTwoEnd = createDate(2021, Calendar.APRIL, 14, 23, 59, 59)
    private val weekThreeStart = createDate(2021, Calendar.APRIL, 15, 0, 0, 0)
    private val weekThreeEnd = createDate(2021, Calendar.APRIL, 21, 23, 59, 59)
    private val weekFourStart = createDate(2021, Calendar.APRIL, 22, 0, 0, 0)
    private val challengeEnd = createDate(2021, Calendar.APRIL, 30, 23, 59, 59)
    /**
     * First trips on or before this instant qualify in hasFirstTripBeforeCutoff.
     */
    private val badgeCutoff = createDate(2021, Calendar.FEBRUARY, 1, 23, 59, 59)
    private val nextPeriodStart = createDate(2021, Calendar.MAY, 1, 0, 0, 0)
    /**
     * Captured at construction and never refreshed, so every week, label and eligibility check
     * uses this moment rather than the time of the call.
     */
    private var now = Date()

    /**
     * Exact, case-sensitive org identifiers accepted by isEligibleOrg.
     */
    private val eligibleOrgs = listOf(
        "southern-farm-bureau-arity",
        "southern-farm-bureau-prod",
        "southern-farm-bureau-test",
        "employee-testing-arity",
        "employee-testing-uk-arity",
        "arity",
        "arity-route-report"
    )

    /**
     * The singular resource is used only for exactly one day; zero and all other counts get the
     * plural.
     */
    private fun getDaysLeftLabel(daysLeft: Int): String {
        val daysLeftLabel: String = if (daysLeft == 1) {
            "${GarlaDexApp.getInstance().resources.getString(R.string.challengeDayLeft)}"
        } else {
            "${GarlaDexApp.getInstance().resources.getString(R.string.challengeDaysLeft)}"
        }
        return daysLeftLabel
    }

    /**
     * Inclusive at both ends, so an instant equal to startDate or endDate counts as inside.
     */
    private fun isWithin(inputDate: Long, startDate: Long, endDate: Long): Boolean {
        return startDate <= inputDate && inputDate <= endDate
    }

    /**
     * Previous-window counts come from prevList, while the current-window and weekly counts both
     * come from currentList; the first constructor argument is true here, where
     * buildEmptyChallenge passes false.
     */
    fun buildChallenge(prevList: ArrayList<Trip>, currentList: ArrayList<Trip>): ChallengeCardData {
        val lastMonth = countEvents(prevList, prevMonthStart.time, prevMonthEnd.time)
        val currentMonth = countEvents(currentList, currentMonthStart.time, currentMonthEnd.time)
        val currentWeek = countCurrentWeekEvents(currentList)
        val billTitle = GarlaDexApp.getInstance().resources.getString(R.string.challengeFocusedChallenge)
        val description = GarlaDexApp.getInstance().resources.getString(R.string.challengeDescription)

        val timeLeft = formatTimeLeft(now)
        val thisweekEvent = "${getEventsLabel(currentWeek)}"
        val thisWeekLabel = "${getWeekLabel(now)}"
        val thismonthEvent = "${getEventsLabel(currentMonth)}"
        val thisMonthLabel = "${getMonthLabel(now)}"
        val lastmonthEvent = "${getEventsLabel(lastMonth)}"
        val lastMonthLabel = "${getLastMonthLabel(now)}"

        return ChallengeCardData(
            true,
            R.drawable.ic_distracted_driving_challenge,
            billTitle,
            description,
            timeLeft,
            currentWeek,
            thisweekEvent,
            thisWeekLabel,
            currentMonth,
            thismonthEvent,
            thisMonthLabel,
            lastMonth,
            lastmonthEvent,
            lastMonthLabel
        )
    }

    /**
     * Placeholder card with a false flag, zero icon and counts, and an empty string in every text
     * slot.
     */
    fun buildEmptyChallenge(): ChallengeCardData {
        return ChallengeCardData(
            false, 0, "", "", "", 0, "", "", 0, "", "", 0, "", ""
        )
    }

    fun formatNextPeriodStart(): String {
        // Formats the next period start as a local date-time string with no zone or offset.
        return DateUtils.helper.formatMillis(nextPeriodStart.time, "yyyy-MM-dd'T'HH:mm:ss")
    }

    fun getMonthLabel(currentDate: Date): String {
        // Inside the challenge period the label is relative; before or after it, a fixed
        // month-named resource is shown.
        return if (isInChallengePeriod(currentDate)) {
            "${GarlaDexApp.getInstance().resources.getString(R.string.challengeThisMonth)}"
        } else {
            "${GarlaDexApp.getInstance().resources.getString(R.string.challengeApril)}"
        }
    }

    fun createDate(year: Int, month: Int, date: Int, hourOfDay: Int, minute: Int, second: Int): Date {
        val calendar = Calendar.getInstance()
        // clear() zeroes every field, milliseconds included, so each Date lands exactly on the
        // given second in the default time zone.
        calendar.clear()

        calendar.set(year, month, date, hourOfDay, minute, second)
        val time = calendar.time

        return time
    }

    fun formatTimeLeft(date: Date): String {
        // Negative only once date is past challengeEnd; at exactly challengeEnd the remainder is
        // zero and a day count is still shown.
        val remaining = challengeEnd.time - date.time
        return if (remaining < 0) {
            "${GarlaDexApp.getInstance().resources.getString(R.string.challengeCompleted)}"
        } else {
            val duration = DateUtils.helper.toDuration(remaining)
            // One is added to the whole days from toDuration, so with less than a day remaining
            // and days at 0, the text reads 1 with the singular label.
            val daysLeft = duration.days + 1
            "$daysLeft ${getDaysLeftLabel(daysLeft = daysLeft.toInt())}"
        }
    }

    fun countEvents(tripList: ArrayList<Trip>, startDate: Long, endDate: Long): Int {
        var count = 0

        tripList.forEach {
            // Trips whose startTime fails to parse add nothing to the count.
            val tripDate = DateUtils.helper.parseDate(it.startTime, "yyyy-MM-dd'T'HH:mm:ss")

            if (tripDate != null) {
                // An event is kept only if it matches the code and its trip's start time falls in
                // the window, so events are dated by trip start rather than their own time; every
                // element must be a DEMEventInfo or the cast throws.
                count += it.eventList
                    .filter { event ->
                        EventCodes.matchesEventCode(event as DEMEventInfo, 102105106) && isWithin(
                            tripDate.time,
                            startDate,
                            endDate
                        )
                    }.size
            }
        }

        return count
    }

    fun countCurrentWeekEvents(tripList: ArrayList<Trip>): Int {
        // Weeks are checked in order, and any moment outside weeks one to three, including before
        // or after the challenge, falls to the week-four window ending at challengeEnd.
        val (startDate, endDate) =
            when {
                isInWeekOne(now) -> weekOneStart.time to weekOneEnd.time

                isInWeekTwo(now) -> weekTwoStart.time to weekTwoEnd.time

                isInWeekThree(now) -> weekThreeStart.time to weekThreeEnd.time

                else -> weekFourStart.time to challengeEnd.time
            }

        return countEvents(tripList, startDate, endDate)
    }

    fun getEventsLabel(eventCount: Int): String {

        // Same rule as the day label: singular only for exactly one.
        val eventLabel: String = if (eventCount == 1) {
            "${GarlaDexApp.getInstance().resources.getString(R.string.event)}"
        } else {
            "${GarlaDexApp.getInstance().resources.getString(R.string.events)}"
        }

        return eventLabel
    }
    
    fun getLastMonthLabel(currentDate: Date): String {
        return if (isInChallengePeriod(currentDate)) {
            "${GarlaDexApp.getInstance().resources.getString(R.string.challengeLastMonth)}"
        } else {
            "${GarlaDexApp.getInstance().resources.getString(R.string.challengeMarch)}"
        }
    }

    fun getWeekLabel(currentDate: Date): String {
        // Uses the same branch order as countCurrentWeekEvents, so the label names the week whose
        // events were counted.
        return when {
            isInWeekOne(currentDate) -> {
                "${GarlaDexApp.getInstance().resources.getString(R.string.challengeFirstWeek)}"
            }
            isInWeekTwo(currentDate) -> {
                "${GarlaDexApp.getInstance().resources.getString(R.string.challengeSecondWeek)}"
            }
            isInWeekThree(currentDate) -> {
                "${GarlaDexApp.getInstance().resources.getString(R.string.challengeThirdWeek)}"
            }
            else -> {
                "${GarlaDexApp.getInstance().resources.getString(R.string.challengeFourthWeek)}"
            }
        }
    }

    fun isEligible(orgName: String, firstTripDate: String): Boolean {
        // All three must hold: now inside the current-month window, a listed org, and a parseable
        // first trip at or before the cutoff.
        return isInCurrentMonth(now) && isEligibleOrg(orgName) && hasFirstTripBeforeCutoff(
            firstTripDate
        )
    }

    fun isAfterChallenge(currentDate: Date): Boolean {
        // Strictly after, so the exact end instant still counts as within the challenge.
        return currentDate.time > challengeEnd.time
    }

    fun isInCurrentMonth(currentDate: Date): Boolean {
        return isWithin(currentDate.time, currentMonthStart.time, currentMonthEnd.time)
    }

    fun isInChallengePeriod(currentDate: Date): Boolean {
        return isWithin(currentDate.time, currentMonthStart.time, challengeEnd.time)
    }


    fun hasFirstTripBeforeCutoff(firstTripDate: String): Boolean {
        val tripDate = DateUtils.helper.parseDate(firstTripDate, "yyyy-MM-dd'T'HH:mm:ss")

        // An unparseable date gives false instead of throwing.
        return tripDate != null && tripDate.time <= badgeCutoff.time
    }


    fun isInWeekOne(currentDate: Date): Boolean {
        return isWithin(currentDate.time, weekOneStart.time, weekOneEnd.time)
    }

    fun isEligibleOrg(orgName: String): Boolean {
        // True when at least one list entry equals orgName.
        return eligibleOrgs.count { org -> org == orgName } > 0
    }

    fun isInWeekTwo(currentDate: Date): Boolean {
        return isWithin(currentDate.time, weekTwoStart.time, weekTwoEnd.time)
    }

    fun isInWeekThree(currentDate: Date): Boolean {
        return isWithin(currentDate.time, weekThreeStart.time, weekThreeEnd.time)
    }

    fun updateBadge(orgName: String, isGamificationEnabled: Boolean, firstTripDate: String): Boolean {
        val earned = AppPreferences.getString("distractedDrivingChallengeBadge", false)

        // a stored value means the badge outcome has already been decided
        if (earned.isNotBlank()) {
            return false
        }

        // An unlisted org or disabled gamification stores false at once, so this user is never
        // evaluated again even if both later change.
        return if (isEligibleOrg(orgName) && isGamificationEnabled) {
            // Before the challenge ends nothing is stored and false is returned, leaving the
            // decision to a later call.
            if (isAfterChallenge(now)) {
                val winner = hasFirstTripBeforeCutoff(firstTripDate)
                var reward = false

                // Both outcomes are stored, and only the winning path returns true, so callers see
                // true only on the call that first awards the badge.
                if (winner) {
                    AppPreferences.setString(
                        "distractedDrivingChallengeBadge",
                        "true",
                        false
                    )
                    reward = true
                } else {
                    AppPreferences.setString(
                        "distractedDrivingChallengeBadge",
                        "false",
                        false
                    )
                }

                reward
            } else {
                false
            }
        } else {
            AppPreferences.setString("distractedDrivingChallengeBadge", "false", false)
            false
        }
    }
}
