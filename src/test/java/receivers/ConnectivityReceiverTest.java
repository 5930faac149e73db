package receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.trip3.DefaultPrefs;
import app.trip3.TripUploaderTest;
import host.Backend;
import host.PlayServices;

/** A trip whose upload failed stays stored; once the network comes back the engine's receiver sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class ConnectivityReceiverTest {

    @Test
    public void pendingTripIsSentWhenTheNetworkReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The engine's default base URL is a host outside this machine: the upload at the trip's end fails.
        String tripId = TripUploaderTest.recordTrip(app, false);
        Thread.sleep(2000);
        assertEquals(0, (int) DefaultPrefs.getPreference(app, "UPLOADED_TRIP_COUNT", 0));

        TripUploaderTest.useBackend(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.await(() -> DefaultPrefs.getPreference(app, "UPLOADED_TRIP_COUNT", 0) == 1);
        assertEquals(1, (int) DefaultPrefs.getPreference(app, "UPLOADED_TRIP_COUNT", 0));
        assertTrue(Backend.received().contains(tripId));
    }
}
