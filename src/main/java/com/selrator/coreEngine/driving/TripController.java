/*
 * Runs one trip recording at a time for the driving engine. startTrip first resolves any trip ID
 * still stored in DataStore2 from an earlier run. It then takes a trip ID from the listener and
 * the module manager, creates the TripManager and starts the modules. While recording, onTripEvent
 * starts the OS event collectors, and onTripSummary drains the collectors, collision module,
 * monitor service and queued records into TripManager.updateTripData. startEngine ends the trip:
 * it sets metadata, finishes and validates the trip, fires callbacks, then uploads, defers or
 * deletes it, stamps collision files, clears state and stops monitors. tripManager, tripId and the
 * processors map are shared, with most access under lock.
 */
package com.selrator.coreEngine.driving;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import com.selrator.coreEngine.upload.BatteryEvent;
import com.selrator.coreEngine.upload.EventDetail;
import com.selrator.coreEngine.upload.TripUpload;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import collision.telemetry.DataListener;
import collision.telemetry.RecordedSample;

import collision8.CollisionAmdConfigManager;
import collision6.CollisionManager;
import collision7.CollisionV3Uploader;
import app.collision.config.CollisionConfigManager;
import app.collision.config.DistractedDrivingConfigStore;
import app.collision.config.InternalConfigurationManager;
import drive.control.DriveController;
import app.crypto.CryptoUtils;
import app.location.LocationSample2;
import app.logging2.LoggingConfigManager;
import app.analytics2.AnalyticsConfig;
import trip.events.CommonEventManager;
import app.sensing.PhoneUsageProcessor;
import app.sensing.BatteryEventCollector;
import app.sensing.CallEvent;
import app.sensing.EventCollector;
import app.sensing.PhoneMovementProcessor;
import app.sensing.PhoneMovementBaseProcessor;
import app.sensing.PhoneCallCollector;
import app.sensing.PhoneLockProcessor;
import app.sensor2.GpsFix;
import summary.TripSummary2;
import app.storage2.DataStore2;
import app.storage2.TripManager;
import trip.upload.UnprocessedTripProcessor;
import trip.upload.UploadHandler;
import app.trip3.CollisionDataUploader;
import app.trip3.DefaultPrefs;
import trip.AppUtils;
import app.trip3.Logger;
import app.trip3.TripDataRounder;
import app.trip3.TripLogManager;
import app.trip3.TripUploader;

import org.json.JSONException;
import org.json.JSONObject;

public class TripController implements DrivingEngineApi {
    /**
     * Event collectors of the current trip, keyed by slot: 0 phone lock, 1 battery, 2 phone usage,
     * 3 and 4 movement processors, 5 call collector. createProcessors fills it, and the drain and
     * battery getters read slots by these keys. put replaces an entry with the same key, and
     * nothing in this class removes entries.
     */
    private final Map<Integer, EventCollector> processors = new HashMap<>();
    /**
     * Copied from the driving engine in initialize and handed to the trip manager, the
     * unprocessed-trip processor and stopMonitors.
     */
    private IDrivingEngineDataExchange dataExchange;
    private DrivingEngine settings;
    /**
     * Host callback target, read once in initialize. Every callback path checks it for null, so a
     * missing listener only skips callbacks and logs.
     */
    private DEMDrivingEngineManager.EventListener eventListener;
    private DrivingModuleManager stateManager;
    /**
     * Bit mask copied from the engine in initialize. The flags tested here gate these callbacks: 1
     * trip started, 2 trip stopped, 4 trip information saved, 8 invalid trip stopped.
     */
    private int eventMask;
    private Context context;
    /**
     * Monitor that keeps trip start, GPS writes, summary updates and trip end from interleaving
     * with each other.
     */
    private Object lock = new Object();
    /**
     * Storage for the trip in progress. createTripManager builds it only while it is null, and
     * startEngine sets it back to null, so each new trip gets a fresh instance.
     */
    private TripManager tripManager;
    /**
     * Start location and time saved by startTrip. They are passed to the module manager when the
     * trip ID is assigned and again when all modules start.
     */
    private Location lastLocation;
    private long lastLocationTime;
    /**
     * Records queued by setDataListener. buildTripInfo copies and clears this list, so each record
     * reaches updateTripData once.
     */
    private List<DataListener> pendingRecords = new ArrayList<>();
    /**
     * Distance at which the last intermediate saved callback was sent. It is reset to 0 at each
     * trip start so the throttle in onTripSummary starts over.
     */
    private double lastReportedDistance = 0.0;
    /**
     * ID of the trip in progress. It is empty between trips because startEngine clears it.
     */
    private String tripId = "";
    /**
     * Call collector also kept outside the map so finishTrip can close a call still in progress.
     * It is set only when call detection is enabled at trip start.
     */
    private PhoneCallCollector activityProcessor;

    /**
     * initialize reads DEMDrivingEngineManager's drivingEngine, so that engine must already be set
     * before this constructor runs.
     */
    public TripController(Context context) {
        initialize(context);
    }

    @Override
    public IDrivingEngineDataExchange getDataExchange() {
        return dataExchange;
    }

    /**
     * Get the trip settings from the module manager
     *
     * @return - instance of TripSettings
     */
    @Override
    public TripSummary2 getTripSettings() {
        // The module manager is built in initialize, so this is available right after
        // construction.
        return stateManager.getTripSettings();
    }

    /**
     * Queue a data record, passed to the trip manager with the next trip update
     *
     * @param listener - data record
     */
    @Override
    public void setDataListener(final DataListener listener) {
        // This call does not take lock. The record waits in the queue until the next trip update
        // drains it.
        pendingRecords.add(listener);
    }

    /**
     * Finish the recorded trip, send the stop callbacks and upload or delete the trip
     */
    @Override
    public void startEngine() {
        // The whole stop sequence runs under lock. Metadata, trip finishing and callbacks each
        // have their own try, so a failure in one still lets the counters, the cleared trip ID and
        // the upload steps run.
        synchronized (lock) {
            try {
                DEMDrivingEngineManager.EventListener listener = this.eventListener;
                String metaData;
                if (listener != null) {
                    // The host listener supplies free-form metadata for the finished trip. With no
                    // listener, metadata stays null and nothing is set.
                    metaData = listener.onRequestMetaData();
                } else {
                    Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                            "mEventListener == null for onRequestMetaData");
                    metaData = null;
                }
                if (metaData != null && this.tripManager != null) {
                    // the meta data is limited to 4096 characters
                    String trimmedMetaData = metaData.substring(0, Math.min(metaData.length(), 4096));
                    Logger.logTaggedMessage("T_CNTRL", "onReceiveTripRecordingStoppedCallback", "Setting the metaData: " + trimmedMetaData);
                    this.tripManager.setMetadata(trimmedMetaData);
                }
            } catch (Exception ex) {
                Logger.logTaggedMessage("T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                        "Exception in setting the metaData. Exception :" + ex.getLocalizedMessage());
            }
            // This empty info is what the rest of the method uses when there is no trip manager or
            // finishTrip throws. The validity check below then decides the branch from it.
            DEMTripInfo tripInfo = new DEMTripInfo();
            try {
                TripManager currentTripManager = this.tripManager;
                if (currentTripManager != null) {
                    tripInfo = currentTripManager.finishTrip(true, false);
                } else {
                    Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback", "TripManager instance is null");
                }
            } catch (Exception ex) {
                Logger.logTaggedMessage("T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                        "Exception while finishing the trip. Exception :" + ex.getLocalizedMessage());
            }
            Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                    "(" + tripInfo.getStartBatteryLevel() + ", " + tripInfo.getEndBatteryLevel() + ")  " + tripInfo.getTripID());
            // Counts every stop, valid or not. For example, a stored value of 7 is read, becomes 8
            // and is written back.
            int recordedTripCount = DefaultPrefs.getPreference(context, "TOTAL_RECORDED_TRIP_COUNT", 0).intValue() + 1;
            Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback", "currentRecordedTripCount=" + recordedTripCount);
            DefaultPrefs.putPreference(context, "TOTAL_RECORDED_TRIP_COUNT", recordedTripCount);
            boolean isValidTrip = false;
            try {
                // Invalid trips raise a separate counter. Their callback needs flag 8. If a
                // listener exists but the flag is off, nothing is sent or logged.
                if (!TripManager.isValidTrip(tripInfo)) {
                    int invalidTripCount = DefaultPrefs.getPreference(context, "INVALID_TRIP_COUNT", 0).intValue();
                    Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                            "invalidTripCount=" + invalidTripCount);
                    DefaultPrefs.putPreference(context, "INVALID_TRIP_COUNT", invalidTripCount + 1);
                    if (this.eventListener != null && isEventEnabled(8)) {
                        AppUtils.logUserFriendlyMessage("onInvalidTripRecordingStopped callback called\n", context);
                        Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                                "onInvalidTripRecordingStopped callback called");
                        this.eventListener.onInvalidTripRecordingStopped(tripInfo);
                    } else if (this.eventListener == null) {
                        Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                                "mEventListener == null for onInvalidTripRecordingStopped");
                    }
                } else {
                    isValidTrip = true;
                    // Valid trips send the no-argument stopped callback only when flag 2 is set.
                    // The trip details reach the host later through onTripInformationSaved.
                    if (this.eventListener != null && isEventEnabled(2)) {
                        AppUtils.logUserFriendlyMessage("onTripRecordingStopped callback called\n", context);
                        Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                                "onTripRecordingStopped callback called");
                        this.eventListener.onTripRecordingStopped();
                    } else if (this.eventListener == null) {
                        Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                                "mEventListener == null for onTripRecordingStopped");
                    }
                }
            } catch (Exception ex) {
                Logger.logTaggedMessage("T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                        "Exception in sending the callback. Exception : " + ex.getLocalizedMessage());
            }
            // Clearing the stored ID here, after the callbacks, means checkForInterruptedTrip will
            // not treat this trip as interrupted, whether it was valid or not.
            DataStore2.setTripId(context, "");
            try {
                if (isValidTrip) {
                    boolean isWebServicesEnabled = InternalConfigurationManager.getInternalConfiguration(context).isWebServicesEnabled();
                    boolean isTripSummaryUploadEnabled = InternalConfigurationManager.getInternalConfiguration(context).isTripSummaryUploadEnabled();
                    // Log files are zipped and uploaded asynchronously for every valid trip,
                    // before and apart from the summary upload decision.
                    new TripLogManager(context, tripInfo).createLogFilesForZipAndUploadAsync(true);
                    if (isWebServicesEnabled && isTripSummaryUploadEnabled) {
                        // When uploading is not allowed right now, the trip ID and its end time,
                        // parsed with the ISO-style pattern, are queued with UploadHandler for a
                        // later upload.
                        if (UploadHandler.canUploadNow(context)) {
                            AppUtils.logUserFriendlyMessage("Uploading valid Trip\n", context);
                            Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback", "Uploading valid Trip");
                            TripUploader.uploadTrip(context, this.tripManager, true);
                        } else {
                            UploadHandler.addDeferredTrip(context, tripInfo.getTripID(),
                                    AppUtils.parseTimeString(tripInfo.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
                        }
                    } else {
                        // A valid trip is deleted locally unless both web services and trip
                        // summary upload are enabled. This call passes false as the second
                        // argument, where the invalid-trip path passes true.
                        TripManager currentTripManager = this.tripManager;
                        if (currentTripManager != null) {
                            currentTripManager.deleteTrip(tripInfo.getTripID(), false);
                        }
                        Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                                "Deleting the trip, since web services is set to :" + isWebServicesEnabled
                                        + " and isTripSummaryUploadEnabled is set to : " + isTripSummaryUploadEnabled);
                        AppUtils.logUserFriendlyMessage("WebService Flag or Trip summary upload is disabled !! Deleting trip. \n", context);
                    }
                } else {
                    AppUtils.logUserFriendlyMessage("Invalid Trip\n", context);
                    // Invalid trips are deleted by the trip manager's own ID rather than the one
                    // in tripInfo.
                    if (this.tripManager != null) {
                        Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                                "Deleting Invalid trip -" + this.tripManager.getTripId());
                        TripManager currentTripManager = this.tripManager;
                        currentTripManager.deleteTrip(currentTripManager.getTripId(), true);
                    }
                }
                // The collision files are stamped for both valid and invalid trips. The stamping
                // writes through tripManager and the upload uses the tripId field, so both steps
                // must stay before those fields are cleared below.
                if (InternalConfigurationManager.getInternalConfiguration(context).isCollisionHFUploadEnabled()) {
                    appendTripEndToCollisionFilesV2(tripInfo);
                    new CollisionDataUploader().uploadAllCollisionFiles(context, tripId);
                }
                if (CollisionAmdConfigManager.INSTANCE.getConfiguration(context).getEnabled()) {
                    appendTripEndToCollisionFilesV3(tripInfo);
                    CollisionV3Uploader.getInstance(context).uploadPendingFiles(context, tripId);
                }
                // The final saved callback goes out only for valid trips with flag 4 set. The true
                // argument marks it as the trip-end call, while onTripSummary passes false.
                if (this.eventListener != null && isEventEnabled(4) && isValidTrip) {
                    AppUtils.logUserFriendlyMessage("Trip information saved on trip completion \n", context);
                    this.eventListener.onTripInformationSaved(tripInfo, true);
                    Logger.logTaggedMessage("T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                            "onTripInformationSaved call back called on Trip End. Distance"
                                    + tripInfo.getDistanceCovered());
                } else if (this.eventListener == null) {
                    Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback",
                            "mEventListener == null for onTripInformationSaved");
                }
                // Dropping the manager lets the next startNewTrip create a fresh one in
                // createTripManager.
                TripManager currentTripManager = this.tripManager;
                if (currentTripManager != null) {
                    currentTripManager.clearTripInfo();
                    this.tripManager = null;
                }
                tripId = "";
                // Monitors are stopped with the termination type and ID recorded in the finished
                // trip info.
                settings.stopMonitors(tripInfo.getTerminationType(), tripInfo.getTerminationId(), this.dataExchange);
                // After the current trip is cleared, any trips left completed but not uploaded are
                // processed asynchronously.
                uploadPendingTrips();
            } catch (Exception ex) {
                // One catch covers the whole upload-and-cleanup block. An exception in an early
                // step skips the later ones, including clearing tripManager and stopping the
                // monitors.
                Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStoppedCallback", "Exception: " + ex.getLocalizedMessage());
            }
        }
    }

    @Override
    public boolean registerSensors(final List<GpsFix> gpsFixes) {
        synchronized (lock) {
            // Writes the processed GPS fixes into the current trip's storage under lock, so they
            // never interleave with a summary update or the trip end. It needs a trip in progress,
            // because tripManager is null between trips.
            return tripManager.writeProcessedGpsData(gpsFixes);
        }
    }


    @Override
    public boolean isEventEnabled(final int eventFlag) {
        // True only when every bit of the flag is set. For example, a mask of 5 (1|4) gives true
        // for 4 and false for 2. A flag of 0 is always true.
        return (eventMask & eventFlag) == eventFlag;
    }

    /**
     * Get the event listener
     *
     * @return - event listener interface
     */
    @Override
    public DEMDrivingEngineManager.EventListener getEventListener() {
        return eventListener;
    }

    /**
     * Save the trip info and send the trip information saved callback
     */
    @Override
    public void onTripSummary(final RecordedSample recordedSample, List<LocationSample2> samples,
                              final boolean tripFinished) {
        // Both paths run under lock, so an update never overlaps trip start or trip end.
        synchronized (lock) {
            Logger.logMessage("T_CNTRL", "onReceiveTripInfoSavedCallback called isDriveCompleted = " + tripFinished
                    + " ,at distance = " + (recordedSample != null ? recordedSample.getDistance() : "null"));
            TripUpload tripData;
            try {
                if (tripFinished) {
                    // On the final summary, finishTrip makes the last update and stops the
                    // collectors. No saved callback is sent here; startEngine sends the final one.
                    finishTrip(recordedSample, samples);
                } else {
                    // For an intermediate update, all collected events are drained into the trip
                    // data. The monitor service's events are then cleared so the next update does
                    // not repeat them.
                    tripData = buildTripInfo(recordedSample, samples);
                    if (stateManager.getMonitorService() != null) {
                        stateManager.getMonitorService().clearEvents();
                    }
                    if (tripData != null) {
                        AppUtils.logUserFriendlyMessage("==================== Trip info saved at distance = " + recordedSample.getDistance() + "========================\n", context);

                        double tripDistance = recordedSample.getDistance();
                        // Intermediate saved callbacks are throttled by distance. For example,
                        // with a threshold of 1000 and a last report at 2500, a distance of 3400
                        // sends nothing, while 3600 sends the callback and moves
                        // lastReportedDistance to 3600.
                        if ((tripDistance - lastReportedDistance) >= AutoStopConfig.getInstance().getDistanceForSavingTrip()) {
                            lastReportedDistance = tripDistance;
                            Logger.logDetailed(true, "T_CNTRL", "onReceiveTripInfoSavedCallback", "sending trip info saved callback");
                            if (eventListener != null && isEventEnabled(4)) {
                                eventListener.onTripInformationSaved(tripData, false);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Exceptions, including a null recordedSample on this path, are only logged. The
                // caller is not told.
                Logger.logDetailed(true, "T_CNTRL", "onReceiveTripInfoSavedCallback", "Exception : " + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Start the OS event processors and send the trip recording started callback
     */
    @Override
    public void onTripEvent(final RecordedSample recordedSample, List<LocationSample2> samples) {
        synchronized (lock) {
            // Collectors are created for the sample's trip ID and started before any callback.
            // Each call builds new collectors, which replace the map entries under the same keys.
            startOSEventProcessors(recordedSample.getTripId());
            Logger.logTaggedMessage("T_CNTRL", "onReceiveTripRecordingStartedCallback", "SDK's version code = 202303291");
            Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStartedCallback", "KVer: " + recordedSample.getDekVersion());
            // Each active configuration is written to the user-facing log at the start of every
            // trip.
            AppUtils.logUserFriendlyMessage("Internal Configuration set in sdk: \n" + InternalConfigurationManager.toLogString(InternalConfigurationManager.getInternalConfiguration(context)), context);
            AppUtils.logUserFriendlyMessage("Collision configuration set in sdk: \n" + CollisionConfigManager.getCollisionConfiguration(context), context);
            AppUtils.logUserFriendlyMessage("DistractedDriving configuration set in sdk: \n" + DistractedDrivingConfigStore.getDistractedDrivingConfiguration(context), context);
            AppUtils.logUserFriendlyMessage("Logging configuration set in SDK : \n" + LoggingConfigManager.INSTANCE.getConfiguration(context), context);
            AppUtils.logUserFriendlyMessage("CollisionAMD configuration set in SDK : \n" + CollisionAmdConfigManager.INSTANCE.getConfiguration(context), context);
            // buildTripInfo runs only inside this branch. With no listener or flag 1 off, queued
            // records and collector events stay pending until the next update.
            if (eventListener != null && isEventEnabled(1)) {
                try {
                    AppUtils.logUserFriendlyMessage("onTripRecordingStarted called \n TripID:" + recordedSample.getTripId() + " \nStart time:" + recordedSample.getStartTime() + " \nStart locations:" + recordedSample.getStartLocation() + "\n\n", context);
                    eventListener.onTripRecordingStarted(buildTripInfo(recordedSample, samples));
                    if (stateManager.getMonitorService() != null) {
                        stateManager.getMonitorService().clearEvents();
                    }
                } catch (Exception ex) {
                    Logger.logDetailed(true, "T_CNTRL", "onReceiveTripRecordingStartedCallback", "Exception : " + ex.getLocalizedMessage());
                }
            }
        }

    }

    /**
     * This method is not synchronized itself, but startNewTrip takes lock. The tripId logged here
     * is still the previous value, which is empty between trips.
     */
    public String startTrip(final Location location, final long locationTime, final String userTripId) {
        lastLocation = location;
        lastLocationTime = locationTime;
        Logger.logDetailed(true, "T_CNTRL", "onTripRecordingStarted", "TripId=" + tripId);
        // The stored ID of an unfinished earlier trip must be consumed before startNewTrip writes
        // the new ID over it. false marks this as an ordinary start, not a reboot.
        checkForInterruptedTrip(false);
        startNewTrip();
        // The returned ID is the one chosen by the module manager, which can differ from the ID
        // the listener suggested.
        return tripId;

    }

    /**
     * Stop the trip
     *
     * @param terminationId   - reason for the trip termination
     * @param terminationType - type of trip termination
     */
    public void stopTrip(final int terminationId, final int terminationType) {
        // Only logs and delegates to the module manager. No trip state in this class changes here.
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + "T_CNTRL", "onTripRecordingStopped", "tripID=" + tripId + "; terminationId=" + terminationId + "; terminationType=" + terminationType);
        stateManager.stopTrip(terminationId, terminationType);
    }

    /**
     * Initialize the trip controller
     *
     * @param context - Application of the context.
     */
    public void initialize(Context context) {
        // Listener, mask and data exchange are copied from the engine once. Later changes on the
        // engine are not seen by this controller.
        this.context = context;
        this.settings = DEMDrivingEngineManager.getInstance().drivingEngine;
        this.dataExchange = this.settings.getDataExchange();
        this.eventListener = settings.getEventListener();
        this.eventMask = settings.getEventMask();


        // Create and setup the module manager
        stateManager = new DrivingModuleManager(context, this, Integer.MAX_VALUE);
    }

    /**
     * Check and resolve if any trip is in interrupted state
     *
     * @param reboot - flag to indicate - system booted
     */
    public void checkForInterruptedTrip(final boolean reboot) {
        // A non-empty stored ID means startNewTrip persisted a trip that startEngine never
        // finished.
        String lastTripId = DataStore2.getTripId(context);
        if (!TextUtils.isEmpty(lastTripId)) {
            handleInterruptedTrip(lastTripId, reboot);
        } else {
            Logger.logDetailed(false, "T_CNTRL", "checkForInterruptedTrip", "No interrupted trip found");
        }
    }

    /**
     * Pause the recording
     */
    public void pause() {
        stateManager.release();
    }

    /**
     * Resume the recording
     */
    public void resume() {
        stateManager.flush();
    }

    /**
     * Start a new trip recording.
     */
    private void startNewTrip() {
        synchronized (lock) {
            // create a trip ID
            tripId = invokeTripStartedCallback();
            lastReportedDistance = 0.0;

            // Start a new trip through the module manager
            tripId = stateManager.startTrip(lastLocation, lastLocationTime, tripId);
            // createTripManager builds a manager only while the field is null. If the previous
            // trip never reached startEngine, its manager is kept.
            createTripManager(tripId);
            // Persisting the ID marks the trip as in progress, so a restart before startEngine
            // lets checkForInterruptedTrip recover it.
            DataStore2.setTripId(context, tripId);
            DefaultPrefs.putPreference(context, "notificationTs", 0L);

            Logger.logDetailed(true, "T_CNTRL", "startNewTrip", "tripId=" + tripId);
            // Initialize the tripManager collections and dependencies
            resetTripManagerState();
            tripManager.updateTripWithResearchTrail();
            // start all the modules
            recordTripStart();
        }

    }

    /**
     * Init internal variables of the Trip manager
     */
    private void resetTripManagerState() {
        // All three reset steps go through the shared tripManager, so it must already exist at
        // this point.
        tripManager.initFilteredGpsRawData();
        tripManager.initTrails();
        tripManager.initRawData();
    }

    /**
     * Start the modules for the current trip
     */
    private void recordTripStart() {
        // Modules start with the same trip ID and start location that were used to assign the ID.
        stateManager.startAllModules(tripId, lastLocation, lastLocationTime);
    }

    /********************************************************************
     *
     U p l o a d   |   U t i l i t y  | H e l p e r
     *
     **********************************************************************/

    /**
     * Process pending trips - completed but not uploaded
     */
    private void uploadPendingTrips() {
        // process pending trips
        UnprocessedTripProcessor tripProcessor = new UnprocessedTripProcessor(context);
        // Runs asynchronously with the engine's data exchange. It is called only at the end of
        // startEngine.
        tripProcessor.processAllUnprocessedTripsAsync(dataExchange);
    }


    /********************************************************************
     *
     E V E N T   |   C A L L B A C K   |   S E N D
     *
     *********************************************************************/

    /**
     * Trigger the trip recording started callbacks
     */
    private String invokeTripStartedCallback() {
        Logger.logMessage("T_CNTRL", "sendTripRecordingStartedCallback");

        String tripID = null;

        // Any exception from the host callback is logged and turns into a null suggestion, which
        // leaves the choice of ID to the module manager.
        if (eventListener != null && isEventEnabled(1)) {
            try {
                tripID = eventListener.onTripRecordingStarted();
            } catch (Exception ex) {
                Logger.logDetailed(true, "T_CNTRL", "sendTripRecordingStartedCallback", "Exception : " + ex.getLocalizedMessage());
            }
        }
        return tripID;
    }

    /********************************************************************
     *
     *
     O S   |   M O N I T O R S   |   M A N A G E M E N T
     *
     *
     *********************************************************************/

    /**
     * Starting the OS event processors.
     *
     * @param tripID - trip ID
     */
    private void startOSEventProcessors(String tripID) {
        Logger.logTaggedMessage("T_CNTRL", "startOSEventProcessors", "tripID :" + tripID);

        // createProcessors fills the processors field and returns that same map, so
        // stopOSEventProcessors later stops the collectors started here.
        Map<Integer, EventCollector> processors = createProcessors(tripID, settings);

        for (EventCollector processor : processors.values()) {
            processor.start();
        }

    }

    /**
     * Stop the OS event processors.
     */
    private void stopOSEventProcessors() {
        Logger.logTaggedMessage("T_CNTRL", "stopOSEventProcessors", "Stopping OS event Processors");
        // Terminate all processors
        for (EventCollector processor : processors.values()) {
            processor.stop();
        }

    }

    /**
     * Instantiate the event collectors
     *
     * @param tripId       - trip ID
     * @param driveControl - holder of the driving settings
     * @return - map of event collectors
     */
    private Map<Integer, EventCollector> createProcessors(String tripId, final DriveController driveControl) {

        // Slots 0 to 2 are always created. Slot 5 depends on the call detection setting and slots
        // 3 and 4 on the gravity sensor, both checked again at each trip start.
        processors.put(0, new PhoneLockProcessor(
                driveControl, tripId, context));
        processors.put(1, new BatteryEventCollector(
                driveControl, tripId, context));
        processors.put(2, new PhoneUsageProcessor(driveControl, tripId,
                context));
        if (InternalConfigurationManager.getInternalConfiguration(context).isCallDetectionEnabled()) {
            // The call collector is kept in its own field as well, so finishTrip can complete a
            // call still in progress.
            activityProcessor = new PhoneCallCollector(driveControl, tripId, context);
            processors.put(5, activityProcessor);
        }
        if (DataStore2.isGravitySensorAvailable(context)) {
            processors.put(3, new PhoneMovementProcessor(driveControl,
                    tripId, context));
            processors.put(4, new PhoneMovementBaseProcessor(driveControl,
                    tripId, context));
        }
        return processors;
    }

    /**
     * Add trip end details to all collision HFD files.
     *
     * @param tripInfo - trip information
     */
    private void appendTripEndToCollisionFilesV2(DEMTripInfo tripInfo) {
        // The file list comes from the collision module. A null module or null list only logs the
        // message at the end.
        List<String> collisionFiles = null;
        CollisionManager collisionManager = stateManager.getCollisionModule();
        if (collisionManager != null) {
            collisionFiles = collisionManager.getPendingFiles();
        }
        if (collisionFiles != null) {
            for (String filePath : collisionFiles) {
                try {
                    File file = new File(filePath);
                    String tripEndTs = tripInfo.getEndTime();
                    String tripEndLocation = TripDataRounder.roundGpsPosition(tripInfo.getEndLocation());
                    // Each file is decrypted and parsed, then gets the end time under tripEnd_TS
                    // and the rounded end location in its eventSummary object. The V3 method uses
                    // the key tripEndTs instead. Empty content or a missing eventSummary leaves
                    // the file unchanged.
                    String eventJson = TripManager.readDecryptedFile(file.getAbsolutePath(), CryptoUtils.instance);
                    if (!TextUtils.isEmpty(eventJson)) {
                        JSONObject fileEvent = new JSONObject(eventJson);
                        if (fileEvent.has("eventSummary")) {
                            JSONObject jsonEventSummary = fileEvent.getJSONObject("eventSummary");
                            jsonEventSummary.put("tripEnd_TS", tripEndTs);
                            jsonEventSummary.put("tripEndLocation", tripEndLocation);
                            // Rewrites the file through the current tripManager, which startEngine
                            // keeps until after this method runs.
                            tripManager.writeTripDataToFile(fileEvent.toString(), file.getAbsolutePath());
                            Logger.logTaggedMessage("T_CNTRL", "appendTripEndDetailsToCollisionV2File", "" +
                                    "Added trip end details to the collision HFD file tripEndTime: " + tripEndTs + "tripEndLocation: " + tripEndLocation);
                        }
                    }
                } catch (JSONException jex) {
                    // Only JSONException is caught per file. Other exceptions leave the loop and
                    // reach startEngine's outer catch.
                    Logger.logDetailed(true, "T_CNTRL", "appendTripEndDetailsToCollisionV2File", "JSONException" + jex.getLocalizedMessage());
                    File collisionFile = new File(filePath);
                    if (collisionFile.exists()) {
                        collisionFile.deleteOnExit();
                        Logger.logDetailed(true, "T_CNTRL", "appendTripEndDetailsToCollisionV2File", "Collision File deleted - Filepath - " + filePath);
                    }
                }
            }
        } else {
            Logger.logDetailed(true, "T_CNTRL", "appendTripEndDetailsToCollisionV2File", "Could not append trip end details as there are no collision files");
        }
    }

    /**
     * Create a trip manager
     *
     * @param tripId - trip ID
     */
    private void createTripManager(String tripId) {
        String logMsg = "";
        try {
            // An existing manager is kept rather than replaced.
            if (tripManager == null) {
                logMsg = "Starting a new trip";
                // The new manager loads stored trip data for this ID or creates it, then gets the
                // data exchange listener. If the constructor throws, tripManager stays null. If a
                // later step throws, the field is already set.
                tripManager = new TripManager(context, tripId, DataStore2.getApplicationPath(context));
                tripManager.fetchOrCreateTripData();
                tripManager.setDataExchangeListener(dataExchange);
            } else {
                logMsg = "Starting a new trip - failed, mTripManager is null!!";
            }
            Logger.logDetailed(true, "T_CNTRL", "createTripManager", logMsg);

        } catch (Exception ex) {
            Logger.logDetailed(true, "T_CNTRL", "createTripManager", "Exception: " + ex.getLocalizedMessage());
        }

    }

    /*********************************************************************
     *
     *      M A N A G E R    |    H E L P E R    M E T H O D S
     *
     **********************************************************************/
    /**************
     * Handle interrupted trips *
     **************/
    /**
     * Resolve the interrupted trip details
     *
     * @param tripID           - trip id
     * @param isBootCompleted- system reboot
     */
    private void handleInterruptedTrip(String tripID, boolean isBootCompleted) {
        // The trip is processed with the data exchange and the reboot flag. The interrupted
        // callback needs a successful result and a listener, but no event mask flag.
        UnprocessedTripProcessor tripProcessor = new UnprocessedTripProcessor(context);
        boolean processSuccess = tripProcessor.processUnprocessedTrip(tripID, dataExchange, true, isBootCompleted);
        if (processSuccess && eventListener != null) {
            Logger.logDetailed(true, "T_CNTRL", "handleInterruptedTrip", "tripID : "
                    + tripID + ", mEventListener: " + eventListener);
            DEMTripInfo tripSummaryInfo = getTripInfo(tripID);
            eventListener.onInterruptedTripFound(tripSummaryInfo);
        } else {
            Logger.logDetailed(true, "T_CNTRL", "handleInterruptedTrip", "callback not send isProcessingSuccess = " + processSuccess);
        }

        // Both stored IDs are cleared whatever the result, so an interrupted trip is handled once
        // and never retried here.
        DataStore2.setLatestUnProcessTrip(context, "");
        DataStore2.setTripId(context, "");
    }

    /**
     * Load the trip info of the given trip through a new trip manager instance.
     *
     * @param tripId - trip ID
     * @return - trip info, or null without context or trip ID
     */
    private DEMTripInfo getTripInfo(String tripId) {
        Logger.logDetailed(true, "T_CNTRL", "getTripInfoObj", "Get the DEMTripInfo object!!!");
        DEMTripInfo tripinfo = null;
        if (context != null && tripId != null) {
            // A separate, temporary manager loads the data, so the current trip's tripManager
            // field is left untouched.
            TripManager tTripManager = new TripManager(context, tripId, DataStore2.getApplicationPath(context));
            tripinfo = tTripManager.fetchOrCreateTripData();
        } else {
            Logger.logDetailed(true, "T_CNTRL", "getTripInfoObj", "Unable to get DEMTripInfo object : " + context + ", " + tripId);
        }
        return tripinfo;
    }

    /**
     * Complete the trip and stop the OS event processors.
     *
     * @param recordedSample - set of sensor data samples
     * @param samples        - GPS co-ordinates samples
     */
    private void finishTrip(final RecordedSample recordedSample, List<LocationSample2> samples) {
        // Closes any call still open before the final drain, using the trip settings from the
        // module manager.
        if (activityProcessor != null) {
            activityProcessor.completeCall(getTripSettings());
        }
        // The returned trip data is not used here. The update is kept through tripManager for
        // startEngine to finish.
        buildTripInfo(recordedSample, samples);
        if (stateManager.getMonitorService() != null) {
            stateManager.getMonitorService().clearEvents();
        }
        // Collectors stop only after their last events have been drained into the final update.
        stopOSEventProcessors();
    }

    /**
     * Add trip end details to all valid collision files V3.
     *
     * @param tripInfo trip information.
     */
    private void appendTripEndToCollisionFilesV3(DEMTripInfo tripInfo) {
        // The whole body sits in one try, so any exception other than a per-file JSONException
        // ends the loop and is logged.
        try {
            List<String> filesPathV3 = new ArrayList<>();
            File[] collisionFilesV3 = null;
            /*get list of v3 collision files*/
            if (context != null) {
                // With no context, or no files from the V3 uploader, the method only logs that
                // there are no collision files.
                collisionFilesV3 = CollisionV3Uploader.getInstance(context).getCollisionFiles();
            }
            if (collisionFilesV3 != null) {
                for (File collisionFile : collisionFilesV3) {
                    filesPathV3.add(collisionFile.getAbsolutePath());
                }

                for (String filePath : filesPathV3) {
                    try {
                        File file = new File(filePath);
                        String tripEndTs = tripInfo.getEndTime();
                        String tripEndLocation = TripDataRounder.roundGpsPosition(tripInfo.getEndLocation());
                        String eventJson = TripManager.readDecryptedFile(file.getAbsolutePath(), CryptoUtils.instance);
                        if (!TextUtils.isEmpty(eventJson)) {
                            JSONObject fileEvent = new JSONObject(eventJson);
                            if (fileEvent.has("eventSummary")) {
                                JSONObject jsonEventSummary = fileEvent.getJSONObject("eventSummary");
                                jsonEventSummary.put("tripEndTs", tripEndTs);
                                jsonEventSummary.put("tripEndLocation", tripEndLocation);
                                // Writes through the current tripManager, which startEngine clears
                                // only after this call.
                                tripManager.writeTripDataToFile(fileEvent.toString(), file.getAbsolutePath());
                                Logger.logTaggedMessage("T_CNTRL", "appendTripEndDetailsToCollisionV3File", "" +
                                        "Added trip end details to the collision HFD file tripEndTime: " + tripEndTs + "tripEndLocation: " + tripEndLocation);
                            }
                        }
                    } catch (JSONException jex) {
                        Logger.logDetailed(true, "T_CNTRL", "appendTripEndDetailsToCollisionV3File", "JSONException" + jex.getLocalizedMessage());
                        File collisionFile = new File(filePath);
                        if (collisionFile.exists()) {
                            collisionFile.deleteOnExit();
                            Logger.logDetailed(true, "T_CNTRL", "appendTripEndDetailsToCollisionV3File", "Collision File deleted - Filepath - " + filePath);
                        }
                    }
                }
            } else {
                Logger.logDetailed(true, "T_CNTRL", "appendTripEndDetailsToCollisionV3File", "Could not append trip end details as there are no collision files");
            }
        } catch (Exception ex) {
            Logger.logDetailed(true, "T_CNTRL", "appendTripEndDetailsToCollisionV3File", "Exception :" + ex.getLocalizedMessage());
        }
    }

    /**
     * Pass the collected events to the trip manager and get the updated trip data.
     *
     * @param recordedSample - set of sensor data samples
     * @param samples        - GPS co-ordinates samples
     * @return - updated trip data
     */
    private TripUpload buildTripInfo(final RecordedSample recordedSample,
                                     List<LocationSample2> samples) {
        // Queued records are copied and the queue cleared before the update, so each record goes
        // to updateTripData once. Any getter below can pass null when its collector or module is
        // missing.
        List<DataListener> recordListener = new ArrayList<>(pendingRecords);
        pendingRecords.clear();
        return tripManager.updateTripData(recordedSample, drainProcessorEvents(), getBatteryEvents(), samples, recordListener,
                getSensorSamples(), getCollectedTrips(), getMonitorEvents(), getRecentEvents());
    }

    /*********************************************************************
     *
     *      M A N A G E R     |       G E T       M E T H O D S
     *
     *********************************************************************/


    /**
     * Get the battery change events
     *
     * @return - list of battery change events
     */
    private List<BatteryEvent> getBatteryEvents() {
        // Returns null when slot 1 has no collector. The "doesn't exist" message is also logged
        // when the slot holds null.
        if (processors.containsKey(1)) {
            Logger.logTaggedMessage("T_CNTRL", "getBatteryEvents", "batteryEventProcessor");
            BatteryEventCollector batteryEventProcessor
                    = (BatteryEventCollector) processors.get(1);
            if (batteryEventProcessor != null) {
                return batteryEventProcessor.getBatteryEventInfoList();
            }
            Logger.logTaggedMessage("T_CNTRL", "getBatteryEvents", "batteryEventProcessor null");
        }
        Logger.logTaggedMessage("T_CNTRL", "getBatteryEvents", "BATTERY_EVENT doesn't exist");
        return null;
    }

    /**
     * Drain the events collected by the OS event processors.
     *
     * @return - list of collected events
     */
    private List<CallEvent> drainProcessorEvents() {
        // Events are gathered in key order 0, 2, 3, 4, 5. Battery events in slot 1 are passed
        // separately through getBatteryEvents. Each collector's returned list is cleared after its
        // items are copied.
        List<CallEvent> events = new ArrayList<>();

        // Get a collections of phone event sensor
        if (processors.containsKey(0)) {
            PhoneLockProcessor phoneEventProcessor
                    = (PhoneLockProcessor) processors.get(0);
            if (phoneEventProcessor != null) {
                Logger.logTaggedMessage("T_CNTRL", "getPhoneEvents", "phoneEventProcessor not null");
                List<CallEvent> processorEvents = phoneEventProcessor.getEvents();
                if (!AppUtils.isListEmpty(processorEvents)) {
                    events.addAll(processorEvents);
                    processorEvents.clear();
                }
            } else {
                Logger.logTaggedMessage("T_CNTRL", "getPhoneEvents", "phoneEventProcessor null");
            }
        }

        // Get a collection of accelerometer sensor
        if (processors.containsKey(2)) {
            PhoneUsageProcessor accelerometerEventProcessor
                    = (PhoneUsageProcessor) processors.get(2);
            if (accelerometerEventProcessor != null) {
                List<CallEvent> processorEvents = accelerometerEventProcessor.getEvents();
                if (!AppUtils.isListEmpty(processorEvents)) {
                    events.addAll(processorEvents);
                    processorEvents.clear();
                }
            }
        }

        // Get a collection of gravity sensor
        if (processors.containsKey(3)) {
            PhoneMovementProcessor gravityEventProcessor
                    = (PhoneMovementProcessor) processors.get(3);
            if (gravityEventProcessor != null) {
                List<CallEvent> processorEvents = gravityEventProcessor.getEvents();
                if (!AppUtils.isListEmpty(processorEvents)) {
                    events.addAll(processorEvents);
                    processorEvents.clear();
                }
            }
        }

        // Get a collection of gyro sensor
        if (processors.containsKey(4)) {
            PhoneMovementBaseProcessor gyroEventProcessor
                    = (PhoneMovementBaseProcessor) processors.get(4);
            if (gyroEventProcessor != null) {
                List<CallEvent> processorEvents = gyroEventProcessor.getEvents();
                if (!AppUtils.isListEmpty(processorEvents)) {
                    events.addAll(processorEvents);
                    processorEvents.clear();
                }
            }
        }

        if (processors.containsKey(5)) {
            // This local variable hides the activityProcessor field. It reads the same map entry
            // that createProcessors stores in both places.
            PhoneCallCollector activityProcessor = (PhoneCallCollector) processors.get(5);
            if (activityProcessor != null) {
                List<CallEvent> processorEvents = activityProcessor.getEvents();
                if (!AppUtils.isListEmpty(processorEvents)) {
                    events.addAll(processorEvents);
                    processorEvents.clear();
                }
            }
        }
        return events;
    }


    /**
     * Gather the current recorded collision event from Collision Module.
     */
    private List<EventDetail> getCollectedTrips() {
        List<EventDetail> collisionEvents = null;

        // Returns null when there is no collision module. That null is passed on to updateTripData
        // unchanged.
        CollisionManager collisionManager = stateManager.getCollisionModule();
        if (collisionManager != null) {
            collisionEvents = collisionManager.getEvents();
        }
        return collisionEvents;
    }

    /**
     * Get the collected sensor samples maintained by the Collision Module.
     */
    private List<CallEvent> getSensorSamples() {
        List<CallEvent> sensorSamples = null;

        // Returns null when there is no collision module. The module's summaries are passed as the
        // sensor samples argument.
        CollisionManager collisionManager = stateManager.getCollisionModule();
        if (collisionManager != null) {
            sensorSamples = collisionManager.getSummaries();
        }
        return sensorSamples;
    }

    /**
     * Gather the current events from the monitor service.
     */
    private List<CallEvent> getMonitorEvents() {
        // Returns null when there is no monitor service. These are the events that onTripSummary
        // and finishTrip clear after each update.
        CommonEventManager commonEventManager = stateManager.getMonitorService();
        if (commonEventManager != null) {
            return commonEventManager.getEvents();
        }
        return null;
    }

    /**
     * Gather the current recent OS events from the monitor service.
     */
    private List<EventDetail> getRecentEvents() {
        List<EventDetail> recentEvents = null;

        // Returns null when there is no monitor service. Records are passed as the final argument
        // to updateTripData.
        CommonEventManager commonEventManager = stateManager.getMonitorService();
        if (commonEventManager != null) {
            recentEvents = commonEventManager.getRecords();
        }

        return recentEvents;
    }

}
