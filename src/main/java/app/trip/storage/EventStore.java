/*
 * Declares storage for a trip's event list: events are saved and read by trip id and deleted
 * through a DEMTripInfo.
 */
package app.trip.storage;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMTripInfo;

import java.util.List;

// Persistence operations for trip events.
public interface EventStore {
    void deleteTripEvents(DEMTripInfo tripInfo);
    void saveTripEvents(String tripId, List<DEMEventInfo> events);
    List<DEMEventInfo> getTripEvents(String tripId);
}
