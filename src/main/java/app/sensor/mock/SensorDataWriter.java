/*
 * Static methods append live samples as rows to CSV files, with paths from FilePaths and writes
 * queued through FileLogger on the mock executor. Each writes a header row if the file does not
 * yet exist, then the sample's row. Nothing is written when the sample is null, the engine context
 * is not set, or the path is null. Exceptions are only logged. The location file's columns are the
 * ones MockLocationProvider requires, so these files can be replayed.
 */
package app.sensor.mock;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.DetectedActivity;

import java.io.File;

import app.location.LocationSample2;
import trip.AppUtils;
import app.trip3.ExecutorRegistry;
import app.trip3.FileLogger;
import app.trip3.Logger;
import app.storage2.FilePaths;

public class SensorDataWriter {

    public static void appendLocationData(LocationSample2 locationSample) {
        try {
            if (locationSample != null) {
                if (DEMDrivingEngineManager.getContext() == null)
                    return;

                String path = FilePaths.getLocationFilePath();
                if (path != null) {
                    // There is no sensorTime column, so a replay of this file gives each Location
                    // an elapsed time of 0.
                    if (!new File(path).exists()) {
                        FileLogger.getLoggerWithExecutor(path, ExecutorRegistry.getMockExecutor()).
                                writeAsync("timestamp,altitude,course,horizontalAccuracy,latitude,longitude,rawSpeed\n", true);
                    }

                    // The time uses the millisecond pattern, which is the first one
                    // MockLocationProvider tries when it parses.
                    FileLogger.getLoggerWithExecutor(path, ExecutorRegistry.getMockExecutor()).writeAsync(AppUtils.getTimeW3C(locationSample.getLocation().getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + "," +
                            Double.toString(locationSample.getLocation().getAltitude()) + "," +
                            Float.toString(locationSample.getLocation().getBearing()) + "," +
                            Float.toString(locationSample.getLocation().getAccuracy()) + "," +
                            Double.toString(locationSample.getLocation().getLatitude()) + "," +
                            Double.toString(locationSample.getLocation().getLongitude()) + "," +
                            Float.toString(locationSample.getLocation().getSpeed()) + "\n",
                            true);
                }
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "MD_H", "appendLocationData", "Exception" + e.getLocalizedMessage());
        }
    }

    public static void appendMotionData(ActivityRecognitionResult motionData) {
        try {
            if (motionData != null) {
                if (DEMDrivingEngineManager.getContext() == null)
                    return;

                String path = FilePaths.getMotionFilePath();
                if (path != null) {
                    if (!new File(path).exists()) {
                        FileLogger.getLoggerWithExecutor(path, ExecutorRegistry.getMockExecutor()).writeAsync("timestamp,IN_VEHICLE,ON_BICYCLE,ON_FOOT,STILL,UNKNOWN,TILTING,WALKING,RUNNING\n", false);
                    }

                    // Writes one confidence value for each activity type, in the same order as the
                    // header.
                    FileLogger.getLoggerWithExecutor(path, ExecutorRegistry.getMockExecutor()).writeAsync(AppUtils.getTimeW3C(motionData.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + "," +
                            motionData.getActivityConfidence(DetectedActivity.IN_VEHICLE) + "," +
                            motionData.getActivityConfidence(DetectedActivity.ON_BICYCLE) + "," +
                            motionData.getActivityConfidence(DetectedActivity.ON_FOOT) + "," +
                            motionData.getActivityConfidence(DetectedActivity.STILL) + "," +
                            motionData.getActivityConfidence(DetectedActivity.UNKNOWN) + "," +
                            motionData.getActivityConfidence(DetectedActivity.TILTING) + "," +
                            motionData.getActivityConfidence(DetectedActivity.WALKING) + "," +
                            motionData.getActivityConfidence(DetectedActivity.RUNNING) + "\n",
                            true);
                }
            }

        } catch (Exception e) {
            Logger.logDetailed(true, "MD_H", "appendMotionData", "Exception" + e.getLocalizedMessage());
        }
    }

    public static void appendTransitionData(ActivityTransitionEvent transitionData) {
        try {
            if (transitionData != null) {
                if (DEMDrivingEngineManager.getContext() == null)
                    return;

                String path = FilePaths.getTransitionFilePath();
                if (path != null) {
                    // The header and the data rows go through the same logger and executor, so the
                    // header row precedes the first data row.
                    if (!new File(path).exists()) {
                        FileLogger.getLoggerWithExecutor(path, ExecutorRegistry.getMockExecutor()).writeAsync("timestamp,ActivityType,TransitionType,ElapsedRealTimeNanos\n", true);
                    }

                    // The timestamp is the wall clock at write time, not a time taken from the
                    // event; the rest of the row is whatever the event's toString returns.
                    FileLogger.getLoggerWithExecutor(path, ExecutorRegistry.getMockExecutor()).writeAsync(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + "," +
                            transitionData.toString() + "\n", true);
                }
            }

        } catch (Exception e) {
            Logger.logDetailed(true, "MD_H", "appendTransitionData", "Exception" + e.getLocalizedMessage());
        }
    }
}
