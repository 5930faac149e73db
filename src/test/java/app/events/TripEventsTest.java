package app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrator.coreEngine.driving.CoreEngineForegroundService;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;
import com.selrator.garladex.R;
import com.selrator.garladex.ui.home.mocktrips.MockTripActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.PlayServices;

/**
 * A trip at 33 mph brakes at 5 m/s² and speeds up again at 5 m/s², one fix a second, after the
 * event detectors' first minute (a wall-clock timer, so the fixes come each 2 s): the app hears
 * one braking and one acceleration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class TripEventsTest {

    @Test
    public void hardBrakingAndAccelerationReachTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Engine.mockFiles(app, "MockFiles/Drive_Motion.txt", "MockFiles/Drive_Transition.txt", "MockEvents/Drive_Location.txt");
        List<String> heard = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter("com.selrator.garladex.action.TRIP_BRAKING");
        filter.addAction("com.selrator.garladex.action.TRIP_ACCELERATION");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction().substring(29));
            }
        }, filter);
        ServiceController<CoreEngineForegroundService> service = Engine.bindableService(app);
        DEMDrivingEngineManager dem = Engine.start(app);

        MockTripActivity activity = Robolectric.buildActivity(MockTripActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.enableFastMocking)).setChecked(true);
        ((EditText) activity.findViewById(R.id.cadenceEditText)).setText("2");
        activity.findViewById(R.id.startMock).performClick();
        Engine.startWhenAsked(app, service);

        for (long end = System.currentTimeMillis() + 150_000; System.currentTimeMillis() < end && heard.size() < 2; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
        }
        dem.stopTripRecording();
        assertEquals("[TRIP_BRAKING, TRIP_ACCELERATION]", heard.toString());
    }
}
