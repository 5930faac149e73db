package com.selrator.coreEngine.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Switch;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.garladex.R;
import com.selrator.garladex.ui.home.mocktrips.MockTripActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.storage2.FilePaths;
import host.Backend;
import host.PlayServices;

/**
 * A recorded trip at 33 mph whose accelerometer shows 4 g bursts, the first one followed by a stop,
 * and whose gyroscope turns steadily, on an activated device whose fetched engine configuration
 * turns collision detection on: the engine reports the collision after its 90 s GPS corroboration
 * and saves the payload file; on its model path the samples around the impact go through the
 * collision model, whose prediction reaches the event callback, the data exchange and the model's
 * payload file. At the trip's end both kinds of file are uploaded to the engine's base URL and
 * leave the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class CollisionDetectionTest {

    @Test
    public void impactDuringATripIsReportedAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Engine.mockFiles(app, "MockFiles/Drive_Motion.txt", "MockFiles/Drive_Transition.txt",
                "MockCollision/Drive_Location.txt", "MockCollision/Drive_Accelerometer.txt", "MockCollision/Drive_Gyroscope.txt");
        ServiceController<CoreEngineForegroundService> service = Engine.bindableService(app);
        // The engine's configuration from the backend stand-in turns collision detection, its model
        // path and the data exchange on and sets the threshold a payload's confidence must pass.
        DEMDrivingEngineManager dem = Engine.startActivated(app, "TEST03");
        List<DEMEventInfo> collisions = new CopyOnWriteArrayList<>();
        List<DEMEventInfo> modelEvents = new CopyOnWriteArrayList<>();
        List<JSONObject> modelPayloads = new CopyOnWriteArrayList<>();
        dem.setEventListener((DEMDrivingEngineManager.EventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DEMDrivingEngineManager.EventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onCollisionDetected")) {
                        collisions.add((DEMEventInfo) args[0]);
                    } else if (method.getName().equals("onEvent")) {
                        modelEvents.add((DEMEventInfo) args[0]);
                    }
                    return null;
                }));
        // The app's receiver of the engine's data (the payload is built only when one is set).
        dem.setDataExchangeReceiver((data, id, type, confidence) -> {
            if (type == 3) {
                modelPayloads.add(data);
            }
        });

        MockTripActivity activity = Robolectric.buildActivity(MockTripActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.enableFastMocking)).setChecked(false);
        activity.findViewById(R.id.startMock).performClick();
        Engine.startWhenAsked(app, service);
        // The trip starts with the first fixes; the first 4 g burst comes at 8 s, the car stops within
        // 2 s, and the engine corroborates the impact with GPS for 5 s and then 90 s.
        File saved = new File(FilePaths.getCollisionContextFolder());
        FilenameFilter payloads = (dir, name) -> name.startsWith("collision_");
        File modelFiles = new File(FilePaths.getProductionCollisionFolder());
        for (long end = System.currentTimeMillis() + 180_000; System.currentTimeMillis() < end
                && (collisions.isEmpty() || saved.list(payloads) == null || saved.list(payloads).length == 0
                || modelFiles.list() == null || modelFiles.list().length == 0); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
        }
        assertEquals(1, collisions.size());
        assertEquals(1, saved.list(payloads).length);
        assertEquals(202, modelEvents.get(0).getEventType());
        // The model predicts the collision.
        assertEquals(1.0, modelEvents.get(0).getEventConfidence(), 0);
        String eventData = modelPayloads.get(0).getJSONObject("eventSummary").getString("eventData");
        assertTrue(eventData, eventData.contains("CrashDetectionAMD_v1.1.tflite") && eventData.contains("Collision False Positive"));
        // The gyroscope's readings reach the model's samples.
        assertTrue(eventData, eventData.contains("\"gyroData\":{\"axisX\":[0.5"));
        dem.stopTripRecording();
        // The replay threads see the stop at their next fix (5 s apart): they end before the next test.
        Engine.await(() -> dem.getEngineMode() != 1);
        Thread.sleep(6000);
        Backend.await(() -> saved.list().length + modelFiles.list().length == 0);
        // Both uploaders delete a file once the backend takes it (the model path's keeps it otherwise).
        assertEquals(0, saved.list().length);
        assertEquals(0, modelFiles.list().length);
    }
}
