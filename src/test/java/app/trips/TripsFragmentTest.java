/*
 * Helpers for the trip tests, also used from other classes, plus three repository tests. trip()
 * builds a minimal trip; store() empties the database and inserts trips one by one, polling until
 * each is readable; await() polls a condition while advancing the main looper. tripCard() opens
 * Home's trips tab and finds the first card. Trips are written and read through TripRepository,
 * whose calls deliver results to callbacks, so results are always awaited.
 */
package app.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.selrator.garladex.ui.home.HomeActivity;
import host.TripsDb;
import androidx.recyclerview.widget.RecyclerView;

import app.database2.TripRepository;
import app.prefs.PreferencesHelper;

import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.ui.trips.tripdetailsnew.TripDetailsNewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripsFragmentTest {

    /**
     * Start and end share one time and the first GPS point; the event and segment lists are empty
     * rather than null, because store() compares event counts.
     */
    public static DEMTripInfo trip(String id, String startTime) {
        DEMTripInfo trip = new DEMTripInfo();
        trip.setTripID(id);
        trip.setStartTime(startTime);
        trip.setEndTime(startTime);
        trip.setStartLocation("40.0,-75.0");
        trip.setEndLocation("40.1,-75.1");
        trip.setDistanceCovered(3.5);
        trip.setSegments(new ArrayList<>());
        trip.setEventList(new ArrayList<>());
        DEMSignificantLocation point = new DEMSignificantLocation();
        point.setLatitude(40.0);
        point.setLongitude(-75.0);
        point.setTimeStamp(startTime);
        List<DEMSignificantLocation> trail = new ArrayList<>();
        trail.add(point);
        trip.setGpsTrailArray(trail);
        return trip;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked first, then up to 200 rounds of 50 ms sleep and 20 ms of looper
        // time, about 10 s, before the final assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    @After
    public void drop() {
        TripsDb.reset();
    }

    /** Stores trips as the app does once its start has built the cipher key (and its iv) from the installation id. */
    public static void store(DEMTripInfo... trips) throws InterruptedException {
        // Resetting first means store() with no trips still leaves an empty database.
        TripsDb.reset();
        await(() -> !PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "iv", "").isEmpty());
        TripRepository repository = TripRepository.getInstance();
        for (DEMTripInfo trip : trips) {
            repository.asyncInsertTrip(trip, false, Collections.emptyList());
            Trip[] stored = {null};
            // Each poll starts a new load whose callback may fill stored on a later round.
            // Matching the event count keeps a trip from counting as stored before its events are.
            await(() -> {
                repository.asyncLoadTripById(trip.getTripID(), t -> stored[0] = t);
                return stored[0] != null && stored[0].getEventList().size() == trip.getEventList().size();
            });
        }
    }

    /** Opens Home's trips tab and returns the first trip card shown. */
    public static View tripCard(HomeActivity home) throws InterruptedException {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView body = home.findViewById(R.id.tripListFragment_bodyRV);
        View[] card = new View[1];
        await(() -> {
            // Rows appear asynchronously, so children are scanned on every poll until one holds an
            // item pane.
            for (int i = 0; card[0] == null && i < body.getChildCount(); i++) {
                if (body.getChildAt(i).findViewById(R.id.tripListItemPane_outerLL) != null) card[0] = body.getChildAt(i);
            }
            return card[0] != null;
        });
        return card[0];
    }

    @Test
    public void theMonthsTripsAreListedAndATapOpensTheirDetails() throws Exception {
        // Formatted in the same pattern as stored start times, so trip-now falls in the current
        // month.
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        store(trip("trip-now", now), trip("trip-2020", "2020-01-15T10:00:00"));
        // Trips are grouped by the month they start in
        List<Trip> month = new ArrayList<>();
        // Months are keyed "yyyy-MM"; only trip-2020 starts in January 2020.
        TripRepository.getInstance().asyncLoadTripsForMonth("2020-01", month::addAll);
        await(() -> !month.isEmpty());
        assertEquals(1, month.size());
        assertEquals("trip-2020", month.get(0).getTripId());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first card shown is trip-now, as the extra asserted below confirms.
        tripCard(activity).findViewById(R.id.tripListItemPane_outerLL).performClick();

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailsNewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("trip-now", details.getStringExtra("EXTRA_TRIP_ID"));
    }

    @Test
    public void tripsAreReadAndPassedOnUnderATurkishLocale() throws Exception {
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            store(trip("trip-tr", "2020-01-15T10:00:00"));
            Trip[] stored = {null};
            TripRepository.getInstance().asyncLoadTripById("trip-tr", t -> stored[0] = t);
            await(() -> stored[0] != null);
            // The app hands a trip on in intents, as a parcel.
            Parcel parcel = Parcel.obtain();
            stored[0].writeToParcel(parcel, 0);
            // The position is rewound so reading starts where writing began.
            parcel.setDataPosition(0);
            Trip passed = Trip.CREATOR.createFromParcel(parcel);
            assertEquals("trip-tr", passed.getTripId());
            assertEquals(stored[0].getTripType(), passed.getTripType());
        } finally {
            // Restored in finally so later tests in the JVM keep the old locale.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void latestTripInformationOfAnEmptyDatabaseIsNull() throws Exception {
        // Called with no trips, it only empties the database and waits for the cipher key.
        store();
        // The non-null sentinel makes await wait until the callback has really delivered null.
        Object[] got = {"none"};
        TripRepository.getInstance().asyncLoadTripInformation(t -> got[0] = t);
        await(() -> got[0] == null);
        assertNull(got[0]);
    }
}
