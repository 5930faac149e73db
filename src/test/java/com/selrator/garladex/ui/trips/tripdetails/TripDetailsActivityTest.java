/*
 * Builds the trip details activity twice. The first build passes a trip id extra and checks that
 * the details fragment is added with that id in its arguments, and that its flipper holds two
 * pages with a holder tag on the one showing. The second build has no extras and checks that the
 * container stays empty.
 */
package com.selrator.garladex.ui.trips.tripdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ViewFlipper;

import app.tripdetails.TripDetailsFragment2;
import app.tripdetails.TripDetailsHolder;

import com.selrator.garladex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TripDetailsActivityTest {

    /** The legacy details screen (started by its manifest entry) shows its trip pages for a trip id, and nothing without one. */
    @Test
    public void showsTheTripsPagesOnlyForATripId() {
        ActivityController<TripDetailsActivity> screen = Robolectric.buildActivity(TripDetailsActivity.class,
                new Intent().putExtra("EXTRA_TRIP_ID", "trip-legacy")).setup();
        // The fragment is found by its tag string. A different tag at the point where it is added
        // gives null here and a NullPointerException on the next line.
        TripDetailsFragment2 shown = (TripDetailsFragment2) screen.get().getSupportFragmentManager().findFragmentByTag("TripDetailsFragment2");
        assertEquals("trip-legacy", shown.requireArguments().getString("EXTRA_TRIP_ID"));
        ViewFlipper pages = shown.requireView().findViewById(R.id.trip_details_view_flipper);
        // The flipper has exactly two pages, and the page showing first carries a
        // TripDetailsHolder as its tag.
        assertEquals(2, pages.getChildCount());
        assertTrue(pages.getCurrentView().getTag() instanceof TripDetailsHolder);
        // The first activity's lifecycle is ended before the bare one is built.
        screen.pause().stop().destroy();

        // Without the extra, findFragmentById on the container returns null, which shows no
        // fragment was added.
        assertNull(Robolectric.buildActivity(TripDetailsActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.tripdetails_container));
    }
}
