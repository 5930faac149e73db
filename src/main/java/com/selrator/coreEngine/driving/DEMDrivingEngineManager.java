/*
 * Exposes the driving engine's public controls as a process-wide singleton. setContext must run
 * first to store the application context and derive rawDataBroadcast; getInstance then lazily
 * builds one manager, which owns a DrivingEngine and registers a local receiver for collision
 * thresholds. Many methods check their input, the engine mode or the device state, then delegate
 * to DrivingEngine, UploadHandler or a configuration store, and report problems as DEMError codes
 * through ErrorManager and logs rather than by throwing. Credentials and customer details live in
 * one static ClientDetails shared by checkCredentials, setCustomerAppInfo and ClientDetailsHolder.
 * startEngine runs an ordered series of device, permission, credential and storage checks before
 * starting the engine and the heartbeat, while shutdownEngine clears suspension, unregisters the
 * receiver, cancels scheduled work and destroys the engine.
 */
package com.selrator.coreEngine.driving;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.os.Build;
import android.text.TextUtils;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigurationDownloadHelper;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.beans.DEMSmoothGPSTrail;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.logging.heartbeat.common.HeartbeatController;
import com.selrator.coreEngine.upload.ClientDetails;
import com.selrator.sensor.listener.ISensorProvider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.analytics2.AnalyticsConfig;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import collision8.CollisionAmdConfigManager;
import collision8.CollisionAmdConfiguration;
import app.storage2.DataStore2;
import app.storage2.FilePaths;
import app.collision.config.CollisionConfigManager;
import app.collision.config.DistractedDrivingConfig;
import app.collision.config.DistractedDrivingConfigStore;
import app.collision.config.DrivingThresholds;
import app.collision.config.InternalConfiguration;
import app.collision.config.InternalConfigurationManager;
import app.collision.config.RemoteConfigManager;
import app.heartbeat.HeartbeatManager;
import serialization.ConfigSerializer;
import app.logging2.LoggingConfigManager;
import app.logging2.LoggingConfiguration;
import app.sensor.mock.MockTripManager;
import trip.AppUtils;
import trip.upload.UploadHandler;
import app.trip3.DefaultPrefs;
import app.trip3.ErrorManager;
import app.trip3.FileLogger;
import app.trip3.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getInstance; the nested interfaces below are the callback types that
 * setEventListener, setPhoneHandlingEventListener and setNotificationProvider accept.
 */
public class DEMDrivingEngineManager {
    /**
     * Broadcast action used for raw data.
     */
    public static String rawDataBroadcast;

    /**
     * Application context stored by setContext; getInstance refuses to build the singleton while
     * it is null, and getContext returns it as is.
     */
    private static Context appContext;

    /**
     * Lazily created singleton; once built it keeps the context it was created with, even if
     * setContext is called again later.
     */
    private static DEMDrivingEngineManager instance;

    /**
     * Static store shared by every caller and created at class load, so it is never null:
     * setArityCredentials, setCustomerAppInfo and setReferenceData write it, while
     * checkCredentials and ClientDetailsHolder read it.
     */
    private static ClientDetails clientDetails = new ClientDetails();

    /**
     * Held only for callers of getDrivingEngineNotifierListener; setDrivingEngineNotifierListener
     * may store null here.
     */
    private IDrivingEngineNotifier drivingEngineNotifier;
    /**
     * Supplies the trip detection and recording notifications; it is null until
     * setNotificationProvider runs and is read through the package-private
     * getNotificationProvider.
     */
    private IDrivingEngineNotificationProvider notificationProvider;

    /**
     * Applies the collision thresholds sent with the DE_COLLISION_CONFIG broadcast;
     * values outside the accepted range are ignored.
     */
    private BroadcastReceiver collisionConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the DE_COLLISION_CONFIG action is handled, compared case-insensitively; because
            // the receiver is registered through LocalBroadcastManager, only broadcasts sent
            // inside this process reach it.
            if (intent.getAction().equalsIgnoreCase("DE_COLLISION_CONFIG")) {
                AppUtils.logUserFriendlyMessage("DE_COLLISION_CONFIG broadcast received by DrivingEngine SDK \n", context);
                Logger.logDetailed(true, "DEM", "Broadcast Receiver - onReceive",
                        "DE_COLLISION_CONFIG broadcast received by DrivingEngine SDK ");
                // Starts from the stored thresholds, or from defaults when none are stored, so
                // extras that are absent or rejected leave the existing values in place when the
                // object is saved at the end.
                DrivingThresholds thresholds = CollisionConfigManager.getCollisionConfiguration(DEMDrivingEngineManager.this.context);
                if (thresholds == null) {
                    thresholds = new DrivingThresholds();
                }
                // Each of the three extras is checked and applied on its own, so one rejected
                // value does not stop the others; for example, MIN_SPEED_START_MEMS_EVENT 20
                // together with GAMMA_P 0.7 saves the speed and rejects the gamma.
                if (intent.hasExtra("MIN_SPEED_START_MEMS_EVENT")) {
                    try {
                        // The -1 default fails the range test. Bundle also returns the default
                        // when the extra was stored with another type, such as an int, so such a
                        // value is reported as out of range.
                        float value = intent.getFloatExtra("MIN_SPEED_START_MEMS_EVENT", -1.0F);
                        Logger.logDetailed(true, "DEM", "Broadcast Receiver - onReceive",
                                "MIN_SPEED_START_MEMS_EVENT value received = " + value);
                        // Accepted range is 15 to 25 inclusive: 15 and 25 pass, while 14.9 and
                        // 25.1 are rejected.
                        if (value >= 0.0F && value >= 15.0F && value <= 25.0F) {
                            AppUtils.logUserFriendlyMessage("MIN_SPEED_START_MEMS_EVENT configuration set as = " + value + "\n", context);
                            Logger.logDetailed(true, "DEM", "Broadcast Receiver - onReceive",
                                    "MIN_SPEED_START_MEMS_EVENT configuration set as = " + value);
                            // The accepted value is written both to the preference store and to
                            // the thresholds object that is persisted at the end.
                            DefaultPrefs.putPreference(context, "MIN_SPEED_START_MEMS_EVENT", value);
                            thresholds.setMinSpeedStartMemsEvent(value);
                        } else {
                            AppUtils.logUserFriendlyMessage("MIN_SPEED_START_MEMS_EVENT configuration input is not in Acceptable range \n",
                                    context);
                            Logger.logDetailed(true, "DEM", "Broadcast Receiver - onReceive",
                                    "MIN_SPEED_START_MEMS_EVENT configuration input is not in Acceptable range ");
                        }
                    } catch (Exception e) {
                        Logger.logDetailed(true, "DEM", "mWebServicesReceiver - onReceive", "Exception: " + e.getLocalizedMessage());
                    }
                }
                if (intent.hasExtra("ACCELERATION_MAGNITUDE_THRESHOLD")) {
                    try {
                        float value = intent.getFloatExtra("ACCELERATION_MAGNITUDE_THRESHOLD", -1.0F);
                        Logger.logDetailed(true, "DEM", "Broadcast Receiver - onReceive",
                                "ACCELERATION_MAGNITUDE_THRESHOLD value received = " + value);
                        // Accepted range is 1.5 to 1.7 inclusive, so 1.6 passes and 1.8 is
                        // rejected.
                        if (value >= 0.0F && value >= 1.5F && value <= 1.7F) {
                            AppUtils.logUserFriendlyMessage("ACCELERATION_MAGNITUDE_THRESHOLD configuration set as = " + value + "\n",
                                    context);
                            Logger.logDetailed(true, "DEM", "Broadcast Receiver - onReceive",
                                    "ACCELERATION_MAGNITUDE_THRESHOLD configuration set as = " + value);
                            DefaultPrefs.putPreference(context, "ACCELERATION_MAGNITUDE_THRESHOLD", value);
                            thresholds.setAccelerationMagnitudeThreshold(value);
                        } else {
                            AppUtils.logUserFriendlyMessage("ACCELERATION_MAGNITUDE_THRESHOLD configuration input is not in Acceptable range \n",
                                    context);
                            Logger.logDetailed(true, "DEM", "Broadcast Receiver - onReceive",
                                    "ACCELERATION_MAGNITUDE_THRESHOLD configuration input is not in Acceptable range ");
                        }
                    } catch (Exception e) {
                        Logger.logDetailed(true, "DEM", "mWebServicesReceiver - onReceive", "Exception: " + e.getLocalizedMessage());
                    }
                }
                if (intent.hasExtra("GAMMA_P")) {
                    try {
                        float value = intent.getFloatExtra("GAMMA_P", -1.0F);
                        Logger.logDetailed(true, "DEM", "Broadcast Receiver - onReceive", "GAMMA_P value received = " + value);
                        // Accepted range is 0.2 to 0.5 inclusive, so 0.35 passes and 0.1 is
                        // rejected.
                        if (value >= 0.0F && value >= 0.2F && value <= 0.5F) {
                            AppUtils.logUserFriendlyMessage("GAMMA_P configuration set as = " + value + "\n", context);
                            Logger.logDetailed(true, "DEM", "Broadcast Receiver - onReceive",
                                    "GAMMA_P configuration set as = " + value);
                            DefaultPrefs.putPreference(context, "GAMMA_P", value);
                            thresholds.setGammaP(value);
                        } else {
                            AppUtils.logUserFriendlyMessage("GAMMA_P configuration input is not in Acceptable range \n", context);
                            Logger.logDetailed(true, "DEM", "Broadcast Receiver - onReceive",
                                    "GAMMA_P configuration input is not in Acceptable range ");
                        }
                    } catch (Exception e) {
                        Logger.logDetailed(true, "DEM", "mWebServicesReceiver - onReceive", "Exception: " + e.getLocalizedMessage());
                    }
                }
                // Saved even when no extra was accepted, in which case the loaded or default
                // thresholds are written back unchanged.
                CollisionConfigManager.setCollisionConfiguration(DEMDrivingEngineManager.this.context, thresholds);
            }
        }
    };

    /**
     * Application context taken in the constructor and used by the receiver and the instance
     * methods.
     */
    private final Context context;

    /**
     * Engine that many calls delegate to; it is created once in the constructor and stays
     * referenced after shutdownEngine calls destroy on it.
     */
    DrivingEngine drivingEngine;

    /**
     * Private, so instances come only from getInstance. Converting to the application context
     * keeps the manager from holding on to an Activity, and the collision receiver is registered
     * only here, once per manager.
     */
    private DEMDrivingEngineManager(Context context) {
        this.context = context.getApplicationContext();
        drivingEngine = new DrivingEngine(this.context);
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DEM", "Constructor", "DEMDriving Engine Manager");

        LocalBroadcastManager.getInstance(this.context).registerReceiver(collisionConfigReceiver,
                new IntentFilter("DE_COLLISION_CONFIG"));
    }

    /**
     * Builds the JSON file name by dropping everything from the last dot and appending .json:
     * config.txt gives config.json, a.b.c gives a.b.json and config gives config.json. A null or
     * blank name, or a name like .hidden whose only dot comes first and so leaves nothing, falls
     * back to SDKConfiguration.json.
     */
    private String toJsonFileName(String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("SDKConfiguration.json");
            if (fileName != null && fileName.trim().length() > 0) {
                // Clears the default written above, so that default survives only when the name is
                // null or blank.
                sb.setLength(0);
                int lastDotIndex = fileName.lastIndexOf(".");
                sb.append(lastDotIndex != -1 ? fileName.substring(0, lastDotIndex) : fileName);
                if (sb.length() == 0) {
                    sb.append("SDKConfiguration.json");
                } else {
                    sb.append(".json");
                }
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "removeFileExtensionsAndAppendJsonExtension", "Exception: " + e.getLocalizedMessage());
        }
        return sb.toString();
    }

    /**
     * Credentials are required only while web services are enabled in the internal configuration.
     * In that case the user id, device id and scope token must all be non-empty; otherwise error
     * 60001 is published and false is returned. The method is synchronized on this manager.
     */
    private synchronized boolean checkCredentials() {
        if (InternalConfigurationManager.getInternalConfiguration(context).isWebServicesEnabled()) {
            if (TextUtils.isEmpty(clientDetails.getUserId()) || TextUtils.isEmpty(clientDetails.getDeviceId())
                    || TextUtils.isEmpty(clientDetails.getScopeToken())) {
                ErrorManager.getInstance().publishError(new DEMError("ErrorServiceInfo",
                        60001, "Driving behaviour credentials are not set"));
                Logger.logDetailed(true, "DEM", "checkIDAndToken", "Driving behaviour credentials not set");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the context given to setContext, or null if setContext has not run yet.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Reads the version from AppUtils rather than from an instance, so it works before setContext.
     */
    public static String getDEMVersion() {
        return AppUtils.getFullVersionName();
    }

    /**
     * Double-checked creation: the unsynchronized null test avoids locking once the instance
     * exists, and the second test inside the class lock stops two racing threads from each
     * building a manager and registering two receivers. Throws IllegalStateException when
     * setContext has not supplied a context.
     */
    public static DEMDrivingEngineManager getInstance() {
        if (instance == null) {
            if (appContext == null) {
                throw new IllegalStateException("You need to call setContext(applicationContext) first; preferably from Application onCreate() method");
            }
            Logger.logTaggedMessage("DEM", "getInstance", "No instance exists : mAppContext : " + appContext);
            synchronized (DEMDrivingEngineManager.class) {
                if (instance == null) {
                    Logger.logTaggedMessage("DEM", "getInstance", "Creating new Singleton instance");
                    instance = new DEMDrivingEngineManager(appContext);
                }
            }
        }

        return instance;
    }

    /**
     * Support is judged only by accelerometer presence with the flag false; startEngine probes the
     * same sensor with true.
     */
    public static boolean isCollisionEventSupported(Context context) {
        return AppUtils.isSensorAvailable(context, Sensor.TYPE_ACCELEROMETER, false);
    }

    /**
     * Compatibility is judged only by GPS availability, with the same false flag that startEngine
     * replaces with true.
     */
    public static boolean isDeviceCompatible(Context context) {
        return AppUtils.isGpsSensorAvailable(context, false);
    }

    /**
     * Phone movement support depends only on the gravity sensor.
     */
    public static boolean isPhoneMovementEventSupported(Context context) {
        return AppUtils.isSensorAvailable(context, Sensor.TYPE_GRAVITY, false);
    }

    /**
     * A null argument is ignored and leaves any earlier context in place. The raw data action is
     * the package name plus .rawDataBroadCast, so com.example.app gives
     * com.example.app.rawDataBroadCast.
     */
    public static void setContext(Context context) {
        if (context == null) return;
        appContext = context.getApplicationContext();
        if (appContext != null) {
            rawDataBroadcast = appContext.getPackageName() + ".rawDataBroadCast";
        } else {
            Logger.logTaggedMessage("DEM", "setContext", "mAppContext == null, unable to set rawDataBroadcast");
        }
        Logger.logDetailed(true, "DEM", "setContext", "setContext is called");
    }

    /**
     * Package-private read of the provider set through setNotificationProvider; it is null until
     * that call.
     */
    IDrivingEngineNotificationProvider getNotificationProvider() {
        return this.notificationProvider;
    }

    /**
     * Cancels the engine suspension.
     */
    public void cancelSuspension() {
        // Stops the engine only when it reports support for flag 16, which the messages here and
        // in shutdownEngine tie to suspension; otherwise it only logs that the engine is not
        // suspended. Any exception is logged and swallowed.
        try {
            if ((drivingEngine != null) && (drivingEngine.isSupported(16))) {
                drivingEngine.stop();
                AppUtils.logUserFriendlyMessage("Engine Suspension Cancelled \n", context);
                Logger.logDetailed(true, "DEM", "cancelSuspension", "cancelSuspension is called.");
            } else {
                AppUtils.logUserFriendlyMessage("Engine not in Suspended Mode ! \n", context);
                Logger.logTaggedMessage("DEM", "cancelSuspension", "cancelSuspension is called, Engine not in Suspended Mode !");
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "cancelSuspension", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Delegates to UploadHandler; any exception is logged and swallowed, so the caller cannot tell
     * whether the deferral took effect.
     */
    public void deferUploads() {
        try {
            UploadHandler.deferUploads();
        } catch (Exception e) {
            Logger.logTaggedMessage("DEM", "deferUploads", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns whatever setDrivingEngineNotifierListener last stored, which may be null.
     */
    public IDrivingEngineNotifier getDrivingEngineNotifierListener() {
        return drivingEngineNotifier;
    }

    /**
     * Retrieve the current mode of the engine.
     */
    public int getEngineMode() {
        // State is read twice, once for the log and once for the return, so the two can differ if
        // the engine changes state in between. Going by their messages, other methods here treat 1
        // as a trip in progress, 2 as suspended and 3 as shut down.
        Logger.logDetailed(true, "DEM", "getEngineMode", "Engine mode: " + drivingEngine.getState());
        return drivingEngine.getState();
    }

    /**
     * Instead of raw, converts to that of a smooth gps trail.
     */
    public DEMSmoothGPSTrail getSmoothGPSTrail(DEMTripInfo tripMetaData) {
        // Null trip data, or a null or empty GPS trail, returns null rather than an empty smoothed
        // trail.
        if ((tripMetaData == null) || (tripMetaData.getGpsTrailArray() == null)
                || (tripMetaData.getGpsTrailArray().size() == 0)) {
            return null;
        }

        DEMSmoothGPSTrail demSmoothGPSTrail = new DEMSmoothGPSTrail();

        List<DEMSignificantLocation> tripPreambleArray = tripMetaData.getTripPreambleArray();
        List<DEMSignificantLocation> demSignificantLocationList = tripMetaData.getGpsTrailArray();

        // The window size passed to computeMovingAverage for both lists comes from
        // AnalyticsConfig.retryLimit.
        int n = AnalyticsConfig.retryLimit;

        if (demSignificantLocationList.size() > 0) {
            demSmoothGPSTrail.setGpsTrailArray(
                    AppUtils.computeMovingAverage(demSignificantLocationList, n));
        }
        // The preamble is smoothed only when it has entries; an empty preamble leaves whatever
        // DEMSmoothGPSTrail holds by default, so the result may carry only the smoothed GPS trail.
        if (tripPreambleArray.size() > 0) {
            demSmoothGPSTrail.setTripPreambleArray(
                    AppUtils.computeMovingAverage(tripPreambleArray, n));
        }

        return demSmoothGPSTrail;
    }

    /**
     * Returns the current trip upload mode.
     */
    public int getTripUploadMode() {
        // Reads the upload mode through UploadHandler, using the manager's application context.
        return UploadHandler.getUploadMode(context);
    }

    /**
     * Same pattern as deferUploads: delegation to UploadHandler, with exceptions only logged.
     */
    public void holdUploads() {
        try {
            UploadHandler.holdUploads();
        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "holdUploads", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * This method would clear the current trip under progress
     */
    public void ignoreCurrentTrip() {
        try {
            Logger.logDetailed(true, "DEM", "ignoreCurrentTrip", "ignoreCurrentTrip has been called");
            // Delegates to the engine; exceptions are only logged, so the caller cannot tell
            // whether the trip was discarded.
            drivingEngine.ignoreCurrentTrip();
        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "ignoreCurrentTrip", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * @param eventCaptureMask mask of the events to capture
     */
    public void registerForEventCapture(int eventCaptureMask) {
        // Replaces the whole mask rather than adding to it, so passing 0 has the same effect as
        // unRegisterForEventCapture.
        drivingEngine.setEventMask(eventCaptureMask);
        Logger.logDetailed(true, "DEM", "registerForEventCapture", "registerForEventCapture is called. eventCaptureMask is :" + eventCaptureMask);
    }

    /**
     * To register for phone handling events such as incoming call received, outgoing call placed, phone lock, and unlock events.
     *
     * @param phoneEventMask mask of the phone events to capture
     */
    public void registerForPhoneHandlingEvents(int phoneEventMask) {
        Logger.logDetailed(true, "DEM", "registerForPhoneHandlingEvents", "registerForPhoneHandlingEvents is called. phoneEventMask is :" + phoneEventMask);
        // Passes the mask to the engine unchanged; unregisterForPhoneHandlingEvents undoes the
        // registration.
        drivingEngine.registerForPhoneHandlingEvents(phoneEventMask);
    }

    /**
     * Counterpart to holdUploads; exceptions are logged and swallowed.
     */
    public void releaseUploads() {
        try {
            UploadHandler.releaseUploads();
        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "releaseUploads", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * A null receiver is ignored and only logged, so no logs are delivered for that call.
     */
    public void requestDrivingEngineLogs(IDrivingEngineLogReceiver drivingEngineLogReceiver) {
        Logger.logDetailed(true, "DEM", "requestDrivingEngineLogs", "");
        if (drivingEngineLogReceiver != null && drivingEngine != null) {
            drivingEngine.requestDrivingEngineLogs(drivingEngineLogReceiver);
        } else {
            Logger.logDetailed(true, "DEM", "requestDrivingEngineLogs", "drivingEngineLogReceiver is null!!!");
        }
    }

    /**
     * Saves the current configuration to specified file.
     *
     * @param filePath
     * @param fileName
     */
    public boolean saveConfigurationToFile(String filePath, String fileName) {
        Logger.logDetailed(true, "DEM", "saveConfigurationToFile", "saveConfigurationToFile has been called");
        try {
            // Both path and name must be non-blank; otherwise error 20001 is published and false
            // is returned before anything is written.
            if (filePath == null || filePath.trim().length() == 0 || fileName == null
                    || fileName.trim().length() == 0) {
                Logger.logDetailed(true, "DEM", "saveConfigurationToFile", "Directory path or filename is empty");
                ErrorManager.getInstance().publishError(new DEMError("ErrorFileOperation",
                        20001, "Invalid file path or name"));
                return false;
            }
            // For example, filePath /data/cfg and fileName mySettings.txt give
            // /data/cfg/mySettings.json.
            fileName = toJsonFileName(fileName);
            StringBuilder sb = new StringBuilder(filePath);
            sb.append(File.separator).append(fileName);

            // Serializes the configuration held by AutoStopConfig, the same source that
            // setConfiguration(JSONObject) starts from.
            String configJsonStr = ConfigSerializer.serialize(AutoStopConfig.getConfiguration());
            FileLogger fileLogger = FileLogger.getLogger(sb.toString());
            // True is returned once writeAsync returns without throwing; any exception from
            // serializing or starting the write returns false instead.
            fileLogger.writeAsync(configJsonStr, false);

            return true;
        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "saveConfigurationToFile", "Exception: " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Refused while the engine is in mode 1, which the message here treats as a trip in progress.
     * In any other mode the id is handed to the engine, and true is returned unless that call
     * throws.
     */
    public boolean setAdId(String advertisingId) {
        if (getEngineMode() != 1) {
            try {
                drivingEngine.setAdId(advertisingId);
                return true;
            } catch (Exception e) {
                Logger.logDetailed(true, "DEM", "setAdId", "Cannot set adId. Exception : " + e.getLocalizedMessage());
            }
        } else {
            AppUtils.logUserFriendlyMessage("Cannot set adId, as trip is in progress \n", context);
            Logger.logDetailed(true, "DEM", "setAdId", "Cannot set adId, as trip is in progress");
        }
        return false;
    }

    /**
     * Stores the credentials in the client details object.
     *
     * @param userID              user id.
     * @param deviceID            mobile device id.
     * @param authorizationHeader auth header.
     */
    public boolean setArityCredentials(String userID, String deviceID, String authorizationHeader) {
        try {
            // All three values must be non-empty; on failure the earlier stored credentials stay
            // untouched and false is returned.
            if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(authorizationHeader)) {
                Logger.logDetailed(true, "DEM", "setArityCredentials", "Invalid credentials");
                return false;
            }
            // Written into the static clientDetails, so checkCredentials sees them on the next
            // startEngine or startMockTrip, and ClientDetailsHolder returns them.
            clientDetails.setUserId(userID);
            clientDetails.setDeviceId(deviceID);
            clientDetails.setScopeToken(authorizationHeader);

            Logger.logTaggedMessage("DEM", "setArityCredentials", clientDetails.getAsString());
            AppUtils.logUserFriendlyMessage("ARITY Credentials :" + clientDetails.getAsString(), context);

            return true;
        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "setArityCredentials", "Exception: " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Applies the configuration values given as JSON. On an unknown key or invalid JSON
     * the current configuration is returned unchanged.
     *
     * @param j- the <code>JSONObject</code> which contains configuration parameters.
     */
    public DEMConfiguration setConfiguration(JSONObject j) {
        Logger.logTaggedMessage("DEM", "setConfiguration", "setConfiguration with Json is called");
        boolean invalidKeys = false;
        // Edits start from AutoStopConfig's configuration, or from a fresh DEMConfiguration when
        // none exists; only a fully valid result is passed on to
        // setConfiguration(DEMConfiguration).
        DEMConfiguration currentConfiguration = AutoStopConfig.getConfiguration();
        if (currentConfiguration == null) {
            currentConfiguration = new DEMConfiguration();
            Logger.logTaggedMessage("DEM", "setConfiguration", "configuration == null from DEMConfiguration.getConfiguration(), creating new DEMConfiguration()");
        }
        // LinkedHashMap keeps keys in the order the JSONObject iterator gave them, so they are
        // applied in that order, and an unknown key stops processing only of the keys after it.
        Map<String, Object> hashMap = new LinkedHashMap<>();
        try {
            if (null != j) {
                Iterator<String> iterator = j.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    hashMap.put(key, j.get(key));
                }
                if (!hashMap.isEmpty()) {
                    for (Map.Entry<String, Object> fieldEntry : hashMap.entrySet()) {
                        // A Java null key or value is skipped. JSONObject.NULL is a real object,
                        // so a JSON null reaches the switch and fails in parsing or casting
                        // instead.
                        if ((fieldEntry.getKey() == null) || (fieldEntry.getValue() == null)) {
                            continue;
                        }
                        // Keys match exactly and case-sensitively, and several JSON names differ
                        // from their setters: maxPermittedSpeed feeds setMaximumPermittedSpeed,
                        // enableRawDataCollection feeds setRawDataEnabled,
                        // generateEngineActivityLog feeds setLoggingEnabled, and
                        // minTripRecordDistance and minTripRecordTime feed the minimum trip
                        // setters.
                        switch (fieldEntry.getKey()) {
                            case "maxPermittedSpeed":
                                // Float fields go through String.valueOf and parseFloat, so 80,
                                // 80.5 and "80" are all accepted.
                                currentConfiguration.setMaximumPermittedSpeed(Float.parseFloat(String.valueOf(fieldEntry.getValue())));
                                break;
                            case "autoStopSpeed":
                                currentConfiguration.setAutoStopSpeed(Float.parseFloat(String.valueOf(fieldEntry.getValue())));
                                break;
                            case "speedLimit":
                                currentConfiguration.setSpeedLimit(Float.parseFloat(String.valueOf(fieldEntry.getValue())));
                                break;
                            case "minSpeedToBeginTrip":
                                currentConfiguration.setMinSpeedToBeginTrip(Float.parseFloat(String.valueOf(fieldEntry.getValue())));
                                break;
                            case "autoStopDuration":
                                // Integer fields are cast directly, so the JSON value must already
                                // be an Integer: 30 works, while 30.0 or "30" throws
                                // ClassCastException, which the generic catch below reports as
                                // Unacceptable JSON.
                                currentConfiguration.setAutoStopDuration((Integer) fieldEntry.getValue());
                                break;
                            case "maxTripRecordingTime":
                                currentConfiguration.setMaxTripRecordingTime((Integer) fieldEntry.getValue());
                                break;
                            case "minBatteryLevelWhileCharging":
                                currentConfiguration.setMinBatteryLevelWhileCharging((Integer) fieldEntry.getValue());
                                break;
                            case "minBatteryLevelWhileUnPlugged":
                                currentConfiguration.setMinBatteryLevelWhileUnPlugged((Integer) fieldEntry.getValue());
                                break;
                            case "distanceForSavingTrip":
                                currentConfiguration.setDistanceForSavingTrip(Float.parseFloat(String.valueOf(fieldEntry.getValue())));
                                break;
                            case "maxTripRecordingDistance":
                                currentConfiguration.setMaxTripRecordingDistance(Float.parseFloat(String.valueOf(fieldEntry.getValue())));
                                break;
                            case "brakingThreshold":
                                currentConfiguration.setBrakingThreshold(Float.parseFloat(String.valueOf(fieldEntry.getValue())));
                                break;
                            case "accelerationThreshold":
                                currentConfiguration.setAccelerationThreshold(Float.parseFloat(String.valueOf(fieldEntry.getValue())));
                                break;
                            case "enableRawDataCollection":
                                // Boolean fields need a real JSON boolean; a string such as "true"
                                // throws ClassCastException and ends the whole call.
                                currentConfiguration.setRawDataEnabled((Boolean) fieldEntry.getValue());
                                break;
                            case "generateEngineActivityLog":
                                currentConfiguration.setLoggingEnabled((Boolean) fieldEntry.getValue());
                                break;
                            case "captureFineLocation":
                                currentConfiguration.setCaptureFineLocation((Boolean) fieldEntry.getValue());
                                break;
                            case "enableDeveloperMode":
                                currentConfiguration.setEnableDeveloperMode((Boolean) fieldEntry.getValue());
                                break;
                            case "minTripRecordDistance":
                                currentConfiguration.setMinimumTripDistance(Float.parseFloat(String.valueOf(fieldEntry.getValue())));
                                break;
                            case "airPlaneModeDuration":
                                currentConfiguration.setAirplaneModeDuration((Integer) fieldEntry.getValue());
                                break;
                            case "minTripRecordTime":
                                // Parsed as a long through its string form, so both 60 and "60"
                                // are accepted.
                                currentConfiguration.setMinimumTripDuration(Long.parseLong(String.valueOf(fieldEntry.getValue())));
                                break;
                            case "isBrakingEventSuppressionEnabled":
                                currentConfiguration.setBrakingEventSuppressionEnabled((Boolean) fieldEntry.getValue());
                                break;
                            case "isAccelerationEventSuppressionEnabled":
                                currentConfiguration.setAccelerationEventSuppressionEnabled((Boolean) fieldEntry.getValue());
                                break;
                            case "gpsWarningThresholdValue":
                                currentConfiguration.setGpsWarningThresholdValue((Integer) fieldEntry.getValue());
                                break;
                            case "phoneUsageTimeWindow":
                                currentConfiguration.setPhoneUsageTimeWindow((Integer) fieldEntry.getValue());
                                break;
                            case "phoneMovementTimeWindow":
                                currentConfiguration.setPhoneMovementTimeWindow((Integer) fieldEntry.getValue());
                                break;
                            case "minSpeedWindow":
                                currentConfiguration.setMinSpeedWindow((Integer) fieldEntry.getValue());
                                break;
                            default:
                                // An unknown key publishes its name and value and sets
                                // invalidKeys. For {"autoStopSpeed":5,"foo":1}, the speed is
                                // applied to the working object, foo is reported, and the loop
                                // stops.
                                String log = "Key not found: " + fieldEntry.getKey() + " value: " + fieldEntry.getValue();
                                AppUtils.publishJsonError(log);
                                invalidKeys = true;
                                break;
                        }
                        // Stops at the first unknown key, so only that one key is reported.
                        if (invalidKeys) {
                            break;
                        }
                    }
                } else {
                    // An empty JSON object {} is treated as unacceptable, the same as an unknown
                    // key.
                    AppUtils.publishJsonError("Unacceptable JSON");
                    invalidKeys = true;
                }
                if (!invalidKeys) {
                    // When saving fails, the stored configuration from DEMConfiguration is
                    // returned instead of the edited object.
                    return setConfiguration(currentConfiguration) ? currentConfiguration : DEMConfiguration.getConfiguration();
                }
                // Reached after an unknown key or an empty object;
                // setConfiguration(DEMConfiguration) is not called.
                return DEMConfiguration.getConfiguration();
            } else {
                // A null argument only publishes an error and falls through to the final return.
                AppUtils.publishJsonError("JSON object null");
            }
        } catch (JSONException e) {
            Logger.logDetailed(true, "DEM", "setConfiguration", "JSONException: " + e.getLocalizedMessage());
            AppUtils.publishJsonError("Unacceptable JSON");

        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "setConfiguration", "Exception: " + e.getLocalizedMessage());
            AppUtils.publishJsonError("Unacceptable JSON");

        }
        // Every error path ends here with DEMConfiguration's stored configuration.
        return DEMConfiguration.getConfiguration();

    }

    /**
     * Sets the configuration parameters of the driving engine.
     *
     * @param configuration- the <code>DEMConfiguration</code> object contains DE related configuration parameters.
     */
    public boolean setConfiguration(DEMConfiguration configuration) {
        Logger.logDetailed(true, "DEM", "setConfiguration", "setConfiguration is called.");
        // Returns the result of DEMConfiguration.setConfiguration unchanged, using the manager's
        // application context.
        return DEMConfiguration.setConfiguration(context, configuration);
    }

    /**
     * Stores the customer and app details; when they change, the stored configurations are reset to defaults.
     *
     * @param customerId customer id.
     * @param appId      app id.
     * @param appVersion app version.
     */
    public void setCustomerAppInfo(String customerId, String appId, String appVersion) {
        // All three values must be non-empty; otherwise nothing is stored and the call only logs.
        if (!TextUtils.isEmpty(customerId)
                && !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(appVersion)) {
            // Stored values are read back through getSessionToken, getClientKey and
            // getRefreshToken and compared case-insensitively, so Abc and abc count as equal. A
            // change in any of them, or an SDK version digit string that differs from the one in
            // DataStore2, triggers the reset.
            if (!customerId.equalsIgnoreCase(clientDetails.getSessionToken())
                    || !appId.equalsIgnoreCase(clientDetails.getClientKey())
                    || !appVersion.equalsIgnoreCase(clientDetails.getRefreshToken())
                    || !AppUtils.getVersionDigits().equals(DataStore2.getSdkVersion(context))) {
                // Saved together with the current SDK version digits, so a later call with the
                // same values on the same SDK skips the reset.
                clientDetails.saveClientDetails(customerId, appId, appVersion);
                DataStore2.setSdkVersion(context, AppUtils.getVersionDigits());
                AppUtils.logUserFriendlyMessage("Setting customerId as " + customerId
                        + ", appId as " + appId + " and appVersion as " + appVersion + "\n", context);
                Logger.logTaggedMessage("DEM", "setCustomerAppInfo", "Setting customerId as "
                        + customerId + ", appId as " + appId + " and appVersion as " + appVersion);
                // Each configuration store gets a freshly constructed default object, so
                // thresholds saved earlier by the collision receiver are discarded as well.
                InternalConfigurationManager.applyInternalConfiguration(context, new InternalConfiguration(), false);
                CollisionConfigManager.setCollisionConfiguration(context, new DrivingThresholds());
                DistractedDrivingConfigStore.setDistractedDrivingConfiguration(context, new DistractedDrivingConfig());
                LoggingConfigManager.INSTANCE.setDefaultConfiguration(context, new LoggingConfiguration());
                CollisionAmdConfigManager.INSTANCE.applyConfiguration(context, new CollisionAmdConfiguration());
                // Both timestamps are zeroed along with the configurations.
                DataStore2.setLastUpdatedTime(context, 0L);
                DataStore2.setConsolidatedApiTimeStamp(context, 0L);
            }
        } else {
            Logger.logTaggedMessage("DEM", "setCustomerAppInfo", "Returning.Values null or empty."
                    + "CustomerId : " + customerId + "AppId : " + appId + "AppVersion : " + appVersion);
        }
    }

    /**
     * Sets the receiver for the data exchanged by the driving engine.
     *
     * @param iDrivingEngineDataExchange- the <code>IDrivingEngineDataExchange</code> object which processes the exchanged data.
     */
    public boolean setDataExchangeReceiver(IDrivingEngineDataExchange iDrivingEngineDataExchange) {
        Logger.logMessage("DEM", "setDataExchangeReceiver");
        // A null receiver returns false and leaves any earlier receiver on the engine untouched.
        if (iDrivingEngineDataExchange != null) {
            drivingEngine.setDataExchange(iDrivingEngineDataExchange);
            Logger.logDetailed(true, "DEM", "setDataExchangeReceiver", "");
            return true;
        } else {
            Logger.logTaggedMessage("DEM", "setDataExchangeReceiver", "setDataExchangeReceiver == null");
            return false;
        }
    }

    /**
     * Unlike setEventListener, null is stored here and clears the listener; for null, both log
     * lines run.
     */
    public void setDrivingEngineNotifierListener(IDrivingEngineNotifier drivingEngineNotifierListener) {
        if (drivingEngineNotifierListener == null) {
            Logger.logDetailed(true, "DEM", "setDrivingEngineNotifierListener", "Listener is null");
        }
        this.drivingEngineNotifier = drivingEngineNotifierListener;
        Logger.logDetailed(true, "DEM", "setDrivingEngineNotifierListener", "Listener set");
    }

    /**
     * A null listener is not passed on, so the listener set earlier stays active; the null case
     * only changes the log message.
     */
    public void setEventListener(EventListener listener) {
        String message = "";
        if (listener != null) {
            drivingEngine.setEventListener(listener);
        } else {
            message = "listener == null";
        }
        Logger.logDetailed(true, "DEM", "setEventListener", message);
    }

    /**
     * Stores the provider as given, null included; getNotificationProvider reads it back.
     */
    public void setNotificationProvider(IDrivingEngineNotificationProvider notificationProvider) {
        Logger.logDetailed(true, "DEM", "setNotificationProvider", "");
        this.notificationProvider = notificationProvider;
    }

    /**
     * Passes the listener straight to the engine, null included, with no check.
     */
    public void setPhoneHandlingEventListener(PhoneHandlingEventListener listener) {
        Logger.logTaggedMessage("DEM", "setPhoneHandlingEventListener", "");
        drivingEngine.setPhoneHandlingEventListener(listener);
    }

    /**
     * Saves the reference data with the client details.
     *
     * @param referenceData - any type of data in the form of string.
     */
    public void setReferenceData(String referenceData) {
        try {
            // Null is ignored, while an empty string is still stored.
            if (referenceData != null) {
                // Kept in the shared clientDetails through setLegacyUserId.
                clientDetails.setLegacyUserId(referenceData);
                Logger.logTaggedMessage("DEM", "setReferenceData", "Saving referenceData to shared prefs" + referenceData);
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "setReferenceData", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Allowed only in mode 3, which the error text calls shutdown. That test comes before the null
     * test, so a null provider in another mode reports 11002 rather than 11003. On success the
     * engine is started with this provider rather than through startEngine.
     */
    public boolean setSensorProvider(ISensorProvider sensorProvider) {
        Logger.logMessage("DEM", "setSensorProvider");
        if (getEngineMode() != 3) {
            ErrorManager
                    .getInstance()
                    .publishError(new DEMError("ErrorInSensorDataProvider",
                            11002,
                            "Sensor provider could be set only in engine shutdown mode. Invoke this API before startEngine()"));

            return false;
        }

        if (sensorProvider == null) {
            ErrorManager
                    .getInstance()
                    .publishError(new DEMError("ErrorInSensorDataProvider",
                            11003,
                            "Unable to set sensor provider as a 'null'"));

            AppUtils.logUserFriendlyMessage("Unable to set sensor provider as a 'null'", context);
            return false;
        }

        drivingEngine.startEngineWithSensorProvider(sensorProvider);

        return true;
    }

    public void shutdownEngine() {
        try {
            Logger.logDetailed(true, "DEM", "shutdownEngine", "shutdownEngine is called");
            AppUtils.logUserFriendlyMessage("Engine Shut Down ! \n", context);
            // The user-shutdown flag is set first, before any step that might throw; startEngine
            // clears it only after its Play services check passes.
            DataStore2.setEngineShutdownByUser(context, true);
            // Releases flag 16 before stopping, clearing the suspension as the log below describes
            // it.
            if ((drivingEngine != null) && (drivingEngine.isSupported(16))) {
                //Cancelling suspension
                drivingEngine.release(16);
                drivingEngine.stop();
                Logger.logTaggedMessage("DEM", "shutdownEngine", "SNOOZE_OBJECTION cleared!!");
            }
            // The constructor is the only place in this class that registers this receiver.
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(collisionConfigReceiver);
            //Cancelling Heartbeat
            HeartbeatController heartbeatController = new HeartbeatController();
            // The heartbeat alarm and the next download scheduled through
            // InternalConfigurationDownloadHelper are cancelled before the engine is destroyed.
            heartbeatController.cancelAlarm(context);

            new InternalConfigurationDownloadHelper().cancelNextKvmDownload(context);
            // Clearing this flag makes the next startEngine fetch remote configuration, because
            // that fetch runs whenever the engine is not marked as started by the user.
            DataStore2.setEngineStartedByUser(context, false);
            // Destroy runs last. An exception in any earlier step skips it and every remaining
            // step, because all of them share one try block.
            drivingEngine.destroy();
            Logger.logDetailed(true, "DEM", "shutdownEngine", "DrivingEngineService stopped!!");

        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "shutdownEngine", "Exception: " + e.getLocalizedMessage());
        }
    }

    public boolean startEngine() {

        // Uses the static appContext for the target SDK lookup, while the checks below use the
        // instance context.
        Logger.logTaggedMessage("DEM", "startEngine", "Target SDK = " + AppUtils.getTargetSdkVersion(appContext) + "; Device SDK = " + Build.VERSION.SDK_INT);
        try{
            // GPS is mandatory: without it the engine is shut down unless it is already in mode 3,
            // and false is returned.
            if (!AppUtils.isGpsSensorAvailable(context, true)) {
                if (getInstance().getEngineMode() != 3) {
                    shutdownEngine();
                }
                return false;
            }

            // Each sensor probe runs only until DataStore2 reports that sensor as verified or
            // available. Its boolean result is not used here, and it passes true where
            // isCollisionEventSupported and isPhoneMovementEventSupported pass false.
            if (!DataStore2.isCollisionSupportVerified(context)) {
                AppUtils.isSensorAvailable(context, Sensor.TYPE_ACCELEROMETER, true);
            }

            if (!DataStore2.isPhoneMovementSupportVerified(context)) {
                AppUtils.isSensorAvailable(context, Sensor.TYPE_GRAVITY, true);
            }

            if (!DataStore2.isGyroscopeSensorAvailable(context)) {
                AppUtils.isSensorAvailable(context, Sensor.TYPE_GYROSCOPE, true);
            }

            if (!DataStore2.isBarometerSensorAvailable(context)) {
                AppUtils.isSensorAvailable(context, Sensor.TYPE_PRESSURE, true);
            }

            // An inactive data store blocks the start, but a remote configuration fetch is started
            // before false is returned.
            if (!DataStore2.isActiveState(context)) {
                Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DEM", "startEngine", "DataStore is Inactive!!! : Current locale :"
                        + DataStore2.getDeviceLocale(context));
                AppUtils.logUserFriendlyMessage("Cannot start engine as engine is disabled as : activeState : locale " +
                        DataStore2.isActiveState(context) + "," + DataStore2.getDeviceLocale(context) + "\n", context);

                RemoteConfigManager configManager = new RemoteConfigManager(context);
                configManager.fetchConfig(false);
                return false;
            } else {
                Logger.logDetailed(true, AnalyticsConfig.stateLabel + "DEM", "startEngine", "Engine is Started!!!");
            }

            // Stops here when web services are enabled and credentials are missing;
            // checkCredentials has already published error 60001.
            if (!checkCredentials()) {
                return false;
            }

            // Blocked notifications only publish warning 11004; the start continues.
            if (AppUtils.isNotificationBlocked(context)) {
                AppUtils.logUserFriendlyMessage("Cannot start engine, as notifications are disabled. \n", context);
                ErrorManager.getInstance().publishError(new DEMError("NotificationDisabled", 11004, "Warning: Notifications are disabled. " +
                        "As a result, foreground services may be affected.\u0020" +
                        "Trip Detection and Recording\u00A0may become inconsistent unless enabled again."));
            }

            // The Play services status is queried three times: for the test, the error string and
            // the ConnectionResult. Any status other than SUCCESS publishes 10007 with those
            // details and returns false.
            if ((AppUtils.getGooglePlayServicesStatus(context)) != ConnectionResult.SUCCESS) {
                String errorMessage = GoogleApiAvailability.getInstance().getErrorString(AppUtils.getGooglePlayServicesStatus(context));
                ConnectionResult result = new ConnectionResult(AppUtils.getGooglePlayServicesStatus(context));
                Logger.logDetailed(true, "DEM", "startEngine", "Unable to connect to Google-Play-Services");
                DEMError error = new DEMError("ErrorGooglePlayServicesFailure", 10007,
                        "Unable to connect to Google-Play-Services");
                error.addAdditionalInfo("GooglePlayServiceConnectionFailed", errorMessage + " " + result.toString());
                ErrorManager.getInstance().publishError(error);
                return false;
            } else {
                // Passing the Play services check is what clears the user-shutdown flag set by
                // shutdownEngine, even if a later check still returns false.
                DataStore2.setEngineShutdownByUser(context, false);
            }

            // Remote configuration is fetched when the engine is not marked as started by the
            // user, or when AppUtils reports that the idle time has elapsed.
            if (!DataStore2.hasEngineStartedByUser(context) || AppUtils.hasIdleTimeElapsed(context)) {
                //Fetching Remote configs from server
                Logger.logDetailed(true, "DEM", "startEngine", "Calling fetchConfig");
                RemoteConfigManager configManager = new RemoteConfigManager(context);
                configManager.fetchConfig(false);
            }

            // The phone permission check runs only when call detection is enabled in the internal
            // configuration.
            if (InternalConfigurationManager.getInternalConfiguration(context).isCallDetectionEnabled()) {
                PermissionChecker.checkPhonePermission(context);
            }

            AppUtils.checkReferenceData(context);
            AppUtils.deleteUploadedTrips();

            // Low storage stops the start only after the earlier side effects, such as the remote
            // fetch and the deletion of uploaded trips, have already run.
            if (AppUtils.hasInadequateStorage()) {
                Logger.logDetailed(true, "DEM", "startEngine", "hasInadequateSpaceInExtStorage > Returning - out of memory");
                AppUtils.logUserFriendlyMessage("Inadequate Storage Space in device. Cannot start Engine \n", context);
                PermissionChecker.handleOutOfStorage();
                return false;
            }
            // FilePaths.init runs after the engine start, so it is skipped whenever one of the
            // early returns above fires.
            drivingEngine.startEngine();
            FilePaths.init(context, AppUtils.getApplicationName(context), false);

            // checkLocationPermission returns true when there is an error, and the error object is
            // published only when one is available; a missing permission does not stop the start.
            boolean isLocationPermissionError = PermissionChecker.checkLocationPermission(false);
            if (isLocationPermissionError) {
                Logger.logDetailed(true, "DEM", "startEngine", "Location Permission error");
                DEMError locationPermissionError = PermissionChecker.getLocationPermissionError();
                if (locationPermissionError != null) {
                    ErrorManager.getInstance().publishError(locationPermissionError);
                }
            } else {
                Logger.logDetailed(true, "DEM", "startEngine", "Location Permission already given");
            }

            // checkActivityPermission likewise returns true on error, and here it affects only the
            // log text.
            String log = PermissionChecker.checkActivityPermission(context) ? "Activity Recognition permission error" : "Activity Permission already given";
            Logger.logDetailed(true, "DEM", "startEngine", log);

            if (ClientDetailsHolder.getClientDetails() != null) {
                AppUtils.logUserFriendlyMessage(ClientDetailsHolder.getClientDetails().getAsString() + "\n\n", context);
            }
            AppUtils.logUserFriendlyMessage("Configuration on Engine Start: \n" + AutoStopConfig.formatConfiguration(null), context);

            // A suspended engine (mode 2) publishes 10005, but startEngine still returns true.
            if (getEngineMode() == 2) {
                Logger.logDetailed(true, "DEM", "startEngine", "getEngineMode() == DEMEngineMode.ENGINE_MODE_SUSPENDED, throwing DEMError: 10005");
                ErrorManager.getInstance().publishError(new DEMError("ErrorTripStart",
                        10005, "Cannot start the trip, Engine is in suspension mode"));
            }
            Logger.logDetailed(true, "DEM", "startEngine", "executed");


        }catch (Exception e) {
            // Any exception is logged and execution continues to the heartbeat, so startEngine
            // returns true even when a step failed; false comes only from the explicit early
            // returns.
            Logger.logDetailed(true, "DEM", "startEngine", "Engine Start Exception: " + e.getLocalizedMessage());
        }
        Logger.logDetailed(true, "DEM", "startEngine", "INITHB from startEngine");
        // The heartbeat is initialized on every path that reaches this point, including after an
        // exception.
        HeartbeatManager.getInstance().initHeartbeat();
        return true;
    }

    /**
     * Replays the mock trip from the data in the given folder.
     *
     * @param mockFolderPath- <code>Type String</code> folder that holds the mock trip data.
     * @param isFastMock
     * @param mTimeDouble     cadence of the replay.
     */
    public void startMockTrip(String mockFolderPath, boolean isFastMock, double mTimeDouble) {
        try {
            // Checks run in order, and each failure returns early: null folder, location mode 0
            // (reported as location service disabled, 10002), low battery (10001), then low
            // storage (90001).
            if (mockFolderPath == null) {
                Logger.logDetailed(true, "DEM", "startMockTrip", "mockFolderPath == null, returning");
                return;
            }
            if (AppUtils.getLocationMode(context) == 0) {
                ErrorManager.getInstance().publishError(new DEMError("ErrorTripStart",
                        10002, "Location service of the phone is disabled."));
                return;
            }

            if (!AppUtils.isBatterySafe(context)) {
                AppUtils.logUserFriendlyMessage("Battery is low,cannot start trip,  \n", context);
                ErrorManager.getInstance().publishError(new DEMError("ErrorTripStart", 10001, "Running on low battery"));
                return;
            }

            // An active recording under flag 2 is released before the storage check, so a failed
            // storage check still leaves that recording cancelled.
            if ((drivingEngine != null) && (drivingEngine.isSupported(2))) {
                //Cancelling earlier recording if active
                drivingEngine.release(2);
            }

            if (AppUtils.hasInadequateStorage()) {
                AppUtils.logUserFriendlyMessage("Cannot start trip, as Device storage is low. \n", context);
                ErrorManager.getInstance().publishError(new DEMError("ErrorOutOfExternalMemory", 90001, "Device is running low on storage"));
                return;
            }

            // Proceeds only when credentials pass and both permission helpers return false, their
            // no-error result; otherwise the mode checks are skipped and only the final log runs.
            if (checkCredentials() && !PermissionChecker.enforceLocationPermission()
                    && !PermissionChecker.checkActivityPermission(context)) {
                // Only one replay runs at a time; while a mock is running, the new request is
                // dropped after a message.
                if (MockTripManager.getInstance().isRunning()) {
                    AppUtils.logUserFriendlyMessage("Mock is already in progress!!", context);
                    return;
                }

                // Mode 0 starts simulation on the engine before the replay begins; modes 3 and 2
                // publish 10004 and 10005, and any other mode does nothing.
                if (getInstance().getEngineMode() == 0) {
                    drivingEngine.startSimulation();
                    MockTripManager.getInstance().startReplay(mockFolderPath, isFastMock, mTimeDouble);
                } else if (getInstance().getEngineMode() == 3) {
                    DEMError demError = new DEMError("ErrorTripStart",
                            10004, "Engine is in shutdown mode.");
                    ErrorManager.getInstance().publishError(demError);
                    AppUtils.logUserFriendlyMessage("Cannot start mock, as engine is in Shutdown mode "
                            + demError.getErrorCode() + "\n", context);
                } else if (getInstance().getEngineMode() == 2) {
                    DEMError demError = new DEMError("ErrorTripStart",
                            10005, "Engine is in Suspended mode.");
                    ErrorManager.getInstance().publishError(demError);
                    AppUtils.logUserFriendlyMessage("Cannot start mock, as engine mode is suspended "
                            + demError.getErrorCode() + "\n", context);
                }
            }
            // Logged for every call that passes the early returns, including calls where no replay
            // started.
            Logger.logDetailed(true, "DEM", "startMockTrip", "Mock folder path: " + mockFolderPath + " cadence:" + mTimeDouble + ", Fast mock: " + isFastMock);
        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "startMockTrip mockFolderPath API", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Stop the current running trip.
     */
    public void stopTripRecording() {
        try {
            Logger.logDetailed(true, "DEM", "stopTripRecording", "stopTripRecording has been called ");
            drivingEngine.stopTripRecording();
        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "stopTripRecording", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Suspends the engine for a period of time (seconds).
     *
     * @param periodInSeconds
     */
    public void suspendForPeriod(long periodInSeconds) {
        try {
            String lm;
            // A shutdown engine (state 3) ignores the request and only logs; the 10004 code
            // appears in the message, but no DEMError is published.
            if (drivingEngine.getState() == 3) {
                AppUtils.logUserFriendlyMessage("Engine is in shutdown mode. Error code received: 10004\n", context);
                lm = "Ignored - ENGINE_MODE_SHUTDOWN";
            } else {
                // Accepted period is 1 to 86400 seconds inclusive, at most one day: 3600 is passed
                // to snooze, while 0 or 86401 returns early without the detailed log below.
                if (periodInSeconds < 1 || periodInSeconds > 86400) {
                    AppUtils.logUserFriendlyMessage("Engine not suspended because period is invalid. \n", context);
                    Logger.logTaggedMessage("DEM", "suspendForPeriod", "Engine not suspended");
                    return;
                }
                drivingEngine.snooze(periodInSeconds);
                AppUtils.logUserFriendlyMessage("Engine suspended for " + periodInSeconds + " seconds. \n", context);
                lm = "Time period for suspension is :" + periodInSeconds;
            }
            Logger.logDetailed(true, "DEM", "suspendForPeriod", lm);
        } catch (Exception e) {
            Logger.logDetailed(true, "DEM", "suspendForPeriod", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Un-Register the registered events.
     */
    public void unRegisterForEventCapture() {
        // Mask 0 clears every event type set through registerForEventCapture.
        drivingEngine.setEventMask(0);
        String log = "";
        Logger.logTaggedMessage("DEM", "unRegisterForEventCapture", log);

    }

    /**
     * Clears the registrations made by registerForPhoneHandlingEvents by delegating to the engine.
     */
    public void unregisterForPhoneHandlingEvents() {
        String log = "";
        Logger.logDetailed(true, "DEM", "unRegisterForEventCapture", log);
        drivingEngine.unregisterForPhoneHandlingEvents();
    }

    /**
     * To provide the notification provider to be used when Trip Detection and Recording is ongoing.
     */
    public interface IDrivingEngineNotificationProvider {
        /**
         * @return Notification for Trip Detection
         */
        Notification onTripDetectionNotificationReceived();

        /**
         * @return Notification for Trip Recording
         */
        Notification onTripRecordingNotificationReceived();
    }

    /**
     * Static access to the shared clientDetails, usable without a manager instance. It returns the
     * same object that the manager's credential, customer and reference setters write, and that
     * object is never null.
     */
    public static class ClientDetailsHolder {
        /**
         * Returns the clientDetails object in which the arity credentials are stored.
         *
         * @return ClientDetails object in which the arity credentials are stored.
         * @see com.selrator.coreEngine.upload.ClientDetails
         */

        public static ClientDetails getClientDetails() {
            Logger.logTaggedMessage("DEM", "getClientDetails", "method invoked");
            return clientDetails;
        }
    }

    /**
     * Notifies whenever the status of the phone handling events changes.
     */
    public interface PhoneHandlingEventListener {
        /**
         * @param demEventInfo that has the placed outgoing call information
         * @apiNote This is called when outgoing call placed
         */
        void onOutgoingCallPlaced(DEMEventInfo demEventInfo);

        /**
         * @param demEventInfo that has the disconnected outgoing call information.
         * @apiNote This is information when outgoing call got disconnected.
         */
        void onOutgoingCallDisconnected(DEMEventInfo demEventInfo);

        /**
         * @param demEventInfo that has the connected incoming call information
         * @apiNote This is information when incoming call connected.
         */
        void onIncomingCallConnected(DEMEventInfo demEventInfo);

        /**
         * @param demEventInfo that has the disconnected incoming call information.
         * @apiNote This is information when incoming call disconnected.
         */
        void onIncomingCallDisconnected(DEMEventInfo demEventInfo);

        /**
         * @param demEventInfo that has the phone lock information
         * @apiNote This is called when phone lock event occurred.
         */
        void onPhoneLockEvent(DEMEventInfo demEventInfo);

        /**
         * @param demEventInfo that has the phone unlock information
         * @apiNote This is called when phone unlock event occurred.
         */
        void onPhoneUnLockEvent(DEMEventInfo demEventInfo);

        /**
         * @param demEventInfo that has the phone usage information on the event detected
         */
        void onPhoneUsageEvent(DEMEventInfo demEventInfo);

        /**
         * @param demEventInfo that has the phone movement information on the event detected.
         */
        void onPhoneMovementEvent(DEMEventInfo demEventInfo);
    }

    /**
     * Register with <code>DrivingEngineManager</code> to get the events.
     */
    public interface EventListener {
        /**
         * @param eventInfo - A <code>DEMEventInfo</code> object which contains acceleration event information.
         * @apiNote provides Sudden Acceleration Event.
         */
        void onAccelerationDetected(DEMEventInfo eventInfo);

        /**
         * @param eventInfo - A <code>DEMEventInfo</code> object which contains braking event information.
         * @apiNote Provides Harsh Braking Event.
         */
        void onBrakingDetected(DEMEventInfo eventInfo);

        /**
         * @param eventInfo - A <code>DEMEventInfo</code> object which contains collision event information.
         * @apiNote provides Collision Event.
         */
        void onCollisionDetected(DEMEventInfo eventInfo);

        /**
         * @param eventInfo - A <code>DEMEventInfo</code> object which contains speeding end event information.
         * @apiNote provides end of Speeding Event.
         */
        void onEndOfSpeedingDetected(DEMEventInfo eventInfo);

        /**
         * @param error - A Object which contains error information.
         * @apiNote provides errors from DE.
         */
        void onError(DEMError error);

        /**
         * @param eventInfo event information
         */
        void onEvent(DEMEventInfo eventInfo);

        /**
         * Provides GPS Accuracy Status.
         *
         * @param DEMEngineGpsAccuracyStatus
         */
        void onGpsAccuracyChangeDetected(int DEMEngineGpsAccuracyStatus);

        /**
         * @param interruptedTrip - A <code>DEMTripInfo</code> object which contains information regarding the interrupted trip.
         * @apiNote provides information about an Interrupted Trip.
         */
        void onInterruptedTripFound(DEMTripInfo interruptedTrip);

        /**
         * Notifies about the stopped trip that was invalid.
         *
         * @param demTripInfo - A <code>DEMTripInfo</code> object which contains information regarding the invalid trip.
         */
        void onInvalidTripRecordingStopped(DEMTripInfo demTripInfo);

        /**
         * @return String with the requested meta data
         */
        String onRequestMetaData();

        /**
         * @param speedingEvent - A <code>DEMEventInfo</code> object which contains speeding event information.
         * @apiNote Provides Speeding Event.
         */
        void onSpeedingDetected(DEMEventInfo speedingEvent);

        /**
         * @param speedingEvent - A <code>DEMEventInfo</code> object which contains speeding event information.
         * @apiNote provides start of Speeding Event.
         */
        void onStartOfSpeedingDetected(DEMEventInfo speedingEvent);

        /**
         * @param tripInfo       - A <code>DEMTripInfo</code> object which contains the information regarding the trip.
         * @param isDataExchange - A <code>boolean</code> flag for the data exchange.
         * @apiNote provides trip Save Information.
         */
        void onTripInformationSaved(DEMTripInfo tripInfo, boolean isDataExchange);

        /**
         * @param errorMessage that has the error message
         */
        void onTripRecordingResumed(String errorMessage);

        /**
         * @return String which has the trip id.
         */
        String onTripRecordingStarted();

        /**
         * @param tripInfo - A <code>DEMTripInfo</code> object which contains the information regarding the trip, which has started.
         */
        void onTripRecordingStarted(DEMTripInfo tripInfo);

        /**
         * Notifies that trip recording has stopped.
         */
        void onTripRecordingStopped();
    }
}
