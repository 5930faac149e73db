/*
 * Replays mock drive files through a started engine pointed at the backend, waits for the trip to
 * be saved, then polls the uploaded-trip count preference until it is 1. The backend log must show
 * the data path and the saved trip's id.
 */
package app.trip3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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

import java.util.List;

import host.Backend;
import host.PlayServices;

/** A trip the engine records and saves is uploaded to the engine's base URL, then counted and its file removed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class TripUploaderTest {

    @Test
    public void savedTripIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.start();
        Backend.trustTls();
        Engine.mockFiles(app, "MockFiles/Drive_Location.txt", "MockFiles/Drive_Motion.txt", "MockFiles/Drive_Transition.txt");
        ServiceController<CoreEngineForegroundService> service = Engine.bindableService(app);
        DEMDrivingEngineManager dem = Engine.start(app);
        // Pointed after Engine.start, so the running engine sends its uploads to the backend.
        Backend.pointEngineHere(app);
        List<DEMTripInfo> saved = Engine.savedTrips(dem);

        Engine.replayFast(app, service, dem);
        Engine.await(() -> !saved.isEmpty());
        // Backend.await is used because the upload and the count update happen after the save.
        Backend.await(() -> DefaultPrefs.getPreference(app, "UPLOADED_TRIP_COUNT", 0) == 1);

        assertEquals(1, (int) DefaultPrefs.getPreference(app, "UPLOADED_TRIP_COUNT", 0));
        String received = Backend.received();
        // The trip id check ties the logged request to this trip.
        assertTrue(received, received.contains("\"path\": \"/drivingbehavior/v3/data\"") && received.contains(saved.get(0).getTripID()));
    }
}
