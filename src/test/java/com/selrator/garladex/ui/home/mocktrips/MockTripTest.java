package com.selrator.garladex.ui.home.mocktrips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.Switch;

import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.driving.CoreEngineForegroundService;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;
import com.selrator.garladex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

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
        List<DEMTripInfo> saved = Engine.savedTrips(dem);

        MockTripActivity activity = Robolectric.buildActivity(MockTripActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.enableFastMocking)).setChecked(true);
        ((EditText) activity.findViewById(R.id.cadenceEditText)).setText("0.1");
        activity.findViewById(R.id.startMock).performClick();

        Engine.startWhenAsked(app, service);
        Engine.await(() -> dem.getEngineMode() == 1);
        // The rest of the fifteen fixes, one each 0.1 s.
        long replayed = System.currentTimeMillis() + 2000;
        Engine.await(() -> System.currentTimeMillis() > replayed);
        dem.stopTripRecording();
        Engine.await(() -> !saved.isEmpty());
        // Fifteen fixes 300 m apart.
        assertEquals(4.2, saved.get(0).getDistanceCovered() * 1.609, 0.4);
    }
}
