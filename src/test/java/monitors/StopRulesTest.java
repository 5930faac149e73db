/*
 * Drives each trip monitor against a recording DriveController and checks how it ends the trip.
 * The monitors are fed location updates through the shadow LocationManager, alarms through
 * Engine.fireAlarm, and system broadcasts. Each recorded end is a setWindow triple written
 * id/type/objection, or a stop or release call, and is compared as text. Every test readies the
 * app, through Engine.phone or Engine.start, and the tests that use DataReceiver give it the
 * sensor provider before any monitor starts. The helpers share the app field and a clock that only
 * moves forward.
 */
package monitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import app.location.LocationSample2;
import app.storage2.DataStore2;
import app.trip3.ErrorManager;
import app.sensor.DataReceiver;
import drive.control.DriveController;
import host.PlayServices;
import sensor2.SensorController;

/** Each stop rule ends the trip with its own termination, fed by GPS fixes, alarms and broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class StopRulesTest {

    /** The engine's side of a monitor: how the trip was ended. */
    static class Trip implements DriveController {
        /**
         * Null until the monitor acts. Each call overwrites the last, so only the final end is
         * kept.
         */
        String end;
        public void setWindow(int id, int type, int objection) { end = id + "/" + type + "/" + objection; }
        public void setMode(int mode) { }
        /**
         * Returns 1 to every caller, whatever has been called before.
         */
        public int getState() { return 1; }
        public boolean isSupported(int feature) { return false; }
        public void stop() { end = "stop"; }
        public void release(int reason) { end = "release " + reason; }
        public LocationSample2 getStatus() { return null; }
    }

    private Application app;
    /**
     * Starts at the wall clock and is advanced by each fix call, so update times strictly
     * increase.
     */
    private long clock = System.currentTimeMillis();

    /** A fix that comes the given time after the one before. */
    private void fix(float speed, long after) {
        // Both timestamps come from clock. For example, clock at 1000 ms gives 1,000,000,000 ns,
        // so monitors comparing either one see the same gap.
        clock += after;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.88);
        fix.setLongitude(-87.63);
        fix.setSpeed(speed);
        fix.setAccuracy(5);
        fix.setTime(clock);
        fix.setElapsedRealtimeNanos(clock * 1000000);
        // Idling first runs work already posted to the main looper, such as listener
        // registrations, before the update arrives. Idling after runs the listeners.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A slow fix, then the auto-stop alarm: how the auto-stop rule ends the trip. */
    private String autoStop() {
        Trip stopped = new Trip();
        // The monitor starts before the update, so it is already listening.
        new TripAutoStopMonitor(app, stopped).start();
        fix(0.5f, 1000);
        Engine.fireAlarm(app, "ACTION_TRIP_AUTO_STOP_ALARM");
        return stopped.end;
    }

    /** Play services report walking twice: how the on-foot rule ends the trip (not on the first report). */
    private String onFoot() {
        Trip onFoot = new Trip();
        new ActivityMonitor(app, onFoot).start();
        fix(0.5f, 1000);
        // end is asserted null before each report. It must therefore still be null after the first
        // walking report and set after the second.
        for (int i = 0; i < 2; i++) {
            assertNull(onFoot.end);
            Intent walking = new Intent(app.getPackageName() + ".motionActivitySensor.ACTIVITY_DETECTED");
            // The action carries the app's package prefix, and the result is serialized under the
            // extra key that ActivityRecognitionResult reads. The receiver gets WALKING at
            // confidence 90.
            SafeParcelableSerializer.serializeToIntentExtra(new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.WALKING, 90),
                    System.currentTimeMillis(), SystemClock.elapsedRealtime() + 1), walking, "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
            app.sendBroadcast(walking);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return onFoot.end;
    }

    /** A battery running low without a charger: how the battery rule objects. */
    private String lowBattery() {
        Trip battery = new Trip();
        new BatteryLevelMonitor(app, battery).start();
        // Level 5 on a scale of 100 is 5%. The intent carries no plugged extra.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        return battery.end;
    }

    @Test
    public void eachStopRuleEndsTheTrip() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Engine.phone(app);
        DataReceiver.getInstance(app).setSensorProvider(SensorController.getInstance(app));
        // The auto-stop duration in seconds, converted to milliseconds. For example, 300 s would
        // give 300000 ms. It serves below as the gap that triggers the max-gap rule.
        long autoStop = AutoStopConfig.getInstance().getAutoStopDuration() * 1000L;

        assertEquals("0/3/0", autoStop());

        Trip gap = new Trip();
        new MaxGapMonitor(app, gap).start();
        fix(20, 1000);
        assertNull(gap.end);
        // The first update, 1 s after the start, leaves the trip running. The second comes
        // autoStop ms later, which ends the trip.
        fix(20, autoStop);
        assertEquals("0/7/0", gap.end);

        Trip plane = new Trip();
        new AeroplaneSpeedMonitor(app, plane).start();
        fix(70, 1000);
        Engine.fireAlarm(app, "ACTION_AEROPLANE_SPEED_TRIGGER_ALARM");
        assertEquals("0/13/8", plane.end);

        Trip clock = new Trip();
        // Stores the current raw offset for the monitor. ACTION_TIME_CHANGED alone keeps that
        // offset, so the trip goes on.
        DataStore2.setPrefTimeZoneRawOffset(app, TimeZone.getDefault().getRawOffset());
        new DateTimeChangeMonitor(app, clock).start();
        fix(20, 1000);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(clock.end);
        // Picks a zone whose raw offset differs from the current one: Asia/Tokyo when the current
        // offset is 0, UTC otherwise.
        TimeZone.setDefault(TimeZone.getTimeZone(TimeZone.getDefault().getRawOffset() == 0 ? "Asia/Tokyo" : "UTC"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/5/0", clock.end);

        assertEquals("0/14/0", onFoot());

        // Objections: location turned off, airplane mode turned on.
        Trip locationOff = new Trip(), airplane = new Trip();
        // Both monitors start before either setting changes. The single idle below then runs the
        // receivers for both changes.
        new LocationModeMonitor(app, locationOff).start();
        new AirplaneModeMonitor(app, airplane).start();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/1/1 2/23/4", locationOff.end + " " + airplane.end);
        // A battery running low without a charger objects too.
        assertEquals("1/0/2", lowBattery());
    }

    /**
     * Android 14 (the app targets it) refuses a receiver for the app's own broadcasts registered
     * without saying whether it is exported; Robolectric checks this when asked. The alarm, on-foot
     * and battery rules still end the trip.
     */
    @Test
    public void stopRulesWorkWhereReceiversMustStateTheirExport() throws Exception {
        // Turns on Robolectric's export-flag check. It is cleared in finally so that later tests
        // in the JVM run without it.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            app = RuntimeEnvironment.getApplication();
            Engine.phone(app);
            DataReceiver.getInstance(app).setSensorProvider(SensorController.getInstance(app));
            // Each helper uses its own Trip, so the three ends do not affect one another.
            assertEquals("0/3/0 0/14/0 1/0/2", autoStop() + " " + onFoot() + " " + lowBattery());
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    /** A fix later than the warning threshold (1 s here) after the one before is reported when the alarm checks; before any fix, nothing is. */
    @Test
    public void lateFixesWarn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Engine.phone(app);
        DataReceiver.getInstance(app).setSensorProvider(SensorController.getInstance(app));
        DEMConfiguration configuration = new DEMConfiguration();
        // A threshold of 1 s. The 1.1 s sleep below goes past it.
        configuration.setGpsWarningThresholdValue(1);
        DEMDrivingEngineManager.getInstance().setConfiguration(configuration);
        List<Integer> errors = new CopyOnWriteArrayList<>();
        // Collects error codes. The copy-on-write list allows reports from other threads without
        // locking.
        ErrorManager.getInstance().addListener(error -> errors.add(error.getErrorCode()));
        // The static flag outlives tests in the JVM, so it is set to false before this monitor
        // starts.
        ReflectionHelpers.setStaticField(GpsDelayMonitor.class, "alarmScheduled", false);

        new GpsDelayMonitor(app, new Trip()).start();
        // This alarm comes before any location update, so nothing is reported.
        Engine.fireAlarm(app, "ACTION_GPS_DELAY_DURATION_MONITOR_ALARM");
        fix(20, 1000);
        // 1.1 s of real time passes after the update with no newer one. That is above the 1 s
        // threshold, so the second alarm reports exactly one error.
        Thread.sleep(1100);
        Engine.fireAlarm(app, "ACTION_GPS_DELAY_DURATION_MONITOR_ALARM");
        // Restores a default configuration so the 1 s threshold does not carry over into other
        // tests.
        DEMDrivingEngineManager.getInstance().setConfiguration(new DEMConfiguration());
        assertEquals("[11001]", errors.toString());
    }

    /** The engine suspended for a minute reports suspension until the snooze alarm resumes it; a period outside a second to a day is refused. */
    @Test
    public void suspensionLastsUntilItsAlarm() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DEMDrivingEngineManager dem = Engine.start(app);
        // Periods of 0 s and 86401 s, a day plus a second, lie outside the accepted range and
        // leave the mode at 0. A period of 60 s sets mode 2, and the snooze alarm returns it to 0.
        dem.suspendForPeriod(0);
        dem.suspendForPeriod(86401);
        assertEquals(0, dem.getEngineMode());
        dem.suspendForPeriod(60);
        assertEquals(2, dem.getEngineMode());
        Engine.fireAlarm(app, "ACTION_SNOOZE_TIME_ELAPSED_ALARM");
        assertEquals(0, dem.getEngineMode());
    }
}
