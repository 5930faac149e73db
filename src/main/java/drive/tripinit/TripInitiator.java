/*
 * Starts and stops trip detection in stages. Activity recognition and activity transition
 * detection run first, and when either reports driving, the other is stopped and a distance-based
 * drive detector starts. The drive detector then either reports a drive, which is forwarded once
 * to the registered TripListener, or reports a false alarm or aeroplane speed. In those two cases
 * a trip summary is saved, and recognition either restarts or the trip is cancelled. The listener
 * field is the shared state: the start methods set it, and a delivered drive or a full stop clears
 * it, while getTripInitMode reports which stage is running and gates restarts.
 */
package drive.tripinit;

import static app.analytics2.AnalyticsConfig.stateLabel;

import android.content.Context;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Build;

import app.activity.ActivityDetectionHelper;
import app.activity.TransitionDetectionHelper;
import app.sensor.mock.MockTripManager;
import app.storage2.DataStore2;
import trip.AppUtils;
import app.trip3.Logger;
import app.trip3.TripEventQueue;
import com.selrator.coreEngine.driving.CoreEngineForegroundService;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import drive.detection.DriveDetector;

public class TripInitiator {

    private static final String TAG = "TI";
    /**
     * Engine mode in which startActivityRecognition2 refuses to start recognition.
     */
    private static final int ENGINE_MODE_DRIVING = 1;
    /**
     * These three values are the results of getTripInitMode; 0 means no detection stage is
     * running, which is the only state in which recognition may be started.
     */
    private static final int DISABLED_MODE = 0;
    private static final int ACTIVITY_RECOGNITION_API = 1;
    private static final int DISTANCE_BASED_API = 2;

    private Context context;
    private ActivityDetectionHelper activityRecognition;
    private TransitionDetectionHelper transitionDetection;
    private DriveDetector torroRioHelper;
    /**
     * Receives drive and cancellation events; while it is null those events are dropped. It is set
     * by both start methods and cleared after one drive is delivered or by a stop that also ends
     * recognition.
     */
    private TripListener listener;

    public interface TripListener {
        /**
         * Called when the drive detector has detected a drive.
         */
        void onDriveDetected(Location location, long drivingTime, CoreEngineForegroundService service, ServiceConnection serviceConnection);

        void onTripCancelled();

    }

    //Constructor
    public TripInitiator(Context context) {
        // The callback fields are initialised before this body runs, so each helper is handed a
        // non-null listener.
        this.context = context;
        activityRecognition = new ActivityDetectionHelper(context, activityCallback);
        torroRioHelper = new DriveDetector(context, torroRioCallback);
        transitionDetection = new TransitionDetectionHelper(context, transitionCallback);
    }

    /**
     * Handles the outcome of the distance-based drive detector that startTorroRio starts.
     */
    private final DriveDetector.TorroRioListener torroRioCallback = new DriveDetector.TorroRioListener() {
        @Override
        public void onDriveDetected(Location location, long drivingTime, CoreEngineForegroundService drivingService, ServiceConnection serviceConnection) {
            Logger.logDetailed(true, stateLabel + TAG, "onDriveDetected", "Drive Detected");
            if(listener != null) {
                listener.onDriveDetected(location, drivingTime, drivingService, serviceConnection);
                // Clearing the listener means only the first detected drive reaches it; later
                // drives are dropped until a start method sets a listener again.
                listener = null;
            }
        }

        @Override
        public void onFalseActivityRecognition2(long timeStamp) {
            AppUtils.logUserFriendlyMessage("onFalseActivityRecognition called", context);
            TripEventQueue.saveTripSummary(context);
            // When the stored max-speed flag is set, recognition is not restarted and the listener
            // is told the trip is cancelled; otherwise detection goes back to the first stage.
            boolean isAeroplaneSpeed = DataStore2.isMaxSpeedReached(context);
            if (!isAeroplaneSpeed) { //check if flag is not set
                Logger.logDetailed(true, stateLabel + TAG, "onFalseActivityRecognition", "AeroplaneSpeed is not Enabled - Restarting Activity Recognition");
                // The restart passes through the same engine-mode and getTripInitMode gates as a
                // normal start, so it may be skipped and only logged.
                startActivityRecognition2();
            } else {
                Logger.logTaggedMessage(TAG, "onFalseActivityRecognition", "AeroplaneSpeedFlag :" + DataStore2.isMaxSpeedReached(context));
                if(listener != null) {
                    listener.onTripCancelled();
                }
            }
            // Runs on both branches, ending any simulated trip started by
            // startTripInitiatorInSimulation.
            MockTripManager.getInstance().setRunning(false);
        }

        @Override
        public void onAeroplaneSpeed(long timeStamp) {
            TripEventQueue.saveTripSummary(context);
            if(listener != null) {
                listener.onTripCancelled();
            }
            MockTripManager.getInstance().setRunning(false);
        }
    };

    /**
     * Whichever first-stage detector reports driving first stops the other one and hands over to
     * the drive detector.
     */
    private final ActivityDetectionHelper.ActivityDrivingListener activityCallback = new ActivityDetectionHelper.ActivityDrivingListener() {
        @Override
        public void onDrivingDetected() {
            Logger.logDetailed(true, stateLabel + TAG, "ActivityDetectionHelper::onDriveActivityDetected", "Driving Activity Detected");
            if(transitionDetection != null)
                transitionDetection.stopTransitionUpdates();
            startTorroRio();
        }
    };

    /**
     * Mirrors activityCallback with the roles of the two first-stage detectors swapped.
     */
    private final TransitionDetectionHelper.TransitionDrivingListener transitionCallback = new TransitionDetectionHelper.TransitionDrivingListener() {
         @Override
        public void onDrivingDetected() {
             Logger.logDetailed(true, stateLabel + TAG, "TransitionDetectionHelper::onDriveActivityDetected", "Driving Activity Detected");
             if(activityRecognition != null)
                 activityRecognition.stopActivityRecognition();
             startTorroRio();
        }
    };

    private void startActivityRecognition2() {
        try {
            // Recognition is not started while the engine is already in driving mode, nor while
            // any detection stage is running.
            if (DEMDrivingEngineManager.getInstance().getEngineMode() != ENGINE_MODE_DRIVING) {

                //only start when neither activity recognition nor drive detection is running
                if (getTripInitMode() != DISABLED_MODE) {
                    Logger.logDetailed(true, stateLabel + TAG, "startActivityRecognition", "NOT starting Activity Recognition, as TripInitMode is + " + getTripInitMode());
                    return;
                } else
                    Logger.logDetailed(true, stateLabel + TAG, "startActivityRecognition", "start Activity Recognition");

                //start the activity recognition
                activityRecognition.startActivityRecognition();

                //start the activity transition detections
                if (transitionDetection != null && !transitionDetection.isStarted()) {
                    Logger.logDetailed(true, stateLabel + TAG, "startActivityRecognition", "start Activity Transition Detection");
                    transitionDetection.startActivityTransitionDetection();
                }
            } else {
                Logger.logDetailed(true, stateLabel + TAG, "startActivityRecognition",
                        "NOT starting Activity Recognition, " +
                                " EngineMode() == DEMEngineMode.ENGINE_MODE_DRIVING");
            }
        } catch (Exception e) {
            // Any exception from the engine or the helpers is logged and swallowed, which can
            // leave detection stopped or only partly started.
            Logger.logDetailed(true, TAG, "startActivityRecognition()", "Exception: "
                    + e.getLocalizedMessage());

        }
    }

    private void startTorroRio() {
        if(torroRioHelper != null) {
            Logger.logDetailed(true, stateLabel + TAG, "startTorroRio", "");
            torroRioHelper.start();
        }  else
            Logger.logDetailed(true, stateLabel + TAG, "startTorroRio", "Do nothing, mTorroRioHelper is NULL...");

    }

    public int getTripInitMode() {
        // The checks run in this order, so if both stages report started, the result is
        // ACTIVITY_RECOGNITION_API.
        if(activityRecognition != null && activityRecognition.isStarted())
            return ACTIVITY_RECOGNITION_API;

        if(torroRioHelper != null && torroRioHelper.isStarted())
            return DISTANCE_BASED_API;

        return DISABLED_MODE;
    }

    public void addObjection(int reason) {
        // Reason 0 clears the objection on both first-stage detectors; any other value sets it.
        // The transition helper is created together with the activity helper in the constructor.
        if(activityRecognition != null) {
            activityRecognition.setHasObjection((reason == 0)? false: true);
            transitionDetection.setHasObjection((reason == 0)? false: true);
        }
        else
            Logger.logDetailed(true, TAG, "addObjection", "Cannot add objection as ActivityRecognitionHelper is NULL..");
    }

    public void startTripInitiator(TripListener listener) {
        Logger.logDetailed(true, stateLabel + TAG, "startTripInitiator", "TripInitMode " + getTripInitMode());
        // Replaces any earlier listener, and is set even when the gates in
        // startActivityRecognition2 keep recognition from starting.
        this.listener = listener;
        startActivityRecognition2();
    }

    //stop location and activity updates
    public void stopTripInitiator(boolean shouldStopActivityRecognition) {
        Logger.logDetailed(true, stateLabel + TAG, "stopTripInitiator", "shouldStopActivityRecognition: " + shouldStopActivityRecognition);
        // With false, the first-stage detectors and the listener are kept, so only the drive
        // detector stops and a later driving report can still restart it and reach the listener.
        if(shouldStopActivityRecognition) {
            if(activityRecognition != null)
                activityRecognition.stopActivityRecognition();
            if(transitionDetection != null)
                transitionDetection.stopTransitionUpdates();
            listener = null;
        }
        // Runs for both flag values.
        if(torroRioHelper != null && torroRioHelper.isStarted()) {
            Logger.logDetailed(true, stateLabel + TAG, "stopTorroRio()", "");
            torroRioHelper.stop();
        }
    }

    public void startTripInitiatorInSimulation(TripListener listener) {
        this.listener = listener;
        // Bypasses the engine-mode and getTripInitMode gates used by startTripInitiator.
        if(activityRecognition != null) {
            MockTripManager.getInstance().setRunning(true);
            // API levels up to 30 start the activity recognition client, and newer levels start
            // the transition client; only one of them is started.
            if(Build.VERSION.SDK_INT <= 30)
                activityRecognition.startClient();
            else
                transitionDetection.startClient();
        }
        else
            Logger.logDetailed(true, TAG, "startTripInitiatorInSimulation", "ActivityRecognitionHelper is NULL..");
    }
}
