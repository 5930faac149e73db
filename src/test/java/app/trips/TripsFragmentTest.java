package app.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.selrator.garladex.ui.home.HomeActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database2.TripRepository;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripsFragmentTest {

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
        List<DEMSignificantLocation> trail = new ArrayList<>();
        trail.add(point);
        trip.setGpsTrailArray(trail);
        return trip;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Trips are stored encrypted with the key the app builds at start from its installation id. */
    public static void store(DEMTripInfo... trips) throws InterruptedException {
        await(() -> GarlaDexApp.appName != null);
        for (DEMTripInfo trip : trips) {
            TripRepository.getInstance().asyncInsertTrip(trip, false, Collections.emptyList());
        }
    }

    @Test
    public void theMonthsTripsAreListedAndATapOpensTheirDetails() throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        TripRepository repository = TripRepository.getInstance();
        store(trip("trip-now", now), trip("trip-2020", "2020-01-15T10:00:00"));

        // Trips are grouped by the month they start in
        List<List<Trip>> month = new ArrayList<>();
        List<List<Trip>> current = new ArrayList<>();
        await(() -> {
            repository.asyncLoadTripsByDate("2020-01", month::add);
            repository.asyncLoadTripsByDate(now.substring(0, 7), current::add);
            return !month.isEmpty() && !month.get(month.size() - 1).isEmpty()
                    && !current.isEmpty() && !current.get(current.size() - 1).isEmpty();
        });
        List<Trip> trips = month.get(month.size() - 1);
        assertEquals(1, trips.size());
        assertEquals("trip-2020", trips.get(0).getTripId());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView body = activity.findViewById(R.id.tripListFragment_bodyRV);
        View[] card = new View[1];
        await(() -> {
            for (int i = 0; card[0] == null && i < body.getChildCount(); i++) {
                card[0] = body.getChildAt(i).findViewById(R.id.tripListItemPane_outerLL);
            }
            return card[0] != null;
        });
        card[0].performClick();

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailsNewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("trip-now", details.getStringExtra("EXTRA_TRIP_ID"));
    }
}
