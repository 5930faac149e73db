/*
 * Ends the trip when the device seems to be carried on foot at low speed. Each filtered GPS fix
 * below 2.75 subscribes this monitor to activity-recognition callbacks, and a fix at or above it
 * unsubscribes again. The callback counts on-foot, walking and running results that have at least
 * 80 confidence. Once two or more have been counted and their average confidence is 75 or higher,
 * the monitor stops itself and calls setWindow on the controller. The activityActive flag records
 * whether the subscription is live, so repeated slow fixes register only once.
 */
package monitors;

import android.content.Context;

import app.location.LocationSample2;
import app.sensor.UpdateMode;
import app.sensor.mock.SensorDataWriter;
import trip.AppUtils;
import app.trip3.Logger;
import com.selrator.coreEngine.sensors.ActivityDataManager;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import drive.control.DriveController;

/**
 * Stops the trip when, at low speed, activity recognition repeatedly reports
 * being on foot with high confidence.
 */
public class ActivityMonitor extends GpsBaseMonitor {
    /**
     * Number of qualifying on-foot results since the last subscription; only
     * stopActivityRecognition resets it to zero.
     */
    private int activityCount = 0;
    /**
     * Sum of the confidences of the counted results, kept alongside activityCount to form an
     * integer average.
     */
    private int confidenceSum = 0;
    /**
     * True while the activity listener is registered; onGpsUpdate uses it so slow fixes do not
     * register twice and fast fixes do not unregister twice.
     */
    private boolean activityActive;

    private ActivityDataManager.ActivityResultListener activityListener = new ActivityDataManager.ActivityResultListener() {
        @Override
        public void onActivityResult(ActivityRecognitionResult activityRecognitionResult) {

            DetectedActivity detectedActivity = activityRecognitionResult.getMostProbableActivity();

            // Type and confidence are read from the same most probable activity that is logged
            // below.
            int activityType = activityRecognitionResult.getMostProbableActivity().getType();
            int confidence = activityRecognitionResult.getMostProbableActivity().getConfidence();
            // When raw data logging is enabled, every result is written out, whatever its type or
            // confidence.
            if (AppUtils.isRawDataLoggingEnabled())
            {
                SensorDataWriter.appendMotionData(activityRecognitionResult);
            }

            Logger.logMessage("TASM_MNTR", "activityUpdateListener : Detected Activity : " + AppUtils.getActivityName(activityType) + " Confidence : " + detectedActivity.getConfidence());

            // Vehicle results and results below 80 confidence are ignored entirely; other
            // confident types fall to the default branch and are only logged.
            if (activityType != DetectedActivity.IN_VEHICLE && confidence >= 80) {
                switch (activityType) {
                    case DetectedActivity.ON_FOOT:
                    case DetectedActivity.WALKING:
                    case DetectedActivity.RUNNING:
                        activityCount++;
                        confidenceSum += confidence;
                        Logger.logMessage("TASM_MNTR", "activityUpdateListener : Current aggregate activityCount : " + activityCount + ",  Current aggregate Confidence : " + confidenceSum);
                        // A single confident result is not enough to stop. For example, results of
                        // 85 and 90 give count 2 and sum 175, and 175 / 2 = 87 in integer
                        // division, which meets 75.
                        if (activityCount >= 2) {
                            if (confidenceSum / activityCount >= 75) {
                                Logger.logDetailed(true, "TASM_MNTR", "", "Stopping trip, Type: " + activityType + ", : " + confidence);
                                // stop() runs before the controller call, so GPS and activity
                                // updates are unregistered and the counters are zeroed before
                                // setWindow is reached.
                                ActivityMonitor.this.stop();
                                tripController.setWindow(0, 14, 0);

                            } else {
                                Logger.logDetailed(true, "TASM_MNTR", "", "NOT Stopping trip, Type: " + activityType + ", : " + confidence);
                            }
                        }
                        break;
                    default:
                        Logger.logTaggedMessage("TASM_MNTR", "activityUpdateListener", "default case");
                        break;
                }
            }

        }
    };

    public ActivityMonitor(Context context, DriveController tripController) {
        super(context, tripController);
    }

    private void startActivityRecognition() {
        Logger.logDetailed(true, "TASM_MNTR", "startActivityRecognition", "Timestamp -" + System.currentTimeMillis());
        // The same listener object is registered here and unregistered in stopActivityRecognition,
        // so unregistering finds the right subscription.
        ActivityDataManager.getInstance(context).registerForActivityUpdates(activityListener, UpdateMode.CALLBACK);

    }

    private void stopActivityRecognition() {
        // Zeroing the counters here means each new low-speed episode starts counting from scratch,
        // and results from earlier slow periods are not carried over.
        activityCount = 0;
        confidenceSum = 0;
        Logger.logDetailed(true, "TASM_MNTR", "stopActivityRecognition", "Timestamp -" + System.currentTimeMillis());
        ActivityDataManager.getInstance(context).unregisterFromActivityUpdates(activityListener, UpdateMode.CALLBACK);
    }

    @Override
    public void start() {
        // Starting registers for GPS only; activity recognition begins later, on the first
        // filtered fix below the speed threshold.
        super.start();
        Logger.logDetailed(true, "TASM_MNTR", "start", "TripAutoStopWithMotionMonitor started : " + System.currentTimeMillis());
    }

    @Override
    public void stop() {
        super.stop();
        Logger.logDetailed(true, "TASM_MNTR", "stop", "TripAutoStopWithMotionMonitor stopped ");
        // Clearing the flag lets a later start followed by a slow fix register activity updates
        // again.
        activityActive = false;
        stopActivityRecognition();
    }

    @Override
    public void onGpsUpdate(LocationSample2 gpsSampleWrapper) {
        // Only fixes that passed GpsBaseMonitor's accuracy filter reach this check.
        if (gpsSampleWrapper.getNormalizedSpeed() < 2.75F) {
            Logger.logDetailed(true, "TASM_MNTR", "onGpsUpdate", "Speed below Threshold - " + gpsSampleWrapper.getNormalizedSpeed());

            if (!activityActive) {
                Logger.logDetailed(true, "TASM_MNTR", "onGpsUpdate", "Speed below Threshold - Starting Activity Recognition for tripStop");
                startActivityRecognition();
                activityActive = true;
            }
            else
            {
                Logger.logDetailed(true, "TASM_MNTR", "onGpsUpdate", "Speed below Threshold - Activity Recognition already in progress");
            }


        } else {
            // A fast fix while activity recognition is off does nothing, so the counters survive
            // only while the subscription lasts.
            if (activityActive)

            {
                Logger.logDetailed(true, "TASM_MNTR", "onGpsUpdate", "Speed above Threshold - Stopping Activity Recognition , Speed - " + gpsSampleWrapper.getNormalizedSpeed());
                stopActivityRecognition();
                activityActive = false;
            }
        }
    }


}
