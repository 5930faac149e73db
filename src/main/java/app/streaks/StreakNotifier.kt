/*
 * Turns a computed Streaks value into messaging events through RewardReporter, and stores the best
 * streaks so the next run can compare against them. sendStreakMessages is the entry point: when
 * streaks are enabled it runs the earned, nudge and beaten-best checks, then saves the bests. Each
 * check logs at most one event per call. The saved preference values are the only state kept
 * between calls.
 */
package app.streaks

import app.messaging.RewardReporter
import com.selrator.garladex.ui.home.helpers.model.Streaks
import app.prefs.AppPreferences

/**
 * Logs messaging events for a calculated [Streaks]
 */
class StreakNotifier(private val messaging: RewardReporter) {

    /**
     * A best streak counts as earned only when it equals this value exactly, so a best of 4 logs
     * no earned event.
     */
    private val tripsPerStreakMilestone = 3
    private val awayThreshold = 1

    fun sendStreakMessages(streaks: Streaks, isStreaksEnabled: Boolean) {
        if (isStreaksEnabled) {
            sendStreakEarned(streaks)
            sendPerfectTripNudge(streaks)
            sendNoDistractedDrivingNudge(streaks)
            sendBeatenBestStreak(streaks)
            // Saving must come after sendBeatenBestStreak, which reads the previous bests from the
            // same keys; saving first would make the new and stored values equal, and the beaten
            // event would never fire.
            saveBestStreaks(streaks)
        }
    }

    fun sendNoDistractedDrivingNudge(streaks: Streaks) {
        val tripBestStreak = streaks.noDistractedDrivingBestStreak
        val tripCurrentStreak = streaks.noDistractedDrivingCurrentStreak

        if (tripBestStreak.isOneAwayFromBest(tripCurrentStreak)) {
            messaging.logEvent("routely_streaks-focused-trip-x-trips-away-from-best-streak")
        }
    }

    fun sendPerfectTripNudge(streaks: Streaks) {
        val tripBestStreak = streaks.perfectTripBestStreak
        val tripCurrentStreak = streaks.perfectTripCurrentStreak

        if (tripBestStreak.isOneAwayFromBest(tripCurrentStreak)) {
            messaging.logEvent("routely_streaks-perfect-trip-x-trips-away-from-best-streak")
        }
    }

    fun sendBeatenBestStreak(streaks: Streaks) {
        val previousBestPerfectTripStreak = AppPreferences.getInt("PERFECT_TRIP_BEST_STREAK")
        val previousBestNoDistractedDrivingStreak = AppPreferences.getInt("FOCUSED_TRIP_BEST_STREAK")

        // A stored value of 0 never counts as beaten; with a stored 4 and a new best of 5, the
        // event is logged.
        val beatenBestPerfectTripStreak = previousBestPerfectTripStreak > 0 &&
                streaks.perfectTripBestStreak > previousBestPerfectTripStreak
        val beatenBestNoDistractedDrivingStreak = previousBestNoDistractedDrivingStreak > 0 &&
                streaks.noDistractedDrivingBestStreak > previousBestNoDistractedDrivingStreak

        if (beatenBestPerfectTripStreak || beatenBestNoDistractedDrivingStreak) {
            messaging.logEvent("routely_streaks-beaten-best-streak")
        }
    }

    fun sendStreakEarned(streaks: Streaks) {
        val isPerfectTripStreakEarned = streaks.perfectTripBestStreak.isMilestone()
        val isNoDistractedDrivingStreakEarned = streaks.noDistractedDrivingBestStreak.isMilestone()

        if (isPerfectTripStreakEarned || isNoDistractedDrivingStreakEarned) {
            messaging.logEvent("routely_streaks-streak-earned")
        }
    }

    fun saveBestStreaks(streaks: Streaks) {
        AppPreferences.setInt("PERFECT_TRIP_BEST_STREAK", streaks.perfectTripBestStreak)
        AppPreferences.setInt("FOCUSED_TRIP_BEST_STREAK", streaks.noDistractedDrivingBestStreak)
    }

    private fun Int.isMilestone() = this == tripsPerStreakMilestone

    /**
     * Example: a best of 5 and a current of 4 differ by 1, so a nudge is sent; a best of 6 and a
     * current of 4 differ by 2, so nothing is sent.
     */
    private fun Int.isOneAwayFromBest(tripCurrentStreak: Int) =
        (this - tripCurrentStreak) == awayThreshold
}
