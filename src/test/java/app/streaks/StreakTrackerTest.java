/*
 * Robolectric tests of streak counting over stored trips. Trips with chosen events are stored
 * through the shared trip helpers, a StreakTracker loads the streaks through its callback, and the
 * result is compared with an expected Streaks value. The trips database is reset after each test
 * so stored trips do not carry over.
 */
package app.streaks;

import static app.trips.TripsFragmentTest.await;
import static app.trips.TripsFragmentTest.store;
import static app.trips.TripsFragmentTest.trip;
import static org.junit.Assert.assertEquals;

import app.database2.TripRepository;
import app.prefs.AppPreferences;
import app.prefs.PreferencesHelper;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.ui.home.helpers.model.Streaks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.TripsDb;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreakTrackerTest {

    @After
    public void drop() {
        TripsDb.reset();
    }

    @Test
    public void currentStreaksRunFromTheNewestTripAndBestStreaksAreTheLongestRuns() throws Exception {
        AppPreferences.INSTANCE.setString("STREAKS_FIRST_ENABLED_DATE", "2099-01-01", false);
        // Newest first: clean, braking, clean, distracted, four clean; one clean trip before streaks began
        int[] events = {0, 1, 0, 102, 0, 0, 0, 0};
        DEMTripInfo[] trips = new DEMTripInfo[events.length + 1];
        for (int i = 0; i < events.length; i++) {
            // The day of month is 28 minus i, so trip t0 is the newest and the array runs newest
            // first.
            trips[i] = trip("t" + i, String.format("2099-03-%02dT10:00:00", 28 - i));
            if (events[i] != 0) {
                withEvent(trips[i], events[i]);
            }
        }
        // This trip is dated before the streak start preference; if it were counted, the run of
        // four event-free trips at the end would be five.
        trips[events.length] = trip("old", "2098-12-01T10:00:00");
        store(trips);

        // Traced: runs of event-free trips are 1 from the newest trip and at most 4; runs without
        // event 102 are 3 from the newest and at most 4.
        assertEquals(new Streaks(1, 4, 3, 4), loadStreaks());
    }

    // The trip being recorded (no events yet) counts in no streak.
    @Test
    public void theTripBeingRecordedIsLeftOut() throws Exception {
        AppPreferences.INSTANCE.setString("STREAKS_FIRST_ENABLED_DATE", "2099-01-01", false);
        store(trip("recording", "2099-03-28T10:00:00"), withEvent(trip("braking", "2099-03-27T10:00:00"), 1));
        // Marks the first trip as the one being recorded, so only the braking trip is counted.
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "recording");

        assertEquals(new Streaks(0, 0, 1, 1), loadStreaks());
    }

    private static DEMTripInfo withEvent(DEMTripInfo trip, int type) {
        DEMEventInfo event = new DEMEventInfo();
        event.setTripID(trip.getTripID());
        event.setEventType(type);
        // Reportable: hard braking at speed, phone unlocked while moving
        event.setSampleSpeed(40f);
        event.setSpeedChange(10);
        trip.setEventList(new ArrayList<>(Collections.singletonList(event)));
        return trip;
    }

    /**
     * Collects the single callback result, returning Unit to satisfy the Kotlin function type, and
     * waits until it arrives.
     */
    private static Streaks loadStreaks() throws InterruptedException {
        List<Streaks> result = new ArrayList<>();
        new StreakTracker(TripRepository.getInstance()).loadStreaks(streaks -> { result.add(streaks); return kotlin.Unit.INSTANCE; });
        await(() -> result.size() == 1);
        return result.get(0);
    }
}
