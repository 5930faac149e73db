package app.accessor;

import static org.junit.Assert.assertEquals;

import app.database2.TripRepository;
import com.selrator.garladex.R;
import com.selrator.garladex.ui.generic.GenericActivity;
import com.selrator.garladex.ui.generic.GenericActivityTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import host.Backend;
import host.TripsDb;

@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest {

    private Integer count;

    /** The stored trip's addresses are still being looked up: they land here, not in the next test. */
    @After
    public void drop() {
        TripsDb.reset();
    }

    /** The debug screen's insert-trip button saves a trip as the engine's end of trip does. */
    @Test
    public void insertTripButtonStoresATrip() throws Exception {
        GenericActivity screen = GenericActivityTest.open(R.string.debug);
        screen.findViewById(R.id.insert_trip_button).performClick();
        Backend.await(() -> {
            TripRepository.getInstance().asyncCountTrips(n -> count = n);
            return count != null && count == 1;
        });
        assertEquals(Integer.valueOf(1), count);
    }
}
