/*
 * Decides from activity recognition results when a drive should end. Updates that arrive too soon
 * after the last accepted one are skipped. Confident non-driving activities are counted until
 * their average confidence is high enough; then it ends the trip itself and reports true.
 */
package app.torrorio;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import app.analytics2.AnalyticsConfig;
import app.trip3.Logger;
import app.trip3.TripEventQueue;
import drive.detection.DriveDetector;

public class ActivityStopStrategy extends DriveStopStrategy<ActivityRecognitionResult> {

    /**
     * These count accepted non-driving updates with confidence of at least 60. They are never
     * reset, so every such update since construction stays in the average.
     */
    private int nonDrivingCount = 0;
    private int confidenceSum = 0;
    private long lastUpdateTime = 0;

    public ActivityStopStrategy(Context context) {
        super(context);
    }

    @Override
    public Intent createIntent() {
        return new Intent(DriveDetector.FALSE_ACTIVITY_ACTION);
    }

    @Override
    public boolean shouldStopTorroRio(ActivityRecognitionResult activityRecognitionResult) {
        int type = activityRecognitionResult.getMostProbableActivity().getType();
        int confidence = activityRecognitionResult.getMostProbableActivity().getConfidence();
        // Updates less than uploadIntervalMs after the last accepted one are ignored and do not
        // move lastUpdateTime. lastUpdateTime starts at 0, so the first update is measured against
        // zero.
        if (activityRecognitionResult.getTime() - lastUpdateTime < AnalyticsConfig.Intervals.uploadIntervalMs) {
            Logger.logMessage("NDAP", "Ignoring early activity update, time diff = " + (activityRecognitionResult.getTime() - lastUpdateTime) + " Update interval threshold = " + AnalyticsConfig.Intervals.uploadIntervalMs);
            return false;
        }
        lastUpdateTime = activityRecognitionResult.getTime();

        // Non-driving activities: walking, still, running, on foot
        if (type == DetectedActivity.WALKING || type == DetectedActivity.STILL
                || type == DetectedActivity.RUNNING || type == DetectedActivity.ON_FOOT) {
            Logger.logMessage("NDAP", "Activity type and confidence " + type + " : " + confidence);
            if (confidence >= 60) {
                nonDrivingCount++;
                confidenceSum += confidence;
                // At least three qualifying updates are needed, and the average uses integer
                // division. For example, 70, 85 and 90 sum to 245 and average 81, which stops.
                // Three updates of 60 average 60, and a later 100 only lifts the average to 70.
                if (nonDrivingCount >= 3) {
                    int avgConfidence = confidenceSum / nonDrivingCount;
                    if (avgConfidence >= 80) {
                        Logger.logDetailed(true, "NDAP", "shouldStopTorroRio", "Stopping drive detection as the average confidence of " + nonDrivingCount + " non driving activity is " + avgConfidence);
                        TripEventQueue.endTrip(context, "NDAP");
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
