/*
 * Writes the trip type mapped from a vehicle mode into a trip's TripTable row, using a database
 * and mapper given at construction.
 */
package app.badges.data;

import app.trip.storage.VehicleModeChecker;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selrator.api.vehiclemode.model.VehicleMode;

import app.tripmode.TripModeConverter;
import app.trip.storage.TripDatabaseAccess;
import log.Logger;

public class VehicleModeStore implements VehicleModeChecker {
    private SQLiteDatabase database;
    private TripModeConverter vehicleModeMapper;
    private Class callerClass = VehicleModeStore.class;

    /**
     * Both collaborators are kept as given and used on every call; no database is opened here.
     */
    public VehicleModeStore(SQLiteDatabase database, TripModeConverter vehicleModeMapper) {
        this.database = database;
        this.vehicleModeMapper = vehicleModeMapper;
    }

    /**
     * Method to save vehicle mode
     *
     * @param tripId      - The trip ID
     * @param vehicleMode - The vehicle mode
     * @return True on success
     * False on error
     */
    @Override
    public boolean matchesVehicleMode(String tripId, VehicleMode vehicleMode) {
        // A null or empty trip ID is refused before any write and reported as false.
        if (TextUtils.isEmpty(tripId)) {
            Logger.tag("remote-log-tag");
            Logger.warn("%s: Attempted to save vehicle mode without a trip id!", callerClass);
            return false;
        }

        final ContentValues updateValues = new ContentValues();
        // The mapper turns the vehicle mode into a trip type, and its API value is the tripType
        // text that EventStore.getTripType later reads back.
        updateValues.put("tripType", vehicleModeMapper.toTripType(vehicleMode).getApiValue());

        String whereClause = "tripId = ?";
        String[] whereArgs = {tripId};
        long rowsUpdated = database.update("TripTable", updateValues, whereClause, whereArgs);
        updateValues.clear();

        new TripDatabaseAccess().logZeroRowsUpdated(rowsUpdated, callerClass, "saveVehicleMode");
        // True when at least one row was updated; false when no TripTable row has this trip ID.
        return !(rowsUpdated <= 0);
    }
}
