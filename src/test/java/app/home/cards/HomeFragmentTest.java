/*
 * Drives the real Home screen through Robolectric and checks which cards appear under homeCardsLL
 * as trip data changes. Cards are found by their CardType view tag. Trip storage and card loading
 * run asynchronously, so each step polls with Backend.await or TripsFragmentTest.await before it
 * asserts. The trip database is reset after every test so that trips saved here never reach other
 * tests. The static text helper reads a value laid out beside its label.
 */
package app.home.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.accessor.InstantDebugTrip;
import app.accessor.MockTripGenerator;
import app.cards2.CardType;
import app.database2.TripRepository;
import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.ui.home.HomeActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import host.Backend;
import host.Activated;
import host.TripsDb;
import app.cards2.ResourceIdsF;
import app.trips.TripsFragmentTest;
import com.selrator.garladex.ui.home.migration.MigrationFullScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Written from the repository's callback and read inside the await lambda; it stays null until
     * the first count arrives.
     */
    private Integer count;

    @After
    public void drop() {
        // Clears the shared trip store after each test, so a trip saved here never spoils another
        // test's empty state.
        TripsDb.reset();
    }

    /** Without trips Home shows the empty state; once a trip is saved, the next time tick brings the most recent trip card and summary. */
    @Test
    public void showsEmptyStateThenTheSavedTrip() throws Exception {
        // Reset again at the start because the empty-state assertion needs a store with no trips,
        // whatever ran before.
        TripsDb.reset();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View cards = home.findViewById(R.id.homeCardsLL);
        // The empty pane only appears after the asynchronous card load, so the test waits for it
        // before checking the other cards.
        Backend.await(() -> cards.findViewWithTag(CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE) != null);
        assertNotNull(cards.findViewWithTag(CardType.MONTHLY_TRIPS_SUMMARY_CARD));
        assertNull(cards.findViewWithTag(CardType.MOST_RECENT_TRIP_CARD));

        // Today's date in the date-only form the debug trip takes, so the trip falls in the
        // current month and the monthly summary counts it.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        GarlaDexApp.getInstance().onTripInformationSaved(new MockTripGenerator().createTrip(
                new InstantDebugTrip("AUTOMOBILE-1", 1, 2, 1, 0, 0, 0, 0, today, "00:10:00", -1, false, false)), true);
        // Saving is asynchronous, so the count query is reissued on every poll until the
        // repository reports exactly one trip; only then can the refresh below see it.
        Backend.await(() -> {
            TripRepository.getInstance().asyncCountTrips(n -> count = n);
            return count != null && count == 1;
        });
        // Home reloads its cards on the system time-tick broadcast, and sending one makes the
        // saved trip show without waiting for the clock.
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Backend.await(() -> cards.findViewWithTag(CardType.MOST_RECENT_TRIP_CARD) != null);
        View trip = cards.findViewWithTag(CardType.MOST_RECENT_TRIP_CARD);
        assertNotNull(trip);
        assertNull(cards.findViewWithTag(CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE));
        // The mileage sits one view before its "miles" label in the same parent, hence the offset
        // of -1.
        assertEquals("2.5", text(trip, "miles", -1));
        // The monthly summary now counts the single saved trip.
        assertEquals("1", text(cards.findViewWithTag(CardType.MONTHLY_TRIPS_SUMMARY_CARD), "TRIPS", -1));
    }

    /** A stored trip under the demo org: the streaks card counts it and taps open their drawer, the migration card
     * opens its screen, no challenge outside its window; with vehicle mode on the trip's type icon opens the tagging sheet. */
    @Test
    public void tripCardsShowStreaksMigrationAndTagging() throws Exception {
        // Activation plus the org files supply the configuration that decides whether the streaks,
        // challenge and migration cards show.
        Activated.device("TEST01");
        Activated.orgFiles();
        // Stamped with the current time at second precision, so the stored trip counts toward the
        // current streak.
        TripsFragmentTest.store(TripsFragmentTest.trip("trip-home", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View cards = home.findViewById(R.id.homeCardsLL);
        Backend.await(() -> cards.findViewWithTag(CardType.STREAKS_CARD) != null);
        View streaks = cards.findViewWithTag(CardType.STREAKS_CARD);
        // The streak count shown in resUpperQ1 is 1, matching the single stored trip.
        assertEquals("1", ((TextView) streaks.findViewById(ResourceIdsF.resUpperQ1)).getText().toString());
        assertNull(cards.findViewWithTag(CardType.CHALLENGE_CARD));
        // Relies on Home's fragment being the first one the activity's manager holds.
        HomeFragment tab = (HomeFragment) home.getSupportFragmentManager().getFragments().get(0);
        streaks.performClick();
        // The details sheet is added to the Home fragment's child manager asynchronously, so the
        // test polls for its tag.
        TripsFragmentTest.await(() -> tab.getChildFragmentManager().findFragmentByTag("CardDetailsSheet") != null);

        View migration = cards.findViewWithTag(CardType.MIGRATION_INFO_CARD);
        assertEquals("Moving on", ((TextView) migration.findViewById(R.id.migrationInfoTitle)).getText().toString());
        migration.findViewById(R.id.migrationInfoAction).performClick();
        // getNextStartedActivity returns the intent the tap fired, which must target the migration
        // screen.
        assertEquals(MigrationFullScreenActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Tapping the footer action of the most recent trip card opens the tagging sheet, which is
        // also added asynchronously and so is polled.
        cards.findViewWithTag(CardType.MOST_RECENT_TRIP_CARD).findViewById(R.id.tripDetailsFooterActionButton).performClick();
        TripsFragmentTest.await(() -> tab.getChildFragmentManager().findFragmentByTag("TripActionBottomSheet") != null);
    }

    /** The text of the view next to (offset from) the one showing label. */
    static String text(View card, String label, int offset) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        card.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        android.view.ViewGroup parent = (android.view.ViewGroup) found.get(0).getParent();
        return ((TextView) parent.getChildAt(parent.indexOfChild(found.get(0)) + offset)).getText().toString();
    }
}
