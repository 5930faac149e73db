/*
 * Copies mock files into place through the Engine helpers, binds the engine's foreground service,
 * starts the engine and collects its saved trips. replayFast feeds the files through, and the test
 * waits for a trip to be recorded. The second test captures MockTripManager's start index from its
 * data writer callback to show that a new replay begins at row 0.
 */
package com.selrator.garladex.ui.home.mocktrips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import java.io.File;
import java.util.List;

import app.sensor.mock.MockTripManager;
import host.PlayServices;

/** The mock trip screen replays the MockFiles folder's transitions and fixes through the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class MockTripTest {

    @Test
    public void replayedFilesRecordATrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Engine.mockFiles(app, "MockFiles/Drive_Location.txt", "MockFiles/Drive_Motion.txt", "MockFiles/Drive_Transition.txt");
        ServiceController<CoreEngineForegroundService> service = Engine.bindableService(app);
        DEMDrivingEngineManager dem = Engine.start(app);
        // saved fills as the engine saves trips, so it is polled after the replay rather than read
        // once.
        List<DEMTripInfo> saved = Engine.savedTrips(dem);

        Engine.replayFast(app, service, dem);
        // The assertion below multiplies the distance by 1.609 to turn miles into km. Fifteen
        // fixes leave 14 gaps of 300 m, which is 4.2 km, and 0.4 km of slack is allowed.
        Engine.await(() -> !saved.isEmpty());
        // Fifteen fixes 300 m apart.
        assertEquals(4.2, saved.get(0).getDistanceCovered() * 1.609, 0.4);
    }

    /** A new replay starts at the first row, wherever the location feed of the one before stopped. */
    @Test
    public void aNewReplayStartsAtTheFirstRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Engine.reset();
        Engine.mockFiles(app, "MockFiles/Drive_Location.txt");
        MockTripManager replays = MockTripManager.getInstance();
        // A start index of 5 plays the part of a feed that stopped at row 5; startReplay must not
        // carry it over.
        replays.setStartIndex(5);
        int[] startRow = {-1};
        // The callback records the start index as it stands when the replay writes data. The
        // one-element array lets the lambda assign it, and the -1 stays if the writer is never
        // called.
        replays.setDataWriter(() -> startRow[0] = replays.getStartIndex());
        replays.startReplay(new File(app.getExternalFilesDir(null), "MockFiles").getPath(), true, 1);
        assertEquals(0, startRow[0]);
    }
}
