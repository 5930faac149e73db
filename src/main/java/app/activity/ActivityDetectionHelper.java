/*
 * Decides from activity-recognition results whether the user has started driving, and stops
 * recognition once it has. Results come either from the ActivityDataManager registration or from a
 * MockTripReader set up by startClient, and both reach the same receiver. Each result is handed to
 * the "ActivityDetection" executor and dropped unless there is no objection, detection is started
 * and location permission is granted. A single IN_VEHICLE result at 75 or more triggers at once.
 * Otherwise IN_VEHICLE results at 50 or more build up until two or more of them average 65. On a
 * trigger, notifyDrivingDetected stops recognition, clears the samples, sets a pending trip event
 * with mode A and calls the listener.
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
import android.os.Build;
import android.os.PowerManager;
import android.util.Pair;

import com.selrator.coreEngine.sensors.ActivityDataManager;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the Activity Recognition Client to start and stop activity detection requests.
 */
public class ActivityDetectionHelper {

    /**
     * Confidence a single IN_VEHICLE result must reach to trigger at once, without waiting for
     * more samples.
     */
    private static final int AUTO_START_CONFIDENCE_THRESHOLD = 75;

    private static final int REQUIRE_PERCENT_DRIVING = 50;                     // minimum confidence for a driving sample to be recorded

    // list of most recent reports indicating driving - if the most recent ones include a string of driving results with high confidence, ok to start detection
    private List<Pair<Integer, Integer>> recentDrivingSamples = new ArrayList<>();
    /**
     * Time of the last driving result that did not trigger; 0 means none yet. A gap of more than
     * 120000 ms (two minutes) since then drops the stored samples before a new one is added.
     */
    private long lastCheckedMillis = 0;
    /**
     * While true, each result is logged and dropped before any processing, so no samples are
     * stored.
     */
    private boolean hasObjection;
    /**
     * Set by startActivityRecognition and startClient, cleared by stopActivityRecognition. The
     * executor task reads it when it runs, so results still queued after a stop are dropped.
     */
    private boolean started;
    private final Context context;
    /**
     * The same receiver instance is passed to register and unregister, so unregistering matches
     * the registration.
     */
    private ActivityDataManager.ActivityResultListener updateReceiver = new ActivityUpdateReceiver();
    private final ActivityDrivingListener listener;

    /**
     * Set only by startClient; stopActivityRecognition stops it and sets it to null if it is
     * running.
     */
    private MockTripReader activityClient;

    public interface ActivityDrivingListener {
        void onDrivingDetected();
    }

    /**
     * The listener may be null; a trigger then still stops recognition and clears samples, but
     * sets no pending event.
     */
    public ActivityDetectionHelper(Context context, ActivityDrivingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setHasObjection(boolean hasObjection) {
        this.hasObjection = hasObjection;
    }

    public boolean isStarted() {
        return started;
    }

    // Create the activity recognition listener to starts updates and get raw activity updates back
    public void startActivityRecognition() {
        // The guard keeps repeated calls from registering the same receiver twice.
        if (!started) {
            Logger.logDetailed(true,"AD_H", "startActivityRecognition", "Activity Recognition Helper : Started Activity Recognition");
            ActivityDataManager.getInstance(context).registerForActivityUpdates(updateReceiver,UpdateMode.BROADCAST);
            started=true;
        } else {
            Logger.logDetailed(true,"AD_H", "startActivityRecognition", "Do nothing, it has already started");
        }


    }

    /**
     * Feeds results from a MockTripReader instead of ActivityDataManager. It sets started without
     * registering, so the reader's results pass the started check.
     */
    public void startClient() {
        // Clearing here keeps samples from an earlier run from counting toward this one.
        if (recentDrivingSamples != null) {
            recentDrivingSamples.clear();
        }
        started = true;
        activityClient = new MockTripReader(context);
        activityClient.setActivityListener(updateReceiver);
    }

    public final class ActivityUpdateReceiver implements ActivityDataManager.ActivityResultListener {

        /*
         * Called when an activity update is received from Google Play services.
         * The request is made with a call to the registerForActivityUpdates() method.
         */
        @Override
        public void onActivityResult(final ActivityRecognitionResult result) {
            // Processing runs on the executor and not on the calling thread. hasObjection and
            // started are read when the task runs, not when the result arrives.
            ExecutorRegistry.getExecutor("ActivityDetection").execute(new Runnable() {
                @Override
                public void run() {
                    String fnExitReason = "HasObjection or !IsStarted; don't process.";
                    if (!hasObjection && started) {
                        if (AppUtils.hasLocationPermission()) {
                            // Get the most probable activity
                            processRecognisedActivity(result);
                            // Raw motion data is written only after processing, and only when
                            // location permission was granted.
                            if (AppUtils.isRawDataLoggingEnabled()) SensorDataWriter.appendMotionData(result);
                            return;
                        } else {
                            fnExitReason = "No Location permissions; don't process.";
                        }
                    }

                    Logger.logDetailed(true,"AD_H", "ActivityDetectionReceiver::onActivityUpdate", fnExitReason);
                }
            });
        }

        /**
         * When an activity is recognised, check if driving or not - for driving stop updates.
         */
        private boolean processRecognisedActivity(ActivityRecognitionResult result) {
            // Stays null unless the most probable type is IN_VEHICLE. It gates the
            // sample-averaging path below.
            Pair<Integer,Integer> driving = null;
            DetectedActivity mostProbable = result.getMostProbableActivity();
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            Logger.logTaggedMessage("AD_H", "processRecognisedActivity", "Start motion activity updates to start trip");

            if (isDrivingActivity(mostProbable.getType())) {
                driving = new Pair<>(mostProbable.getType(), mostProbable.getConfidence());
                // First option: a single in-vehicle detection with high confidence
                if (mostProbable.getType() == DetectedActivity.IN_VEHICLE && mostProbable.getConfidence() >= AUTO_START_CONFIDENCE_THRESHOLD) {
                    Logger.logDetailed(true,"AD_H", "processRecognisedActivity", "Driving activity detected: Confidence=" + mostProbable.getConfidence());
                    // When both the target SDK and the device are Android 12 (API 31) or later, a
                    // high-confidence trigger is dropped unless the app is exempt from battery
                    // optimizations. Returning here also skips the sample list and
                    // lastCheckedMillis.
                    if (AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.S &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                            !powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
                        Logger.logTaggedMessage("AD_H", "processRecognisedActivity", "Ignore --- Target SDK = " +AppUtils.getTargetSdkVersion(context)+"; Device SDK = " +Build.VERSION.SDK_INT + " and BatteryOptimization = " +AppUtils.isBatteryOptimizationIgnored(context));
                        return false; //ignore when SDK>=31 and ignoring battery optimisation is off
                    }
                    AppUtils.logUserFriendlyMessage("ActivityDetectionHelper Driving activity detected with IN_VEHICLE confidence "+ mostProbable.getConfidence(), context);
                    notifyDrivingDetected(mostProbable.getConfidence());
                    return true;
                }
            }

            // Second option: several recent in-vehicle samples with a high average confidence
            if (driving != null) {
                // first if recent driving samples are old, delete
                long nowMillis = System.currentTimeMillis();
                long msSinceLastCheck = nowMillis - lastCheckedMillis;
                // A first driving result (lastCheckedMillis 0) never clears the list. Example:
                // last check at 1,000,000 ms and now 1,130,000 ms gives 130,000, which is more
                // than 120,000, so the list is cleared.
                if (lastCheckedMillis !=0) {
                    if (msSinceLastCheck > 120000L) {
                        recentDrivingSamples.clear();
                    }
                }

                // Results below 50 are neither stored nor averaged, but still move
                // lastCheckedMillis forward.
                if (mostProbable.getConfidence() >= REQUIRE_PERCENT_DRIVING) {
                    recentDrivingSamples.add(driving);
                    // scan the samples newest first and average the confidence of the in-vehicle ones
                    int confidenceTotal = 0;
                    int drivingSamples = 0;
                    // Scans from the newest sample and tests a running average once two are
                    // counted. Example: stored 60 then 69: 69 gives count 1, then 60 gives 129/2 =
                    // 64 by integer division, so there is no trigger. A further 70 gives 70 + 69 =
                    // 139/2 = 69, which triggers.
                    for (int nCheck = recentDrivingSamples.size() - 1; nCheck >= 0; nCheck--) {
                        Pair<Integer,Integer> candidateDriving = recentDrivingSamples.get(nCheck);
                        // Only IN_VEHICLE pairs are ever stored, since driving is built only for
                        // that type, so this test passes for each sample.
                        if (candidateDriving.first == DetectedActivity.IN_VEHICLE) {
                            ++drivingSamples;
                            confidenceTotal += candidateDriving.second;
                            if (drivingSamples >= 2) {
                                int averageDrivingConfidence = confidenceTotal / drivingSamples;
                                if (averageDrivingConfidence >= 65) {
                                    // On devices at API 31 or later the averaging path never
                                    // triggers. It returns before clearing the samples or updating
                                    // lastCheckedMillis.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                                        Logger.logTaggedMessage("AD_H", "processRecognisedActivity", "Ignore. Device SDK is " +Build.VERSION.SDK_INT);
                                        return false; //ignore when SDK>=31
                                    }
                                    if (activityClient !=null && activityClient.isRunning())AppUtils.logUserFriendlyMessage("Driving activity detected. \n", context);
                                    Logger.logDetailed(true,"AD_H", "processRecognisedActivity", "Driving activity detected: confidenceAvg=" + averageDrivingConfidence);
                                    recentDrivingSamples.clear(); // going to start detection - don't let a few old samples affect the next trip
                                    notifyDrivingDetected(averageDrivingConfidence);
                                    return true;
                                }
                            }
                        }
                    }
                }

                // mark the current time as the last time considered this
                lastCheckedMillis = System.currentTimeMillis();
            }
            // Reached for every result that did not trigger, including non-driving types and ones
            // below threshold.
            Logger.logDetailed(true, "AD_H", "processRecognisedActivity", "Detected Activity : " + AppUtils.getActivityName(mostProbable.getType()) + " Confidence : " + mostProbable.getConfidence());
            return false;
        }

        /**
         * Only IN_VEHICLE counts as driving; every other type returns false.
         */
        private boolean isDrivingActivity(int activityType) {
            boolean isDrivingActivity = false;
            switch (activityType) {
                case DetectedActivity.IN_VEHICLE:
                    isDrivingActivity = true;
                    break;

            }
            return isDrivingActivity;
        }
    }

    // Stop activity updates requests
    public void stopActivityRecognition() {
        if (started) {
            Logger.logDetailed(true,"AD_H", "stopActivityRecognition", "Stopped Recognition");
            ActivityDataManager.getInstance(context).unregisterFromActivityUpdates(updateReceiver,UpdateMode.BROADCAST);
        } else {
            Logger.logDetailed(true,"AD_H", "stopActivityRecognition", "Recognition has already stopped");
        }

        // The reader is stopped and dropped only while it is running; a stopped reader is kept.
        if (activityClient != null && activityClient.isRunning()) {
            activityClient.stop();
            activityClient = null;
        }
        // Cleared even when recognition was not started, so a reader-fed session also ends here.
        started = false;
    }

    /**
     * Stops recognition first, so results still waiting on the executor fail the started check.
     * The pending event is set before the listener is called.
     */
    private void notifyDrivingDetected(int confidence) {
        stopActivityRecognition();
        // clear recently detected activity samples if not already cleared
        recentDrivingSamples.clear();

        if (listener != null) {
            String detectionModeString = DetectionMode.A.name();
            TripEventQueue.setPending(confidence, detectionModeString);
            listener.onDrivingDetected();
        }
    }
}
