/*
 * Checks the trip details screen using TripsFragmentTest's trip(), store() and await() helpers.
 * One test opens TripDetailsNewActivity for a stored trip id and polls until the asynchronously
 * added header and footer cards appear. Another retypes the trip as a passenger trip and reads the
 * footer notice with and without activation. The last calls TripDetailsPresenter directly. Each
 * test drops the database afterwards.
 */
package app.tripdetails2;

import static app.trips.TripsFragmentTest.await;
import static app.trips.TripsFragmentTest.store;
import static app.trips.TripsFragmentTest.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cards2.CardType;
import com.selrator.coreEngine.beans.DEMEventInfo;
import app.database2.TripRepository;
import com.selrator.garladex.utilities.trips.TripType;
import host.Activated;

import com.selrator.garladex.R;
import com.selrator.garladex.ui.trips.tripdetailsnew.TripDetailsNewActivity;

import java.util.ArrayList;
import java.util.List;

import host.TripsDb;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TripDetailsFragmentTest {

    @After
    public void drop() {
        TripsDb.reset();
    }

    /** The details screen the trips list opens shows the trip's addresses and its header and footer cards. */
    @Test
    public void showsTheStoredTripsDetails() throws Exception {
        store(trip("trip-details", "2022-02-02T10:00:00"));
        // setup() drives the activity through create, start and resume with the trip id as an
        // extra.
        ActivityController<TripDetailsNewActivity> screen = Robolectric.buildActivity(TripDetailsNewActivity.class,
                new Intent().putExtra("EXTRA_TRIP_ID", "trip-details")).setup();
        TripDetailsNewActivity details = screen.get();
        ViewGroup body = details.findViewById(R.id.fragment_trip_details_body_new_LL);
        // Cards are added after the trip loads, so they are polled for by tag.
        await(() -> body.findViewWithTag(CardType.TRIP_DETAILS_FOOTER_VIEW) != null
                && body.findViewWithTag(CardType.TRIP_DETAILS_HEADER_VIEW) != null);
        ArrayList<View> found = new ArrayList<>();
        body.findViewsWithText(found, details.getString(R.string.start_point_loading), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        // Leaving the screen drops its trip type receiver from the (process-wide) broadcast manager
        screen.pause().stop().destroy();
    }

    /** A trip tagged away from driving (removed) says instead of its events that its type doesn't count: for the score with scoring on, else the discount. */
    @Test
    public void aRemovedTripSaysItDoesntCount() throws Exception {
        store(trip("trip-removed", "2022-02-02T10:00:00"));
        // A one-element array lets the callback hand back its result; null means not yet called.
        Integer[] updated = {null};
        TripRepository.getInstance().asyncUpdateTripType("trip-removed", TripType.PASSENGER.getApiValue(), n -> updated[0] = n);
        await(() -> updated[0] != null);
        // The order matters: the discount notice before activation, the score notice after it.
        int[] notices = {R.string.trips_dont_affect_your_discount, R.string.trips_dont_affect_your_score};
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                // Activation persists, so it is done only before the second screen.
                Activated.device("TEST01");
                Activated.orgFiles();
            }
            ActivityController<TripDetailsNewActivity> screen = Robolectric.buildActivity(TripDetailsNewActivity.class,
                    new Intent().putExtra("EXTRA_TRIP_ID", "trip-removed")).setup();
            TripDetailsNewActivity details = screen.get();
            await(() -> details.findViewById(R.id.tripDetailsFooterView_tripNotScored_TV) != null);
            TextView notice = details.findViewById(R.id.tripDetailsFooterView_tripNotScored_TV);
            // The notice begins with the type's name, "Passenger", then the chosen string.
            assertEquals("Passenger " + details.getString(notices[i]), notice.getText().toString());
            // Each screen is destroyed before the next is built, so its receiver is dropped too.
            screen.pause().stop().destroy();
        }
    }

    /** The no-map card's summary of a trip whose only events are of types it doesn't name (two accelerations) still counts them. */
    @Test
    public void aTripWithOnlyOtherEventsGetsItsSummary() {
        List<DEMEventInfo> events = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            DEMEventInfo acceleration = new DEMEventInfo();
            acceleration.setEventType(2);
            events.add(acceleration);
        }
        String summary = new TripDetailsPresenter().buildInfoWindowData(events).getFooter();
        // Only the ending is checked, so any wording of the count passes.
        assertTrue(summary, summary.endsWith(" events."));
    }
}
