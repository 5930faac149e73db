/*
 * Stores the badge types earned per trip in the trip database's badges table and reads them back
 * as dated lists for the badge builder. Writes and deletes are serialized on one private lock
 * object, but createBadgeBuilderData reads without taking it. The read joins trips to badges and
 * leaves out the trip stored as the current trip preference. It keeps driving trips only and
 * orders rows by start time.
 */
package app.badges.data

import android.content.ContentValues
import android.database.SQLException
import app.database2.TripDatabaseHelper
import app.prefs.PreferencesHelper
import app.trip.storage.TripBadgeRepository
import app.trip.storage.TripDatabaseAccess
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.ui.home.gamification.models.BadgeBuilderData
import com.selrator.garladex.ui.home.gamification.models.BadgeType
import com.selrator.garladex.utilities.trips.TripType
import log.Logger

/**
 * A [TripBadgeRepository] stored in the app-provided trip database.
 */
class TripBadgeStore : TripBadgeRepository {

    /**
     * Lock shared by saveTripBadges and clearTripBadges, so an insert batch and a delete on the
     * same store instance do not interleave.
     */
    private val deleteTripBadges = Any()
    private val logTag = TripBadgeStore::class.java

    override fun saveTripBadges(tripId: String, tripBadges: List<String>) {
        var writeErrorFlag = false

        // Each badge is inserted on its own. A failed insert sets the flag, but the loop
        // continues, so some rows can remain written, and only one error line is logged however
        // many inserts failed.
        synchronized(deleteTripBadges) {
            val writableDatabase = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance()).writableDatabase

            tripBadges.forEach {
                val values = ContentValues()

                values.put("tripId", tripId)
                values.put("badgeType", it)

                try {
                    writableDatabase.insertOrThrow("badgesTable", null, values)
                } catch (e: SQLException) {
                    writeErrorFlag = true
                }

                values.clear()
            }

            if (writeErrorFlag) {
                Logger.tag("remote-log-tag")
                Logger.error(
                    "%s: Exception writing to table: %s",
                    logTag,
                    "badgesTable"
                )
            }
        }
    }

    override fun clearTripBadges(tripId: String) {
        synchronized(deleteTripBadges) {
            // Deletes every badge row for the trip. A count of zero deleted rows is handed to
            // logZeroRowsUpdated rather than treated as a failure.
            val numRowsUpdated = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance()).writableDatabase
                .delete(
                    "badgesTable",
                    "tripId = ?",
                    arrayOf(tripId)
                )

            TripDatabaseAccess().logZeroRowsUpdated(
                numRowsUpdated.toLong(),
                logTag,
                "deleteTripBadges"
            )
        }
    }

    override fun createBadgeBuilderData(): BadgeBuilderData {
        val currentTripId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "")

        // Returns only rows whose trip id differs from the stored current trip id and whose trip
        // type matches the driving API value. Rows come oldest start time first, so both lists
        // below stay in ascending order.
        val query =
            "SELECT startTime, badgeType FROM TripTable TT, badgesTable BT WHERE TT.tripId = BT.tripId AND TT.tripId != ? AND TT.tripType = ? ORDER BY TT.startTime ASC"

        val tripCursor = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance()).readableDatabase
            .rawQuery(query, arrayOf(currentTripId, TripType.DRIVING.apiValue))

        val drivingDateList = mutableListOf<String>()
        val perfectDateList = mutableListOf<String>()

        if (tripCursor != null && tripCursor.count > 0) {
            tripCursor.moveToFirst()
            do {
                val tripStartDate = tripCursor.getString(tripCursor.getColumnIndex("startTime"))
                val badgeType = tripCursor.getString(tripCursor.getColumnIndex("badgeType"))
                // A trip with several badges yields one row per badge, so its start time can land
                // in both lists. Badge types other than driving trip and perfect trip are ignored.
                if (badgeType == BadgeType.DRIVING_TRIP.badgeId) {
                    drivingDateList.add(tripStartDate)
                } else if (badgeType == BadgeType.PERFECT_TRIP.badgeId) {
                    perfectDateList.add(tripStartDate)
                }
            } while (tripCursor.moveToNext())
        } else {
            Logger.tag("remote-log-tag")
            Logger.warn("%s: cursor is null or zero - getting start dates for badges", logTag)
        }

        // The cursor is closed on both the empty and the filled path before the lists are
        // returned.
        TripDatabaseAccess().closeCursor(tripCursor)

        return BadgeBuilderData(drivingDateList, perfectDateList)
    }
}
