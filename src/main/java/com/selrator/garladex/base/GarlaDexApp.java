/*
 * Application entry point that builds the app's static services, starts the driving engine SDK and
 * several third-party SDKs, and implements the engine's event, phone-handling and
 * notification-provider interfaces. onCreate sets the static instance first and then fills the
 * static managers before the steps that read them, such as setupUserFeedback and the static track
 * helpers. Engine callbacks turn driving and trip events into in-process broadcasts, analytics
 * events, stored or removed trip rows, and the CURRENT_TRIP_ID preference. That preference is set
 * when recording starts or resumes and cleared when a trip stops, completes or turns out invalid.
 * The foreground flag lives in a static field written through setInForeground and read when a trip
 * starts.
 */
package com.selrator.garladex.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.mobile.Config;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response.PersonalizationResponseModel;
import com.selrator.garladex.model.TripSummaryCounts;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import com.amplitude.api.Amplitude;
import com.instabug.bug.BugReporting;
import config.RemoteConfig;
import trigger.DebugFlags;
import com.instabug.crash.CrashReporting;
import app.database2.TripRepository;
import di.DaggerComponentFactory;
import engine.EngineSdkHelper;
import app.messaging.ErrorLogger;
import app.analytics.events.DrivingEngineEvents;
import app.factory2.DatabaseFactory;
import app.factory2.NetworkFactory;
import app.factory2.SettingsFactory;
import app.factory2.StorageFactory;
import com.instabug.library.Feature;
import com.instabug.library.Instabug;
import app.format.TripCopier;
import app.format.TripLaunchHelper;
import javax.inject.Provider;
import com.instabug.library.invocation.InstabugInvocationEvent;
import log.Logger;
import app.messaging.RewardReporter;
import app.migration2.MigrationManager;
import app.di.BaseHelperModule;
import app.notification.Notifications;
import com.instabug.library.ui.onboarding.WelcomeMessage;
import app.prefs.AppPreferences;
import app.prefs.PreferencesHelper;
import app.prefs.TripSummaryRepository;
import app.log.LogLevel2;
import remotelog.RemoteLogger;
import app.seed.SeedStore;
import app.analytics3.CacheStore;
import app.analytics3.EventTracker;
import app.analytics3.ServiceCallReporter;
import startup.StartupServices;
import app.analytics.AnalyticsTracker;
import app.analytics.TripAnalyticsMapper;
import app.routeutil.TripDataManager;

public class GarlaDexApp extends Application implements
        DEMDrivingEngineManager.EventListener,
        DEMDrivingEngineManager.PhoneHandlingEventListener,
        DEMDrivingEngineManager.IDrivingEngineNotificationProvider
{

    /**
     * Assigned in onCreate; getAppContext, sendLocalBroadcast and NotificationBroadcast all
     * dereference it, so they need onCreate to have run.
     */
    public static GarlaDexApp instance;
    /**
     * Filled by the Dagger component's inject call in getAppComponent, and read through get() on
     * every call.
     */
    Provider<ComponentFactory> componentHolder;

    /**
     * Stays false until setInForeground is called, so a trip that starts before then is recorded
     * as a background start.
     */
    private static boolean inForeground;

    /**
     * Created in initManagers and replaced by handlePersonalizationUpdateFailure; the static
     * config getters below dereference it and need onCreate to have run first.
     */
    public static RemoteConfig remoteConfig;
    /**
     * tripSettings is the CacheStore made by NetworkFactory, drivingSettings the
     * ServiceCallReporter made by SettingsFactory, and feedbackManager the EventTracker made by
     * DatabaseFactory, all built in initManagers.
     */
    public static CacheStore tripSettings;
    public static ServiceCallReporter drivingSettings;
    public static EventTracker feedbackManager;
    public static String appName;

    public static GarlaDexApp getInstance() { return instance; }

    public static boolean isInForeground() { return inForeground; }

    public static Context getAppContext() { return instance.getApplicationContext(); }

    public static PersonalizationResponseModel getPersonalization() { return remoteConfig.getPersonalization(); }

    /**
     * Returns the same object as getConfig; both delegate to remoteConfig.getConfig().
     */
    public static PersonalizationResponseModel getRemoteConfig() { return remoteConfig.getConfig(); }

    public static PersonalizationResponseModel getConfig() { return remoteConfig.getConfig(); }

    /**
     * Requires a loaded configuration that has screen resources and an about section, because each
     * link in the chain is dereferenced without a check.
     */
    public static String getAppDescription() { return getConfig().getScreenResources().getAbout().getAppDescription(); }

    public static boolean isConfigurationAvailable() { return remoteConfig.isConfigurationLoaded(); }

    /**
     * The organization's assets are fetched again until one run has stored all of them.
     */
    public static boolean shouldUpdatePersonalizationAssets() { return !AppPreferences.INSTANCE.isImageAssetsDownloaded(); }

    /**
     * A failed run may have stopped after storing a new configuration, so the stored one is read
     * again.
     */
    public static void handlePersonalizationUpdateFailure() { remoteConfig = new RemoteConfig(getAppContext()); }

    /**
     * The tracking helpers forward to feedbackManager, so they work only after initManagers has
     * run.
     */
    public static void trackEvent(String event) { feedbackManager.trackEvent(event); }

    public static void trackEventWithParams(String event, HashMap<String, Object> params) { feedbackManager.trackEventWithParams(event, params); }

    public static void setTripsSummaryCounts(TripSummaryCounts counts) { feedbackManager.setTripsSummaryCounts(counts); }

    public static void setUserTripsSummary() { feedbackManager.setUserTripsSummary(); }

    /**
     * Serves as the Kotlin (String) -> Unit callback for getFirstTripDate; it ignores the returned
     * date and only satisfies the Unit return type.
     */
    private static Unit discardString(String value) { return Unit.INSTANCE; }

    /**
     * Sets the context before any other Adobe call, turns on debug logging only for non-release
     * builds, then loads the configuration from the named asset.
     */
    private void setupAdobeMobile() {
        Config.setContext(this);
        Config.setDebugLogging(!DebugFlags.releaseBuild);
        loadAdobeConfig(DebugFlags.adobeConfigFile);
    }

    /**
     * If the asset cannot be opened, the IOException is logged under the remote log tag and
     * startup continues.
     */
    private void loadAdobeConfig(String configName) {
        try {
            Config.overrideConfigStream(getAssets().open(configName));
        } catch (IOException e) {
            Logger.tag("remote-log-tag");
            Logger.logException(e, "unable to open resource files");
        }
    }

    /**
     * Uses the application instance as the context, so static callers can send it too;
     * LocalBroadcastManager delivers only to receivers inside this process.
     */
    private static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(getInstance()).sendBroadcast(intent);
    }

    public static void setInForeground(boolean value) { inForeground = value; }

    /**
     * Any failure while initializing Amplitude is logged and swallowed, so analytics problems do
     * not stop onCreate.
     */
    private void setupAnalytics() {
        try {
            Amplitude.getInstance().initialize(this, DebugFlags.analyticsKey);
            Amplitude.getInstance().enableForegroundTracking(this);
        } catch (Exception e) {
            new ErrorLogger().logError("Application setupAnalytics:", e);
        }
    }

    /**
     * Runs the trip startup tasks, records the first launch, and checks for a first trip, in that
     * order.
     */
    private void initTripModules() {
        TripLaunchHelper.runStartupTasks();
        TripLaunchHelper.recordFirstLaunch();
        TripLaunchHelper.checkFirstTrip();
    }

    /**
     * Gives the engine helper the application context before registering listeners, applying
     * configuration and starting the engine.
     */
    private void initCoreModules() {
        EngineSdkHelper.setContext(instance);
        EngineSdkHelper.registerListeners();
        EngineSdkHelper.applyConfiguration();
        EngineSdkHelper.startEngineAsync();
    }

    /**
     * Called from onCreate only when no encoded encryption seed is stored yet.
     */
    private void initDataStore() {
        SeedStore.SeedCodec.fetchInstallationId();
    }

    private void initFirebase() {
        FirebaseApp.initializeApp(this);
    }

    // region Init helpers

    private void cleanLegacyFiles() {
        try {
            SharedPreferences prefs = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            if (!prefs.contains("fixed")) {
                File zoom = new File(getFilesDir(), "ZoomTables.data");
                File ccp  = new File(getFilesDir(), "SavedClientParameters.data.cs");
                // Two of the file names end with the package name, so they depend on the running
                // application id.
                File legacyParams  = new File(getFilesDir(),
                        "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                File legacyParamsV1 = new File(getFilesDir(),
                        "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());
                zoom.delete(); ccp.delete(); legacyParams.delete(); legacyParamsV1.delete();
                // Setting the flag after the deletes means a crash between the two leads to a
                // retry; apply writes it asynchronously.
                prefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Observes the whole process lifecycle rather than a single activity, which is what drives the
     * foreground and background callbacks.
     */
    private void registerLifecycleListener() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
    }

    /**
     * Handlers are registered before StartupServices.initialize so that they are in place when
     * initialization runs.
     */
    private void initStartupServices() {
        registerInitializerHandlers();
        StartupServices.instance.initialize(this);
    }

    /**
     * Notification channels exist only from API 26, so older devices skip this. Driving
     * notifications use low importance and not-driving notifications use high importance.
     */
    @SuppressLint("InlinedApi")
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notifications.createChannel("DRIVING_CHANNEL_ID", "Driving", NotificationManager.IMPORTANCE_LOW);
            Notifications.createChannel("NOT_DRIVING_CHANNEL_ID", "Not Driving", NotificationManager.IMPORTANCE_HIGH);
        }
    }

    private static void registerInitializerHandlers() {
        GarlaDexInitializer init = new GarlaDexInitializer();
        init.registerHandlers();
    }

    /**
     * Must run before setupUserFeedback and any static track or config helper, since those
     * dereference these fields; onCreate calls it right after setting instance.
     */
    private void initManagers() {
        tripSettings = new NetworkFactory().createNetwork();
        drivingSettings = new SettingsFactory().createSettings();
        feedbackManager = new DatabaseFactory().createDatabase();
        remoteConfig = new StorageFactory().createStorage();
    }
    // endregion

    private void setupUserFeedback() {
        try {
            Instabug.Builder builder = (remoteConfig.isShakeEnabled())
                    ? new Instabug.Builder(this, DebugFlags.feedbackToken).setInvocationEvents(InstabugInvocationEvent.SHAKE)
                    : new Instabug.Builder(this, DebugFlags.feedbackToken).setInvocationEvents(InstabugInvocationEvent.NONE);
            builder.build();
            Instabug.setWelcomeMessageState(WelcomeMessage.State.DISABLED);
            CrashReporting.setState(Feature.State.ENABLED);
            feedbackManager.setBaseValues();
        } catch (Exception e) {
            new ErrorLogger().logError("Application setupUserFeedback:", e);
        }
    }

    /**
     * Builds the Dagger component and injects this object the first time, and again whenever the
     * provider is missing or yields null. It then returns the provider's current value.
     */
    public ComponentFactory getAppComponent() {
        if (componentHolder == null || componentHolder.get() == null) {
            DaggerComponentFactory.builder().baseHelperModule(new BaseHelperModule()).build().inject(this);
        }
        return componentHolder.get();
    }

    /**
     * The id is always logged. TextUtils.isEmpty treats null and "" alike, so only a non-empty id
     * is forwarded to RewardReporter.
     */
    public void setUserIdToAirship() {
        String userId = AppPreferences.INSTANCE.getUserId();
        Logger.tag("remote-log-tag");
        Logger.logMessage("GarlaDexApp - setUserIdToAirship - userId: " + userId);
        if (!TextUtils.isEmpty(userId)) {
            new RewardReporter().setUserId(userId);
        }
    }

    /**
     * Acceleration and braking both send a broadcast and an analytics event; collision below sends
     * only the analytics event.
     */
    @Override
    public void onAccelerationDetected(DEMEventInfo info) {
        sendLocalBroadcast(new Intent("com.selrator.garladex.action.TRIP_ACCELERATION"));
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Acceleration", info);
    }

    @Override
    public void onBrakingDetected(DEMEventInfo info) {
        sendLocalBroadcast(new Intent("com.selrator.garladex.action.TRIP_BRAKING"));
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Braking", info);
    }

    @Override
    public void onCollisionDetected(DEMEventInfo info) {
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Collision Detected", info);
    }

    /**
     * The order matters. super comes first, instance is set before anything calls getInstance, and
     * initManagers fills the statics that setupUserFeedback and the track helpers read. Startup
     * services come before the engine modules, and the user id is pushed last, once the feedback
     * and analytics SDKs are set up.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initManagers();
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());

        initStartupServices();
        initCoreModules();

        // The default is "", so the seed is created when the preference is missing or empty.
        String seed = PreferencesHelper.getPreference(getInstance(), "ENCRYPTION_SEED_VALUE_ENCODED", "");
        if (seed == null || seed.isEmpty()) {
            initDataStore();
        }

        registerLifecycleListener();
        initTripModules();
        setupAdobeMobile();
        initFirebase();
        cleanLegacyFiles();
        createNotificationChannels();
        setupUserFeedback();
        setupAnalytics();
        setUserIdToAirship();
    }

    /**
     * Start and end of speeding broadcast to the UI, while onSpeedingDetected below only sends
     * analytics.
     */
    @Override
    public void onEndOfSpeedingDetected(DEMEventInfo info) {
        sendLocalBroadcast(new Intent("com.selrator.garladex.action.TRIP_END_SPEEDING"));
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Speeding Stopped", info);
    }

    /**
     * A null error is ignored. Otherwise the numeric code travels as a string extra named
     * "errorCode", so receivers must read it with getStringExtra.
     */
    @Override
    public void onError(DEMError error) {
        if (error != null) {
            Intent i = new Intent("com.selrator.garladex.action.DEM_ERROR");
            i.putExtra("errorCode", Integer.toString(error.getErrorCode()));
            sendLocalBroadcast(i);
            new DrivingEngineEvents().trackDrivingError(error);
        }
    }

    /**
     * Generic engine events are only logged, not broadcast or tracked.
     */
    @Override
    public void onEvent(DEMEventInfo info) {
        Logger.logMessage("CoreEngine onEvent() called");
    }

    @Override
    public void onGpsAccuracyChangeDetected(int accuracy) {
        new DrivingEngineEvents().trackGpsAccuracy(accuracy);
    }

    @Override
    public void onIncomingCallConnected(DEMEventInfo info) {
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Phone Incoming Call Connected", info);
    }

    @Override
    public void onIncomingCallDisconnected(DEMEventInfo info) {
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Phone Incoming Call Disconnected", info);
    }

    /**
     * Stores a copy of the trip with the same true flag that onTripInformationSaved passes for
     * completed trips, then broadcasts. The trip id and termination type go to the remote log only
     * in non-release builds, and analytics use the original trip object.
     */
    @Override
    public void onInterruptedTripFound(DEMTripInfo trip) {
        final String tripId = trip.getTripID();
        DEMTripInfo copy = new TripCopier().copyTrip(trip);
        TripDataManager.getInstance().insertOrUpdateTripData(copy, true);

        sendLocalBroadcast(new Intent("com.selrator.garladex.action.TRIP_INTERRUPTED"));
        if (!DebugFlags.releaseBuild) {
            HashMap<String, Object> m = new HashMap<>();
            m.put("tripId", tripId);
            m.put("terminationType", trip.getTerminationType());
            RemoteLogger.log("InterruptedTripFound", LogLevel2.INFO, m);
        }
        new DrivingEngineEvents().trackTripInterrupted(trip);
    }

    /**
     * Clears the current trip id before removing the stored trip, so code reacting to the
     * TRIP_INVALID broadcast sees no active trip.
     */
    @Override
    public void onInvalidTripRecordingStopped(DEMTripInfo info) {
        PreferencesHelper.putPreference(getInstance(), "CURRENT_TRIP_ID", "");
        TripDataManager.getInstance().removeTrip(info);
        sendLocalBroadcast(new Intent("com.selrator.garladex.action.TRIP_INVALID"));
        new DrivingEngineEvents().trackTripStoppedInvalid(info);
    }

    @Override
    public void onOutgoingCallDisconnected(DEMEventInfo info) {
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Phone Outgoing Call Disconnected", info);
    }

    @Override
    public void onOutgoingCallPlaced(DEMEventInfo info) {
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Phone Outgoing Call Connected", info);
    }

    @Override
    public void onPhoneLockEvent(DEMEventInfo info) {
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Phone Lock", info);
    }

    @Override
    public void onPhoneMovementEvent(DEMEventInfo info) {
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Phone Movement", info);
    }

    @Override
    public void onPhoneUnLockEvent(DEMEventInfo info) {
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Phone Unlock", info);
    }

    @Override
    public void onPhoneUsageEvent(DEMEventInfo info) {
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Phone Usage", info);
    }

    /**
     * No metadata is supplied to the engine.
     */
    @Override
    public String onRequestMetaData() { return null; }

    @Override
    public void onSpeedingDetected(DEMEventInfo info) {
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Speeding Detected", info);
    }

    @Override
    public void onStartOfSpeedingDetected(DEMEventInfo info) {
        sendLocalBroadcast(new Intent("com.selrator.garladex.action.TRIP_START_SPEEDING"));
        new DrivingEngineEvents().trackDrivingEvent("Trip Event: Speeding Started", info);
    }

    @Override
    public void onTrimMemory(int level) { super.onTrimMemory(level); }

    /**
     * Each notification provider tracks that the engine asked, then returns a notification built
     * from this context: standby for detection, trip for recording.
     */
    @Override
    public Notification onTripDetectionNotificationReceived() {
        new DrivingEngineEvents().trackTripNotification("Trip: Detection Notification Received");
        return Notifications.getStandbyNotification(this);
    }

    /**
     * Stores a copy of the trip, but a crash-terminated trip is removed instead of stored. When
     * isTripCompleted is true, notifications and the trip-end event still run even for a crash
     * trip, because the crash check only decides storage. For example, a completed crash trip is
     * removed, yet still triggers the first-trip and score notifications and the trip-end
     * analytics.
     */
    @Override
    public void onTripInformationSaved(final DEMTripInfo tripInfo, final boolean isTripCompleted) {
        AppPreferences prefs = AppPreferences.INSTANCE;

        DEMTripInfo copy = new TripCopier().copyTrip(tripInfo);

        boolean crashTrip = TripDataManager.getInstance().isCrashTermination(tripInfo.getTerminationType());
        if (crashTrip) {
            TripDataManager.getInstance().removeTrip(tripInfo);
        } else {
            TripDataManager.getInstance().insertOrUpdateTripData(copy, isTripCompleted);
        }

        if (isTripCompleted) {
            Notifications.sendFirstTripNotification();
            Notifications.sendScoreNotification();

            Map<String, Object> event = new TripAnalyticsMapper().toAnalyticsMap(copy);
            AnalyticsTracker.INSTANCE.track(event, "GarlaDex Trip End", "ActionContext");

            // Only the first completed trip finds hasTakenTrip false, so both flags are set once
            // and never reset here.
            if (!prefs.getBoolean("hasTakenTrip", false)) {
                prefs.setBoolean("hasTakenTrip", true);
                prefs.setBoolean("displayDalneRenEarnedReadyCard", true);
            }
            TripDataManager.getInstance().getFirstTripDate(GarlaDexApp::discardString);
        }

        // Completion also clears CURRENT_TRIP_ID and fetches summary counts; the trip-stopped
        // event is tracked only when the callback delivers those counts. A trip that is not yet
        // completed only gets an update event.
        if (isTripCompleted) {
            PreferencesHelper.putPreference(getInstance(), "CURRENT_TRIP_ID", "");
            new TripSummaryRepository(TripRepository.getInstance()).fetchSummaryCounts(
                    new TripSummaryRepository.TripSummaryCallback() {
                        @Override
                        public void onCountsReady(TripSummaryCounts counts) {
                            new DrivingEngineEvents().trackTripStopped(tripInfo, counts);
                        }
                    });
        } else {
            new DrivingEngineEvents().trackTripUpdated(tripInfo.getTripID());
        }
    }

    @Override
    public Notification onTripRecordingNotificationReceived() {
        new DrivingEngineEvents().trackTripNotification("Trip: Recording Notification Received");
        return Notifications.getTripNotification(this);
    }

    /**
     * Saves the resumed id as the current trip before broadcasting, so receivers can read it. The
     * resume goes to the remote log only in non-release builds.
     */
    @Override
    public void onTripRecordingResumed(String tripId) {
        PreferencesHelper.putPreference(getApplicationContext(), "CURRENT_TRIP_ID", tripId);
        Map<String, Object> m = new HashMap<>();
        m.put("tripID", tripId);
        sendLocalBroadcast(new Intent("com.selrator.garladex.action.TRIP_RESUMED"));
        if (!DebugFlags.releaseBuild) {
            HashMap<String, Object> p = new HashMap<>();
            p.put("resumedTripId", tripId);
            RemoteLogger.log("TripResumed", LogLevel2.INFO, p);
        }
        new DrivingEngineEvents().trackTripResumed(tripId);
    }

    /**
     * This overload returns null and only broadcasts and checks for migration; the overload that
     * takes a DEMTripInfo also stores trip state.
     */
    @Override
    public String onTripRecordingStarted() {
        sendLocalBroadcast(new Intent("com.selrator.garladex.action.TRIP_STARTED"));
        MigrationManager.checkMigration();
        return null;
    }

    /**
     * Stores the trip id and whether the app was in the background at that moment, broadcasts,
     * checks migration, and tracks the start.
     */
    @Override
    public void onTripRecordingStarted(DEMTripInfo info) {
        String tripId = info.getTripID();
        PreferencesHelper.putPreference(getApplicationContext(), "CURRENT_TRIP_ID", tripId);
        // The background-start flag is the negation of isInForeground().
        PreferencesHelper.putPreference(getApplicationContext(), "TRIP_START_IN_BACKGROUND", !isInForeground());
        sendLocalBroadcast(new Intent("com.selrator.garladex.action.ACTION_TRIP_STARTED_WITH_DATA"));
        MigrationManager.checkMigration();
        new DrivingEngineEvents().trackTripStarted(info.getTripID());
    }

    /**
     * Clears the current trip id before broadcasting TRIP_STOPPED.
     */
    @Override
    public void onTripRecordingStopped() {
        PreferencesHelper.putPreference(getInstance(), "CURRENT_TRIP_ID", "");
        sendLocalBroadcast(new Intent("com.selrator.garladex.action.TRIP_STOPPED"));
    }

    /**
     * When the engine reports its listener as missing, this re-sets the context and registers the
     * listeners again, without reapplying configuration or restarting the engine. The
     * Application's onCreate runs before any receiver in the process, so getInstance is already
     * set.
     */
    public static class NotificationBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if ("com.selrator.coreEngine.EVENT_LISTENER_MISSING".equals(action)) {
                    EngineSdkHelper.setContext(GarlaDexApp.getInstance());
                    EngineSdkHelper.registerListeners();
                }
            }
        }
    }

    /**
     * Re-applies the shake setting from remoteConfig to an Instabug instance that
     * setupUserFeedback has already built; any exception is logged rather than thrown.
     */
    public void updateUserFeedbackInvocationMethod() {
        try {
            if (remoteConfig.isShakeEnabled()) {
                BugReporting.setInvocationEvents(InstabugInvocationEvent.SHAKE);
            } else {
                BugReporting.setInvocationEvents(InstabugInvocationEvent.NONE);
            }
        } catch (Exception e) {
            new ErrorLogger().logError("Application updateUserFeedbackInvocationMethod:", e);
        }
    }
}
