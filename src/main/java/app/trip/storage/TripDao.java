/*
 * Declares persistence for trips. Trips are inserted and updated from DEMTripInfo together with a
 * synced flag, queried by id, type, month, address or flag state, and turned from cursor rows into
 * Trip objects. Per-trip flags, such as removed, removal submitted and vehicle-mode update failed,
 * are set by trip id. Summary and event counts are read per trip or per month.
 */
package app.trip.storage;

import android.database.Cursor;

import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.model.EventCounts;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.model.TripSummaryCounts;
import com.selrator.garladex.utilities.trips.TripType;

import java.util.List;

// Persistence contract for trips.
public interface TripDao {
    /**
     * Returns a raw Cursor that cursorToTrip can convert; the caller owns it and closes it, for
     * instance with TripDatabaseAccess.closeCursor, which accepts null.
     */
    Cursor queryTripCursor(String tripId);
    TripSummaryCounts getTripSummaryCounts(String tripId);
    List<Trip> getAllTrips();
    List<Trip> getTripsByType(String tripType);
    void setVehicleModeUpdateFailed(String tripId, boolean failed);
    void setRemoveTripSubmitted(String tripId, boolean submitted);
    void insertTrip(DEMTripInfo tripInfo, boolean synced);
    Trip getLatestTrip();
    Trip cursorToTrip(Cursor cursor);
    int getTripCount();
    void setTripRemoved(String tripId, boolean removed);
    void updateTripAddress(String tripId, String placeName, boolean isStart);
    /**
     * Pairs with setTripRemoved and setRemoveTripSubmitted, the flags a removed trip carries.
     */
    List<Trip> getTripsWithUnsyncedRemovedStatus();
    void updateTrip(DEMTripInfo tripInfo, boolean synced);
    boolean isGpsAvailable(String tripId);
    int setGarroLiaServiceCalled(String tripId, boolean calledSuccessfully);
    List<Trip> getVehicleModeUpdateFailedTrips();
    /**
     * Rewrites the tripType column of one trip; returns the number of rows updated.
     */
    int updateTripType(String tripId, String tripType);
    EventCounts getEventCounts(String tripId, TripType tripType);
    TripSummaryCounts getMonthlyTripSummary(String month);
    List<Trip> getCompletedTrips();
    Trip getTripById(String tripId);
    List<Trip> getTripsByAddress(String startAddress, String endAddress);
    boolean deleteTrip(String tripId);
    List<Trip> getTripsForMonth(String month);
}
