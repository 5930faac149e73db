/*
 * Acts as the TripRecordingListener for a TripRecorder it creates, passing itself as that
 * recorder's callback, and relays each callback to the driving engine. Each callback that carries
 * a DataListener, except onTripUpdate, converts it with BroadcastActions.toEventInfo and hands it
 * to the engine's event listener, and some do so only when tripRecorder.isEnabled reports a given
 * code. The listener method each one calls is set in its body; for example, onTripStart calls
 * onAccelerationDetected. Exceptions from the listener are caught and logged.
 */
package trip;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import collision.telemetry.DataListener;
import collision.telemetry.ErrorDetails;
import collision.telemetry.RecordedSample;

import trip.callbacks.TripRecordingListener;

import com.selrator.coreEngine.driving.CoreEngineForegroundService;
import com.selrator.coreEngine.driving.DrivingEngineApi;

import app.sensor.mock.MockTripManager;

import app.trip3.Logger;

/**
 * Creates the trip recorder and forwards its callbacks to the driving engine.
 */
public class TripDetectionEngine implements TripRecordingListener {

    /**
     * Set in the constructor and cleared by release. Every delegating method and every isEnabled
     * gate reads it.
     */
    private TripRecorder tripRecorder;
    private Context context;
    private DrivingEngineApi engine;

    // Constructor
    public TripDetectionEngine(Context appContext,
                               DrivingEngineApi drivingEngineApi, int i) {
        // The recorder receives this object as its callback, so its events come back through the
        // methods below. The value i is passed through unchanged.
        context = appContext;
        tripRecorder = new TripRecorder(appContext, this, drivingEngineApi, i);
        engine = drivingEngineApi;
    }

    /**
     * Stops the foreground service
     */
    private void stopForegroundService() {
        Logger.logDetailed(true, "KM", "onStop", "stop CoreEngineForegroundService");
        // The mock trip manager is marked as not running before the stop is attempted, so it is
        // cleared even if stopService fails.
        MockTripManager.getInstance().setRunning(false);
        try {
            boolean serviceStopState = context.stopService(new Intent(context,
                    CoreEngineForegroundService.class));
            Logger.logDetailed(true, "KM", "onStop", "ServiceStopState: " + serviceStopState);
        } catch (Exception | Error e) {
            Logger.logDetailed(true, "KM", "onStop", "Exception: " + e.getLocalizedMessage());
        }
    }

    //Getters and setters
    public TripRecorder getTripRecorder() {
        return tripRecorder;
    }

    @Override
    public void onTripStart(DataListener event) {
        Logger.logDetailed(true, "KM", "onAccelerationDetected", "");
        // Forwards the event as onAccelerationDetected only when the engine and its listener exist
        // and code 32 is enabled. Otherwise the event is dropped and not stored.
        if (engine != null && engine.getEventListener() != null
                && tripRecorder.isEnabled(32)) {
            try {
                engine.getEventListener()
                        .onAccelerationDetected(BroadcastActions.toEventInfo(event));
                engine.setDataListener(event);
            } catch (Exception e) {
                Logger.logDetailed(true, "KM", "onAccelerationDetected", "Exception : "
                        + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onTripSummary(ErrorDetails errorDetails) {
        // Only logs the error code; nothing is passed to the engine's listener.
        if (engine != null && engine.getEventListener() != null) {
            try {
                Logger.logDetailed(true, "KM", "onErrorOccurred : ",
                        "" + errorDetails.getErrorCode());
            } catch (Exception e) {
                Logger.logDetailed(true, "KM", "onError", "Exception : " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onTripPaused(DataListener event) {
        Logger.logDetailed(true, "KM", "onSpeedingDetected", "");
        try {
            // Unlike the other forwarding callbacks, this one has no event-code check.
            if (engine != null && engine.getEventListener() != null) {
                engine.getEventListener().onSpeedingDetected(BroadcastActions.toEventInfo(event));
                engine.setDataListener(event);
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "KM", "onSpeedingDetected", "Exception : "
                    + e.getLocalizedMessage());
        }
    }

    @Override
    public void onTripResumed(DataListener event) {
        Logger.logDetailed(true, "KM", "onEndOfSpeedingDetected", "");
        // Gated by code 256 and forwarded as onEndOfSpeedingDetected.
        if (engine != null && engine.getEventListener() != null
                && tripRecorder.isEnabled(256)) {
            try {
                engine.getEventListener().onEndOfSpeedingDetected(BroadcastActions.toEventInfo(event));
                engine.setDataListener(event);
            } catch (Exception e) {
                Logger.logDetailed(true, "KM",
                        "onEndOfSpeedingDetected", "Exception : "
                                + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onTripStopped(DataListener event) {
        Logger.logDetailed(true, "KM", "onStartOfSpeedingDetected", "");
        // Gated by code 128 and forwarded as onStartOfSpeedingDetected. Unlike the other
        // forwarders, it does not call setDataListener.
        if (engine != null && engine.getEventListener() != null
                && tripRecorder.isEnabled(128)) {
            try {
                engine.getEventListener()
                        .onStartOfSpeedingDetected(BroadcastActions.toEventInfo(event));
            } catch (Exception e) {
                Logger.logDetailed(true, "KM",
                        "onStartOfSpeedingDetected", "Exception : "
                                + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onLocationRecorded(RecordedSample sample, boolean isManual) {
        Logger.logDetailed(true, "KM", "onTripInformationSaved", "");
        if (engine != null) {
            // Passes the recorder's location list, which stays null unless raw data was enabled
            // when the trip started.
            engine.onTripSummary(sample, tripRecorder.getLocations(), isManual);
        }
    }

    @Override
    public void onTripUpdate(DataListener event) {
        Logger.logDetailed(true, "KM", "onBaseLineSpeedingDetected", "");
        // Stores the event without any listener call or enabled-code check.
        engine.setDataListener(event);
    }

    @Override
    public void onTripCancelled(DataListener event) {
        Logger.logDetailed(true, "KM", "onBrakingDetected", "");
        // Gated by code 16 and forwarded as onBrakingDetected.
        if (engine != null && engine.getEventListener() != null
                && tripRecorder.isEnabled(16)) {
            try {
                engine.getEventListener().onBrakingDetected(BroadcastActions.toEventInfo(event));
                engine.setDataListener(event);
            } catch (Exception e) {
                Logger.logDetailed(true, "KM", "onBrakingDetected", "Exception : "
                        + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onSampleRecorded(RecordedSample sample) {
        Logger.logDetailed(true, "KM", "onTripRecordingStarted", "");
        if (engine != null) {
            // Passes the same location list as onLocationRecorded, here to onTripEvent.
            engine.onTripEvent(sample, tripRecorder.getLocations());
        }
    }

    /**
     * Starts the trip recorder.
     *
     * @return the id of the started trip
     */
    public String start(String i_background) {
        Logger.logTaggedMessage("KM", "onStart", "KernelManager onStart called!");
        // Returns the trip id from the recorder. This must run before registerWithSensors,
        // setThresholds and pause, because they use the manager and listeners the recorder builds
        // in start.
        return tripRecorder.start(i_background);
    }

    public void setThresholds(int accelerationThreshold, int brakingThreshold) {
        tripRecorder.setThresholds(accelerationThreshold, brakingThreshold);
    }

    /**
     * Registers the listeners for the sensors in order to detect the driver
     *
     * @param location the starting location of the trip
     */
    public void registerWithSensors(Location location) {
        Logger.logTaggedMessage("KM", "onStart", "KernelManager registerWithSensors called!");
        tripRecorder.registerWithSensors(location);
    }

    /**
     * <p>
     * Method to pause motionDetectionkernel
     */
    public void pause() {
        tripRecorder.pause();
    }

    /**
     * <p>
     * Releases the trip recorder.
     */
    public void release() {
        Logger.logDetailed(true, "KM", "onDestroy", "OnDestroy Called !!!!!");
        // After this, delegating calls and the isEnabled gates have no recorder to use, so none of
        // them should follow it.
        tripRecorder = null;
    }

    @Override
    public void onTripRecordingStopped() {
        Logger.logDetailed(true, "KM", "onTripRecordingStopped", "");

        // Exceptions from stopping the recorder are caught so that the foreground service is still
        // stopped afterwards.
        try {
            tripRecorder.stop();
        } catch (Exception e) {
            Logger.logDetailed(true, "KM", "onTripRecordingStopped", "Exception : "
                    + e.getLocalizedMessage());
        }
        stopForegroundService();
    }
}
