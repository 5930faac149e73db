/*
 * Drives the debug screen through GenericActivityTest. Two tests press insert-trip and wait until
 * the trip count reads 1. One presses send-logs and waits for the service's success line among the
 * stored remote-log entries. The count and log reads finish asynchronously, so every check sits
 * inside Backend.await.
 */
package app.accessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import app.database2.TripRepository;
import app.logging3.RemoteLogger;
import com.selrator.garladex.R;
import com.selrator.garladex.ui.generic.GenericActivity;
import com.selrator.garladex.ui.generic.GenericActivityTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import host.Activated;
import host.Backend;
import host.TripsDb;
import io.reactivex.schedulers.Schedulers;
import java.util.function.Supplier;
import logstore.LogEntryStore;

@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest {

    /**
     * Set by the async count callback. JUnit builds a new test instance per test, so it starts
     * null in each one.
     */
    private Integer count;

    /** The stored trip's addresses are still being looked up: they land here, not in the next test. */
    @After
    public void drop() {
        TripsDb.reset();
    }

    private void assertOneTripStored() throws Exception {
        Backend.await(() -> {
            // Each pass starts a new count, and the condition reads what the last finished call
            // stored, so it can lag one pass behind.
            TripRepository.getInstance().asyncCountTrips(n -> count = n);
            return count != null && count == 1;
        });
        // Checks the value again after the wait, so a count other than 1 fails with both numbers
        // shown.
        assertEquals(Integer.valueOf(1), count);
    }

    /** The debug screen's insert-trip button saves a trip as the engine's end of trip does. */
    @Test
    public void insertTripButtonStoresATrip() throws Exception {
        GenericActivity screen = GenericActivityTest.open(R.string.debug);
        screen.findViewById(R.id.insert_trip_button).performClick();
        assertOneTripStored();
    }

    /** A trip time with a one-digit hour is a valid time: the button stores the trip. */
    @Test
    public void insertTripButtonTakesAOneDigitHour() throws Exception {
        GenericActivity screen = GenericActivityTest.open(R.string.debug);
        ((EditText) screen.findViewById(R.id.debugActivity_tripTimeET)).setText("9:30:00");
        screen.findViewById(R.id.insert_trip_button).performClick();
        assertOneTripStored();
    }

    /** Its send-logs button posts the remote log (here the app start's own lines) to the logging service, which takes it. */
    @Test
    public void sendLogsButtonUploadsTheRemoteLog() throws Exception {
        Activated.device("TEST01");
        // This RemoteLogger serves only to reach its logEntryRepository field.
        LogEntryStore log = new RemoteLogger(null).logEntryRepository;
        // Each call blocks on an io-thread read of all entries and turns the list into text; an
        // empty list prints as "[]".
        Supplier<String> entries = () -> log.getLogEntries().subscribeOn(Schedulers.io()).blockingGet().toString();
        // Waits for at least one entry, so there is something to send before the button is
        // pressed.
        Backend.await(() -> !entries.get().equals("[]"));
        GenericActivityTest.open(R.string.debug).findViewById(R.id.send_logs_button).performClick();
        String success = "Send logs web service successful";
        // The success line is itself written to the remote log, which is how the test sees the
        // upload finish.
        Backend.await(() -> entries.get().contains(success));
        assertTrue(entries.get(), entries.get().contains(success));
    }
}
