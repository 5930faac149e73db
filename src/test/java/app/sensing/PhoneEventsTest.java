package app.sensing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.amplitude.api.Amplitude;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.driving.CoreEngineForegroundService;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import app.collision.config.DistractedDrivingConfig;
import app.collision.config.DistractedDrivingConfigStore;
import app.collision.config.InternalConfiguration;
import app.collision.config.InternalConfigurationManager;
import drive.detection.DriveDetectionTest;
import host.PlayServices;

/**
 * A drive on a phone with a gravity sensor, call detection on: the phone turned a quarter turn is a
 * phone movement once its window (here 2 s) passes, which the app's analytics hear and the trip
 * lists, as it lists the baseline movement (its window 1 s); an answered and a placed call reach the app as connected and disconnected and are counted
 * in the saved trip (one still going ends with the trip), a call rung out unanswered is not; a call
 * is hands-free unless the gyroscope saw the phone turn fast during it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class PhoneEventsTest {

    private long time = System.currentTimeMillis();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /** The phone events the app's analytics hear. */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /** The ended trips as the engine hands them over (their event lists are cleared once the callback returns). */
    private final List<String> saved = new CopyOnWriteArrayList<>();
    /** The sensor type (10 hands-free, 11 not) of each call in the ended trips. */
    private final List<Integer> callSensorTypes = new CopyOnWriteArrayList<>();
    private ServiceController<CoreEngineForegroundService> service;
    private DEMDrivingEngineManager dem;

    /** A fix 300 m north of the one before, 20 s later. */
    private Location fix(int n) {
        time += 20_000;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.88 + n * 0.0027);
        fix.setLongitude(-87.63);
        fix.setSpeed(15);
        fix.setAccuracy(5);
        fix.setTime(time);
        fix.setElapsedRealtimeNanos(time * 1000000);
        return fix;
    }

    private static void gravity(SensorManager sensors, long seconds, float... values) {
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_GRAVITY);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).setTimestamp(seconds * 1_000_000_000L).build(), sensor);
    }

    private interface OnThePhone {
        void run() throws Exception;
    }

    /** The engine started, call detection on, with the given phone movement window; the app's analytics and the engine's saved trips listened to. */
    private void engine(int movementWindow) throws Exception {
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        Amplitude.getInstance().initialize(app, "test").setOffline(true).addEventMiddleware((payload, next) -> {
            if (payload.event.optString("event_type").startsWith("Trip Event: Phone")) heard.add(payload.event.optString("event_type").substring(18));
            next.run(payload);
        });
        service = Engine.bindableService(app);
        dem = Engine.start(app);
        DEMConfiguration configuration = AutoStopConfig.getConfiguration();
        configuration.setPhoneMovementTimeWindow(movementWindow);
        dem.setConfiguration(configuration);
        DistractedDrivingConfig distracted = new DistractedDrivingConfig();
        distracted.setMergeMovementBaselineSeconds(1);
        DistractedDrivingConfigStore.setDistractedDrivingConfiguration(app, distracted);
        InternalConfiguration internal = new InternalConfiguration();
        internal.setEnableCallDetection(true);
        InternalConfigurationManager.applyInternalConfiguration(app, internal, false);
        dem.setEventListener((DEMDrivingEngineManager.EventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DEMDrivingEngineManager.EventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onTripInformationSaved") && (boolean) args[1]) {
                        DEMTripInfo trip = (DEMTripInfo) args[0];
                        trip.getEventList().stream().filter(e -> e.getEventType() == 105 || e.getEventType() == 106)
                                .forEach(e -> callSensorTypes.add(e.getSensorType()));
                        saved.add(trip.getIncomingCallCount() + " " + trip.getOutgoingCallCount() + " "
                                + trip.getEventList().stream().map(DEMEventInfo::getEventType).sorted().collect(Collectors.toList()));
                    }
                    return null;
                }));
    }

    /** Play services see the phone enter a vehicle; fixes at 15 m/s start the trip; what happens on the phone happens at the second fix; the trip is stopped after the twelfth. */
    private void drive(OnThePhone phone) throws Exception {
        DriveDetectionTest.enterVehicle(app);
        Engine.startWhenAsked(app, service);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int n = 0; n < 12; n++) {
            shadowOf(locations).simulateLocation(fix(n));
            shadowOf(Looper.getMainLooper()).idle();
            Engine.await(() -> dem.getEngineMode() == 1);
            if (n == 1) {
                phone.run();
            }
        }
        dem.stopTripRecording();
    }

    private void call(String... states) {
        for (String state : states) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void phoneMovementAndCallsDuringATripAreRecorded() throws Exception {
        engine(2);
        drive(() -> {
            gravity(sensors, 1, 0, 0, 9.8f);
            gravity(sensors, 2, 0, 9.8f, 0);
            call("RINGING", "IDLE", "RINGING", "OFFHOOK", "IDLE", "OFFHOOK", "IDLE", "OFFHOOK");
            Engine.await(() -> heard.contains("Movement"));
        });
        assertEquals("1 2 [103, 105, 106, 106, 10103]", Engine.await(() -> saved.isEmpty() ? null : saved.get(0)));
        // the app sends each analytics event from its own coroutine, so they may arrive in any order
        assertEquals("[Incoming Call Connected, Incoming Call Disconnected, Movement, Outgoing Call Connected, "
                + "Outgoing Call Connected, Outgoing Call Disconnected, Outgoing Call Disconnected]",
                Engine.await(() -> heard.size() < 7 ? null : heard.stream().sorted().collect(Collectors.toList())).toString());
    }

    // An app that hears only disconnects gets the one of a call still going when the trip stops, and the trip is saved with it.
    @Test
    public void onlyDisconnectsHeardACallEndedByTheTripIsReported() throws Exception {
        engine(2);
        dem.registerForPhoneHandlingEvents(32 | 128);
        drive(() -> call("OFFHOOK"));
        assertEquals("0 1 [106]", Engine.await(() -> saved.isEmpty() ? null : saved.get(0)));
        assertEquals("[Outgoing Call Disconnected]", Engine.await(() -> heard.isEmpty() ? null : heard).toString());
    }

    // The phone turned fast during a call makes it not hands-free (11); a later still call is hands-free again (10).
    @Test
    public void eachCallIsHandsFreeByItsOwnGyroscope() throws Exception {
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        engine(2);
        drive(() -> {
            call("OFFHOOK");
            Sensor gyroscope = sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            for (int i = 1; i <= 8; i++) {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{4, 4, 4})
                        .setTimestamp(i * 50_000_000L).build(), gyroscope);
            }
            call("IDLE", "OFFHOOK", "IDLE");
        });
        assertEquals("[11, 10]", Engine.await(() -> saved.isEmpty() ? null : callSensorTypes).toString());
    }

    // A phone movement still open when the trip stops is reported.
    @Test
    public void aPhoneMovementOpenAtTheTripsEndIsReported() throws Exception {
        engine(30);
        drive(() -> {
            gravity(sensors, 1, 0, 0, 9.8f);
            gravity(sensors, 2, 0, 9.8f, 0);
        });
        assertEquals(Boolean.TRUE, Engine.await(() -> heard.contains("Movement")));
    }

    // A phone usage (the phone unlocked) still open when the trip stops is reported.
    @Test
    public void aPhoneUsageOpenAtTheTripsEndIsReported() throws Exception {
        engine(30);
        DEMConfiguration configuration = AutoStopConfig.getConfiguration();
        configuration.setPhoneUsageTimeWindow(600);
        dem.setConfiguration(configuration);
        drive(() -> app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT)));
        assertEquals(Boolean.TRUE, Engine.await(() -> heard.contains("Usage")));
    }
}
