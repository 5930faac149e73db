/*
 * Stores and reads trip records in the SQLite table TripTable for the TripDao interface. Location
 * and address text is encrypted with StringCipher on write and decrypted in cursorToTrip on read.
 * Writers build ContentValues from a DEMTripInfo or from a single flag and run an insert, update
 * or delete keyed on tripId; readers query TripTable, sometimes joined with the Events table, and
 * turn each row into a Trip through cursorToTrip. Most listing and counting queries leave out the
 * trip whose id is stored under the CURRENT_TRIP_ID preference. Event tallies and event lists keep
 * only rows that TripEventAnalyzer accepts under the remote personalization config, and cursors
 * are closed through TripDatabaseAccess.closeCursor, except the one queryTripCursor hands to its
 * caller.
 */
package app.badges.data;

import android.content.ContentValues;
import com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response.PersonalizationResponseModel;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.crypto2.StringCipher;
import app.database2.TripDatabaseHelper;
import app.format.DateTimeUtils;
import app.format.DateUtils;
import app.format.StringListUtils;
import app.prefs.PreferencesHelper;
import app.routeutil.TripDataManager;
import app.routeutil.TripEventAnalyzer;
import app.routeutil.TripFormatter;
import app.trip.storage.TripDao;
import app.trip.storage.TripDatabaseAccess;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.constants.DEMEventType;
import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.model.EventCounts;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.model.TripSummaryCounts;
import com.selrator.garladex.utilities.trips.TripType;

import log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TripDatabaseStore implements TripDao {
    /**
     * Class passed as the first argument of the log messages and of logZeroRowsUpdated, so log
     * lines name this store.
     */
    private Class logTag = TripDatabaseStore.class;
    /**
     * Column alias for the Events table's tripId in the joined queries, so it does not clash with
     * TripTable's tripId. matchesEventFilter and readEventInfo read the event's trip id through
     * this alias, and a plain lookup of "tripId" in the full joined queries resolves to the
     * TripTable column.
     */
    private String eventsTripIdAlias = "EVENTS_TRIP_ID";

    /**
     * Runs an UPDATE keyed on tripId, so it changes nothing if the
     * row does not exist yet. Zero updated rows are only logged. The start and end addresses are
     * left untouched.
     */
    @Override
    public void updateTrip(DEMTripInfo trip, boolean moveLocalData) {
        ContentValues tripValues = new ContentValues();
        // The month column is the bucket that getTripsForMonth, getEventCounts,
        // getTripsCountForMonth and getMilesCountForMonth filter on, so the string passed to those
        // methods must equal what DateTimeUtils.toYearMonth produced here.
        tripValues.put("month", DateTimeUtils.toYearMonth(trip.getStartTime()));
        tripValues.put("tripId", trip.getTripID());

        // startLocation holds the first-location key built by TripDataManager rather than a plain
        // field of the trip; it is encrypted here, and cursorToTrip decrypts it into startLocGps.
        final String combinedStartLocation = TripDataManager.getInstance().getFirstLocationKey(trip);
        final String encryptedStartLocation = StringCipher.encrypt(combinedStartLocation);
        tripValues.put("startLocation", encryptedStartLocation);

        final String endLocation = trip.getEndLocation();
        final String encryptedEndLocation = StringCipher.encrypt(endLocation);
        tripValues.put("endLocation", encryptedEndLocation);

        tripValues.put("startTime", trip.getStartTime());
        tripValues.put("endTime", trip.getEndTime());
        tripValues.put("distance", trip.getDistanceCovered());
        // The removal-submitted flag is derived, not passed in: a non-empty removal timestamp on
        // the trip gives 1, a null or empty one gives 0. Because this update rewrites the column,
        // it replaces whatever setRemoveTripSubmitted stored earlier.
        boolean isTripRemoveTSAvailable = !TextUtils.isEmpty(trip.getTripRemove_TS());
        tripValues.put("isRemoveTripSubmitted", isTripRemoveTSAvailable ? 1 : 0);
        tripValues.put("tripEndReason", trip.getTerminationType());
        // isFullGPSAvailable is written as 1 no matter what the GPS trail check below finds.
        tripValues.put("isFullGPSAvailable", 1);
        // Segments are flattened into one CSV string; cursorToTrip splits it back with splitCsv.
        String segmentsCsv = new StringListUtils().joinCsv(trip.getSegments());

        tripValues.put("segments", segmentsCsv);

        List<DEMSignificantLocation> gpsTrailArray = trip.getGpsTrailArray();
        // A null or empty GPS trail gives 0 and any non-empty trail gives 1. isGpsAvailable reads
        // this flag back.
        boolean isGpsTrailAvailable = (gpsTrailArray != null && !gpsTrailArray.isEmpty());
        tripValues.put("isGPSAvailable", isGpsTrailAvailable ? 1 : 0);
        TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDb = tripDbHelper.getWritableDatabase();
        // tripType, isTripRemoved, VmPutUpdateFailed and hasGarroLiaServiceBeenCalledSuccessfully
        // are not in tripValues, so the update keeps their stored values.
        long numberOfRows = tripDb.update("TripTable", tripValues, "tripId = ?", new String[]{trip.getTripID()});
        new TripDatabaseAccess().logZeroRowsUpdated(numberOfRows, logTag, "updateTripData");
    }

    /**
     * Takes the first of getCompletedTrips, which is sorted by startTime DESC, so this is the most
     * recent finished trip. With no completed trips it returns null.
     */
    @Override
    public Trip getLatestTrip() {
        List<Trip> completedTrips = getCompletedTrips();
        if (completedTrips.isEmpty()) {
            return null;
        }
        Trip lastTrip = completedTrips.get(0);
        String tripId = lastTrip.getTripId();
        // cursorToTrip fills only TripTable columns, so the events are fetched separately from
        // EventStore and copied into a new list before they are attached.
        List<DEMEventInfo> tripEvents = new EventStore().getTripEvents(tripId);
        lastTrip.setEventList(new ArrayList<>(tripEvents));
        return lastTrip;
    }

    /**
     * Reads the row the cursor is already on into a Trip; callers position the cursor, and this
     * method does not move it. Location and address columns are decrypted, segments are split from
     * CSV, and the two removal flags become booleans. The event list is not filled here. A null
     * cursor is only logged and gives null.
     */
    @Override
    public Trip cursorToTrip(Cursor cursor) {
        if (cursor == null) {
            Logger.tag("remote-log-tag");
            Logger.error("%s: Method getTrip - cursor is null", logTag);
            return null;
        }
        Trip trip = new Trip();
        final String tripId = cursor.getString(cursor.getColumnIndex("tripId"));
        trip.setTripId(tripId);

        String startLocCipher = cursor.getString(cursor.getColumnIndex("startLocation"));
        final String startLocGps = StringCipher.decrypt(startLocCipher);
        trip.setStartLocGps(startLocGps);

        String endLocCipher = cursor.getString(cursor.getColumnIndex("endLocation"));
        final String endLocGps = StringCipher.decrypt(endLocCipher);
        trip.setEndLocGps(endLocGps);

        String startAddr = cursor.getString(cursor.getColumnIndex("startAddress"));
        final String startLocName = StringCipher.decrypt(startAddr);
        trip.setStartLocName(startLocName);

        String endAddr = cursor.getString(cursor.getColumnIndex("endAddress"));
        final String endLocName = StringCipher.decrypt(endAddr);
        trip.setEndLocName(endLocName);

        final String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        trip.setStartTime(startTime);

        final String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        trip.setEndTime(endTime);

        final Double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
        trip.setDistance(distance);

        String tripTypeValue = cursor.getString(cursor.getColumnIndex("tripType"));
        // tripType is stored as text and upper-cased with Locale.ROOT before Enum.valueOf, so the
        // stored case does not matter; a value that names no TripType constant makes valueOf throw
        // IllegalArgumentException.
        TripType tripType = TripType.valueOf(tripTypeValue.toUpperCase(Locale.ROOT));
        trip.setTripType(tripType);

        String tripMonth = cursor.getString(cursor.getColumnIndex("month"));
        trip.setTripMonth(tripMonth);

        int isRemoveTripSubmittedCol = cursor.getColumnIndex("isRemoveTripSubmitted");
        int isRemoveTripSubmitted = cursor.getInt(isRemoveTripSubmittedCol);
        // Only the stored value 1 counts as true; 0 or any other integer gives false, and
        // isTripRemoved below follows the same rule.
        boolean backendRemovedStatus = isRemoveTripSubmitted == 1;
        trip.setBackendRemovedStatus(backendRemovedStatus);

        int isTripRemovedColumn = cursor.getColumnIndex("isTripRemoved");
        boolean isRemoved = cursor.getInt(isTripRemovedColumn) == 1;
        trip.setIsRemoved(isRemoved);

        int tripEndReason = cursor.getInt(cursor.getColumnIndex("tripEndReason"));
        trip.setTripEndReason(tripEndReason);

        int isFullGPSAvailCol = cursor.getColumnIndex("isFullGPSAvailable");
        int isFullGPSAvail = cursor.getInt(isFullGPSAvailCol);
        // Passed on as the raw integer, not turned into a boolean like the removal flags above.
        trip.setFullGPSAvailable(isFullGPSAvail);

        String segments = cursor.getString(cursor.getColumnIndex("segments"));
        StringListUtils stringListUtils = new StringListUtils();
        List<String> segs = stringListUtils.splitCsv(segments);
        trip.setSegments(new ArrayList<>(segs));

        // Also passed on as the raw integer; setGarroLiaServiceCalled writes it as 1 or 0.
        int hasGarroLiaServiceBeenCalledSuccessfullyCol = cursor.getColumnIndex("hasGarroLiaServiceBeenCalledSuccessfully");
        int hasGarroLiaServiceBeenCalledSuccessfully = cursor.getInt(hasGarroLiaServiceBeenCalledSuccessfullyCol);
        trip.setHasGarroLiaServiceBeenCalledSuccessfully(hasGarroLiaServiceBeenCalledSuccessfully);

        return trip;
    }

    /**
     * Counts TripTable rows other than the trip id under CURRENT_TRIP_ID. isTripRemoved is not
     * part of the selection, so trips flagged removed are counted too. Only tripId is fetched
     * because just the cursor's row count is used.
     */
    @Override
    public int getTripCount() {
        String currentTripId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
        TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDB = tripDbHelper.getReadableDatabase();
        String selection = "tripId != ?";
        String[] selectionArgs = {currentTripId};

        final String[] columns = {"tripId"};
        Cursor cursor = tripDB.query("TripTable", columns, selection, selectionArgs, null, null, null);
        int tripsCount = cursor.getCount();
        new TripDatabaseAccess().closeCursor(cursor);
        return tripsCount;
    }

    @Override
    public void setTripRemoved(String tripId, boolean removed) {
        // Stored as the text "1" or "0". getTripsWithUnsyncedRemovedStatus compares this column
        // with isRemoveTripSubmitted, and cursorToTrip reads it with getInt.
        String valueInInt = removed ? "1" : "0";
        ContentValues updateStatusValues = new ContentValues();
        updateStatusValues.put("isTripRemoved", valueInInt);
        String whereClause = "tripId=?";
        String[] whereArgs = {tripId};
        TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDb = tripDbHelper.getWritableDatabase();
        long numberOfRows = tripDb.update("TripTable", updateStatusValues, whereClause, whereArgs);
        new TripDatabaseAccess().logZeroRowsUpdated(numberOfRows, logTag, "updateTripRemovedStatus");
    }

    @Override
    public void updateTripAddress(String tripId, String placeName, boolean isStart) {
        final String whereClause = "tripId = ?";
        String[] whereArgs = new String[]{tripId};
        // isStart picks both the column and the label logged when no row matched: true gives
        // startAddress and "updateStartLocation", false gives endAddress and "updateEndLocation".
        String column = isStart ? "startAddress"
                : "endAddress";
        String errMsg = isStart ? "updateStartLocation" : "updateEndLocation";
        ContentValues values = new ContentValues();
        // Encrypted so cursorToTrip can decrypt it in the same way as the loading placeholder that
        // insertTrip wrote.
        final String encryptedPlaceName = StringCipher.encrypt(placeName);
        values.put(column, encryptedPlaceName);
        TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDb = tripDbHelper.getWritableDatabase();
        long isUpdated = tripDb.update("TripTable", values, whereClause, whereArgs);
        new TripDatabaseAccess().logZeroRowsUpdated(isUpdated, logTag, errMsg);
    }

    /**
     * Returns the trips whose local removal flag and backend removal flag disagree, newest first
     * by startTime, without events.
     */
    @Override
    public List<Trip> getTripsWithUnsyncedRemovedStatus() {
        ArrayList<Trip> pendingTrips = new ArrayList<>();
        TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDB = tripDbHelper.getReadableDatabase();
        // The four arguments fill the placeholders in order: (isRemoveTripSubmitted=0 AND
        // isTripRemoved=1) picks trips marked removed whose removal is not marked submitted, and
        // (1, 0) picks the reverse. A trip with both flags 1, or both 0, is left out.
        String[] selectionArgs = new String[]{"0", "1", "1", "0"};
        String selection = "(isRemoveTripSubmitted=? AND isTripRemoved=?)" +
                " OR (isRemoveTripSubmitted=? AND isTripRemoved=?)";
        String orderBy = "startTime DESC";
        String having = null;
        String groupBy = null;
        String[] colsToReturn = null;
        Cursor tripRawCursorData = tripDB.query("TripTable", colsToReturn, selection, selectionArgs, groupBy, having, orderBy);
        // getCount is checked before moveToFirst because the do-while reads a row before it tests
        // moveToNext, and so must not start on an empty cursor.
        if (tripRawCursorData != null && tripRawCursorData.getCount() > 0) {
            tripRawCursorData.moveToFirst();
            do {
                Trip tripData = cursorToTrip(tripRawCursorData);
                pendingTrips.add(tripData);
            } while (tripRawCursorData.moveToNext());
        } else {
            Logger.tag("remote-log-tag");
            Logger.debug("%s: Method getPendingTripsForUpdatingRemovedStatus - cursor is null or zero", logTag);
        }
        new TripDatabaseAccess().closeCursor(tripRawCursorData);
        return pendingTrips;
    }

    /**
     * Inserts a new row. If the insert fails, including on a
     * duplicate key the schema rejects, it only logs and the caller sees no error. The addresses
     * are seeded with the encrypted "loading" strings until updateTripAddress replaces them.
     */
    @Override
    public void insertTrip(DEMTripInfo trip, boolean moveLocalData) {
        ContentValues tripValues = new ContentValues();
        tripValues.put("month", DateTimeUtils.toYearMonth(trip.getStartTime()));
        tripValues.put("tripId", trip.getTripID());

        final String combinedStartLocation = TripDataManager.getInstance().getFirstLocationKey(trip);
        final String encryptedStartLocation = StringCipher.encrypt(combinedStartLocation);
        tripValues.put("startLocation", encryptedStartLocation);

        final String endLocation = trip.getEndLocation();
        final String encryptedEndLocation = StringCipher.encrypt(endLocation);
        tripValues.put("endLocation", encryptedEndLocation);

        // Both address columns start out as the encrypted loading text from the app resources;
        // updateTripAddress later overwrites one column per call, and cursorToTrip decrypts
        // whichever text is stored.
        final String encryptedStringPlaceHolder = StringCipher.encrypt(GarlaDexApp.getInstance().getString(R.string.start_point_loading));
        tripValues.put("startAddress", encryptedStringPlaceHolder);

        final String encryptedEndPoint = StringCipher.encrypt(GarlaDexApp.getInstance().getString(R.string.end_point_loading));
        tripValues.put("endAddress", encryptedEndPoint);

        tripValues.put("startTime", trip.getStartTime());
        tripValues.put("endTime", trip.getEndTime());
        tripValues.put("distance", trip.getDistanceCovered());
        // Same rule as in updateTrip: a non-empty removal timestamp stores 1, otherwise 0.
        boolean isTripRemoveTSAvailable = !TextUtils.isEmpty(trip.getTripRemove_TS());
        tripValues.put("isRemoveTripSubmitted", isTripRemoveTSAvailable ? 1 : 0);
        tripValues.put("tripEndReason", trip.getTerminationType());
        tripValues.put("isFullGPSAvailable", 1);
        String segmentsCsv = new StringListUtils().joinCsv(trip.getSegments());
        tripValues.put("segments", segmentsCsv);
        // getSegments must not return null here, since both joinCsv above and this loop use it
        // directly; each segment is printed to standard output.
        List<String> segments = trip.getSegments();
        for (String segment : segments) {
            System.out.println(segment);
        }
        List<DEMSignificantLocation> gpsTrailArray = trip.getGpsTrailArray();
        boolean isGpsTrailAvailable = (gpsTrailArray != null && !gpsTrailArray.isEmpty());
        tripValues.put("isGPSAvailable", isGpsTrailAvailable ? 1 : 0);
        TripDatabaseHelper dbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            // insertOrThrow reports constraint failures as SQLException, which is caught and
            // logged. tripType, isTripRemoved, VmPutUpdateFailed and
            // hasGarroLiaServiceBeenCalledSuccessfully are not supplied, so they take whatever
            // defaults the table defines.
            database.insertOrThrow("TripTable", null, tripValues);
        } catch (SQLException exception) {
            Logger.tag("remote-log-tag");
            Logger.error("%s: Exception writing to table: %s", logTag, "TripTable");
        }
    }

    /**
     * Reads the isGPSAvailable flag of one trip. An unknown tripId is logged and gives false.
     */
    @Override
    public boolean isGpsAvailable(String tripId) {
        TripDatabaseHelper tripDatabaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDatabase = tripDatabaseHelper.getWritableDatabase();
        String selection = "tripId =?";
        String[] selectionArgs = {tripId};
        String[] colsToReturn = {"isGPSAvailable"};
        Cursor isGpsTripCheckCursor = tripDatabase.query("TripTable", colsToReturn, selection, selectionArgs, null, null, null);
        boolean isGpsAvailable = false;
        if (isGpsTripCheckCursor != null && isGpsTripCheckCursor.getCount() > 0) {
            isGpsTripCheckCursor.moveToFirst();
            int isGpsAvailableIdx = isGpsTripCheckCursor.getColumnIndex("isGPSAvailable");
            final String isGpsAvailableString = isGpsTripCheckCursor.getString(isGpsAvailableIdx);
            // The flag is read as text and compared with "1", which matches the 1 that insertTrip
            // and updateTrip store for a non-empty GPS trail.
            isGpsAvailable = isGpsAvailableString.equals("1");
        } else {
            Logger.tag("remote-log-tag");
            Logger.debug("%s: Method isGpsAvailable - cursor is null or zero", logTag);
        }
        new TripDatabaseAccess().closeCursor(isGpsTripCheckCursor);
        return isGpsAvailable;
    }

    /**
     * Sets the contextual-speed flag for one trip and returns how many rows were updated.
     */
    @Override
    public int setGarroLiaServiceCalled(String tripId, boolean calledSuccessfully) {
        ContentValues values = new ContentValues();
        int flagValue = 0;
        if (calledSuccessfully) {
            flagValue = 1;
        }
        values.put("hasGarroLiaServiceBeenCalledSuccessfully", flagValue);
        String whereClause = "tripId=?";
        String[] whereArgs = {tripId};
        TripDatabaseAccess tripDbAccess = new TripDatabaseAccess();
        // Unlike the other flag setters, this goes through TripDatabaseAccess.updateRows and
        // returns that call's result to the caller instead of only logging it.
        return tripDbAccess.updateRows("TripTable", values, whereClause, whereArgs);
    }

    /**
     * Returns every trip whose VmPutUpdateFailed flag is 1, in no particular order.
     * setVehicleModeUpdateFailed writes this flag.
     */
    @Override
    public List<Trip> getVehicleModeUpdateFailedTrips() {
        List<Trip> failedTrips = new ArrayList<>();
        TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDB = tripDbHelper.getReadableDatabase();
        String selection = "VmPutUpdateFailed=?";
        String[] selectionArgs = {"1"};
        String orderBy = null;
        String having = null;
        String groupBy = null;
        String[] colsToReturn = null;
        Cursor tripRawCursorData = tripDB.query("TripTable", colsToReturn, selection, selectionArgs, groupBy, having, orderBy);
        if (tripRawCursorData != null && tripRawCursorData.getCount() > 0) {
            tripRawCursorData.moveToFirst();
            do {
                // Rows are mapped with cursorToTrip alone, so the returned trips carry no event
                // lists.
                Trip trip = cursorToTrip(tripRawCursorData);
                failedTrips.add(trip);
            } while (tripRawCursorData.moveToNext());
        }
        new TripDatabaseAccess().closeCursor(tripRawCursorData);
        return failedTrips;
    }

    /**
     * Rewrites only the tripType column. It returns the number of rows changed.
     */
    @Override
    public int updateTripType(String tripId, String tripType) {
        // tripType is written exactly as given. cursorToTrip upper-cases it when reading, while
        // getEventCounts, getEventCountsAfterDateByType, getTripsByType and readEventInfo compare
        // the stored text as it is.
        final String whereClause = "tripId = ?";
        String[] whereArgs = new String[]{tripId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("tripType", tripType);
        TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDb = tripDbHelper.getWritableDatabase();
        // An unknown tripId gives 0, which is both logged and returned.
        int updatedRows = tripDb.update("TripTable", contentValues, whereClause, whereArgs);
        new TripDatabaseAccess().logZeroRowsUpdated((long) updatedRows, logTag, "updateTripType");
        return updatedRows;
    }

    /**
     * Tallies reportable events of one trip type for the trips whose month column equals the
     * startTime argument, leaving out the current trip. The inner join means a trip with no events
     * adds nothing. The counters are copied into eventCounts only after the whole cursor has been
     * read, so an empty result, or an exception caught below, returns the all-zero EventCounts
     * built first.
     */
    @Override
    public EventCounts getEventCounts(String startTime, TripType tripType) {
        double speedingMileage = 0.0;
        int brakingCount = 0;
        int speedingCount = 0;
        int phoneUnlockCount = 0;
        int outgoingCallCount = 0;
        int incomingCallCount = 0;
        int totalEventsCount = 0;

        Cursor eventCursor = null;
        EventCounts eventCounts = new EventCounts(0, 0, 0.0, 0, 0, 0, 0, 0);
        try {
            final String currentTripId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
            TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            // Selects only the aliased event trip id and the event columns; these are exactly the
            // columns matchesEventFilter reads.
            String queryStatement = "SELECT" + " TE.tripId AS " + eventsTripIdAlias + "," +
                    " eventType" + "," +
                    " duration" + "," +
                    " sensorType" + "," +
                    " gpsStrength" + "," +
                    " milesDriven" + "," +
                    " sampleSpeed" + "," +
                    " speedChange" + ""
                    + " FROM TripTable TT," +
                    " Events TE" +
                    " WHERE TT.tripId = TE.tripId" +
                    " AND TT.month" +
                    "= ? AND TT.tripId != ? AND TT." +
                    "tripType = ?";
            // The month bucket, the current trip id and the API value of the trip type fill the
            // three placeholders in that order.
            String[] selectionArgs = new String[]{startTime, currentTripId, tripType.getApiValue()};
            eventCursor = database.rawQuery(queryStatement, selectionArgs);
            if (eventCursor != null && eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();
                do {
                    // Rows the analyzer rejects are skipped before any counter changes, so they
                    // affect neither the per-type counts nor the total.
                    if (matchesEventFilter(eventCursor)) {
                        int eventType = eventCursor.getInt(eventCursor.getColumnIndex("eventType"));
                        switch (eventType) {
                            case DEMEventType.BRAKING:
                                ++brakingCount;
                                break;
                            case DEMEventType.SPEEDING:
                                ++speedingCount;
                                int milesDrivenColumnIdx = eventCursor.getColumnIndex("milesDriven");
                                // Speeding also adds up the milesDriven of each speeding event;
                                // two speeding events of 0.5 and 1.25 miles give speedingMileage
                                // 1.75.
                                speedingMileage += eventCursor.getDouble(milesDrivenColumnIdx);
                                break;
                            case DEMEventType.PHONE_UNLOCKED:
                                ++phoneUnlockCount;
                                break;
                            case DEMEventType.CALL_INCOMING:
                                ++incomingCallCount;
                                break;
                            case DEMEventType.CALL_OUTGOING:
                                ++outgoingCallCount;
                                break;
                        }
                        // The total counts every reportable event, including types outside the
                        // five cases: one braking, two speeding and one event of another type end
                        // at 4.
                        ++totalEventsCount;
                    }
                }
                while (eventCursor.moveToNext());
                eventCounts.setBrakingEventsCount(brakingCount);
                eventCounts.setSpeedingEventsCount(speedingCount);
                eventCounts.setSpeedingMilesTotal(speedingMileage);
                eventCounts.setPhoneUnlockEventsCount(phoneUnlockCount);
                eventCounts.setIncomingCallEventsCount(incomingCallCount);
                eventCounts.setOutgoingCallEventsCount(outgoingCallCount);
                // Distracted driving is the sum of the three phone counts: 2 unlocks, 1 incoming
                // and 0 outgoing calls give 3.
                eventCounts.setDistractedDrivingEventsCount(outgoingCallCount + incomingCallCount + phoneUnlockCount);
                eventCounts.setTotalEventsCount(totalEventsCount);
            } else {
                Logger.debug("%s: Method getTripEventCountsForMonthByEventType - cursor is null or zero", logTag);
            }
            new TripDatabaseAccess().closeCursor(eventCursor);
        } catch (Exception e) {
            Logger.tag("remote-log-tag");
            Logger.error("%s: Exception getting event counts for month by event type", logTag);
        }
        return eventCounts;
    }

    /**
     * Builds display strings for one month. The event counts come from getEventCounts for driving
     * trips only, while the trip and mile counts from getTripsCountForMonth and
     * getMilesCountForMonth filter on no trip type. The month label is the current month name from
     * DateUtils, not one derived from the month argument.
     */
    @Override
    public TripSummaryCounts getMonthlyTripSummary(String month) {
        final EventCounts eventCountsForMonthByEventType = getEventCounts(month, TripType.DRIVING);
        final String currentMonthName = DateUtils.currentMonthName();
        final String formattedTotalEventsCount = String.valueOf(eventCountsForMonthByEventType.getTotalEventsCount());
        final String formattedBrakingEventsCount = String.valueOf(eventCountsForMonthByEventType.getBrakingEventsCount());
        final String formattedDistractedEventsCount = String.valueOf(eventCountsForMonthByEventType.getDistractedDrivingEventsCount());
        final String formattedSpeedingEventsCount = String.valueOf(eventCountsForMonthByEventType.getSpeedingEventsCount());
        // TripFormatter turns the raw trip count and the miles sum into display strings; the event
        // counts are converted with String.valueOf only.
        final String formattedTripsCount = TripFormatter.formatTripCount(getTripsCountForMonth(month));
        final String formattedMilesCount = TripFormatter.formatMiles(getMilesCountForMonth(month));

        return new TripSummaryCounts(formattedTripsCount,
                formattedMilesCount,
                formattedTotalEventsCount,
                formattedBrakingEventsCount,
                formattedDistractedEventsCount,
                formattedSpeedingEventsCount, currentMonthName);
    }

    /**
     * COUNT always yields one row, so moveToFirst lands on it and the result is 0 when no trip
     * matches. This method has no try block, unlike the after-date variants, so a database
     * exception reaches the caller.
     */
    public int getTripsCountForMonth(String startTime) {
        TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        final String TRIPS_COUNT = "trips";
        Cursor tripsCountCursor = null;
        int tripsCount;
        String currentTripId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
        String queryStatement = "SELECT COUNT(tripId" +
                ") AS " + TRIPS_COUNT + " FROM TripTable" +
                " WHERE month" + "= ? " +
                " AND tripId != ?";
        String[] selectionArgs = new String[]{startTime, currentTripId};
        tripsCountCursor = database.rawQuery(queryStatement, selectionArgs);
        tripsCountCursor.moveToFirst();
        int tripsCountCategoryColumnIdx = tripsCountCursor.getColumnIndex(TRIPS_COUNT);
        tripsCount = tripsCountCursor.getInt(tripsCountCategoryColumnIdx);
        new TripDatabaseAccess().closeCursor(tripsCountCursor);
        return tripsCount;
    }

    /**
     * Lists every trip except the current one, newest first by startTime, without events.
     * isTripRemoved is not filtered, so trips flagged removed are included; getLatestTrip takes
     * the first entry of this list.
     */
    @Override
    public List<Trip> getCompletedTrips() {
        String currentTripId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
        ArrayList<Trip> tripList = new ArrayList<>();
        TripDatabaseHelper dbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String selection = "tripId != ?";
        String[] selectionArgs = {currentTripId};
        String orderBy = "startTime DESC";
        String having = null;
        String groupBy = null;
        String[] colsToReturn = null;
        Cursor cursor = database.query("TripTable", colsToReturn, selection, selectionArgs, groupBy, having, orderBy);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Trip trip = cursorToTrip(cursor);
                tripList.add(trip);
            } while (cursor.moveToNext());
        } else {
            Logger.tag("remote-log-tag");
            Logger.debug("%s: Method getAllTripsInReverseChronologicalOrder - cursor is null or zero", logTag);
        }
        new TripDatabaseAccess().closeCursor(cursor);
        return tripList;
    }

    /**
     * A null or empty tripId returns null without a query. Otherwise the first matching row is
     * mapped and its events are loaded from EventStore; no matching row also gives null. The
     * current trip is not excluded here.
     */
    @Override
    public Trip getTripById(String tripId) {
        Trip trip = null;
        if (TextUtils.isEmpty(tripId)) {
            Logger.tag("remote-log-tag");
            Logger.debug("%s: Method getTripDetails - tripId is null or empty", logTag);
        } else {
            String selection = "tripId=?";
            String[] selectionArgs = {tripId};
            String orderBy = null;
            String having = null;
            String groupBy = null;
            String[] colsToReturn = null;
            Cursor cursor = null;
            TripDatabaseHelper dbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("TripTable", colsToReturn, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                trip = cursorToTrip(cursor);
                List<DEMEventInfo> tripEvents = new EventStore().getTripEvents(tripId);
                trip.setEventList(new ArrayList<>(tripEvents));
            } else {
                Logger.tag("remote-log-tag");
                Logger.debug("%s: Method getTripDetails - cursor is null or zero", logTag);
            }
            new TripDatabaseAccess().closeCursor(cursor);
        }
        return trip;
    }

    /**
     * Matches rows whose stored startAddress or endAddress equals the given strings. Those columns
     * hold encrypted text, so plain text only matches if it equals the stored value exactly.
     */
    @Override
    public List<Trip> getTripsByAddress(String startAddress, String endAddress) {
        List<Trip> trips = new ArrayList<Trip>();
        TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDb = tripDbHelper.getReadableDatabase();
        String selection = "startAddress=? or " +
                "endAddress=?";
        String[] selectionArgs = new String[]{startAddress, endAddress};
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;
        final String[] colsToReturn = null;
        // Either address matching is enough, since the two tests are joined with OR; the rows are
        // unordered and the trips carry no events.
        Cursor tripRawCursorData = tripDb.query("TripTable", colsToReturn, selection, selectionArgs, groupBy, having, orderBy);
        if (tripRawCursorData != null && tripRawCursorData.getCount() > 0) {
            tripRawCursorData.moveToFirst();
            do {
                Trip trip = cursorToTrip(tripRawCursorData);
                trips.add(trip);
            } while (tripRawCursorData.moveToNext());
        } else {
            Logger.tag("remote-log-tag");
            Logger.debug("%s: Method getTripsForAddress - cursor is null or zero", logTag);
        }
        new TripDatabaseAccess().closeCursor(tripRawCursorData);
        return trips;
    }

    /**
     * Deletes the trip's row. It returns true only when at least one row was removed.
     */
    @Override
    public boolean deleteTrip(String tripID) {
        boolean isTripDeleted = false;
        TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDb = tripDbHelper.getWritableDatabase();
        String whereClause = "tripId = ?";
        String[] whereArgs = {tripID};
        // Only TripTable is changed; this method deletes nothing from Events.
        long deletedTripRows = tripDb.delete("TripTable", whereClause, whereArgs);
        TripDatabaseAccess tripDatabaseAccess = new TripDatabaseAccess();
        tripDatabaseAccess.logZeroRowsUpdated(deletedTripRows, logTag, "deleteTrip");
        if (deletedTripRows != 0) isTripDeleted = true;
        return isTripDeleted;
    }

    @Override
    public List<Trip> getTripsForMonth(String month) {
        Cursor cursor = null;
        final String currentTripId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
        // Select all events associated to trips occurring in given month
        TripDatabaseHelper dbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Both tables have tripId, startLocation, endLocation, startTime and endTime, so the event
        // copies are aliased. The unaliased TT columns keep the names cursorToTrip looks up, and
        // readEventInfo reads the EVENTS_ aliases.
        String queryStatement = "SELECT" + " TE.tripId AS " + eventsTripIdAlias + "," +
                "  TE.startLocation AS EVENTS_START_LOCATION" + "," +
                "  TE.endLocation AS EVENTS_END_LOCATION" + "," +
                "  TE.startTime AS EVENTS_START_TIME" + "," +
                "  TE.endTime AS EVENTS_END_TIME" + "," +
                " eventType" + "," +
                " duration" + "," +
                " sensorType" + "," +
                " sensorStartReading" + "," +
                " sensorEndReading" + "," +
                " gpsStrength" + "," +
                " milesDriven" + "," +
                " sampleSpeed" + "," +
                " speedChange" + "," +
                "  TT.tripId" + "," +
                "  TT.startLocation" + "," +
                "  TT.endLocation" + "," +
                "  TT.startTime" + "," +
                "  TT.endTime" + "," +
                " distance" + "," +
                " isTripRemoved" + "," +
                " startAddress" + "," +
                " endAddress" + "," +
                " isRemoveTripSubmitted" + "," +
                " tripEndReason" + "," +
                " tripType" + "," +
                " month" + "," +
                " isGPSAvailable" + "," +
                " VmPutUpdateFailed" + "," +
                " isFullGPSAvailable" + "," +
                " segments" + "," +
                " hasGarroLiaServiceBeenCalledSuccessfully" + " " +
                "FROM TripTable TT " +
                " LEFT JOIN Events TE ON TT.tripId = TE.tripId"
                + " WHERE TT.month= ?"
                + " AND TT.tripId != ? ORDER BY TT.startTime DESC";
        String[] selectionArgs = new String[]{month, currentTripId};
        cursor = database.rawQuery(queryStatement, selectionArgs);
        // mapTripAndEventDataToTripList folds the one-row-per-event result back into one Trip per
        // tripId, each with its reportable events attached.
        List<Trip> tripsAndEvents = mapTripAndEventDataToTripList(cursor);
        new TripDatabaseAccess().closeCursor(cursor);
        return tripsAndEvents;
    }

    @Override
    public List<Trip> getAllTrips() {
        Cursor tripRawCursorData = null;
        final String currentTripId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
        // Left join of trips with their events: a trip without events yields one row with empty event columns,
        // a trip with several events yields one row per event
        TripDatabaseHelper dbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // The trip being recorded is left out, as in the other listing queries.
        String queryStatement = "SELECT" + " TE.tripId AS " + eventsTripIdAlias + "," +
                "  TE.startLocation AS EVENTS_START_LOCATION" + "," +
                "  TE.endLocation AS EVENTS_END_LOCATION" + "," +
                "  TE.startTime AS EVENTS_START_TIME" + "," +
                "  TE.endTime AS EVENTS_END_TIME" + "," +
                " eventType" + "," +
                " duration" + "," +
                " sensorType" + "," +
                " sensorStartReading" + "," +
                " sensorEndReading" + "," +
                " gpsStrength" + "," +
                " milesDriven" + "," +
                " sampleSpeed" + "," +
                " speedChange" + "," +
                "  TT.tripId" + "," +
                "  TT.startLocation" + "," +
                "  TT.endLocation" + "," +
                "  TT.startTime" + "," +
                "  TT.endTime" + "," +
                " distance" + "," +
                " isTripRemoved" + "," +
                " startAddress" + "," +
                " endAddress" + "," +
                " isRemoveTripSubmitted" + "," +
                " tripEndReason" + "," +
                " tripType" + "," +
                " month" + "," +
                " isGPSAvailable" + "," +
                " VmPutUpdateFailed" + "," +
                " isFullGPSAvailable" + "," +
                " segments" + "," +
                " hasGarroLiaServiceBeenCalledSuccessfully" + " " +
                "FROM TripTable TT " +
                " LEFT JOIN Events TE ON TT.tripId = TE.tripId"
                + " WHERE TT.tripId != ? ORDER BY TT.startTime DESC";
        // Only the current trip id is bound, as this query has no month filter.
        String[] selectionArgs = new String[]{currentTripId};
        tripRawCursorData = database.rawQuery(queryStatement, selectionArgs);
        List<Trip> trips = mapTripAndEventDataToTripList(tripRawCursorData);
        new TripDatabaseAccess().closeCursor(tripRawCursorData);
        return trips;
    }

    /**
     * Exact match on the stored tripType text, so the argument must be in the stored form. Unlike
     * the listing queries, this one neither leaves out the current trip nor orders the rows, and
     * the trips carry no events.
     */
    @Override
    public List<Trip> getTripsByType(String tripType) {
        List<Trip> trips = new ArrayList<Trip>();
        Cursor tripRawCursorData = null;
        TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDb = tripDbHelper.getReadableDatabase();
        String selection = "tripType=?";
        String[] selectionArgs = new String[]{tripType};
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;
        final String[] colsToReturn = null;
        tripRawCursorData = tripDb.query("TripTable", colsToReturn, selection, selectionArgs, groupBy, having, orderBy);
        if (tripRawCursorData != null && tripRawCursorData.getCount() > 0) {
            tripRawCursorData.moveToFirst();
            do {
                Trip trip = cursorToTrip(tripRawCursorData);
                trips.add(trip);
            } while (tripRawCursorData.moveToNext());
        } else {
            Logger.tag("remote-log-tag");
            Logger.debug("%s: Method getTripsByTripType - cursor is null or zero", logTag);
        }
        new TripDatabaseAccess().closeCursor(tripRawCursorData);
        return trips;
    }

    /**
     * Stores the flag as VmPutUpdateFailed. getVehicleModeUpdateFailedTrips selects the rows where it is 1.
     */
    @Override
    public void setVehicleModeUpdateFailed(String tripId, boolean failed) {
        Logger.debug("%S: update vehicle mode failure status to %s for trip %s", logTag, failed, tripId);
        String valueInInt = failed ? "1" : "0";
        ContentValues updateStatusValues = new ContentValues();
        updateStatusValues.put("VmPutUpdateFailed", valueInInt);
        String whereClause = "tripId=?";
        String[] whereArgs = {tripId};
        TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDb = tripDbHelper.getWritableDatabase();
        // An unknown tripId leaves the table unchanged and is only logged.
        long numberOfRows = tripDb.update("TripTable", updateStatusValues, whereClause, whereArgs);
        new TripDatabaseAccess().logZeroRowsUpdated(numberOfRows, logTag, "updateVehicleModePutFailureStatus");
    }

    /**
     * Writes the backend removal flag that getTripsWithUnsyncedRemovedStatus compares against
     * isTripRemoved.
     */
    @Override
    public void setRemoveTripSubmitted(String tripId, boolean submitted) {
        String isRemoveTripSubmitted = submitted ? "1" : "0";
        ContentValues updateStatusValues = new ContentValues();
        updateStatusValues.put("isRemoveTripSubmitted", isRemoveTripSubmitted);
        String whereClause = "tripId=?";
        String[] whereArgs = {tripId};
        TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase tripDb = tripDbHelper.getWritableDatabase();
        long numberOfRows = tripDb.update("TripTable", updateStatusValues, whereClause, whereArgs);
        new TripDatabaseAccess().logZeroRowsUpdated(numberOfRows, logTag, "updateTripRemovedStatusForBackend");
    }

    /**
     * Sums distance over the month bucket named by startTime, leaving out the current trip and
     * filtering no trip type. SUM returns one row even when no trip matches, but its value is then
     * SQL NULL rather than a number.
     */
    public double getMilesCountForMonth(String startTime) {
        double milesCount = 0.0;
        Cursor milesCountCursor = null;
        TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        final String MILES_COUNT = "distance";
        String currentTripId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
        String queryStatement = "SELECT SUM(distance" +
                ") as " + MILES_COUNT + " from TripTable" +
                " WHERE month" + "= ?" +
                " AND tripId != ?";
        String[] selectionArgs = new String[]{startTime, currentTripId};
        milesCountCursor = database.rawQuery(queryStatement, selectionArgs);
        milesCountCursor.moveToFirst();
        int milesCountCategoryColumnIdx = milesCountCursor.getColumnIndex(MILES_COUNT);
        milesCount = milesCountCursor.getDouble(milesCountCategoryColumnIdx);
        new TripDatabaseAccess().closeCursor(milesCountCursor);
        return milesCount;
    }

    /**
     * Same sum as getMilesCountForMonth, but it selects startTime >= dateString, so a trip
     * starting exactly at dateString is included. On an exception the error is logged and 0.0 is
     * returned, since milesCount is set only after the cursor read succeeds.
     */
    public double getMilesCountAfterDate(String dateString) {
        double milesCount = 0.0;
        Cursor milesCountCursor = null;
        try {
            TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            String currentTripId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
            final String MILES_COUNT = "distance";
            String queryStatement = "SELECT SUM(distance)" +
                    " as " + MILES_COUNT + " from TripTable" +
                    " WHERE startTime>= ? AND " +
                    "tripId != ?";
            String[] selectionArgs = {dateString, currentTripId};
            milesCountCursor = database.rawQuery(queryStatement, selectionArgs);
            milesCountCursor.moveToFirst();
            int milesCountCategoryColumnIdx = milesCountCursor.getColumnIndex(MILES_COUNT);
            milesCount = milesCountCursor.getDouble(milesCountCategoryColumnIdx);
            new TripDatabaseAccess().closeCursor(milesCountCursor);
        } catch (Exception e) {
            Logger.tag("remote-log-tag");
            Logger.error("%s: Exception getting miles count after specific date", logTag);
        }
        return milesCount;
    }

    /**
     * Counts the trips with startTime >= dateString, leaving out the current trip. COUNT gives one
     * row even when nothing matches, so the result is then 0; an exception is logged and also
     * gives 0.
     */
    public int getTripsCountAfterDate(String dateString) {
        int tripsCount = 0;
        Cursor tripsCountCursor = null;
        try {
            TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            final String TRIPS_COUNT = "trips";
            String currentTripId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
            String queryStatement = "SELECT COUNT(tripId" +
                    ") AS " + TRIPS_COUNT +
                    " FROM TripTable" +
                    " WHERE startTime>= ?" +
                    " AND tripId != ?";
            String[] selectionArgs = {dateString, currentTripId};
            tripsCountCursor = database.rawQuery(queryStatement, selectionArgs);
            tripsCountCursor.moveToFirst();
            int tripsCountCategoryColumnIdx = tripsCountCursor.getColumnIndex(TRIPS_COUNT);
            tripsCount = tripsCountCursor.getInt(tripsCountCategoryColumnIdx);
            new TripDatabaseAccess().closeCursor(tripsCountCursor);
        } catch (Exception e) {
            Logger.tag("remote-log-tag");
            Logger.error("%s: Exception getting trips count after specific date", logTag);
        }
        return tripsCount;
    }

    /**
     * Works like getEventCounts with the month test replaced by startTime >= dateString. The
     * counting rules, the distracted-driving sum and the all-zero result on empty input or on an
     * exception are the same.
     */
    public EventCounts getEventCountsAfterDateByType(String dateString, TripType tripType) {
        EventCounts eventCounts = new EventCounts(0, 0, 0.0, 0, 0, 0, 0, 0);
        Cursor cursor = null;
        try {
            final String currentTripId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
            TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            SQLiteDatabase database = databaseHelper.getReadableDatabase();

            // As in getEventCounts, only the columns that matchesEventFilter reads are selected.
            String queryStatement = "SELECT" + " TE.tripId AS " + eventsTripIdAlias + "," +
                    " eventType" + "," +
                    " duration" + "," +
                    " sensorType" + "," +
                    " gpsStrength" + "," +
                    " milesDriven" + "," +
                    " sampleSpeed" + "," +
                    " speedChange" + ""
                    + " FROM TripTable TT," +
                    " Events TE" +
                    " WHERE TT.tripId = TE.tripId" +
                    " AND TT.startTime" +
                    ">= ? AND TT.tripId != ? AND TT." +
                    "tripType = ?";
            String[] selectionArgs = new String[]{dateString, currentTripId, tripType.getApiValue()};
            cursor = database.rawQuery(queryStatement, selectionArgs);

            int brakingEventCount = 0;
            int speedingEventCount = 0;
            int phoneUnlockEventCount = 0;
            int phoneOutgoingCallEventCount = 0;
            int phoneIncomingCallEventCount = 0;
            int totalEventCount = 0;
            double speedingMilesTotal = 0.0;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    if (matchesEventFilter(cursor)) {
                        int eventTypeIdx = cursor.getColumnIndex("eventType");
                        int eventType = cursor.getInt(eventTypeIdx);
                        switch (eventType) {
                            case DEMEventType.BRAKING:
                                ++brakingEventCount;
                                break;
                            case DEMEventType.SPEEDING:
                                ++speedingEventCount;
                                int milesDrivenColumnIdx = cursor.getColumnIndex("milesDriven");
                                speedingMilesTotal += cursor.getDouble(milesDrivenColumnIdx);
                                break;
                            case DEMEventType.PHONE_UNLOCKED:
                                ++phoneUnlockEventCount;
                                break;
                            case DEMEventType.CALL_INCOMING:
                                ++phoneIncomingCallEventCount;
                                break;
                            case DEMEventType.CALL_OUTGOING:
                                ++phoneOutgoingCallEventCount;
                                break;
                        }
                        ++totalEventCount;
                    }
                }
                while (cursor.moveToNext());

                eventCounts.setBrakingEventsCount(brakingEventCount);
                eventCounts.setSpeedingEventsCount(speedingEventCount);
                eventCounts.setSpeedingMilesTotal(speedingMilesTotal);
                eventCounts.setPhoneUnlockEventsCount(phoneUnlockEventCount);
                eventCounts.setIncomingCallEventsCount(phoneIncomingCallEventCount);
                eventCounts.setOutgoingCallEventsCount(phoneOutgoingCallEventCount);
                // Sum of the three phone counts: 1 unlock, 0 incoming and 2 outgoing calls give 3.
                int distractedDrivingEventsCount = phoneUnlockEventCount +
                        phoneIncomingCallEventCount +
                        phoneOutgoingCallEventCount;
                eventCounts.setDistractedDrivingEventsCount(distractedDrivingEventsCount);
                eventCounts.setTotalEventsCount(totalEventCount);
            } else {
                Logger.debug("%s: Method getTripEventCountsForMonthByEventType - cursor is null or zero", logTag);
            }
            new TripDatabaseAccess().closeCursor(cursor);
        } catch (Exception e) {
            Logger.tag("remote-log-tag");
            Logger.error("%s: Exception getting event counts for month by event type", logTag);
        }
        return eventCounts;
    }

    /**
     * Like getMonthlyTripSummary, but counts everything from dateString onward through the
     * after-date methods, and passes "" as the month label.
     */
    @Override
    public TripSummaryCounts getTripSummaryCounts(String dateString) {
        final EventCounts eventCountsAfterDateByType = getEventCountsAfterDateByType(dateString, TripType.DRIVING);
        final String totalEventsCount = String.valueOf(eventCountsAfterDateByType.getTotalEventsCount());
        final String brakingEventsCount = String.valueOf(eventCountsAfterDateByType.getBrakingEventsCount());
        final String distractedDrivingEventsCount = String.valueOf(eventCountsAfterDateByType.getDistractedDrivingEventsCount());
        final String speedingEventsCount = String.valueOf(eventCountsAfterDateByType.getSpeedingEventsCount());
        final String tripsCount = TripFormatter.formatTripCount(getTripsCountAfterDate(dateString));
        final String milesCount = TripFormatter.formatMiles(getMilesCountAfterDate(dateString));

        return new TripSummaryCounts(tripsCount,
                milesCount,
                totalEventsCount,
                brakingEventsCount,
                distractedDrivingEventsCount,
                speedingEventsCount, "");
    }

    /**
     * Returns an open cursor over all of TripTable, positioned on the row whose tripId matches;
     * the caller reads it and must close it. Every row is fetched and tripId is compared in Java
     * while scanning from the last row backwards. A null or empty tripId, no match, or a match
     * equal to the current trip id gives null.
     */
    @Override
    public Cursor queryTripCursor(String tripId) {
        final String currentTripId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
        Cursor tripsRawCursor = null;
        if (!TextUtils.isEmpty(tripId)) {
            TripDatabaseHelper tripDbHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            SQLiteDatabase tripDb = tripDbHelper.getReadableDatabase();
            final String select = null;
            final String groupBy = null;
            final String having = null;
            final String orderBy = null;
            final String[] returnCols = null;
            tripsRawCursor = tripDb.query("TripTable",
                    returnCols,
                    select,
                    null,
                    groupBy,
                    having,
                    orderBy);
            if (tripsRawCursor != null && tripsRawCursor.getCount() > 0) {
                tripsRawCursor.moveToLast();
                do {
                    final String columnValue = tripsRawCursor.getString(tripsRawCursor.getColumnIndex("tripId"));
                    // Hand back the cursor positioned on the matching row
                    if (columnValue.equals(tripId) && !columnValue.equals(currentTripId)) {
                        return tripsRawCursor;
                    }
                } while (tripsRawCursor.moveToPrevious());
            } else {
                Logger.tag("remote-log-tag");
                Logger.debug("%s: Method getTripCursor - cursor is null or zero", logTag);
            }
        } else {
            Logger.tag("remote-log-tag");
            Logger.debug("%s: Method getTripCursor - tripId is null or empty", logTag);
        }
        return null;
    }

    /**
     * Rebuilds a DEMEventInfo from the event columns of the count queries and asks
     * TripEventAnalyzer whether it is reportable under the personalization from
     * GarlaDexApp.remoteConfig. Location and time fields stay unset because those queries do not
     * select them.
     */
    private boolean matchesEventFilter(Cursor cursor) {

        TripEventAnalyzer eventsAnalyzer = new TripEventAnalyzer();

        DEMEventInfo event = new DEMEventInfo();
        int index = cursor.getColumnIndex(eventsTripIdAlias);
        event.setTripID(cursor.getString(index));
        index = cursor.getColumnIndex("eventType");
        event.setEventType(cursor.getInt(index));
        index = cursor.getColumnIndex("duration");
        event.setEventDuration(cursor.getDouble(index));
        index = cursor.getColumnIndex("gpsStrength");
        event.setGpsStrength(cursor.getInt(index));
        index = cursor.getColumnIndex("milesDriven");
        event.setMilesDriven(cursor.getDouble(index));
        index = cursor.getColumnIndex("sampleSpeed");
        event.setSampleSpeed(cursor.getFloat(index));
        index = cursor.getColumnIndex("speedChange");
        event.setSpeedChange(cursor.getDouble(index));

        index = cursor.getColumnIndex("sensorType");
        event.setSensorType(cursor.getInt(index));

        // The personalization is fetched again for each row checked.
        PersonalizationResponseModel personalization = GarlaDexApp.remoteConfig.getPersonalization();

        return eventsAnalyzer.isReportableEvent(event, personalization);
    }

    /**
     * Turns joined trip-and-event rows into one Trip per tripId. A Trip is rebuilt from every row;
     * when the tripId differs from the previous row, the pending events are attached to the last
     * Trip built and that Trip is appended, and after the loop the final trip is added the same
     * way. Rows A, A, B give two trips: A with the reportable events of its two rows and B with
     * those of its one row. A tripId that comes back after another one becomes a separate entry,
     * and an empty cursor gives an empty list.
     */
    private List<Trip> mapTripAndEventDataToTripList(Cursor cursor) {
        List<Trip> trips = new ArrayList<>();
        Trip trip = new Trip();

        //This list will store all trip events of a trip.
        ArrayList<DEMEventInfo> tripEvents = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            Boolean firstRow = true;
            cursor.moveToFirst();
            String nextTripId;
            // Starts empty but is compared only once firstRow is false, and by then it holds the
            // previous row's tripId.
            String currentTripId = "";
            do {
                // In the joined queries this name resolves to TripTable's tripId, so a trip with
                // no events still has an id on its row.
                nextTripId = cursor.getString(cursor.getColumnIndex("tripId"));
                if (isTripBoundary(firstRow, nextTripId, currentTripId)) {
                    //set the trip event list
                    trip = attachEvents(tripEvents, trip);
                    //add trip to list
                    trips = appendTrip(trip, trips);
                    // start capturing events for next trip again
                    tripEvents = new ArrayList<>();
                }

                // create a trip for the cursor row
                trip = cursorToTrip(cursor);

                //build list of events for the same trip
                tripEvents = addEventIfValid(cursor, tripEvents);
                // Saved after the row has been handled so that the next pass can detect a change
                // of trip.
                currentTripId = cursor.getString(cursor.getColumnIndex("tripId"));

                firstRow = false;
            } while (cursor.moveToNext());
            //last set of event data, set the trip event list
            trip = attachEvents(tripEvents, trip);
            //add trip to list
            trips = appendTrip(trip, trips);
        } else {
            Logger.tag("remote-log-tag");
            Logger.debug("%s: Method mapTripAndEventDataToTripList - cursor is null or zero", logTag);
        }
        return trips;
    }

    /**
     * Whether the row's event is kept depends only on TripEventAnalyzer.isReportableEvent. For a
     * row of a trip with no events, or of a trip that is not a driving trip, readEventInfo returns
     * an unfilled DEMEventInfo, and the same check decides about it.
     */
    private ArrayList<DEMEventInfo> addEventIfValid(Cursor rawCursorData, ArrayList<DEMEventInfo> tripEvents) {
        DEMEventInfo eventInfo = readEventInfo(rawCursorData);
        if (new TripEventAnalyzer().isReportableEvent(eventInfo, GarlaDexApp.remoteConfig.getPersonalization())) {
            tripEvents.add(eventInfo);
        }
        return tripEvents;
    }

    /**
     * Fills the event only when the row's eventType is not null, which a LEFT JOIN row for a trip
     * without events lacks, and the trip's tripType equals the DRIVING API value. Otherwise it
     * returns a new DEMEventInfo with nothing set. Event start and end locations are decrypted
     * like the trip's.
     */
    private DEMEventInfo readEventInfo(Cursor rawCursorData) {
        int index;
        DEMEventInfo event = new DEMEventInfo();
        int eventTypeColumnIdx = rawCursorData.getColumnIndex("eventType");
        if (!rawCursorData.isNull(eventTypeColumnIdx)) {
            final int tripTypeColumnIdx = rawCursorData.getColumnIndex("tripType");
            final String tripTypeValueString = rawCursorData.getString(tripTypeColumnIdx);
            // Compared case-sensitively with equals, unlike the upper-casing parse in
            // cursorToTrip.
            if (tripTypeValueString.equals(TripType.DRIVING.getApiValue())) {
                final int tripIdIdx = rawCursorData.getColumnIndex(eventsTripIdAlias);
                event.setTripID(rawCursorData.getString(tripIdIdx));

                index = rawCursorData.getColumnIndex("eventType");
                event.setEventType(rawCursorData.getInt(index));

                index = rawCursorData.getColumnIndex("duration");
                event.setEventDuration(rawCursorData.getDouble(index));

                index = rawCursorData.getColumnIndex("EVENTS_START_LOCATION");
                String eventCipheredStartLoc = rawCursorData.getString(index);
                String eventStartLocGps = StringCipher.decrypt(eventCipheredStartLoc);
                event.setEventStartLocation(eventStartLocGps);

                index = rawCursorData.getColumnIndex("EVENTS_END_LOCATION");
                String eventCipheredEndLoc = rawCursorData.getString(index);
                String eventEndLocGps = StringCipher.decrypt(eventCipheredEndLoc);
                event.setEventEndLocation(eventEndLocGps);

                index = rawCursorData.getColumnIndex("EVENTS_START_TIME");
                event.setEventStartTime(rawCursorData.getString(index));

                index = rawCursorData.getColumnIndex("EVENTS_END_TIME");
                event.setEventEndTime(rawCursorData.getString(index));

                index = rawCursorData.getColumnIndex("sensorType");
                event.setSensorType(rawCursorData.getInt(index));

                index = rawCursorData.getColumnIndex("sensorStartReading");
                event.setSensorStartReading(rawCursorData.getDouble(index));

                index = rawCursorData.getColumnIndex("sensorEndReading");
                event.setSensorEndReading(rawCursorData.getDouble(index));

                index = rawCursorData.getColumnIndex("gpsStrength");
                event.setGpsStrength(rawCursorData.getInt(index));

                index = rawCursorData.getColumnIndex("milesDriven");
                event.setMilesDriven(rawCursorData.getDouble(index));

                index = rawCursorData.getColumnIndex("sampleSpeed");
                event.setSampleSpeed(rawCursorData.getFloat(index));

                index = rawCursorData.getColumnIndex("speedChange");
                event.setSpeedChange(rawCursorData.getDouble(index));
            }
        }
        return event;
    }

    /**
     * False on the first row, where nothing is pending yet; after that, true exactly when the
     * row's tripId differs from the previous row's.
     */
    private Boolean isTripBoundary(Boolean firstRow, String nextTripId, String currentTripId) {
        return !firstRow && !currentTripId.equals(nextTripId);
    }

    /**
     * Returns the list it was given, after adding the trip, so callers may also ignore the result.
     */
    private List<Trip> appendTrip(Trip trip, List<Trip> trips) {
        //add trip to list
        trips.add(trip);
        return trips;
    }

    /**
     * Hands the list to the trip and returns the same trip. mapTripAndEventDataToTripList starts a
     * new list after each call, so later rows are not added to this one.
     */
    private Trip attachEvents(ArrayList<DEMEventInfo> tripEvents, Trip trip) {
        //set the trip event list
        trip.setEventList(tripEvents);
        return trip;
    }
}
