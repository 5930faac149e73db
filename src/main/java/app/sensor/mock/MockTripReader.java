/*
 * Replays recorded activity data from a CSV file to a registered listener, one row per interval,
 * as if it came from Google activity recognition. When MockTripManager calls onMockReady, the
 * reader opens the motion file (SDK R and lower) or the transition file (above R), maps the
 * header's columns, and starts a background thread. That thread reads a row, sorts it, wraps it in
 * an ActivityRecognitionResult or ActivityTransitionResult, hands it to the listener and sleeps.
 * In motion mode a missing path, bad header, bad value or early end of file is published as a
 * DEMError, which also stops the feed, stops trip recording and marks the manager not running. The
 * feed thread and stop() share reader, stopped and the listener fields, and stop() clearing them
 * is what ends the loop.
 */
package app.sensor.mock;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.sensors.ActivityDataManager;
import com.selrator.coreEngine.sensors.TransitionDataManager;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import trip.AppUtils;
import app.trip3.ErrorManager;
import app.trip3.Logger;

/**
 * Class to read the mock data from the csv files
 */

public class MockTripReader implements MockTripManager.Callback {
    /**
     * Tag passed to every log call in this class.
     */
    private static final String TAG = "SIM_M_PVR";

    /**
     * Category of every DEMError raised here; the codes used below are 20001 (no file path), 20003
     * (data error) and 20004 (format error).
     */
    private static final String MOCK_ERROR_CATEGORY = "ErrorTripMock";
    private static final String LOCALIZED_DESCRIPTION = "LocalizedDescription";
    /**
     * Description attached to format errors, listing the header columns initIndex requires.
     */
    private static final String REQUIRED_DATA_CSV_FORMAT_ERROR =
            "Raw data header corrupted or not found. Required file format : TimeStamp,IN_VEHICLE,ON_BICYCLE,ON_FOOT,STILL,UNKNOWN,TILTING,WALKING,RUNNING";

    /**
     * Motion CSV header names; initIndex matches them case-insensitively and stores their
     * positions in columnIndexes under these exact keys.
     */
    private static final String TIME_STAMP = "TimeStamp";
    private static final String IN_VEHICLE = "IN_VEHICLE";
    private static final String ON_BICYCLE = "ON_BICYCLE";
    private static final String ON_FOOT = "ON_FOOT";
    private static final String RUNNING = "RUNNING";
    private static final String STILL = "STILL";
    private static final String TILTING = "TILTING";
    private static final String UNKNOWN = "UNKNOWN";
    private static final String WALKING = "WALKING";

    /**
     * Most recent row returned by readNonEmptyLine through nextActivities or nextTransitions.
     */
    private String lastLine;
    /**
     * Open on the chosen CSV from initDataFromFile until resetReader closes it or stop() sets it
     * to null.
     */
    private BufferedReader reader;

    /**
     * Header name to column position, filled by initIndex or initTransitionIndex and read by
     * parseActivity.
     */
    private Map<String, Integer> columnIndexes = new HashMap<>();
    /**
     * Receivers of replayed data; when the one for the active mode is null, pushActivities or
     * pushTransitions returns false, which ends the feed loop.
     */
    private ActivityDataManager.ActivityResultListener activityListener;
    private TransitionDataManager.TransitionResultListener transitionListener;

    private Thread feedThread;
    /**
     * Volatile because stop() writes it from other threads while the feed thread reads it in its
     * loop condition.
     */
    private volatile boolean stopped;
    /**
     * Set true in onMockReady before feeding and false by resetReader; only reported through
     * isRunning.
     */
    private boolean running;

    private Context context;

    /**
     * Registers this reader as the manager's data writer, the Callback whose onMockReady starts
     * the replay.
     */
    public MockTripReader(Context context) {
        this.context = context;
        MockTripManager.getInstance().setDataWriter(this);
    }

    /**
     * Reads once, then up to three more times while the line is blank. With three blank lines
     * before data the data is returned; with four, the fourth blank comes back and callers treat
     * it as end of data. Null means end of stream.
     */
    private String readNonEmptyLine() throws IOException {
        String line = reader.readLine();
        int offset = 0;
        while (TextUtils.isEmpty(line) && offset <= 2) {
            line = reader.readLine();
            offset++;
        }
        return line;
    }

    /**
     * running goes false on every call, but the reader, row and thread fields are cleared only
     * when close succeeds.
     */
    private void resetReader() {
        Logger.logTaggedMessage(TAG, "resetProvider", "");
        running = false;
        if (reader != null) {
            try {
                reader.close();
                reader = null;
                lastLine = null;
                feedThread = null;
            } catch (IOException e) {
                Logger.logTaggedMessage(TAG, "resetProvider", "IOException: " + e.getLocalizedMessage());
            }
        } else {
            Logger.logTaggedMessage(TAG, "resetProvider", "br is NULL");
        }
    }

    private void startFeeding() {
        // Motion mode on SDK R (Android 11) and lower, transition mode above it, matching the file
        // choice in initDataFromFile.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            AppUtils.logUserFriendlyMessage("*** STARTING MOCK TRIP WITH MOTION ***", context);

            if (reader == null) {
                return;
            }
            // Cleared so a stop() from an earlier replay does not end this loop at once.
            stopped = false;

            feedThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first row is read before the loop so an empty data section is
                        // reported as missing activity data instead of ending silently.
                        List<DetectedActivity> activities = nextActivities();
                        if (activities != null) {
                            // The loop ends when rows run out, stop() ran, the thread was
                            // interrupted, the manager is no longer running, or no listener is
                            // set; pushActivities comes last so a row is delivered only while the
                            // other checks pass.
                            while (activities != null
                                    && !stopped
                                    && !feedThread.isInterrupted()
                                    && MockTripManager.getInstance().isRunning()
                                    && pushActivities(activities)) {
                                sleepInterval();
                                activities = nextActivities();
                                // Running out of rows while the trip is still active counts as
                                // error 20003, and pushDataError shuts the replay down.
                                if (activities == null && MockTripManager.getInstance().isRunning() && !stopped) {
                                    DEMError demError = new DEMError(MOCK_ERROR_CATEGORY, 20003, "File data error");
                                    demError.addAdditionalInfo(LOCALIZED_DESCRIPTION, "End of file reached, no more activity data found");
                                    pushDataError(demError);
                                }
                            }
                        } else {
                            DEMError demError = new DEMError(MOCK_ERROR_CATEGORY, 20003, "File data error");
                            demError.addAdditionalInfo(LOCALIZED_DESCRIPTION, "Activity data not found");
                            pushDataError(demError);
                        }
                        // Whatever ended the loop, the reader unregisters from the manager and
                        // closes the file.
                        MockTripManager.getInstance().clearDataWriter();
                        resetReader();
                    } catch (Exception e) {
                        // Any exception is only logged, and clearDataWriter and resetReader are
                        // skipped when it is thrown before them.
                        Logger.logTaggedMessage(TAG, "startFeeding", "Exception: " + e.getLocalizedMessage());
                    }
                }
            });

        } else {
            AppUtils.logUserFriendlyMessage("*** STARTING MOCK TRIP WITH TRANSITION ***", context);
            if (reader == null) {
                return;
            }
            stopped = false;

            feedThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<ActivityTransitionEvent> mTransitions;
                        mTransitions = nextTransitions();

                        if (mTransitions != null) {
                            while (mTransitions != null
                                    && !stopped
                                    && !feedThread.isInterrupted()
                                    && MockTripManager.getInstance().isRunning()
                                    && pushTransitions(mTransitions)) {
                                sleepInterval();
                                mTransitions = nextTransitions();
                                // Unlike motion mode, reaching the end of the transition file only
                                // calls stop(); no error is published.
                                if (mTransitions == null && MockTripManager.getInstance().isRunning() && !stopped) {
                                    stop();
                                }
                            }
                        } else {
                            // An empty or unparsable first transition row also just stops, with no
                            // error.
                            stop();
                        }
                        MockTripManager.getInstance().clearDataWriter();
                        resetReader();
                    } catch (Exception e) {
                        Logger.logTaggedMessage(TAG, "startFeeding", "Exception: " + e.getLocalizedMessage());
                    }
                }
            });
        }
        // Reached only when a thread was built; both branches return early when no reader is open.
        feedThread.start();
    }

    /**
     * Pauses one second between rows by default; in fixed-interval mode it uses the manager's
     * seconds, e.g. 0.5 gives 500 ms, and a result of zero or less, such as 0.0004 truncated to 0
     * ms, means no pause at all.
     */
    private void sleepInterval() {
        try {
            long sleepTime = 1000;
            if (MockTripManager.getInstance().isFixedInterval()) {
                sleepTime = (long) (MockTripManager.getInstance().getIntervalSeconds() * 1000.0);
                if (sleepTime <= 0) {
                    return;
                }
            }
            // An interrupt from stop() only cuts the sleep short; the exception is swallowed and
            // the loop then checks its conditions again.
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {

        }
    }

    /**
     * Logs the error, publishes it through ErrorManager, then stops this reader, stops trip
     * recording and marks the manager not running. A null category, zero code or empty additional
     * info changes only the log text; the error is published either way.
     */
    private void pushDataError(final DEMError demError) {
        if (demError.getCategory() == null || demError.getErrorCode() == 0 || demError.getAdditionalInfo().isEmpty()) {
            String errorStr = "One of Error Category,Code or Additional Info is empty ";
            Logger.logDetailed(true, TAG, "pushDataError", errorStr);
        } else {
            // Each entry becomes "key : value ", e.g. "LocalizedDescription : Activity data not
            // found ".
            StringBuilder additionalInfo = new StringBuilder();
            for (Map.Entry<String, Object> entry : demError.getAdditionalInfo().entrySet()) {
                additionalInfo.append(entry.getKey())
                        .append(" ")
                        .append(":")
                        .append(" ")
                        .append(entry.getValue())
                        .append(" ");
            }
            String errorStr = "Error category is :" + demError.getCategory()
                    + "Error Code is :" + demError.getErrorCode()
                    + "Additional Info :" + additionalInfo.toString();
            Logger.logDetailed(true, TAG, "pushDataError", errorStr);
        }

        ErrorManager.getInstance().publishError(demError);
        stop();
        DEMDrivingEngineManager.getInstance().stopTripRecording();
        MockTripManager.getInstance().setRunning(false);
    }

    /**
     * Closes the file before publishing error 20004; always returns false so callers can return
     * its result as the failure.
     */
    private boolean reportFormatError() {
        resetReader();
        DEMError demError = new DEMError(MOCK_ERROR_CATEGORY, 20004, "File data format error");
        demError.addAdditionalInfo(LOCALIZED_DESCRIPTION, REQUIRED_DATA_CSV_FORMAT_ERROR);
        pushDataError(demError);
        return false;
    }

    //Index Initializer
    private boolean initIndex(String dataLine) {
        Logger.logTaggedMessage(TAG, "initIndex", dataLine);
        // The header is split on commas without trimming and lowercased, so "In_Vehicle" matches
        // but " STILL" with a leading space does not. Columns may come in any order, extra ones
        // are ignored, a duplicate maps to its first position, and the first missing required
        // column raises a format error and returns false.
        String[] components = dataLine.split(",");

        List<String> compList = new ArrayList<>();
        for (String component : Arrays.asList(components)) {
            compList.add(component.toLowerCase());
        }

        int index = compList.indexOf(TIME_STAMP.toLowerCase());
        if (index >= 0) {
            columnIndexes.put(TIME_STAMP, index);
        } else {
            return reportFormatError();
        }

        index = compList.indexOf(IN_VEHICLE.toLowerCase());
        if (index >= 0) {
            columnIndexes.put(IN_VEHICLE, index);
        } else {
            return reportFormatError();
        }

        index = compList.indexOf(ON_BICYCLE.toLowerCase());
        if (index >= 0) {
            columnIndexes.put(ON_BICYCLE, index);
        } else {
            return reportFormatError();
        }

        index = compList.indexOf(ON_FOOT.toLowerCase());
        if (index >= 0) {
            columnIndexes.put(ON_FOOT, index);
        } else {
            return reportFormatError();
        }

        index = compList.indexOf(RUNNING.toLowerCase());
        if (index >= 0) {
            columnIndexes.put(RUNNING, index);
        } else {
            return reportFormatError();
        }

        index = compList.indexOf(STILL.toLowerCase());
        if (index >= 0) {
            columnIndexes.put(STILL, index);
        } else {
            return reportFormatError();
        }

        index = compList.indexOf(TILTING.toLowerCase());
        if (index >= 0) {
            columnIndexes.put(TILTING, index);
        } else {
            return reportFormatError();
        }

        index = compList.indexOf(UNKNOWN.toLowerCase());
        if (index >= 0) {
            columnIndexes.put(UNKNOWN, index);
        } else {
            return reportFormatError();
        }

        index = compList.indexOf(WALKING.toLowerCase());
        if (index >= 0) {
            columnIndexes.put(WALKING, index);
        } else {
            return reportFormatError();
        }

        return true;
    }

    /**
     * Both times in the result are the current clock time, not the row's TimeStamp column.
     */
    private boolean pushActivities(List<DetectedActivity> activities) {
        if (activityListener == null) {
            return false;
        }

        sortActivities(activities);

        ActivityRecognitionResult rec = new ActivityRecognitionResult(
                activities,
                System.currentTimeMillis(),
                System.currentTimeMillis());

        activityListener.onActivityResult(rec);

        return true;
    }

    /**
     * Unlike initIndex, names are matched case-sensitively, a missing column is skipped, and the
     * method always returns true.
     */
    private boolean initTransitionIndex(String dataLine) {
        Logger.logTaggedMessage(TAG, "initTransitionIndex", dataLine);
        String[] components = dataLine.split(",");

        List<String> compList = new ArrayList<>();
        for (String component : Arrays.asList(components)) {
            compList.add(component);
        }
        int index = compList.indexOf("timestamp");
        if (index >= 0) {
            columnIndexes.put("timestamp", index);
        }

        index = compList.indexOf("ActivityType");
        if (index >= 0) {
            columnIndexes.put("ActivityType", index);
        }

        index = compList.indexOf("TransitionType");
        if (index >= 0) {
            columnIndexes.put("TransitionType", index);
        }

        index = compList.indexOf("ElapsedRealTimeNanos");
        if (index >= 0) {
            columnIndexes.put("ElapsedRealTimeNanos", index);
        }
        return true;
    }

    /**
     * Returns false when no transition listener is set, which ends the feed loop; otherwise
     * delivers the sorted events as one result.
     */
    private boolean pushTransitions(List<ActivityTransitionEvent> activities) {
        if (transitionListener == null) {
            return false;
        }
        sortTransitions(activities);

        ActivityTransitionResult events = new ActivityTransitionResult(activities);

        transitionListener.onTransitionResult(events);
        return true;
    }

    /**
     * Each DetectedActivity's confidence is its column's integer, e.g. with the header order in
     * the format message, row "1000,80,0,5,10,5,0,0,0" gives IN_VEHICLE 80 and STILL 10. A
     * non-integer, a short row or an unmapped column publishes error 20003, which stops the
     * replay, and the activities parsed before the failure are still returned.
     */
    private List<DetectedActivity> parseActivity(String dataLine) {
        List<DetectedActivity> activities = new ArrayList<>();
        try {
            String[] components = dataLine.split(",");
            activities.add(new DetectedActivity(DetectedActivity.IN_VEHICLE, Integer.parseInt(components[columnIndexes.get(IN_VEHICLE)])));
            activities.add(new DetectedActivity(DetectedActivity.ON_BICYCLE, Integer.parseInt(components[columnIndexes.get(ON_BICYCLE)])));
            activities.add(new DetectedActivity(DetectedActivity.ON_FOOT, Integer.parseInt(components[columnIndexes.get(ON_FOOT)])));
            activities.add(new DetectedActivity(DetectedActivity.STILL, Integer.parseInt(components[columnIndexes.get(STILL)])));
            activities.add(new DetectedActivity(DetectedActivity.UNKNOWN, Integer.parseInt(components[columnIndexes.get(UNKNOWN)])));
            activities.add(new DetectedActivity(DetectedActivity.TILTING, Integer.parseInt(components[columnIndexes.get(TILTING)])));
            activities.add(new DetectedActivity(DetectedActivity.WALKING, Integer.parseInt(components[columnIndexes.get(WALKING)])));
            activities.add(new DetectedActivity(DetectedActivity.RUNNING, Integer.parseInt(components[columnIndexes.get(RUNNING)])));
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "parseActivity", "Exception :" + e.getMessage());
            DEMError demError = new DEMError(MOCK_ERROR_CATEGORY, 20003, "File data error");
            demError.addAdditionalInfo(LOCALIZED_DESCRIPTION, "Data type of the mock data is invalid");
            this.pushDataError(demError);
        }

        return activities;
    }

    private void sortActivities(List<DetectedActivity> activities) {
        // Highest confidence first, e.g. 10, 80, 5 becomes 80, 10, 5; Collections.sort is stable,
        // so ties keep the order they were added in.
        Collections.sort(activities, new Comparator<DetectedActivity>() {
            @Override
            public int compare(DetectedActivity a1, DetectedActivity a2) {
                if (a1.getConfidence() > a2.getConfidence()) {
                    return -1;
                } else if (a1.getConfidence() == a2.getConfidence()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Returns null at end of stream or on a blank line left after skipping, which the feed loop
     * treats as end of data.
     */
    private List<DetectedActivity> nextActivities() throws IOException {
        lastLine = readNonEmptyLine();
        if (!TextUtils.isEmpty(lastLine)) {
            return parseActivity(lastLine);
        }
        return null;
    }

    /**
     * Reads columns 1, 2 and 3 by position, not through columnIndexes, as activity type,
     * transition type and elapsed nanos, e.g. "t,7,0,123456789" gives 7, 0 and 123456789. Any
     * failure returns null, which the feed loop treats as end of data.
     */
    private List<ActivityTransitionEvent> parseTransition(String dataLine) {
        List<ActivityTransitionEvent> transitionEventsList = new ArrayList<>();
        try {
            String[] components = dataLine.split(",");
            transitionEventsList.add(new
                    ActivityTransitionEvent(Integer.parseInt(components[1]),
                    Integer.parseInt(components[2]), Long.parseLong(components[3])));
        } catch (Exception e) {
            return null;
        }
        return transitionEventsList;
    }

    private void sortTransitions(List<ActivityTransitionEvent> transitionEvents) {
        // Latest elapsed time first; since each row yields one event, the list being sorted has a
        // single element.
        Collections.sort(transitionEvents, new Comparator<ActivityTransitionEvent>() {
            @Override
            public int compare(ActivityTransitionEvent a1, ActivityTransitionEvent a2) {
                if (a1.getElapsedRealTimeNanos() > a2.getElapsedRealTimeNanos()) {
                    return -1;
                } else if (a1.getElapsedRealTimeNanos() == a2.getElapsedRealTimeNanos()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    private List<ActivityTransitionEvent> nextTransitions() throws IOException {
        lastLine = readNonEmptyLine();
        // The length check adds nothing to isEmpty; a null or blank row returns null.
        if (!TextUtils.isEmpty(lastLine) && lastLine.length() > 0) {
            return parseTransition(lastLine);
        }
        return null;
    }

    /**
     * Opens the transition file above SDK R or the motion file otherwise, and returns true only
     * when a header was read and mapped. A missing path publishes 20001, an empty file publishes
     * 20004, and an open or read exception is only logged; each of these returns false.
     */
    private boolean initDataFromFile() {
        reader = null;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                if (!TextUtils.isEmpty(MockTripManager.getInstance().getTransitionPath())) {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(MockTripManager.getInstance().getTransitionPath())));
                    String dataLine = readNonEmptyLine();
                    if (!TextUtils.isEmpty(dataLine)) {
                        return initTransitionIndex(dataLine);
                    } else {
                        // The false result is ignored here; control falls through to the final
                        // return false.
                        reportFormatError();
                    }

                } else {
                    DEMError demError = new DEMError(
                            MOCK_ERROR_CATEGORY,
                            20001,
                            "Mock file does not exist");
                    demError.addAdditionalInfo(LOCALIZED_DESCRIPTION, "Transition file not found :Required for OS above 11");
                    pushDataError(demError);
                }
            } else {
                if (!TextUtils.isEmpty(MockTripManager.getInstance().getMotionPath())) {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(MockTripManager.getInstance().getMotionPath())));
                    String dataLine = readNonEmptyLine();
                    if (!TextUtils.isEmpty(dataLine)) {
                        return initIndex(dataLine);
                    } else {
                        reportFormatError();
                    }

                } else {
                    DEMError demError = new DEMError(
                            MOCK_ERROR_CATEGORY,
                            20001,
                            "Mock file does not exist");
                    demError.addAdditionalInfo(LOCALIZED_DESCRIPTION, "Motion/Transition file path not set");
                    pushDataError(demError);
                }
            }
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "initDataFromFile", "Exception: " + e.getLocalizedMessage());
        }
        return false;
    }

    @Override
    public void onMockReady() {
        AppUtils.logUserFriendlyMessage("Initializing Mock Trip .. \n", context);
        if (initDataFromFile()) {
            AppUtils.logUserFriendlyMessage("Started reading the motion/transition updates \n", context);
            running = true;
            startFeeding();
        }
    }

    public void setActivityListener(ActivityDataManager.ActivityResultListener listener) {
        this.activityListener = listener;

    }

    public void setTransitionListener(TransitionDataManager.TransitionResultListener listener) {
        this.transitionListener = listener;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Called from pushDataError and from the feed thread at end of transition data. It interrupts
     * the feed thread, clears both file paths in the manager, drops the reader and both listeners,
     * and sets stopped, so the loop ends at its next check.
     */
    public void stop() {
        AppUtils.logUserFriendlyMessage("Stopped reading the motion/transition updates... \n", context);
        Logger.logDetailed(true, TAG, "Stopped reading the motion/transition updates", "");
        if (feedThread != null) {
            feedThread.interrupt();
        }
        MockTripManager.getInstance().setMotionPath(null);
        MockTripManager.getInstance().setTransitionPath(null);
        reader = null;
        stopped = true;
        activityListener = null;
        transitionListener = null;
    }
}
