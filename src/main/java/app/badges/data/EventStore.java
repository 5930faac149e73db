/*
 * Persists driving events of trips in the Events table and reads them back as event beans.
 * saveTripEvents turns each event into a row through toContentValues, encrypting the start and end
 * locations. deleteTripEvents removes all rows of a trip, and both of these writes run under one
 * lock. getTripEvents first looks up the trip's type in TripTable through getTripType and reads
 * events only for driving trips. It decrypts their locations and keeps only the events the
 * TripEventAnalyzer accepts as reportable under the remote personalization settings.
 */
package app.badges.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.utilities.trips.TripType;

import java.util.ArrayList;
import java.util.List;

import app.routeutil.TripEventAnalyzer;
import app.trip.storage.TripDatabaseAccess;
import app.database2.TripDatabaseHelper;
import app.crypto2.StringCipher;
import log.Logger;

public class EventStore implements app.trip.storage.EventStore {
    /**
     * Monitor shared by deleteTripEvents and saveTripEvents, so on one instance a delete and a
     * batch insert never interleave; getTripEvents takes no lock.
     */
    private final Object lock = new Object();

    /**
     * Method to generate a ContentValues object of individual event data
     *
     * @param tripId - The trip ID
     * @param info   - The event data object from the Core Engine
     */
    private ContentValues toContentValues(final String tripId, DEMEventInfo info) {
        // Keys the row by the trip ID passed in, not by any ID held in the event; these column
        // names must match the ones getTripEvents reads back.
        final ContentValues contentValues = new ContentValues();
        contentValues.put("tripId", tripId);
        contentValues.put("eventType", info.getEventType());
        contentValues.put("duration", info.getEventDuration());
        // Locations are stored only in encrypted form, so getTripEvents must run
        // StringCipher.decrypt on these two columns.
        contentValues.put("startLocation", StringCipher.encrypt(info.getEventStartLocation()));
        contentValues.put("endLocation", StringCipher.encrypt(info.getEventEndLocation()));
        contentValues.put("startTime", info.getEventStartTime());
        contentValues.put("endTime", info.getEventEndTime());
        contentValues.put("sensorType", info.getSensorType());
        contentValues.put("sensorStartReading", info.getSensorStartReading());
        contentValues.put("sensorEndReading", info.getSensorEndReading());
        contentValues.put("gpsStrength", info.getGpsStrength());
        contentValues.put("milesDriven", info.getMilesDriven());
        contentValues.put("sampleSpeed", info.getSampleSpeed());
        // Only the magnitude is kept: a change of -4.5 is stored as 4.5, so the sign is lost when
        // the event is read back.
        contentValues.put("speedChange", Math.abs(info.getSpeedChange()));
        return contentValues;
    }

    /**
     * Passed as the first argument of every log message here, so the messages name this store.
     */
    private Class callerClass = EventStore.class;

    /**
     * Returns the tripType text of this trip's TripTable row, or the UNKNOWN API value when the ID
     * is empty, the table is empty or no row matches.
     */
    private String getTripType(final String tripId) {
        String tripType = TripType.UNKNOWN.getApiValue();
        if (!TextUtils.isEmpty(tripId)) {
            final TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            final SQLiteDatabase db = databaseHelper.getReadableDatabase();
            // Reads the whole TripTable without a filter; the trip ID match is done in Java below.
            final Cursor cursor = db.query("TripTable", null, null, null,
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Scans from the last row backward and stops at the first match, so if several
                // rows share the trip ID, the one nearest the end of the result wins.
                cursor.moveToLast();
                do {
                    String cursorTripId = cursor.getString(cursor.getColumnIndex("tripId"));
                    if (cursorTripId != null && cursorTripId.equals(tripId)) {
                        tripType = cursor.getString(cursor.getColumnIndex("tripType"));
                        break;
                    }
                } while (cursor.moveToPrevious());
            } else {
                Logger.tag("remote-log-tag");
                Logger.info("%s: Method getTripType - cursor is null or zero", callerClass);
            }
            // Reached on both branches, so the cursor goes to closeCursor whether or not a match
            // was found.
            new TripDatabaseAccess().closeCursor(cursor);
        } else {
            Logger.tag("remote-log-tag");
            Logger.info("%s: Method getTripType - tripId is null or empty", callerClass);

        }
        return tripType;
    }

    /**
     * Deletes the events saved for the given trip
     *
     * @param tripInfo - Trip information
     */
    @Override
    public void deleteTripEvents(DEMTripInfo tripInfo) {
        synchronized (lock) {
            final TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            final SQLiteDatabase db = databaseHelper.getWritableDatabase();
            final String tripId = tripInfo.getTripID();
            // Removes every event row of the trip; a count of zero is only passed to
            // logZeroRowsUpdated, not treated as an error.
            final long rowsDeleted = db.delete("Events", "tripId = ?",
                    new String[]{tripId});
            new TripDatabaseAccess().logZeroRowsUpdated(rowsDeleted,callerClass,"deleteTripEvents");
        }
    }

    /**
     * Method to save the list of events data to the Events table
     *
     * @param tripId  - The trip ID
     * @param events  - The list of event data
     */
    @Override
    public void saveTripEvents(String tripId, List<DEMEventInfo> events) {
        synchronized (lock) {
            final TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            final SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues contentValues;
            boolean errorOnWrite = false;
            // Each event is inserted on its own: a failing insert is caught, the loop moves on,
            // and the rest of the list is still written, so a batch can be saved in part.
            for (DEMEventInfo info : events) {
                contentValues = toContentValues(tripId, info);
                try {
                    db.insertOrThrow("Events", null, contentValues);
                } catch (SQLException e) {
                    errorOnWrite = true;
                }
                contentValues.clear();
            }
            // One error line is logged per batch, however many inserts failed, and the caller gets
            // no signal of the failure.
            if (errorOnWrite) {
                Logger.tag("remote-log-tag");
                Logger.error("%s: Exception writing to table: %s", callerClass, "Events");
            }
        }
    }

    /**
     * It reads the Events table and returns a list of reportable individual event data
     *
     * @param tripId - The trip ID
     * @return - List of reportable individual events data
     */
    @Override
    public List<DEMEventInfo> getTripEvents(String tripId) {
        // Returned empty when the trip ID is empty, the trip is not of driving type, or it has no
        // stored events.
        List<DEMEventInfo> eventsList = new ArrayList<>();
        // Because && stops at the first false test, getTripType runs only for a non-empty ID; an
        // UNKNOWN type fails the DRIVING comparison and yields no events.
        if (!TextUtils.isEmpty(tripId) && getTripType(tripId).equals(TripType.DRIVING.getApiValue())) {
            final TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            final SQLiteDatabase db = databaseHelper.getReadableDatabase();
            // Rows come back in ascending startTime order, and the returned list keeps that order,
            // since rejected events are simply skipped.
            final Cursor cursor = db.query("Events", null, "tripId = ?", new String[]{tripId},
                    null, null, "startTime ASC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                DEMEventInfo info;
                do {
                    info = new DEMEventInfo();
                    info.setTripID(cursor.getString(cursor.getColumnIndex("tripId")));
                    int eventType = cursor.getInt(cursor.getColumnIndex("eventType"));
                    info.setEventType(eventType);
                    info.setEventDuration(cursor.getDouble(cursor.getColumnIndex("duration")));
                    String locationValue = cursor.getString(cursor.getColumnIndex("startLocation"));
                    info.setEventStartLocation(StringCipher.decrypt(locationValue));
                    locationValue = cursor.getString(cursor.getColumnIndex("endLocation"));
                    info.setEventEndLocation(StringCipher.decrypt(locationValue));
                    info.setEventStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
                    info.setEventEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
                    info.setSensorType(cursor.getInt(cursor.getColumnIndex("sensorType")));
                    info.setSensorStartReading(cursor.getDouble(cursor.getColumnIndex("sensorStartReading")));
                    info.setSensorEndReading(cursor.getDouble(cursor.getColumnIndex("sensorEndReading")));
                    int gpsStrength = cursor.getInt(cursor.getColumnIndex("gpsStrength"));
                    info.setGpsStrength(gpsStrength);
                    info.setMilesDriven(cursor.getDouble(cursor.getColumnIndex("milesDriven")));
                    info.setSampleSpeed(cursor.getFloat(cursor.getColumnIndex("sampleSpeed")));
                    info.setSpeedChange(cursor.getDouble(cursor.getColumnIndex("speedChange")));
                    // A new analyzer is built and the personalization settings are read again for
                    // every row; only events it accepts are returned.
                    if (new TripEventAnalyzer().isReportableEvent(info, GarlaDexApp.remoteConfig.getPersonalization())) {
                        eventsList.add(info);
                    }
                } while (cursor.moveToNext());
            } else {
                Logger.tag("remote-log-tag");
                Logger.info("%s: Method getEventsList - cursor is null or zero", callerClass);
            }
            new TripDatabaseAccess().closeCursor(cursor);
        }
        return eventsList;
    }

}
