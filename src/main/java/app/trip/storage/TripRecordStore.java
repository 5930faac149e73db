/*
 * Declares per-trip persistence keyed by trip id, except GPS trail deletion, which takes a
 * DEMTripInfo. Saving speed limits reports through a ResultCallback of Integer rather than a
 * return value.
 */
package app.trip.storage;

import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.dataOrchestration.services.contextualSpeeding.models.response.ContextualSpeedingResponse;
import com.selrator.garladex.model.GPSTrailBean;

import java.util.ArrayList;
import java.util.List;

import app.database2.ResultCallback;

/**
 * Storage for per-trip records: significant locations, GPS trail and contextual speed limits.
 */
public interface TripRecordStore {
    void saveSignificantLocations(String tripId, List<DEMSignificantLocation> locations);
    ArrayList<GPSTrailBean> getGpsTrail(String tripId);
    void deleteGpsTrail(DEMTripInfo demTripInfo);
    void saveSpeedLimits(String tripId, ContextualSpeedingResponse contextualSpeedingResponse, ResultCallback<Integer> resultCallback);
}
