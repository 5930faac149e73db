/*
 * Robolectric test that opening a driving trip's details requests its speed limits from the
 * backend once, stores them on the trip's GPS trail and flags the trip. A passenger trip, or one
 * already flagged, sends no request. sent counts requests in the backend's received log. Trips are
 * seeded through TripsFragmentTest's store and trip helpers, and the trips database is reset after
 * each test.
 */
package app.garrolia;

import static app.trips.TripsFragmentTest.await;
import static app.trips.TripsFragmentTest.store;
import static app.trips.TripsFragmentTest.trip;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.database2.TripRepository;
import com.selrator.garladex.model.GPSTrailBean;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.ui.trips.tripdetailsnew.TripDetailsNewActivity;
import com.selrator.garladex.utilities.trips.TripType;

import java.util.ArrayList;
import java.util.List;

import host.Activated;
import host.Backend;
import host.TripsDb;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContextualSpeedingTest {

    @After
    public void drop() {
        TripsDb.reset();
    }

    private static int sent() throws Exception {
        // The -1 limit keeps trailing empty strings, so the piece count is always the number of
        // occurrences plus one: a log with the path twice splits into three pieces.
        return Backend.received().split("/routely/v2/route", -1).length - 1;
    }

    private static void open(String tripId) throws Exception {
        Robolectric.buildActivity(TripDetailsNewActivity.class, new Intent().putExtra("EXTRA_TRIP_ID", tripId)).setup();
    }

    /** Details of a driving trip send its trail for speed limits, which are saved, and flag the trip; a passenger trip or a flagged one sends nothing. */
    @Test
    public void drivingTripsDetailsFetchItsSpeedLimitsOnce() throws Exception {
        Activated.device("DEMO01");
        Activated.orgFiles();
        store(trip("trip-driving", "2022-02-02T10:00:00"), trip("trip-passenger", "2022-02-03T10:00:00"));
        TripRepository repository = TripRepository.getInstance();
        Integer[] tagged = {null};
        // The callback's value is stored so that the wait below knows the tag update finished
        // before any screen opens.
        repository.asyncUpdateTripType("trip-passenger", TripType.PASSENGER.getApiValue(), n -> tagged[0] = n);
        await(() -> tagged[0] != null);
        // Counted before opening, since earlier tests may already have left requests in the
        // backend's log.
        int before = sent();
        open("trip-driving");
        Trip[] trip = {null};
        await(() -> {
            repository.asyncLoadTripById("trip-driving", t -> trip[0] = t);
            // Waits for the flag because it marks the request as done, so the trail read next
            // already holds the saved limits.
            return trip[0] != null && trip[0].hasGarroLiaServiceBeenCalledSuccessfully();
        });
        List<List<GPSTrailBean>> trail = new ArrayList<>();
        repository.asyncLoadGpsTrails("trip-driving", trail::add);
        await(() -> !trail.isEmpty());
        assertEquals(45, trail.get(0).get(0).getSpeedLimit());
        // Exactly one more request, from the first opening of the driving trip.
        assertEquals(before + 1, sent());
        open("trip-driving");
        open("trip-passenger");
        TripsDb.reset();
        assertEquals(before + 1, sent());
    }
}
