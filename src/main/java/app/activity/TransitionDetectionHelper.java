/*
 * Watches activity-transition events and reports driving when an IN_VEHICLE enter follows an exit.
 * Results come from the TransitionDataManager registration or from a MockTripReader set up by
 * startClient. Each result is passed to the "TransitionUpdate" executor and dropped if there is an
 * objection, the result is null, detection is not started or location permission is missing. The
 * static shouldStartProcessing flag is shared by every instance: startActivityTransitionDetection
 * resets it and any exit event sets it. A match stops updates, sets a pending trip event with mode
 * T and calls the listener.
 */
package app.activity;

import app.analytics2.AnalyticsConfig.DetectionMode;
import app.sensor.UpdateMode;
import app.sensor.mock.MockTripReader;
import app.sensor.mock.SensorDataWriter;
import trip.AppUtils;
import app.trip3.ExecutorRegistry;
import app.trip3.Logger;
import app.trip3.TripEventQueue;

import android.content.Context;

import com.selrator.coreEngine.sensors.TransitionDataManager;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

/**
 * Starts and stops activity transition detection and reports when an in-vehicle transition is seen.
 */
public class TransitionDetectionHelper {

    private final Context context;
    private boolean started;
    private boolean hasObjection;
    /**
     * Static, so it is shared by every instance. Once an exit is seen it stays true until
     * startActivityTransitionDetection resets it; startClient does not reset it.
     */
    private static boolean shouldStartProcessing = false;
    private final TransitionDrivingListener listener;
    private TransitionDataManager.TransitionResultListener updateReceiver = new TransitionUpdateReceiver();
    private MockTripReader activityClient;

    public interface TransitionDrivingListener {
        void onDrivingDetected();
    }

    public TransitionDetectionHelper(Context context, TransitionDrivingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setHasObjection(boolean hasObjection) {
        this.hasObjection = hasObjection;
    }

    public boolean isStarted() {
        return started;
    }

    public final class TransitionUpdateReceiver implements TransitionDataManager.TransitionResultListener {

        @Override
        public void onTransitionResult(final ActivityTransitionResult result) {
            ExecutorRegistry.getExecutor("TransitionUpdate").execute(new Runnable() {
                @Override
                public void run() {
                    String fnExitReason = "HasObjection; don't process";
                    // A null result is logged with the objection message and dropped.
                    if (!hasObjection && result != null && started) {
                        if (AppUtils.hasLocationPermission()) {
                            processTransitionUpdates(result);
                            return;
                        } else {
                            fnExitReason = "No Location permissions; don't process";
                        }
                    }
                    Logger.logDetailed(true,"TD_H", "onTransitionUpdate", fnExitReason);
                }
            });

        }
    }

    private boolean processTransitionUpdates(ActivityTransitionResult result) {
        boolean drivingDetected = false;
        // Events are handled in order, so an exit earlier in the same batch arms an enter later in
        // it. Example: [EXIT WALKING, ENTER IN_VEHICLE] triggers, while a lone [ENTER IN_VEHICLE]
        // right after start does not.
        for(ActivityTransitionEvent event : result.getTransitionEvents()) {
            if (event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_EXIT) {
                shouldStartProcessing = true;
            }
            Logger.logTaggedMessage("TD_H", "processTransitionUpdates", event.toString() + (shouldStartProcessing ? "shouldStartProcessing=true" : "shouldStartProcessing=false"));
            if (shouldStartProcessing && event.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER &&
                    event.getActivityType() == DetectedActivity.IN_VEHICLE) {
                AppUtils.logUserFriendlyMessage("Driving activity detected. \n", context);
                // Inside this branch the transition type is always ACTIVITY_TRANSITION_ENTER, so
                // the same value is passed as confidence for every detection.
                int drivingConfidence = event.getTransitionType();
                Logger.logDetailed(true,"TD_H", "processTransitionUpdates", "Driving activity detected: confidence=" + drivingConfidence);
                notifyDrivingDetected(drivingConfidence);
                drivingDetected = true;
            }
            // Each event is written to raw data when logging is on, whether or not it matched.
            if (AppUtils.isRawDataLoggingEnabled())SensorDataWriter.appendTransitionData(event);
        }
        if(!drivingDetected){
            Logger.logDetailed(true, "TD_H", "processTransitionUpdates", "Driving Activity Transition not detected.");

        }
        return drivingDetected;
    }

    // Start the Activity -Transition Recognition
    public void startActivityTransitionDetection() {
        if (!started) {
            Logger.logDetailed(true,"TD_H", "startActivityTransitionDetection", "Started Activity Transition Detection");
            TransitionDataManager.getInstance(context).registerForTransitionUpdates(updateReceiver, UpdateMode.BROADCAST);
            // Resetting here means only exits seen after this start can arm an in-vehicle enter.
            shouldStartProcessing = false;
            started = true;
        } else {
            Logger.logDetailed(true, "TD_H", "startActivityTransitionDetection", "Do nothing, it has already started");
        }
    }

    /**
     * Sets started without registering with TransitionDataManager, so results from the reader pass
     * the started check.
     */
    public void startClient() {
        started = true;
        activityClient = new MockTripReader(context);
        activityClient.setTransitionListener(updateReceiver);
    }

    // Stop the Transition Detection Updates
    public void stopTransitionUpdates() {
        // Unlike the stop in ActivityDetectionHelper, the reader is stopped only when started is
        // true.
        if (started) {
            Logger.logDetailed(true,"TD_H", "stopTransitionUpdates", "Stopped Activity Transition Detection");
            TransitionDataManager.getInstance(context).unregisterFromTransitionUpdates(updateReceiver, UpdateMode.BROADCAST);

            if (activityClient != null && activityClient.isRunning()) {
                activityClient.stop();
                activityClient = null;
            }
            started = false;
        } else {
            Logger.logDetailed(true,"TD_H", "stopTransitionUpdates", "Do nothing; Transition Detection has not started");
        }
    }

    /**
     * Updates are stopped before the pending event is set and the listener is called. A null
     * listener skips both.
     */
    private void notifyDrivingDetected(int confidence) {
        stopTransitionUpdates();
        if (listener != null) {
            String detectionModeString = DetectionMode.T.name();
            TripEventQueue.setPending(confidence, detectionModeString);
            listener.onDrivingDetected();
        }
    }
}
