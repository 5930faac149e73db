/*
 * Runs the driving engine: it keeps a bitmask of trip objections, starts a trip initiator while
 * the engine is idle, and, when the initiator reports a drive through its listener, starts trip
 * recording in a foreground service together with a set of recording monitors. Objections come
 * from device checks at start, and later from monitors and broadcasts through setMode and release.
 * Each change reruns onObjectionChanged, which restarts the initiator and publishes errors.
 * getState derives the mode from shared fields: a set foreground service means driving, objection
 * 16 means suspended, and otherwise engineStarted picks idle or shutdown. setWindow ends a trip
 * or, when not driving, tears down the initiator and service and adds the given objection;
 * startEngine must run before any monitor call because it creates the monitor list.
 */
package com.selrator.coreEngine.driving;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.driving.monitors.ProcessRecreateMonitor;
import com.selrator.sensor.listener.ISensorProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import trip.BroadcastActions;
import collision7.CollisionEventManager;
import trip.AppUtils;
import app.trip3.DefaultPrefs;
import app.trip3.ErrorManager;
import app.trip3.ExecutorRegistry;
import app.trip3.LogUploader;
import app.trip3.Logger;
import app.trip3.ProdLogFileCreator;
import app.storage2.DataStore2;
import app.storage2.FilePaths;
import app.analytics2.AnalyticsConfig;
import drive.control.DriveController;
import app.crypto.CryptoUtils;
import app.location.LocationSample2;
import logging.config.LogFileConfiguration;
import app.logging2.LoggingConfigManager;
import app.sensor.mock.MockTripManager;
import monitors.ActivityMonitor;
import monitors.AeroplaneSpeedMonitor;
import monitors.AeroplaneToNormalMonitor;
import monitors.AirplaneModeMonitor;
import monitors.BaseMonitor;
import monitors.BatteryLevelMonitor;
import monitors.DateTimeChangeMonitor;
import monitors.DeviceIdleReceiver;
import monitors.GpsDelayMonitor;
import monitors.GpsQualityMonitor;
import monitors.LocationModeMonitor;
import monitors.MaxGapMonitor;
import monitors.SnoozeMonitor;
import monitors.TripAutoStopMonitor;
import phonestate.PhoneHandlingState;
import receivers.ConnectivityReceiver;
import app.collision.config.InternalConfigurationManager;
import app.collision.config.RemoteConfigManager;
import app.sensor.DataReceiver;
import sensor2.SensorController;
import drive.tripinit.TripInitiator;

/**
 * Driving engine: tracks trip objections and drives the trip initiator, the monitors and the
 * trip recording.
 */
public class DrivingEngine implements DriveController {
    /**
     * Application context taken in the constructor, so the engine, its receivers and its monitors
     * do not hold an Activity; every registerReceiver and unregisterReceiver call goes through it.
     */
    private final Context context;

    /**
     * Read and written only through getEventMask and setEventMask here, and kept apart from the
     * phone handling mask given to PhoneHandlingState.
     */
    private int eventMask = 4095;

    /**
     * Set by setDataExchange and returned by getDataExchange; no other method of this class reads
     * it.
     */
    private IDrivingEngineDataExchange dataExchange;

    /**
     * Null until setEventListener runs; errorListener reads it directly only after
     * getEventListener has confirmed it is non-null.
     */
    private DEMDrivingEngineManager.EventListener eventListener;

    /**
     * Chosen by startEngineWithSensorProvider or, if still null when startEngine runs, the
     * SensorController singleton; destroy resets it so the next startEngine picks again.
     */
    private ISensorProvider sensorProvider;

    /**
     * Bitmask of active objections; trip recording may start only while it is zero. Bits are added
     * with OR in addObjection and removed with XOR in release, and destroy resets it to 0.
     * Example: battery low (2) plus snooze (16) gives 18.
     */
    private int objectionFlags;

    /**
     * Registered for connectivity changes at the end of startEngine and set to null after destroy
     * unregisters it.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();

    /**
     * Replaced by a new receiver on every registerDeviceIdleReceiver call; destroy unregisters the
     * latest one.
     */
    private BroadcastReceiver idleReceiver;

    /**
     * True from startEngine until destroy; getState and canStartTrip both depend on it.
     */
    private boolean engineStarted;

    /**
     * Holds every monitor whose start did not throw; created by startEngine and changed only
     * inside the synchronized start and stop methods.
     */
    private List<BaseMonitor> monitors;

    /**
     * Null until startTripInitiator needs one; set to null when a drive is detected or when
     * activity recognition is stopped, so the next idle pass builds a fresh instance.
     */
    private TripInitiator tripInitiator;

    /**
     * Returned by getStatus; created when recording starts and cleared first thing in setWindow.
     */
    private LocationSample2 tripRecord = null;

    /**
     * Receiver for objection broadcasts during a recording; handleStopBroadcast and destroy
     * unregister it and set it to null.
     */
    private BroadcastReceiver stopReceiver = null;

    /**
     * A non-null value makes getState report 1 (driving), whatever the objections or
     * engineStarted. Set in onDriveDetected, cleared by stopForegroundService or by the unbind in
     * setWindow.
     */
    private CoreEngineForegroundService foregroundService = null;

    /**
     * Binding handed over with the service in onDriveDetected; it is set to null right after
     * unbinding, so a second stop does not unbind again.
     */
    private ServiceConnection serviceConnection = null;

    /**
     * Used by setWindow to look for running collision modules; while null, setWindow only logs and
     * goes on stopping the trip.
     */
    private DrivingModuleManager deModuleManager;

    /**
     * Callbacks from the trip initiator; onDriveDetected is the only place that sets
     * foregroundService and leads into startTripRecording.
     */
    private final TripInitiator.TripListener tripInitiatorListener = new TripInitiator.TripListener() {
        @Override
        public void onTripCancelled() {
            // Objection 8 blocks recording until released, and setMode reruns onObjectionChanged,
            // which forwards the new flags to the initiator. Inside this anonymous class, this is
            // the listener, so the engine handed to the monitor is taken from the manager.
            Logger.logDetailed(true, "DE", "TripInitiator::onAeroplaneSpeedDetected", "Speed is either above Maximum permitted speed or no location update, starting monitor");
            setMode(8);
            startMonitor(new AeroplaneToNormalMonitor(context, DEMDrivingEngineManager.getInstance().drivingEngine));
        }

        @Override
        public void onDriveDetected(Location startLocation, long startTime, CoreEngineForegroundService service, ServiceConnection serviceConnection) {
            // The service is stored before anything else because startTripRecording checks
            // foregroundService, and getState now reports driving, so startTripInitiator builds no
            // new initiator meanwhile.
            Logger.logDetailed(true, "DE", "TripInitiator::onComplete()", "Trip initiation completed, starting service.!!");
            DrivingEngine.this.foregroundService = service;
            DrivingEngine.this.serviceConnection = serviceConnection;
            // The initiator has completed its job, so it is dropped; startTripInitiator creates a
            // new one once the engine is idle again.
            tripInitiator = null;
            // Resets the stored max-speed flag before any recording can start.
            DataStore2.setMaxSpeedReached(context, false);

            // With the geo lock on and a non-USA locale, recording is not started: the
            // configuration is refreshed and the service stopped. The initiator was already
            // dropped above, so a new one is only created on the next objection change.
            if (InternalConfigurationManager.getInternalConfiguration(context).isGeoLock() && !AppUtils.isLocaleUsa(context)) {
                Logger.logDetailed(true, "DE", "TripInitiator::onComplete()", "Stop, not in USA. locale :  " + DataStore2.getDeviceLocale(context));
                // If not in USA, Update configuration and stop
                // foreground service
                InternalConfigurationManager.updateInternalConfiguration(context);
                stopForegroundService();
            } else {
                // Is not Low Storage, proceed further
                if (!AppUtils.hasInadequateStorage()) {
                    Logger.logDetailed(true, "DE", "TripInitiator::onComplete", "Starting Trip Recording. \n");
                    // Start tripRecording
                    startTripRecording(startLocation, startTime);
                } else { // Storage Inadequate, broadcast Out Of Storage
                    // Low storage ends the same way as the geo lock case: PermissionChecker
                    // handles the storage report and the service is stopped without recording.
                    Logger.logDetailed(true, "DE", "TripInitiator::onComplete", "Cannot start Trip Recording as Device Storage is low. \n");
                    PermissionChecker.handleOutOfStorage();
                    stopForegroundService();
                }
            }
        }
    };

    /**
     * Receives every error published through ErrorManager, including those from
     * pushObjectionErrors. getEventListener is called for its check and its side effect, the
     * missing-listener broadcast when no listener is set. reportError runs in every case, also for
     * a null error.
     */
    private final ErrorManager.ErrorListener errorListener = new ErrorManager.ErrorListener() {
        @Override
        public void onError(DEMError error) {
            if (getEventListener() != null) {

                if (error != null) {
                    eventListener.onError(error);
                } else {
                    String str = "error == null for onError()";
                    Logger.logDetailed(true, "DE", "onErrorOccurred", str);
                }
            } else {
                String str = "mEventListener == null for onError(): " + error;
                Logger.logDetailed(true, "DE", "onErrorOccurred", str);
            }
            reportError(error);
        }
    };

    /**
     * Inner class so the receiver can reach handleStopBroadcast of this engine.
     */
    private class StopBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleStopBroadcast(intent);
        }
    }

    /**
     * Failures are only logged: if ErrorManager or DataStore2 throws, the engine is still built,
     * but without its error listener or base path.
     */
    public DrivingEngine(Context ctx) {
        Logger.logTaggedMessage("DE", "DrivingEngine", "DrivingEngine constructor is called!");
        context = ctx.getApplicationContext();

        try {
            // startEngine adds the same listener again; whether a duplicate is ignored depends on
            // ErrorManager.
            ErrorManager.getInstance().addListener(errorListener);

            // FilePaths.basePath is static, so this sets the path for every reader of it, not just
            // this engine.
            FilePaths.basePath = DataStore2.getApplicationPath(context);
        } catch (Exception e) {
            Logger.logDetailed(true, "DE", "DrivingEngine()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * The provider is applied even when the engine does not restart, so a later startEngine keeps
     * it instead of falling back to SensorController.
     */
    void startEngineWithSensorProvider(ISensorProvider sensorProvider) {
        Logger.logMessage("DE", "startEngine with SensorProvider");
        setSensorProvider(sensorProvider);
        // The engine restarts itself only when the user had started it before, a flag persisted by
        // startEngine.
        if (DataStore2.hasEngineStartedByUser(context)) {
            startEngine();
        }
    }

    /**
     * A monitor is recorded only after start() returns without throwing, so stopAllMonitors never
     * stops one that failed to start. monitors must already exist, which startEngine ensures.
     */
    private synchronized void startMonitor(final BaseMonitor monitor) {
        try {
            monitor.start();
            monitors.add(monitor);
        } catch (Exception e) {
            Logger.logDetailed(true, "DE", "startMonitorService()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * With false the initiator is stopped but kept, so startTripInitiator reuses it and starts it
     * again once its init mode is 0; with true it is also dropped.
     */
    private void stopTripInitiator(boolean shouldStopActivityRecognition) {
        Logger.logDetailed(true, "DE", "stopTripInitiator", "shouldStopActivityRecognition: " + shouldStopActivityRecognition);
        if (tripInitiator != null) {
            tripInitiator.stopTripInitiator(shouldStopActivityRecognition);

            if (shouldStopActivityRecognition) {
                tripInitiator = null;
            }
        }
    }

    /**
     * Hands the same provider to the DataReceiver singleton so both use one source.
     */
    private void setSensorProvider(ISensorProvider sensorProvider) {
        Logger.logMessage(AnalyticsConfig.stateLabel + "DE", "setSensorProvider");
        this.sensorProvider = sensorProvider;
        DataReceiver.getInstance(context).setSensorProvider(this.sensorProvider);
        AppUtils.logUserFriendlyMessage("Sensor Provider instance is accepted. ", context);
    }

    /**
     * Objections are gathered silently (checkAndStart false) and then handled once in
     * onObjectionChanged, so the initiator and the error reports run a single time instead of
     * once per objection.
     */
    private void checkObjectionAndStart() {
        // If location services are off, add the GPS disabled objection
        if (AppUtils.getLocationMode(context) == Settings.Secure.LOCATION_MODE_OFF) {
            // Indicate GPS is Off.
            addObjection(1, false);
            Logger.logDetailed(true, "DE", "checkObjectionAndStart", "Adding GPS_DISABLED_OBJECTION.");
        }
        // Location mode is read for each check: off gives objection 1, battery saving gives 64,
        // and any other mode adds neither.
        if (AppUtils.getLocationMode(context) == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
            //Indicate GPS_MODE_SAVER is on
            addObjection(64, false);
            Logger.logDetailed(true, "DE", "checkObjectionAndStart", "Adding BATTERY_SAVER_MODE_OBJECTION.");
        }


        // If the Battery is low, add the Battery Low Objection
        if (!AppUtils.isBatterySafe(context)) {
            // The battery threshold itself is decided inside AppUtils.isBatterySafe.
            addObjection(2, false);
            Logger.logDetailed(true, "DE", "checkObjectionAndStart", "Adding BATTERY_UNSAFE_OBJECTION.");
        }

        // If the user SETTINGS for AeroPlaneMode is ON, add appropriate objection
        if (AppUtils.isAirplaneModeOn(context)) {
            addObjection(4, false);
            Logger.logDetailed(true, "DE", "checkObjectionAndStart", "Adding SYSTEM_AEROPLANE_MODE_ON_OBJECTION.");
        }

        // A stored release time in the future means a snooze is still pending, so the objection is
        // set and snooze is rearmed with the remaining whole seconds. Example: 90,500 ms left
        // gives snooze(90), whose new release time is about 90,000 ms ahead, since integer
        // division drops the fraction. A past or zero time is reset to 0.
        long snoozeReleaseTime = DataStore2.getSnoozeReleaseTime(context);
        if (snoozeReleaseTime > System.currentTimeMillis()) {
            addObjection(16, false);
            Logger.logDetailed(true, "DE", "checkObjectionAndStart", "Adding SNOOZE_OBJECTION.");
            snooze((snoozeReleaseTime - System.currentTimeMillis()) / 1000);
        } else {
            DataStore2.setSnoozeReleaseTime(context, 0);
        }

        // With no objection set, only the initiator step of onObjectionChanged does anything.
        onObjectionChanged();
    }

    private void onObjectionChanged() {
        // Runs after every setMode, every effective release and once per checkObjectionAndStart;
        // an exception from either step is logged, not thrown.
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "onObjectionChanged", String.valueOf(objectionFlags));
        try {
            // Runs before any errors are reported, and on every change including removal, so the
            // initiator always gets the current flags; startTripInitiator returns early unless
            // the engine is idle.
            startTripInitiator();

            // If any objection is set, report the matching errors
            if (objectionFlags != 0) {
                Logger.logDetailed(true, "DE", "onObjectionChanged", "Objection Flags : " + objectionFlags);
                pushObjectionErrors();
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "DE", "onObjectionChanged()", "Exception: " + e.getLocalizedMessage());
        }
    }

    private void pushObjectionErrors() {
        // The local variable shares its name with the DEMConfiguration type, so the battery level
        // calls below go to this instance from AutoStopConfig. Each flag is checked on its own, so
        // several errors can go out in one call; only 2, 1 and 64 are published, the others are
        // logged.
        DEMConfiguration DEMConfiguration = com.selrator.coreEngine.configuration.AutoStopConfig.getConfiguration();

        // The suspension error is built with the stored auto-resume time only so that its fields
        // can be logged.
        if (isSupported(16)) {
            DEMError error = new DEMError("ErrorTripStart", 10005, "Cannot start the trip, Engine is in suspension mode");
            error.addAdditionalInfo("EngineAutoResumeTime", DataStore2.getSnoozeReleaseTime(context));
            if ((error.getCategory() == null) || (error.getErrorCode() == 0) || (error.getAdditionalInfo().isEmpty())) {
                Logger.logDetailed(true, "DE", "pushObjectionErrors", "One of Error Category,Code or Additional Info is empty");
            } else {
                StringBuilder additionalInfo = new StringBuilder();
                for (Map.Entry<String, Object> entry : error.getAdditionalInfo().entrySet()) {
                    additionalInfo.append(entry.getKey()).append(" : ").append(entry.getValue()).append(" ");
                }
                Logger.logDetailed(true, "DE", "pushObjectionErrors", "Error category is :" + error.getCategory() + "Error Code is :" + error.getErrorCode() + "Additional Info :" + additionalInfo.toString());
            }
            // The suspension error is only logged, not published
        }
        if (isSupported(2)) {
            DEMError error = new DEMError("ErrorTripStart", 10001, "If battery level of the phone is low, trip recording will not be executed.");
            // The required level depends on whether a charger is connected, so plugged and
            // unplugged phones report different thresholds.
            error.addAdditionalInfo("BatteryLevelRequired", (AppUtils.isChargerConnected(context)) ? DEMConfiguration.getMinBatteryLevelWhileCharging() : DEMConfiguration.getMinBatteryLevelWhileUnPlugged());
            error.addAdditionalInfo("CurrentBatteryLevel", AppUtils.getBatteryLevel(context));
            if ((error.getCategory() == null) || (error.getErrorCode() == 0) || (error.getAdditionalInfo().isEmpty())) {
                Logger.logDetailed(true, "DE", "pushObjectionErrors", "One of Error Category,Code or Additional Info is empty");
            } else {
                StringBuilder additionalInfo = new StringBuilder();
                for (Map.Entry<String, Object> entry : error.getAdditionalInfo().entrySet()) {
                    additionalInfo.append(entry.getKey()).append(" : ").append(entry.getValue()).append(" ");
                }
                Logger.logDetailed(true, "DE", "pushObjectionErrors", "Error category is :" + error.getCategory() + "Error Code is :" + error.getErrorCode() + "Additional Info :" + additionalInfo.toString());
            }
            // Battery Level Low  Code 10001
            ErrorManager.getInstance().publishError(error);
        }
        if (isSupported(1)) {
            DEMError error = new DEMError("ErrorTripStart", 10002,
                    "Location service of the phone is disabled");
            // Unlike the branches above, the message is built first and logged once, whichever
            // check it hits.
            String str = "";
            if ((error.getCategory() == null) || (error.getErrorCode() == 0) || (error.getAdditionalInfo().isEmpty())) {
                str = "One of Error Category,Code or Additional Info is empty ";
            } else {
                StringBuilder additionalInfo = new StringBuilder();
                for (Map.Entry<String, Object> entry : error.getAdditionalInfo().entrySet()) {
                    additionalInfo.append(entry.getKey()).append(" : ").append(entry.getValue()).append(" ");
                }
                str = "Error category is :" + error.getCategory() + "Error Code is :" + error.getErrorCode() + "Additional Info :" + additionalInfo.toString();
            }
            Logger.logDetailed(true, "DE", "pushObjectionErrors", str);
            // GPS_DISABLED  Code 10002
            ErrorManager.getInstance().publishError(error);
        }

        // Battery saver mode publishes under its own category, without the field validation log.
        if (isSupported(64)) {
            DEMError demError = new DEMError("ErrorUnsupportedSetting", 70011,
                    "Trip detection/capturing will not work when the the Location Services of the device is set to 'BATTERY SAVER mode. " +
                            "It blocks the GPS data.");
            // Battery Saver Mode Code 70011
            ErrorManager.getInstance().publishError(demError);
        }

        // Objections 8, 4 and 32 only log here, yet they still block recording through
        // canStartTrip.
        if (isSupported(8)) {
            Logger.logDetailed(true, "DE", "pushObjectionErrors", "Constants.TripObjectionFlags.AEROPLANE_MODE_ON_OBJECTION, doing " +
                    "nothing");
        }
        if (isSupported(4)) {
            Logger.logDetailed(true, "DE", "pushObjectionErrors", "Constants.TripObjectionFlags.SYSTEM_AEROPLANE_MODE_ON_OBJECTION," +
                    " " +
                    "doing " +
                    "nothing");
        }
        if (isSupported(32)) {
            Logger.logDetailed(true, "DE", "pushObjectionErrors", "Constants.TripObjectionFlags.ENGINE_DISABLED, doing " +
                    "nothing");
        }
    }

    /**
     * Example: engine started with flags 0 gives true; flags 2 gives false even with a service
     * set.
     */
    private boolean canStartTrip() {
        return engineStarted && objectionFlags == 0;
    }

    /**
     * The action string is the platform's device idle mode change broadcast; a new receiver
     * replaces the field on every call.
     */
    private void registerDeviceIdleReceiver() {
        idleReceiver = new DeviceIdleReceiver();
        IntentFilter deviceIdleReceiverFilter = new IntentFilter();

        deviceIdleReceiverFilter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        context.registerReceiver(idleReceiver, deviceIdleReceiverFilter);
    }

    /**
     * Only runs in state 0 (idle); driving, suspended or shut down leave the initiator alone. The
     * initiator is started only when its init mode is 0, but the current flags are passed every
     * time, so one already running still learns of new or cleared objections.
     */
    private void startTripInitiator() {
        try {
            if (getState() == 0) {
                if (tripInitiator == null) {
                    tripInitiator = new TripInitiator(context);
                }
                if (tripInitiator.getTripInitMode() == 0) {
                    Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "startTripInitiator", "Trip Initiator Started");
                    tripInitiator.startTripInitiator(tripInitiatorListener);
                } else {
                    Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "startTripInitiator", "Trip initiator is already in progress. Trip init mode: " + tripInitiator.getTripInitMode());
                }
                tripInitiator.addObjection(objectionFlags);
            } else {
                Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "startTripInitiator", "Cannot start TripInitiator : EngineMode " + DEMDrivingEngineManager.getInstance().getEngineMode());
            }
        } catch (Exception e) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "startTripInitiator()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Stops every listed monitor, including the battery, airplane mode and location mode monitors
     * from startEngine, then empties the list; a null list means startEngine never ran.
     */
    private synchronized void stopAllMonitors() {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "stopAllMonitoringServices", "");
        try {
            if (monitors != null) {
                for (BaseMonitor monitor : monitors) {
                    monitor.stop();
                }
                monitors.clear();
            }
        } catch (Exception e) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "stopAllMonitoringServices", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Stops all the running processes: the trip initiator, the current trip and all monitors.
     */
    private void stopAllProcesses() {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "stopAllProcess", "");

        // Activity recognition is stopped and the initiator dropped only when the manager reports
        // engine mode 3; otherwise the initiator is stopped but kept.
        stopTripInitiator(DEMDrivingEngineManager.getInstance().getEngineMode() == 3);
        // The stop reason depends on who shut down: user shutdown uses (2, 12, 0), otherwise (1,
        // 2, 0). When destroy calls this, engineStarted and the flags are already reset, so
        // without a service setWindow takes its not-driving branch, where setMode(0) changes no
        // flag and startTripInitiator returns because the state is 3.
        if (DataStore2.isEngineShutdownByUser(context)) {
            setWindow(2, 12, 0);
        } else {
            setWindow(1, 2, 0);
        }
        // If Driving Engine has any active monitors, stop them all
        stopAllMonitors();

    }


    /**
     * Clears both service fields and always asks the system to stop the service, even when no
     * binding was held.
     */
    private void stopForegroundService() {
        Logger.logTaggedMessage("DE", "stopForegroundService", "Starting");
        try {
            if (foregroundService != null) {
                foregroundService = null;
            }

            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
                serviceConnection = null;
            }
            Intent intent = new Intent(context, CoreEngineForegroundService.class);
            context.stopService(intent);
        } catch (Exception e) {
            Logger.logDetailed(true, "DE", "stopForegroundService", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Stops the same eight monitor classes that startTripRecording starts; the battery, airplane
     * mode, location mode, snooze and aeroplane-to-normal monitors keep running.
     */
    private void stopRecordingMonitors() {
        stopMonitor(GpsDelayMonitor.class);
        stopMonitor(DateTimeChangeMonitor.class);
        stopMonitor(ActivityMonitor.class);
        stopMonitor(TripAutoStopMonitor.class);
        stopMonitor(MaxGapMonitor.class);
        stopMonitor(AeroplaneSpeedMonitor.class);
        stopMonitor(GpsQualityMonitor.class);
        stopMonitor(ProcessRecreateMonitor.class);
    }

    /**
     * OR makes adding idempotent: adding 2 twice leaves flags at 2. With checkAndStart false the
     * change stays silent until onObjectionChanged is called.
     */
    private void addObjection(int obj, boolean checkAndStart){
        objectionFlags |= obj;
        if (checkAndStart) {
            onObjectionChanged();
        }
    }

    /**
     * After any intent, valid or not, the receiver unregisters itself and a remote config fetch
     * follows, so at most one objection is taken per recording. Extras without an OBJECTION key
     * read as 0 from the Bundle, and setMode(0) then reruns onObjectionChanged without adding a
     * flag.
     */
    private void handleStopBroadcast(Intent intent) {
        String tmpStr = "";
        if (intent != null) {
            // Any action other than the add-objection action falls into the else branch and adds
            // nothing.
            if (intent.getAction() != null && intent.getAction().equals(BroadcastActions.addObjectionAction)) {
                if (intent.getExtras() != null) {
                    int objection = intent.getExtras().getInt("OBJECTION");
                    Logger.logTaggedMessage("DE", "stopBroadcastReceiver", " OBJECTION --" + objection);
                    setMode(objection);
                } else {
                    tmpStr = "getExtras null";
                    Logger.logTaggedMessage("DE", "stopBroadcastReceiver", tmpStr);
                }
            } else {
                tmpStr = "action null";
                Logger.logTaggedMessage("DE", "stopBroadcastReceiver", tmpStr);
            }
        } else {
            tmpStr = "intent null";
            Logger.logTaggedMessage("DE", "stopBroadcastReceiver", tmpStr);
        }

        //Unregister
        if (stopReceiver != null) {
            context.unregisterReceiver(stopReceiver);
            stopReceiver = null;
        }
        // trigger fetch remote config
        RemoteConfigManager remoteConfigManager = new RemoteConfigManager(context);
        remoteConfigManager.fetchConfig(false);
    }

    /**
     * Starts the trip recording. Calls {@link CoreEngineForegroundService#startTripRecording(Location, long)} to start the foreground.
     *
     * @param dwellLocation     The dwell location.
     * @param drivingConfirmTs, The driving confirm ts.
     */
    private void startTripRecording(Location dwellLocation, long drivingConfirmTs) {
        // Needs the engine started with no objections and the service set by onDriveDetected. If
        // an objection appeared between detection and this call while the engine runs, the service
        // is stopped and the objection errors are published instead.
        if (canStartTrip() && foregroundService != null) {
            // Created before the service starts recording, so getStatus returns it from here until
            // setWindow clears it.
            tripRecord = new LocationSample2(context, dwellLocation, null);

            foregroundService.startTripRecording(dwellLocation, drivingConfirmTs);

            // Register for objection broadcasts while the trip is recording.
            if (stopReceiver != null) {
                // Unregistering first keeps only one StopBroadcastReceiver registered, so an
                // objection is not handled twice.
                context.unregisterReceiver(stopReceiver);
            }
            stopReceiver = new StopBroadcastReceiver();
            IntentFilter objectionFilter = new IntentFilter(BroadcastActions.addObjectionAction);
            // From API 33 (TIRAMISU) the export flag is passed; RECEIVER_NOT_EXPORTED limits
            // delivery to broadcasts sent by this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(stopReceiver, objectionFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(stopReceiver, objectionFilter);
            }

            // startTripMonitors
            startMonitor(new GpsDelayMonitor(context, this));
            startMonitor(new DateTimeChangeMonitor(context, this));
            startMonitor(new TripAutoStopMonitor(context, this));
            startMonitor(new ActivityMonitor(context, this));
            startMonitor(new MaxGapMonitor(context, this));
            startMonitor(new AeroplaneSpeedMonitor(context, this));
            startMonitor(new GpsQualityMonitor(context, this,DEMDrivingEngineManager.getInstance().drivingEngine));
            startMonitor(new ProcessRecreateMonitor(context, this));
        } else if (engineStarted) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "startTripRecording", "should not start - Engine already running but " +
                    "objectionFlags=" + objectionFlags);
            stopForegroundService();
            pushObjectionErrors();
        } else {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "startTripRecording", "should not start - " +
                    "Engine not started and objectionFlags=" + objectionFlags);
        }
    }


    /**
     * A null error gets a fixed message; otherwise the code and additional info go to the
     * user-friendly log and the code alone to the tagged log.
     */
    private void reportError(DEMError error) {
        String errorStr = null;
        if (null == error) {
            errorStr = "Received unknown error from sdk" + "\n";
            AppUtils.logUserFriendlyMessage(errorStr, context);
            Logger.logTaggedMessage("DE", "categoriseEvent", "Received unknown error from " +
                    "sdk" + "\n");
        } else {
            errorStr = " Error code received : " + error.getErrorCode() + "\n" +
                    error.getAdditionalInfo() + "\n";
            AppUtils.logUserFriendlyMessage(errorStr, context);
            Logger.logTaggedMessage("DE", "categoriseEvent", error.getErrorCode() + "");
        }
    }

    /**
     * True only when every bit of the argument is set. Example: flags 66 (2 and 64) make
     * isSupported(64) and isSupported(66) true but isSupported(65) false. isSupported(0) is always
     * true.
     */
    @Override
    public boolean isSupported(int objectionFlag) {
        return (objectionFlags & objectionFlag) == objectionFlag;
    }

    /**
     * Adds the flag and reruns onObjectionChanged at once, unlike the silent adds in
     * checkObjectionAndStart.
     */
    @Override
    public void setMode(int objectionFlag) {
        addObjection(objectionFlag, true);
    }

    /**
     * XOR runs only after isSupported confirmed all bits are set, so it clears exactly those bits.
     * Example: with flags 18, release(16) leaves 2 and reruns onObjectionChanged, while release(4)
     * does nothing. release(0) passes the check, changes nothing and still reruns
     * onObjectionChanged.
     */
    @Override
    public void release(int objectionFlag) {
        if (isSupported(objectionFlag)) {
            Logger.logTaggedMessage("DE", "removeObjection", "Objection - " + objectionFlag);
            objectionFlags ^= objectionFlag;
            onObjectionChanged();
        }
    }

    /**
     * Matches the exact class, so subclasses are not found, and stops only the first match; a
     * second monitor of the same class stays in the list.
     */
    private synchronized void stopMonitor(Class<? extends BaseMonitor> clazzMonitor) {
        try {
            BaseMonitor foundMonitor = null;

            for (BaseMonitor monitor : monitors) {
                if (monitor.getClass() == clazzMonitor) {
                    foundMonitor = monitor;
                    break;
                }
            }

            if (foundMonitor != null) {
                foundMonitor.stop();
                monitors.remove(foundMonitor);
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "DE", "stopMonitoringService", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns true as soon as the upload task is queued; the actual outcome reaches the receiver
     * later from the file executor. false means the receiver was already told of the failure on
     * the calling thread, because logging is off or queuing threw.
     */
    public boolean requestDrivingEngineLogs(final IDrivingEngineLogReceiver
                                                    receiver) {
        Logger.logDetailed(true, "DE", "requestDrivingEngineLogs", "");
        final String defaultResponse = "Log Upload failed- No file present";

        LogFileConfiguration config = LoggingConfigManager.INSTANCE.getConfiguration
                (context).getLogFileConfiguration();
        Executor executor = ExecutorRegistry.getFileProcessExecutor();

        if (config.getLoggingEnabled()) {
            try {
                final LogFileConfiguration logFileConfiguration = config;
                final String TAG = "requestDrivingEngineLogs";
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Outside developer mode a production log file is built and its path
                        // replaces the core engine path, and a null path reports failure to the
                        // receiver. In developer mode the core engine path is kept unless AppUtils
                        // returns a non-empty path with the user id.
                        String logFilePath = FilePaths.getCoreEngineLogPath();

                        if (!DEMConfiguration.getConfiguration().isDeveloperModeEnabled()) {

                            logFilePath = new ProdLogFileCreator().createProdLogFile(context);
                            if (logFilePath == null) {
                                receiver.onLogUploadResult(false, 0,
                                        defaultResponse);
                            }
                        } else {
                            String userLogFilePath = AppUtils.addUserIdToLogFile();
                            if (!TextUtils.isEmpty(userLogFilePath)) {
                                logFilePath = userLogFilePath;
                            }
                        }
                        Logger.logDetailed(true, "DE", TAG, "Try to upload log file " +
                                logFilePath);
                        // Upload URL and retry count come from the log file configuration read
                        // before the task was queued.
                        new LogUploader().uploadLogFile(context,
                                logFilePath,
                                logFileConfiguration.getLogFileTransmission().getUploadUrl(),
                                logFileConfiguration.getLogFileTransmission().getRetryCount(),
                                receiver);
                    }
                });
                return true;
            } catch (Exception e) {
                String message = "Exception: " + e.getLocalizedMessage();
                Logger.logDetailed(true, "DE", "requestDrivingEngineLogs", message);
                receiver.onLogUploadResult(false, 0,
                        "Log Upload failed- Exception - " + e.getLocalizedMessage());
                return false;
            }
        } else {
            Logger.logDetailed(true, "DE", "requestDrivingEngineLogs", "Logging is disabled");
            receiver.onLogUploadResult(false, 0,
                    "Log Upload failed- Logging is disabled");
            return false;
        }
    }

    IDrivingEngineDataExchange getDataExchange() {
        return dataExchange;
    }

    /**
     * Registers for phone handling events with the given event mask.
     *
     * @param phoneEventMask - the phone handling event mask
     */
    public void registerForPhoneHandlingEvents(int phoneEventMask) {
        // Sets the mask on the PhoneHandlingState singleton, not the eventMask field of this
        // engine.
        PhoneHandlingState.getInstance().setEventMask(phoneEventMask);
        Logger.logTaggedMessage("DE", "registerForPhoneHandlingEvents", "registerForPhoneHandlingEvents is called. phoneEventMask is :" + phoneEventMask);
    }

    /**
     * @return the current event mask
     */
    int getEventMask() {
        return eventMask;
    }

    void setEventMask(int eventMask) {
        this.eventMask = eventMask;
    }

    /**
     * Returns the event listener; if none is set, broadcasts that it is missing.
     *
     * @return EventListener if present, else null
     */
    public DEMDrivingEngineManager.EventListener getEventListener() {
        // Each call without a listener sends the missing-listener broadcast, so every error
        // published without a listener also triggers one. Up to API 24 (N) one implicit broadcast
        // is sent; above it the intent is sent once per resolved receiver with its class set, and
        // nothing is sent if none resolves. Exceptions are logged and null is returned.
        try {
            if (eventListener != null) {
                return eventListener;
            }
            if (context != null) {
                Intent broadcastIntent;
                broadcastIntent = new Intent("com.selrator.coreEngine.EVENT_LISTENER_MISSING");
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {

                    context.sendBroadcast(broadcastIntent);
                } else {
                    //We are using context.packageManager.queryBroadcastReceivers() to attach component information to
                    // intent as it is needed in Android O and above.
                    PackageManager packageManager = context.getPackageManager();
                    for (ResolveInfo resInfo : packageManager.queryBroadcastReceivers(broadcastIntent, 0)) {
                        ActivityInfo activityInfo = resInfo.activityInfo;
                        broadcastIntent.setClassName(activityInfo.packageName, activityInfo.name);
                        context.sendBroadcast(broadcastIntent);
                    }
                }
            } else {
                Logger.logTaggedMessage("DE", "getEventListener", "mContext is null ");
            }
        } catch (Exception e) {
            Logger.logTaggedMessage("DE", "getEventListener", e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Broadcasts that the current trip should be ignored.
     */
    public void ignoreCurrentTrip() {
        try {
            if (context != null) {
                // Sent only while a context is set; any failure is only logged.
                context.sendBroadcast(new Intent().setAction(BroadcastActions.ignoreTripAction));
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "DE", "ignoreCurrentTrip()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Method set the Event Listener
     */
    void setEventListener(DEMDrivingEngineManager.EventListener mEventListener) {
        this.eventListener = mEventListener;
    }

    /**
     * Sets the PhoneHandlingEventListener using which developper's would get the Phone Handling
     * Events
     *
     * @param phoneHandlingListener PhoneHandlingEventListener
     */
    public void setPhoneHandlingEventListener(DEMDrivingEngineManager.PhoneHandlingEventListener
                                                      phoneHandlingListener) {
        // Stored on the PhoneHandlingState singleton, so the listener is shared across the process
        // rather than held by this engine.
        PhoneHandlingState.getInstance().setPhoneHandlingListener(phoneHandlingListener);
        Logger.logTaggedMessage("DE", "setPhoneHandlingEventListener", "");
    }

    /**
     * Sets the data exchange listener.
     *
     * @param dataExchangeListener The data exchange listener.
     */
    void setDataExchange(IDrivingEngineDataExchange dataExchangeListener) {
        Logger.logDetailed(true, "DE", "setDataExchangeReceiver", "listener set by user");
        this.dataExchange = dataExchangeListener;
    }

    void setDeModuleManager(DrivingModuleManager moduleManager) {
        // setWindow uses it to hold back a trip stop while a collision is in progress.
        this.deModuleManager = moduleManager;
    }

    /**
     * Checks run in a fixed order, so a set service reports 1 even with objections, and objection
     * 16 reports 2 even when the engine is not started. Example: engine started, flags 16, no
     * service gives 2; flags 2 and no service gives 0, since only 16 changes the mode.
     */
    @Override
    public final int getState() {
        if (foregroundService != null) {
            Logger.logTaggedMessage("DE", "getEngineMode", "Engine mode driving");
            return 1;
        } else if (isSupported(16)) {
            Logger.logTaggedMessage("DE", "getEngineMode", "Engine mode suspended");
            return 2;
        } else if (engineStarted) {

            Logger.logTaggedMessage("DE", "getEngineMode", "Engine mode Idle");

            return 0;
        } else {
            Logger.logTaggedMessage("DE", "getEngineMode", "Engine mode shutdown");
            return 3;
        }
    }

    /**
     * Parameters come in type then id order, the reverse of setWindow. The recording monitors are
     * stopped first; only termination type 13 then starts an AeroplaneToNormalMonitor.
     */
    public void stopMonitors(int terminationType, int terminationId, IDrivingEngineDataExchange dataExchange) {
        try {
            Logger.logDetailed(true, "DE", "stopMonitors", "stopTrip called");

            stopRecordingMonitors();

            String logMessage = "Trip in progress,"
                    + "trip Recording stopped with termination ID:"
                    + terminationId + ",Termination Type: " + terminationType;

            Logger.logDetailed(true, "DE", "stopMonitors", logMessage);

            // Start the aeroplane-to-normal monitor only for termination type 13
            if (terminationType == 13) {
                startMonitor(new AeroplaneToNormalMonitor(context, this));
            }

        } catch (Exception e) {
            Logger.logDetailed(true, "DE", "stopMonitors(int terminationId, int terminationType, int " +
                    "objection)", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Flags and engineStarted are reset before stopAllProcesses, so the stop path sees state 3
     * unless a service is set and cannot restart the initiator. Receivers are then unregistered
     * and the error listener removed; all steps share one try, so one exception skips the rest.
     */
    public final void destroy() {
        try {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "onDestroy", "");
            engineStarted = false;
            objectionFlags = 0;

            stopAllProcesses();

            if (idleReceiver != null) {
                context.unregisterReceiver(idleReceiver);
            }
            ErrorManager.getInstance().removeListener(errorListener);

            // un-registering connectivity reciever
            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }

            //Reset the sensorProvider
            sensorProvider = null;

            if (stopReceiver != null) {
                context.unregisterReceiver(stopReceiver);
                stopReceiver = null;
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "DE", "onDestroy()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Order matters: the monitor list exists before any startMonitor, and engineStarted is set
     * before startTripInitiator so getState can report idle. The first startTripInitiator runs
     * before the device checks; checkObjectionAndStart then forwards any objections through
     * onObjectionChanged. A second call while started only logs.
     */
    public void startEngine() {
        try {
            if (engineStarted) {
                Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "startEngine", "Do nothing, Engine already started!");
            } else {
                Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "startEngine", "Driving Engine started!");

                monitors = new ArrayList<>();
                if (sensorProvider == null) {
                    setSensorProvider(SensorController.getInstance(context));
                } else {
                    Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "startEngine", "sensorProvider already set");
                }
                engineStarted = true;
                DataStore2.setEngineStartedByUser(context, true);

                // Added here as well as in the constructor, so the listener that destroy removed
                // is back after a restart.
                ErrorManager.getInstance().addListener(errorListener);

                startTripInitiator();

                // register DeviceIdleReceiver to track the Power Management DOZE mode
                registerDeviceIdleReceiver();

                // add  battery, Airplane and Gps monitors
                startMonitor(new BatteryLevelMonitor(context, this));
                startMonitor(new AirplaneModeMonitor(context, this));
                startMonitor(new LocationModeMonitor(context, this));

                // Cancel any pending process recreate alarm
                ProcessRecreateMonitor.cancelRecreateAlarm(context);

                checkObjectionAndStart();
                context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

                Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "startEngine()", "Done");
                AppUtils.logUserFriendlyMessage("Engine Started Successfully\n\n", context);

                // Looks for an interrupted trip only after the initiator and the base monitors are
                // in place.
                TripController tripController = new TripController(context);
                tripController.checkForInterruptedTrip(true);
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "DE", "startEngine()", "Exception: " + e.getLocalizedMessage
                    ());
        }
    }

    /**
     * Unlike startTripInitiator, this ignores the engine state: the old initiator is stopped with
     * activity recognition and dropped, and a new one gets the current flags before it starts in
     * simulation with the same listener, so a simulated drive follows the normal onDriveDetected
     * path.
     */
    public void startSimulation() {
        Logger.logTaggedMessage("DE", "startSimulation", "startSimulation is called");

        //In the case of coming back from simulation, TripInitiator needs to be reinitialized
        // and TripListener set
        stopTripInitiator(true);

        tripInitiator = new TripInitiator(context);
        tripInitiator.addObjection(objectionFlags);

        tripInitiator.startTripInitiatorInSimulation(tripInitiatorListener);
    }

    /**
     * Acts only while the engine is started and uses the same id and type, (2, 12), as the user
     * shutdown path in stopAllProcesses.
     */
    public final void stopTripRecording() {
        if (engineStarted) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "stopTripRecording", "stopTripRecording has been called");
            setWindow(2, 12, 0);
        }
    }

    /**
     * Removes the currently set DEMPhoneHandlingEventListener
     */
    public void unregisterForPhoneHandlingEvents() {
        PhoneHandlingState.getInstance().reset();
        Logger.logTaggedMessage("DE", "unregisterForPhoneHandlingEvents", "");
    }

    @Override
    public void stop() {
        {
            try {
                // Ends a suspension early; the stored release time is cleared first so a later
                // checkObjectionAndStart does not rearm the snooze, and the snooze monitor is
                // stopped before the objection is released.
                Logger.logDetailed(true, "DE", "resetSnooze", " ");
                AppUtils.logUserFriendlyMessage("Engine resumed from suspension.\n", context);
                DataStore2.setSnoozeReleaseTime(context, 0);

                stopMonitor(SnoozeMonitor.class);
                // release(16) is a no-op unless the snooze objection is set; when it is set,
                // clearing it restarts the initiator through onObjectionChanged.
                release(16);

            } catch (Exception e) {
                Logger.logDetailed(true, "DE", "resetSnooze", "Exception: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * duration is in seconds. Example: snooze(600) stores now plus 600,000 ms and gives the
     * monitor 600,000 ms. Stopping an existing SnoozeMonitor first keeps only one running, so a
     * new snooze replaces the old one.
     */
    public void snooze(long duration) {
        try {
            Logger.logDetailed(true, "DE", "snooze", "snooze duration : " + duration);
            // Store the snooze release time
            DataStore2.setSnoozeReleaseTime(context, System.currentTimeMillis() + duration * 1000);

            // If any Snooze Monitors exists, stop them
            stopMonitor(SnoozeMonitor.class);

            // During Snooze, stop current Trip
            Logger.logDetailed(true, "DE", "snooze", "Stopping Trip. Adding SNOOZE_OBJECTION");
            // setWindow(2, 8, 16) ends the current trip and, when not driving, sets objection 16
            // through setMode, which makes getState report suspended.
            setWindow(2, 8, 16);

            // Start the Snooze Monitor
            SnoozeMonitor snoozeMonitor = new SnoozeMonitor(context, this);
            //Setting snooze i.e trip suspension duration to operate.
            snoozeMonitor.setSnoozeDuration(duration * 1000);
            startMonitor(snoozeMonitor);

        } catch (Exception e) {
            Logger.logDetailed(true, "DE", "snooze", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * An empty or null id stores an empty preference; otherwise the value is decrypted by
     * CryptoUtils before it is stored under the key adId.
     */
    public void setAdId(String adId) {
        String storedAdId;
        if (TextUtils.isEmpty(adId)) {
            storedAdId = "";
        } else {
            storedAdId = CryptoUtils.instance.decryptString(adId, 6);
        }
        DefaultPrefs.putPreference(context, "adId", storedAdId);
        AppUtils.logUserFriendlyMessage("AdId has been set successfully\n", context);
        Logger.logDetailed(true, "DE", "setAdId", "Successfully; adId=" + adId);
    }

    @Override
    public LocationSample2 getStatus() {
        return tripRecord;
    }

    /**
     * tripRecord is cleared first, even when the stop is then held back. Termination types 0 and
     * 14 are held back while either collision check finds an event in progress, and for 14 a new
     * ActivityMonitor is started in that case. The first check runs only with collision detection
     * enabled, the second every time.
     */
    @Override
    public void setWindow(int terminationId, int terminationType, int objection) {
        try {
            tripRecord = null;

            if (InternalConfigurationManager.getInternalConfiguration(context).isCollisionDetectionEnabled()) {
                if ((terminationType == 0) || (terminationType == 14)) {
                    if (deModuleManager != null) {
                        DrivingModuleManager managerDe = deModuleManager;
                        if ((managerDe.getCollisionModule() != null) && (managerDe.getCollisionModule().isRunning())) {
                            AppUtils.logUserFriendlyMessage("Skipping stop trip, collision event in progress, terminationType = " + terminationType, context);

                            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "stopTrip", "Collision event is in progress, termination ID, Type, Objection: " + terminationId + ", " + terminationType + ", " + objection);

                            if (terminationType == 14) {
                                Logger.logTaggedMessage("DE", "stopTrip", "Collision event is in progress, restarting " + "TripAutoStopWithMotionMonitor");
                                startMonitor(new ActivityMonitor(context, this));
                            }

                            return;
                        }
                    }
                }
            } else {
                Logger.logDetailed(true, "DE", "stopTrip", " Collision: Collision Detection is disabled");
            }
            // This second check goes through getAmdModule and runs whether or not collision
            // detection is enabled.
            if ((terminationType == 0) || (terminationType == 14)) {
                if (this.deModuleManager != null) {
                    {
                        CollisionEventManager collisionEventModuleManager = this.deModuleManager.getAmdModule();
                        if (collisionEventModuleManager != null) {

                            if(collisionEventModuleManager.isCollisionInProgress()){
                                AppUtils.logUserFriendlyMessage("Skipping stop trip, collision event in progress, terminationType = " + terminationType, context);
                                Logger.logDetailed(true, "DE", "stopTrip",
                                        "Collision event is in progress, stop trip with termination type = " + terminationType + " is ignored");
                                if (terminationType == 14) {
                                    Logger.logDetailed(true, "DE", "stopTrip",
                                            "Collision event is in progress, restarting TripAutoStopWithMotionMonitor");
                                    startMonitor(new ActivityMonitor(context, this));
                                }

                                return;
                            }
                        } else {
                            final String str = "collisionEventModuleManager is null";
                            Logger.logDetailed(true, "DE", "stopTrip",str);
                        }
                    }
                } else {
                    final String str = "mDeModuleManager is null";
                    Logger.logDetailed(true, "DE", "stopTrip",str );
                }
            }

            // In driving state the service is unbound and a stop broadcast carries id, type and
            // objection; the objection is not added to the flags on this path.
            if (getState() == 1) {
                Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "stopTrip", "termination ID, Type, Objection: " + terminationId + ", " + terminationType + ", " + objection);

                // Stored as "id,type". Example: setWindow(2, 12, 0) stores "2,12".
                DataStore2.setTripStopReason(context, terminationId + "," + terminationType);

                if (context != null) {
                    if (serviceConnection != null) {
                        Logger.logTaggedMessage("DE", "stopTrip", "calling unbindService");

                        context.unbindService(serviceConnection);
                        foregroundService = null;
                        serviceConnection = null;
                    }

                    Logger.logTaggedMessage("DE", "stopTrip", "Broadcast ACTION_STOP_TRIP");

                    Intent intent = new Intent().setAction(BroadcastActions.stopTripAction).putExtra("terminationId", terminationId)
                            .putExtra("terminationType", terminationType)
                            .putExtra("OBJECTION", objection);

                    context.sendBroadcast(intent);
                }
            } else {
                // Not driving means there is no trip to end, so the initiator and service are torn
                // down, the mock trip is marked not running and the objection is added through
                // setMode; setMode(0) only reruns onObjectionChanged.
                Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DE", "stopTrip", "Not in ENGINE_MODE_DRIVING; termination ID, Type, Objection: " + terminationId + ", " + terminationType + ", " + objection);

                stopTripInitiator(true);
                stopForegroundService();
                MockTripManager.getInstance().setRunning(false);
                setMode(objection);
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "DE", "stopTrip", "Exception: " + e.getLocalizedMessage());
        }
    }
}
