/*
 * Runs a full mocked trip through the driving engine, with the app as its listener, and checks the
 * events the app receives. The test records three channels: the trip actions sent over
 * LocalBroadcastManager, the phone events handed to the Amplitude SDK, and the trips a proxy
 * listener sees saved before it forwards each call to the app. The trip is started from
 * MockTripActivity with fast mocking and a cadence of 2. The test polls the main looper until all
 * events arrive or 150 s pass, then stops recording and checks the saved trip's counts and its row
 * in the trips database.
 */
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

import com.amplitude.api.Amplitude;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.driving.CoreEngineForegroundService;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;
import com.selrator.garladex.R;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.ui.home.mocktrips.MockTripActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.database2.TripRepository;
import host.PlayServices;

/**
 * A trip at 33 mph climbs to 83 mph, brakes hard from there and speeds up again at 5 m/s², one fix a
 * second, after the event detectors' first minute (a wall-clock timer, so the fixes come each 2 s):
 * the app hears speeding start and end, one braking and one acceleration, and the ended trip counts
 * them (the warm-up fixes are 10 s apart, so the trip lasts a valid trip's 3 minutes). The phone, unlocked and
 * locked once early in the trip, reaches the app's analytics as unlock, lock and (after the 30 s
 * window) phone usage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class TripEventsTest {

    @Test
    public void drivingAndPhoneEventsReachTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The three mock files supply the motion, transition and location data that the engine
        // replays.
        Engine.mockFiles(app, "MockFiles/Drive_Motion.txt", "MockFiles/Drive_Transition.txt", "MockEvents/Drive_Location.txt");
        List<String> heard = new CopyOnWriteArrayList<>(), phone = new CopyOnWriteArrayList<>();
        // Keeps only events whose type starts with Trip Event: Phone, but still passes every event
        // on.
        Amplitude.getInstance().initialize(app, "test").setOffline(true).addEventMiddleware((payload, next) -> {
            if (payload.event.optString("event_type").startsWith("Trip Event: Phone")) phone.add(payload.event.optString("event_type"));
            next.run(payload);
        });
        IntentFilter filter = new IntentFilter("com.selrator.garladex.action.TRIP_BRAKING");
        filter.addAction("com.selrator.garladex.action.TRIP_ACCELERATION");
        filter.addAction("com.selrator.garladex.action.TRIP_START_SPEEDING");
        filter.addAction("com.selrator.garladex.action.TRIP_END_SPEEDING");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action prefix up to and including TRIP_ is 34 characters, so
                // com.selrator.garladex.action.TRIP_BRAKING is recorded as BRAKING.
                heard.add(intent.getAction().substring(34));
            }
        }, filter);
        // The service controller is kept so that startWhenAsked below can use it.
        ServiceController<CoreEngineForegroundService> service = Engine.bindableService(app);
        DEMDrivingEngineManager dem = Engine.start(app);

        // The app stays the engine's listener; the trips it is handed are kept.
        List<DEMTripInfo> saved = new CopyOnWriteArrayList<>();
        // Every call is forwarded to the application by reflection, so the app goes on handling
        // the engine's events; invoke works only while the application implements the listener's
        // methods.
        dem.setEventListener((DEMDrivingEngineManager.EventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DEMDrivingEngineManager.EventListener.class}, (proxy, method, args) -> {
                    // Records the trip only when the call's second argument is true.
                    if (method.getName().equals("onTripInformationSaved") && (boolean) args[1]) saved.add((DEMTripInfo) args[0]);
                    return method.invoke(app, args);
                }));
        MockTripActivity activity = Robolectric.buildActivity(MockTripActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.enableFastMocking)).setChecked(true);
        ((EditText) activity.findViewById(R.id.cadenceEditText)).setText("2");
        activity.findViewById(R.id.startMock).performClick();
        // Called after the start click so that the engine runs the trip the activity asked for.
        Engine.startWhenAsked(app, service);

        long start = System.currentTimeMillis();
        // Ends at the 150 s limit or once four trip actions and three phone events have arrived,
        // whichever comes first; after a timeout the missing events show up in the assertions
        // below.
        for (boolean used = false; System.currentTimeMillis() < start + 150_000 && (heard.size() < 4 || phone.size() < 3); ) {
            // Sends one unlock and one screen-off broadcast, once, after 10 s, so the phone events
            // fall early in the trip.
            if (!used && System.currentTimeMillis() > start + 10_000) {
                app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
                app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
                used = true;
            }
            // Runs queued main-thread work, where the broadcasts and the app's handlers run,
            // between 500 ms sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
        }
        dem.stopTripRecording();
        // The driving actions must arrive in exactly this order.
        assertEquals("[START_SPEEDING, END_SPEEDING, BRAKING, ACCELERATION]", heard.toString());
        // Sorted because only which three phone events arrive is asserted, not their order.
        Collections.sort(phone);
        assertEquals("[Trip Event: Phone Lock, Trip Event: Phone Unlock, Trip Event: Phone Usage]", phone.toString());

        // Waits for the trip that the proxy saw saved once recording stopped.
        DEMTripInfo trip = Engine.await(() -> saved.isEmpty() ? null : saved.get(0));
        assertEquals("1 1 1", trip.getSpeedingCount() + " " + trip.getBrakingCount() + " " + trip.getAccelerationCount());
        // The app keeps the ended trip, as long as the engine measured it, in its trips database.
        Trip[] stored = {null};
        Engine.await(() -> {
            TripRepository.getInstance().asyncLoadTripById(trip.getTripID(), t -> stored[0] = t);
            // Also compares distance, so the wait ends only on a stored row carrying the engine's
            // measured distance.
            return stored[0] != null && stored[0].getDistance() == trip.getDistanceCovered();
        });
    }
}
