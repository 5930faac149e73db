/*
 * Drives the core engine through simulated Play services broadcasts and GPS fixes under
 * Robolectric. Each trip test binds the foreground service, starts the engine manager, reports a
 * vehicle entry and starts the service when the engine asks. The fixes that follow either record a
 * trip that gets saved, or end the detection because of a plane speed, slow fixes or walking
 * reports. The fix helper moves a shared clock and latitude forward, so fixes within one test
 * always advance in time and north along one longitude. The last test checks the location sensor
 * on its own.
 */
package drive.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.driving.CoreEngineForegroundService;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;
import com.selrator.coreEngine.sensors.ActivityDataManager;
import com.selrator.coreEngine.sensors.TransitionDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.PlayServices;
import location.LocationSensor;

/**
 * A drive: a transition into a vehicle starts the foreground service with its notification; fixes
 * at driving speed start the trip recording, and the trip ends saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class DriveDetectionTest {

    /**
     * A fake clock for fixes that starts at the wall time when the test instance is created.
     */
    private long time = System.currentTimeMillis();
    private double latitude = 41.88;

    /** The next fix on a road north, the given seconds after the one before. */
    private Location fix(float speed, int seconds) {
        // Time advances first, so the fix's time and its position both belong to the new point.
        time += seconds * 1000L;
        // The distance in metres is speed times seconds, turned into degrees at about 111000 m per
        // degree of latitude. For example, 15 m/s for 20 s is 300 m, about 0.0027 degrees.
        latitude += speed * seconds / 111000.0;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(-87.63);
        fix.setSpeed(speed);
        fix.setAccuracy(5);
        fix.setTime(time);
        // The elapsed realtime is the same fake time in nanoseconds, at 1000000 per millisecond,
        // so it matches the fix time rather than the device clock.
        fix.setElapsedRealtimeNanos(time * 1000000);
        return fix;
    }

    /** Play services report the phone leaving "still" and entering a vehicle. */
    public static void enterVehicle(Application app) {
        // Draining the looper first runs any work already posted to the main thread before the
        // broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        Intent transitions = new Intent(app, TransitionDataManager.TransitionBroadcastReceiver.class);
        // Both events carry the current elapsed realtime in nanoseconds.
        long now = SystemClock.elapsedRealtimeNanos();
        // The result is serialized into the extra Play services use for transition results, so the
        // receiver can extract it as if the system had sent it.
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Arrays.asList(
                new ActivityTransitionEvent(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_EXIT, now),
                new ActivityTransitionEvent(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER, now))),
                transitions, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        app.sendBroadcast(transitions);
    }

    @Test
    public void transitionAndFixesRecordATripThatEndsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<CoreEngineForegroundService> service = Engine.bindableService(app);
        DEMDrivingEngineManager dem = Engine.start(app);
        // Copy-on-write lists, because the listener may be called on other threads while the test
        // reads them.
        List<String> events = new CopyOnWriteArrayList<>();
        List<DEMTripInfo> saved = new CopyOnWriteArrayList<>();
        // A dynamic proxy implements every listener method with one handler. It records each
        // method name, adds the accuracy value for onGpsAccuracyChangeDetected, and keeps the
        // saved trip info. It returns null, so any listener method with a primitive return type
        // would throw on unboxing.
        dem.setEventListener((DEMDrivingEngineManager.EventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DEMDrivingEngineManager.EventListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + (method.getName().equals("onGpsAccuracyChangeDetected") ? " " + args[0] : ""));
                    if (method.getName().equals("onTripInformationSaved")) {
                        saved.add((DEMTripInfo) args[0]);
                    }
                    return null;
                }));
        enterVehicle(app);
        Engine.startWhenAsked(app, service);
        // A foreground notification shows the service went into the foreground after the start.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Twelve fixes at 15 m/s, 20 s apart. After each one the looper is drained and the test
        // waits for engine mode 1.
        for (int n = 0; n < 12; n++) {
            shadowOf(locationManager).simulateLocation(fix(15, 20));
            shadowOf(Looper.getMainLooper()).idle();
            Engine.await(() -> dem.getEngineMode() == 1);
        }
        // The GPS quality monitor rates the fixes on its 10 s timer: a dozen fixes within 5 m rate excellent (1).
        for (long end = System.currentTimeMillis() + 15_000; !events.contains("onGpsAccuracyChangeDetected 1") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // events.toString() is the failure message, so a rating that never arrives prints every
        // listener call received.
        assertTrue(events.toString(), events.contains("onGpsAccuracyChangeDetected 1"));
        dem.stopTripRecording();
        Engine.await(() -> events.contains("onTripInformationSaved"));
        // Distance check: twelve fixes make eleven 300 m gaps, 3.3 km in total. getDistanceCovered
        // times 1.609 turns miles into km, compared within 0.4.
        assertTrue(events.contains("onTripRecordingStopped"));
        // Twelve fixes 300 m and 20 s apart: the whole drive is in the saved trip.
        assertEquals(3.3, saved.get(0).getDistanceCovered() * 1.609, 0.4);
    }

    @Test
    public void planeSpeedEndsTheDetectionWithoutATrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<CoreEngineForegroundService> service = Engine.bindableService(app);
        DEMDrivingEngineManager dem = Engine.start(app);
        enterVehicle(app);
        Engine.startWhenAsked(app, service);

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A single fix at 70 m/s, 20 s after the last, ends the detection and stops the service.
        shadowOf(locationManager).simulateLocation(fix(70, 20));
        // Engine.await returns the polled value, here the stopped service's intent.
        Intent stopped = Engine.await(() -> shadowOf(app).getNextStoppedService());
        assertEquals(CoreEngineForegroundService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(0, dem.getEngineMode());

        // The next drive waits until the aeroplane-to-normal alarm lifts the objection.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // The empty loop above drained the started-services queue, so the checks below see only
        // starts caused by this vehicle entry.
        enterVehicle(app);
        shadowOf(Looper.getMainLooper()).idle();
        // A real-time sleep between two looper drains gives any start request time to be posted
        // before the check.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Any recorded start must have no component, so the foreground service was not started
        // again.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            assertNull(intent.getComponent());
        }
        // Once the alarm has fired, a third vehicle entry starts the service as in a normal drive.
        Engine.fireAlarm(app, "ACTION_AEROPLANE_TO_NORMAL_MONITOR_ALARM");
        enterVehicle(app);
        Engine.startWhenAsked(app, service);
    }

    /** Detection ends without a trip when the first ten fixes are mostly slow (a false drive), or on three confident walking reports. */
    @Test
    public void slowFixesOrWalkingEndTheDetection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<CoreEngineForegroundService> service = Engine.bindableService(app);
        DEMDrivingEngineManager dem = Engine.start(app);
        enterVehicle(app);
        Engine.startWhenAsked(app, service);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Ten fixes at 2 m/s, one second apart, each 2 m further north: all of them slow.
        for (int n = 0; n < 10; n++) {
            shadowOf(locationManager).simulateLocation(fix(2, 1));
        }
        Engine.await(() -> shadowOf(app).getNextStoppedService());
        assertEquals(0, dem.getEngineMode());

        // Empties the started-services queue left by the first detection before the second vehicle
        // entry.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        enterVehicle(app);
        Engine.startWhenAsked(app, service);
        // Three walking reports at confidence 90, each 10 s apart on the fake clock, each
        // delivered to the activity receiver and followed by a looper drain.
        for (int n = 1; n <= 3; n++) {
            Intent walking = new Intent(app, ActivityDataManager.ActivityBroadcastReceiver.class);
            // The report time comes from the fake clock, while the elapsed realtime comes from the
            // device clock.
            SafeParcelableSerializer.serializeToIntentExtra(new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.WALKING, 90),
                    time + n * 10_000L, SystemClock.elapsedRealtime()), walking, "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
            app.sendBroadcast(walking);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Engine.await(() -> shadowOf(app).getNextStoppedService());
        assertEquals(0, dem.getEngineMode());
    }

    // The location sensor started, stopped and started again before the main thread runs the requests: its updates stay on.
    @Test
    public void locationStartStopStartInQuickSuccessionLeavesUpdatesOn() {
        Application app = RuntimeEnvironment.getApplication();
        // All three location permissions are granted before the sensor starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationSensor sensor = new LocationSensor(app, 1000, 0, null);
        sensor.startFetch();
        sensor.stopFetch();
        sensor.startFetch();
        // The main looper runs the queued requests only after all three calls, so the final state
        // reflects them in order.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one listener: the stop did not lose it and the two starts did not double it.
        assertEquals(1, shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getRequestLocationUpdateListeners().size());
    }
}
