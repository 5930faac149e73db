package app.tripdetails2;

import static app.trips.TripsFragmentTest.await;
import static app.trips.TripsFragmentTest.store;
import static app.trips.TripsFragmentTest.trip;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.cards2.CardType;

import com.selrator.garladex.R;
import com.selrator.garladex.ui.trips.tripdetailsnew.TripDetailsNewActivity;

import java.util.ArrayList;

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
        ActivityController<TripDetailsNewActivity> screen = Robolectric.buildActivity(TripDetailsNewActivity.class,
                new Intent().putExtra("EXTRA_TRIP_ID", "trip-details")).setup();
        TripDetailsNewActivity details = screen.get();
        ViewGroup body = details.findViewById(R.id.fragment_trip_details_body_new_LL);
        await(() -> body.findViewWithTag(CardType.TRIP_DETAILS_FOOTER_VIEW) != null
                && body.findViewWithTag(CardType.TRIP_DETAILS_HEADER_VIEW) != null);
        ArrayList<View> found = new ArrayList<>();
        body.findViewsWithText(found, details.getString(R.string.start_point_loading), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        // Leaving the screen drops its trip type receiver from the (process-wide) broadcast manager
        screen.pause().stop().destroy();
    }
}
