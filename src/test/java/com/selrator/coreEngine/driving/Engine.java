/*
 * Test helpers that start the engine as the app would, in a process whose static state is carried
 * over between Robolectric tests. phone clears the singletons and sets up the device. ready adds
 * GPS, Play services and storage on top of phone. start and startActivated build on ready. The
 * remaining helpers drive the mock trip screen, the foreground service, alarms and polling.
 * Callers must make the service bindable and copy the mock files before the engine or screen needs
 * them.
 */
package com.selrator.coreEngine.driving;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Switch;

import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.R;
import com.selrator.garladex.ui.home.mocktrips.MockTripActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import app.storage2.DataStore2;
import engine.EngineSdkHelper;
import host.Activated;
import host.Backend;

/**
 * The engine as the app starts it, in a fresh process: Robolectric keeps static fields from one
 * test to the next, so the engine's singletons are cleared first. The phone has GPS, Play services,
 * free storage and the location permissions; the app has set its credentials.
 */
public final class Engine {
    /**
     * Fully qualified names, so each class must be on the test classpath, or Class.forName throws
     * ClassNotFoundException in reset.
     */
    private static final String[] SINGLETONS = {"com.selrator.coreEngine.driving.DEMDrivingEngineManager",
            "app.trip3.ErrorManager", "app.sensor.SensorManager2", "app.sensor.LocationManager2", "app.sensor.DataReceiver",
            "com.selrator.coreEngine.sensors.TransitionDataManager", "com.selrator.coreEngine.sensors.ActivityDataManager",
            "sensor2.SensorController", "app.collision.config.InternalConfigurationManager",
            "app.collision.config.CollisionConfigManager", "app.sensor.mock.MockTripManager", "phonestate.PhoneHandlingState",
            "collision8.CollisionAmdConfigManager", "app.collision.config.DistractedDrivingConfigStore", "app.logging2.LoggingConfigManager"};

    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            // Only static fields named instance or configuration, or starting with cachedConfig,
            // are nulled. This makes the next getInstance or config read build fresh state.
            // set(null, null) works because the fields are static; a static final field with such
            // a name would make set throw.
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && (f.getName().equals("instance") || f.getName().startsWith("cachedConfig") || f.getName().equals("configuration"))) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The phone: its id, battery, location on and allowed, and the engine's context set. */
    public static void phone(Application app) throws Exception {
        // Resets first, so the device state below is applied to fresh engine singletons.
        reset();
        // A fixed ANDROID_ID keeps the device identity the same in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f0e7c2a9b1d3e48");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // A sticky broadcast, so a later registration for battery changes receives it at once:
        // level 80 of scale 100, that is 80%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The engine's context is set last, after the device state it may read is in place.
        DEMDrivingEngineManager.setContext(app);
    }

    public static DEMDrivingEngineManager start(Application app) throws Exception {
        ready(app);
        DEMDrivingEngineManager dem = DEMDrivingEngineManager.getInstance();
        // Credentials are set before startEngine, because their absence is one of the checks that
        // holds the start back.
        dem.setArityCredentials("user", "device", "token");
        if (!dem.startEngine()) {
            throw new AssertionError("the engine did not start");
        }
        // The app answers the started engine first (GarlaDexApp registers itself as its listener).
        shadowOf(Looper.getMainLooper()).idle();
        return dem;
    }

    /**
     * The app starts its engine on a device activated with a code of the backend stand-in (with its
     * org's files); the engine's first start fetches its remote configuration from the stand-in and
     * applies it.
     */
    public static DEMDrivingEngineManager startActivated(Application app, String code) throws Exception {
        Backend.trustTls();
        Activated.device(code);
        Activated.orgFiles();
        ready(app);
        EngineSdkHelper.startEngineAsync();
        // Waits until DataStore2 has a nonzero consolidated API timestamp, taken as the sign that
        // the first start has fetched and stored its remote configuration.
        Backend.await(() -> DataStore2.getConsolidatedApiTimeStamp(app) != 0);
        return DEMDrivingEngineManager.getInstance();
    }

    /** The phone, with GPS, Play services and free storage: the engine can start. */
    public static void ready(Application app) throws Exception {
        phone(app);
        // Each line satisfies one start check: the GPS feature, the Play services package, mounted
        // external storage, and free blocks. StatFs is registered with 100000 total, free and
        // available blocks.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** Waits for the engine's threads and the main looper until the condition holds. */
    public static <T> T await(Supplier<T> condition) throws InterruptedException {
        // Up to 100 tries 50 ms apart, roughly 5 s plus idling time, so a condition that needs
        // longer must be waited for another way.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            // null and Boolean.FALSE mean not yet; any other value is returned, so a condition can
            // hand back what it found, as startWhenAsked does with its Intent.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Listens to the engine in the app's place: the trips it saves, in order. */
    public static List<DEMTripInfo> savedTrips(DEMDrivingEngineManager dem) {
        List<DEMTripInfo> saved = new CopyOnWriteArrayList<>();
        // A proxy listener that records only onTripInformationSaved and answers every other
        // callback with null.
        dem.setEventListener((DEMDrivingEngineManager.EventListener) Proxy.newProxyInstance(Engine.class.getClassLoader(),
                new Class<?>[]{DEMDrivingEngineManager.EventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onTripInformationSaved")) {
                        saved.add((DEMTripInfo) args[0]);
                    }
                    return null;
                }));
        return saved;
    }

    /** The mock trip screen replays its folder fast (a fix each 0.1 s) through the running engine; the trip is stopped after it. */
    public static void replayFast(Application app, ServiceController<CoreEngineForegroundService> service, DEMDrivingEngineManager dem) throws Exception {
        MockTripActivity activity = Robolectric.buildActivity(MockTripActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.enableFastMocking)).setChecked(true);
        ((EditText) activity.findViewById(R.id.cadenceEditText)).setText("0.1");
        activity.findViewById(R.id.startMock).performClick();
        startWhenAsked(app, service);
        // Waits for engine mode 1, then lets the replay run for 2 s of wall time before stopping.
        // The 2 s fits inside await's roughly 5 s limit.
        await(() -> dem.getEngineMode() == 1);
        long replayed = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > replayed);
        dem.stopTripRecording();
    }

    /** Puts the given test resources into the folder the mock trip screen replays, under their file names. */
    public static void mockFiles(Application app, String... resources) throws java.io.IOException {
        // The MockFiles folder under the app's external files directory, created if it is missing.
        java.io.File folder = new java.io.File(app.getExternalFilesDir(null), "MockFiles");
        folder.mkdirs();
        for (String name : resources) {
            // The leading slash makes the resource path absolute on the test classpath. Only the
            // base name is kept, so "MockCollision/Drive_Location.txt" lands as
            // Drive_Location.txt. Files.copy without options throws if that file already exists.
            try (java.io.InputStream in = Engine.class.getResourceAsStream("/" + name)) {
                java.nio.file.Files.copy(in, new java.io.File(folder, new java.io.File(name).getName()).toPath());
            }
        }
    }

    /** Android fires the scheduled alarms whose broadcast names the given action or receiver. */
    public static void fireAlarm(Application app, String name) {
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Matches on the action and the component joined as text, so the name may be either; a
            // null part joins as "null". Every matching alarm fires, not only the first.
            if ((intent.getAction() + intent.getComponent()).contains(name)) {
                alarms.fireAlarm(alarm);
            }
        }
        // Idles the main looper so work that the fired broadcasts posted runs before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's foreground service, ready to be bound once Android starts it. */
    public static ServiceController<CoreEngineForegroundService> bindableService(Application app) {
        // The service is built but not created. Its binder is registered now, so a bindService
        // from the engine connects to this instance.
        ServiceController<CoreEngineForegroundService> service = Robolectric.buildService(CoreEngineForegroundService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CoreEngineForegroundService.class), service.get().onBind(null));
        return service;
    }

    /** Android starts the service when the engine asks (Play services' own starts are theirs). */
    public static void startWhenAsked(Application app, ServiceController<CoreEngineForegroundService> service) throws Exception {
        Intent started = await(() -> {
            // Drains the started-service queue and skips implicit intents without a component,
            // such as Play services' own starts. The first explicit one is returned, and await
            // retries while there is none.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (intent.getComponent() != null) {
                    return intent;
                }
            }
            return null;
        });
        // The first explicit start must be the engine's foreground service; any other fails with
        // that intent.
        if (!started.getComponent().getClassName().equals(CoreEngineForegroundService.class.getName())) {
            throw new AssertionError(started.toString());
        }
        // Creates the service with the engine's intent and delivers a start with flags 0 and start
        // id 1.
        service.withIntent(started).create().startCommand(0, 1);
    }
}
