/*
 * Drives a recorded trip through the driving engine while no network is active, checks that
 * nothing was uploaded, then restores the network, sends the connectivity broadcast and waits
 * until the backend has received the trip's id. Order matters: the mock sensor files and the
 * service come before Engine.start, and Backend.pointEngineHere runs after the engine starts and
 * before the replay.
 */
package receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.driving.CoreEngineForegroundService;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import app.trip3.DefaultPrefs;
import app.trip3.TripUploader;
import host.Backend;
import host.PlayServices;

/** A trip that ends without a network stays stored; when the network returns the engine's receiver sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class ConnectivityReceiverTest {

    @Test
    public void tripStoredOfflineIsSentWhenTheNetworkReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields between test classes: an earlier test's unanswered upload goes.
        Field inProgress = TripUploader.class.getDeclaredField("uploadInProgress");
        inProgress.setAccessible(true);
        inProgress.set(null, false);
        Backend.start();
        Backend.trustTls();
        Engine.mockFiles(app, "MockFiles/Drive_Location.txt", "MockFiles/Drive_Motion.txt", "MockFiles/Drive_Transition.txt");
        ServiceController<CoreEngineForegroundService> service = Engine.bindableService(app);
        DEMDrivingEngineManager dem = Engine.start(app);
        Backend.pointEngineHere(app);
        // Taken before the replay; the await below polls this list until the replayed trip's id
        // appears in it.
        List<DEMTripInfo> saved = Engine.savedTrips(dem);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so the same network can be put back later; setting the active network to null is
        // what makes the device look offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Engine.replayFast(app, service, dem);
        String tripId = Engine.await(() -> saved.isEmpty() ? null : saved.get(0).getTripID());
        // The pause gives the engine time to try an upload, so a count of zero shows the trip was
        // held back, not merely not yet tried.
        Thread.sleep(1000);
        assertEquals(0, (int) DefaultPrefs.getPreference(app, "UPLOADED_TRIP_COUNT", 0));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Putting the network back on the shadow sends nothing by itself; this explicit
        // CONNECTIVITY_ACTION broadcast is what reaches the engine's receiver.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.await(() -> DefaultPrefs.getPreference(app, "UPLOADED_TRIP_COUNT", 0) >= 1);
        // A trip that an earlier test left in the engine's folder may go first; ours follows it.
        for (int i = 0; i < 100 && !Backend.received().contains(tripId); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Backend.received().contains(tripId));
    }
}
