/*
 * Keeps a per-trip GPS trail in GpsLocationTable, caps how many trips it holds, and later attaches
 * speed limits to the stored points. saveSignificantLocations counts distinct trips through
 * countTrips. When that count reaches DebugFlags.maxGpsTrailTrips, it removes whole trails, oldest
 * first, before inserting the new points, and sets isGPSAvailable to "0" in TripTable for each
 * removed trip. Coordinates are stored only as encrypted text, so getGpsTrail decrypts them and
 * saveSpeedLimits finds points by encrypting the coordinates it receives.
 */
package app.badges.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.dataOrchestration.services.contextualSpeeding.models.response.ContextualSpeedingData;
import com.selrator.garladex.dataOrchestration.services.contextualSpeeding.models.response.ContextualSpeedingResponse;
import com.selrator.garladex.model.GPSTrailBean;

import java.util.ArrayList;
import java.util.List;

import app.database2.ResultCallback;
import app.database2.TripDatabaseHelper;
import app.crypto2.StringCipher;
import app.trip.storage.TripDatabaseAccess;
import app.trip.storage.TripRecordStore;
import log.Logger;
import trigger.DebugFlags;

public class GpsTrailStore implements TripRecordStore {
    /**
     * Monitor for deleteGpsTrail and saveSignificantLocations, so the count, trim and insert steps
     * of one save never interleave with another save or delete on this instance.
     */
    private final Object lock = new Object();
    private Class callerClass = GpsTrailStore.class;

    /**
     * Checks if Speed limit is Missing
     *
     * @param speedingData Contextual Speeding Data
     * @return - true if the speed limit is zero
     */
    private boolean isSpeedLimitMissing(ContextualSpeedingData speedingData) {
        // A zero speed limit marks an entry without data; saveSpeedLimits skips such entries, so
        // they never write to the table.
        return speedingData.getSpeedLimit() == 0;
    }

    /**
     * Deletes the GPS trail of the oldest trip from the GpsLocationTable table
     */
    private void deleteOldestTripGpsTrails() {
        // Targets the trip whose point has the smallest timestamp; when no trip ID is found it
        // logs a warning and changes nothing.
        final TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String tripIdOfOldestTrail = getOldestTripId();
        Logger.tag("remote-log-tag");
        if (tripIdOfOldestTrail == null) {
            Logger.warn("%s: Method deleteGpsTrailsForOldestTrip - Expected trip id was null!", callerClass);
            return;
        }
        Logger.info("%s: Method deleteGpsTrailsForOldestTrip - Removing trip from DataBase: %s", callerClass, tripIdOfOldestTrail);
        // Removes every point of that trip at once, not just the oldest row, so the table holds
        // one trip fewer afterward.
        int rowsDeleted = db.delete("GpsLocationTable", "tripId = ?",
                new String[]{tripIdOfOldestTrail});
        Logger.tag("remote-log-tag");
        Logger.info("%s: Method deleteGpsTrailsForOldestTrip - Deleted GPS trail Rows: %s", callerClass, rowsDeleted);
        // Runs after the delete, so the TripTable flag is cleared only once the trail rows are
        // gone.
        markGpsUnavailable(tripIdOfOldestTrail);
    }

    private void trimOldestTrips(int tripsLimit, int tripsCount) {
        // Deletes tripsCount - tripsLimit + 1 trails, leaving room for one more trip under the
        // cap. With a limit of 10 and 12 stored trips, i runs 2, 1, 0, so three trails go, 9
        // remain, and the trip being saved makes 10; at exactly the limit one trail goes.
        for (int i = tripsCount - tripsLimit; i >= 0; i--) {
            deleteOldestTripGpsTrails();
        }
    }

    /**
     * @return - The trip Id of the oldest entry in the GpsLocationTable table
     */
    private String getOldestTripId() {
        // Stays null when the table is empty, which the caller treats as nothing to delete.
        String tripId = null;
        final TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        final SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Sorts all rows by ascending timestamp and reads only the first, giving the trip of the
        // earliest stored point.
        Cursor cursor = sqLiteDatabase.query("GpsLocationTable", null, null,
                null, null, null, "timestamp ASC");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            tripId = cursor.getString(cursor.getColumnIndex("tripId"));
        } else {
            Logger.tag("remote-log-tag");
            Logger.info("%s: Method getLastEntryOfTripIdFromGpsTrailsTable - cursor is null or zero", callerClass);
        }
        new TripDatabaseAccess().closeCursor(cursor);
        return tripId;
    }

    /**
     * Deletes the GPS trail saved for the given trip
     *
     * @param tripInfo - The trip information object
     */
    @Override
    public void deleteGpsTrail(DEMTripInfo tripInfo) {
        synchronized (lock) {
            final TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            final SQLiteDatabase db = databaseHelper.getWritableDatabase();
            final String tripId = tripInfo.getTripID();
            // Removes all points of the trip; unlike the trim path, it leaves the TripTable GPS
            // flag unchanged.
            long rowsDeleted = db.delete("GpsLocationTable", "tripId = ?",
                    new String[]{tripId});
            new TripDatabaseAccess().logZeroRowsUpdated(rowsDeleted,callerClass,"deleteTripGpsData");
        }
    }

    /**
     * Method to generate a ContentValues object
     *
     * @param tripId     - The trip ID
     * @param recordData - The location data object from the Core Engine
     * @return - Generated Content Value Object from the significant data
     */
    private ContentValues toContentValues(final String tripId, final DEMSignificantLocation recordData) {
        // Joins the coordinates as "latitude,longitude" before encryption; updateSpeedLimit builds
        // text of the same shape to find a point again, so the two formats must stay alike.
        String locationStr = String.valueOf(recordData.getLatitude()) + "," + String.valueOf(recordData.getLongitude());
        ContentValues contentValues = new ContentValues();
        contentValues.put("tripId", tripId);
        contentValues.put("location", StringCipher.encrypt(locationStr));
        contentValues.put("timestamp", recordData.getTimeStamp());
        contentValues.put("speed", recordData.getSpeed());
        contentValues.put("accuracy", recordData.getAccuracy());
        contentValues.put("altitude", recordData.getAltitude());
        contentValues.put("bearing", recordData.getBearing());
        return contentValues;
    }

    /**
     * Method to save the list of locations data to the GpsLocationTable table
     *
     * @param tripId    - The trip ID
     * @param trackData - The list of location data
     */
    @Override
    public void saveSignificantLocations(String tripId, List<DEMSignificantLocation> trackData) {
        synchronized (lock) {
            // The cap check does not look at whether tripId is already stored, so adding points to
            // a trip that is already present can also trigger a trim.
            int tripsCount = countTrips();
            int tripsLimit = DebugFlags.maxGpsTrailTrips;
            if (tripsCount >= tripsLimit) {
                Logger.tag("remote-log-tag");
                Logger.info("%s: GPS trails have reached its maximum tripsCount limit of %s for a %s build.",
                        callerClass, tripsCount, "release");
                trimOldestTrips(tripsLimit, tripsCount);
            }

            final TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            final SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues contentValues;
            boolean errorOnWrite = false;
            // Each point is inserted on its own: a failed insert is caught and the loop carries
            // on, and one error line is logged after the loop if any insert failed.
            for (DEMSignificantLocation info : trackData) {
                contentValues = toContentValues(tripId, info);
                try {
                    db.insertOrThrow("GpsLocationTable", null, contentValues);
                } catch (SQLException e) {
                    errorOnWrite = true;
                }
                contentValues.clear();
            }
            if (errorOnWrite) {
                Logger.tag("remote-log-tag");
                Logger.error("%s: Exception writing to table: %s", callerClass, "GpsLocationTable");
            }
        }
    }

    /**
     * It reads the GpsLocationTable table and returns a list of locations for a single specified trip
     *
     * @param tripId - The trip ID to fetch locations
     * @return - The list of GPS locations for the trip
     */
    @Override
    public ArrayList<GPSTrailBean> getGpsTrail(String tripId) {
        ArrayList<GPSTrailBean> trackData = new ArrayList<>();
        final TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        final SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        // No order is given, so points come back in whatever order SQLite returns them, not sorted
        // by timestamp.
        Cursor cursor = sqLiteDatabase.query("GpsLocationTable", null,
                "tripId = ?",
                new String[]{tripId}, null, null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            GPSTrailBean bean;
            do {
                // Location is decrypted back to its "latitude,longitude" text; speedLimit is
                // filled in only by saveSpeedLimits, and bearing is read as a double while the
                // other measures are floats.
                bean = new GPSTrailBean(cursor.getString(cursor.getColumnIndex("tripId")),
                        StringCipher.decrypt(cursor.getString(cursor.getColumnIndex("location"))),
                        cursor.getString(cursor.getColumnIndex("timestamp")),
                        cursor.getFloat(cursor.getColumnIndex("speed")),
                        cursor.getFloat(cursor.getColumnIndex("accuracy")),
                        cursor.getDouble(cursor.getColumnIndex("bearing")),
                        cursor.getFloat(cursor.getColumnIndex("altitude")),
                        cursor.getInt(cursor.getColumnIndex("speedLimit")));
                trackData.add(bean);
            } while (cursor.moveToNext());
        } else {
            Logger.tag("remote-log-tag");
            Logger.info("%s: Method getGpsTrails - cursor is null or zero", callerClass);
        }
        new TripDatabaseAccess().closeCursor(cursor);
        return trackData;
    }

    @Override
    public void saveSpeedLimits(String tripId, ContextualSpeedingResponse response, ResultCallback<Integer> resultCallback) {
        // Runs without the lock and updates matching points entry by entry, reusing one writable
        // database for all updates.
        final TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int totalRowsUpdated = 0;
        for (int i = 0; i <= response.getSpeedLimitData().size() - 1; i++) {
            final ContextualSpeedingData data = response.getSpeedLimitData().get(i);
            if (!isSpeedLimitMissing(data)) {
                totalRowsUpdated += updateSpeedLimit(db, tripId, data);
            }
        }
        // The callback is called once, after every update, with the summed row count. With three
        // entries where one has limit 0 and the other two each match 2 points, it gets 4; an empty
        // list gives 0.
        resultCallback.onResult(totalRowsUpdated);
    }

    /**
     * @param database             - SQLite Database for writing values into the table
     * @param tripId               - Trip Id of the trip
     * @param contextualSpeedingData - The Contextual Speeding Data for particular Trip Id
     * @return Updated Row Count
     */
    private int updateSpeedLimit(SQLiteDatabase database, String tripId,
                                 ContextualSpeedingData contextualSpeedingData) {
        // Sets speedLimit on every point of the trip whose stored location equals the encrypted
        // coordinate text, and returns how many rows changed; 0 means no point matched.
        ContentValues contentValues = new ContentValues();
        contentValues.put("speedLimit", contextualSpeedingData.getSpeedLimit());
        String whereClause = "tripId =? AND location =?";
        String latLongStr = contextualSpeedingData.getLatitude() + "," + contextualSpeedingData.getLongitude();
        String[] whereArgs = {tripId, StringCipher.encrypt(latLongStr)};
        return database.update("GpsLocationTable", contentValues, whereClause, whereArgs);
    }

    private void markGpsUnavailable(String tripId) {
        // Stores the flag as the text "0" in the trip's isGPSAvailable column; a count of zero
        // updated rows is only logged.
        ContentValues tripTableContentValues = new ContentValues();
        String isGpsAvailable = "0";
        tripTableContentValues.put("isGPSAvailable", isGpsAvailable);
        final TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String whereClause = "tripId =?";
        String[] whereArgs = {tripId};
        long rowsUpdated = db.update("TripTable", tripTableContentValues, whereClause, whereArgs);
        new TripDatabaseAccess().logZeroRowsUpdated(rowsUpdated,callerClass,"updateTripTableAfterLastGpsTrailsRemoved");
    }

    /**
     * Count number of trips saved in GpsLocationTable table
     *
     * @return number of trips saved
     */
    public int countTrips(){
        int tripsCount = 0;
        final TripDatabaseHelper dbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Grouping by tripId yields one row per distinct trip, so the row count is the number of
        // trips: 5 points of trip A and 3 of trip B give 2.
        final String columns[] = {"tripId"};
        String selectionClause = null;
        String[] selectionArgs = null;
        String orderBy = null;
        String groupBy = "tripId";
        String having = null;
        Cursor resultCursor = db.query("GpsLocationTable",columns,selectionClause,
                selectionArgs,groupBy,having,orderBy);
        // Only the row count is needed, so the cursor is closed right after reading it.
        tripsCount = resultCursor.getCount();
        resultCursor.close();
        return tripsCount;
    }
}
