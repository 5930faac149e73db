package app.home.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.accessor.InstantDebugTrip;
import app.accessor.MockTripGenerator;
import app.cards2.CardType;
import app.database2.TripRepository;
import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.ui.generic.GenericActivityTest;
import com.selrator.garladex.ui.home.HomeActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import host.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private Integer count;

    /** Without trips Home shows the empty state; once a trip is saved, the next time tick brings the most recent trip card and summary. */
    @Test
    public void showsEmptyStateThenTheSavedTrip() throws Exception {
        GenericActivityTest.freshTrips();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View cards = home.findViewById(R.id.homeCardsLL);
        Backend.await(() -> cards.findViewWithTag(CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE) != null);
        assertNotNull(cards.findViewWithTag(CardType.MONTHLY_TRIPS_SUMMARY_CARD));
        assertNull(cards.findViewWithTag(CardType.MOST_RECENT_TRIP_CARD));

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        GarlaDexApp.getInstance().onTripInformationSaved(new MockTripGenerator().createTrip(
                new InstantDebugTrip("AUTOMOBILE-1", 1, 2, 1, 0, 0, 0, 0, today, "00:10:00", -1, false, false)), true);
        Backend.await(() -> {
            TripRepository.getInstance().asyncCountTrips(n -> count = n);
            return count != null && count == 1;
        });
        home.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Backend.await(() -> cards.findViewWithTag(CardType.MOST_RECENT_TRIP_CARD) != null);
        View trip = cards.findViewWithTag(CardType.MOST_RECENT_TRIP_CARD);
        assertNotNull(trip);
        assertNull(cards.findViewWithTag(CardType.TITLE_BODY_OPTIONAL_IMAGE_PANE));
        assertEquals("2.5", text(trip, "miles", -1));
        assertEquals("1", text(cards.findViewWithTag(CardType.MONTHLY_TRIPS_SUMMARY_CARD), "TRIPS", -1));
    }

    /** The text of the view next to (offset from) the one showing label. */
    static String text(View card, String label, int offset) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        card.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        android.view.ViewGroup parent = (android.view.ViewGroup) found.get(0).getParent();
        return ((TextView) parent.getChildAt(parent.indexOfChild(found.get(0)) + offset)).getText().toString();
    }
}
