/*
 * Grades GPS quality every 10 seconds from two inputs: the mean horizontal accuracy of the five
 * most recent filtered fixes, and the number of fixes received in the previous period. onGpsUpdate
 * keeps a rolling five-slot queue and counts updates. The first fix starts a Timer whose task
 * posts onAccuracyTick to the main looper. Each tick stores and resets the counter; once the queue
 * is full, it derives a level from 1 to 5 and reports it to the driving engine's event listener
 * only when the level changes. stop unregisters GPS and cancels the timer, so the next fix after a
 * restart creates a new timer.
 */
package monitors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.location.LocationSample2;
import trip.AppUtils;
import app.trip3.Logger;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.DrivingEngine;
import drive.control.DriveController;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class GpsQualityMonitor extends GpsBaseMonitor {
    private DrivingEngine demDrivingEngineManager;
    private Timer mTimer;
    private DEMDrivingEngineManager.EventListener mEventListener;
    private long mTimerTimeout = 10000;
    private long mTimerStart = 10000;     // 10 seconds from now, first accuracy check may be performed
    private long mTimerPeriod = 10000;    // 10 seconds, period for accuracy check

    /**
     * The timer thread posts each tick through this main-looper handler, so onAccuracyTick and the
     * grading always run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Number of fixes counted during the last complete timer period, copied from mUpdateCount at
     * each tick.
     */
    private int mPrevUpdateCount = 0;

    // Counter for GPS updates
    private int mUpdateCount = 0;
    private static final int MAX_RECENT_FIXES_COUNT = 5;    // keep max 5 gps fixes

    private float mHorizontalAccuracyAverage = 0;
    private boolean mTimerStarted = false;

    /**
     * Starts at -1, so the first known level is always reported; it is overwritten after every
     * graded tick.
     */
    int lastLevel = -1;

    /**
     * Indexed by level minus one, so level 1 maps to the first name and level 5 to the last.
     */
    private String[] accuracyLevelNames = {"Excellent", "Fair", "Moderate", "Poor", "UnAcceptable"};
    // Stores the most recent five gps fixes
    private LinkedBlockingQueue<LocationSample2> mRecentFixes = new LinkedBlockingQueue<LocationSample2>(MAX_RECENT_FIXES_COUNT);

    public GpsQualityMonitor(Context context, DriveController tripController, DrivingEngine mDrivingEngine) {
        super(context, tripController);
        demDrivingEngineManager = mDrivingEngine;
    }

    private void onAccuracyTick() {
        // The count is taken before it is reset. For example, 9 fixes during a period give
        // mPrevUpdateCount 9, and the next period counts from 0.
        mPrevUpdateCount = mUpdateCount;
        mUpdateCount = 0;

        if (hasEnoughFixes()) {
            computeAverageAccuracy();
            checkForGpsLevel();
        }
    }

    private void computeAverageAccuracy() {
        float horizontalAccuracyTotal = 0;

        for (LocationSample2 gpsSample : mRecentFixes) {
            horizontalAccuracyTotal += gpsSample.getLocation().getAccuracy();
        }

        // The division by the fixed count is a true mean only because hasEnoughFixes has confirmed
        // five entries. For example, accuracies 4, 6, 8, 10 and 12 sum to 40, which gives 8.
        mHorizontalAccuracyAverage = horizontalAccuracyTotal / MAX_RECENT_FIXES_COUNT;
    }

    private void checkForGpsLevel() {
        final int EXCELLENT = 1;
        final int FAIR = 2;
        final int MODERATE = 3;
        final int POOR = 4;
        final int UNACCEPTABLE = 5;
        final int UNKNOWN = -1;

        int accuracyLevel = UNKNOWN;

        // Accuracy bands (≤10, between 10 and 20, ≥20) and count bands (≥8, 5–7, <5) each rank 1
        // to 3, and the level equals the sum of the two ranks minus one. For example, average 15
        // with 6 updates is 2 + 2 − 1 = 3, Moderate. All nine combinations are covered, so UNKNOWN
        // remains only when the average is not a number.
        if (mHorizontalAccuracyAverage <= 10 && mPrevUpdateCount >= 8) {
            accuracyLevel = EXCELLENT;
        } else if (mHorizontalAccuracyAverage <= 10 && (mPrevUpdateCount >= 5 && mPrevUpdateCount <= 7)
                || (mHorizontalAccuracyAverage > 10 && mHorizontalAccuracyAverage < 20) && mPrevUpdateCount >= 8) {
            accuracyLevel = FAIR;
        } else if (mHorizontalAccuracyAverage <= 10 && mPrevUpdateCount < 5
                || (mHorizontalAccuracyAverage > 10 && mHorizontalAccuracyAverage < 20) && (mPrevUpdateCount >= 5 && mPrevUpdateCount <= 7)
                || mHorizontalAccuracyAverage >= 20 && mPrevUpdateCount >= 8) {
            accuracyLevel = MODERATE;
        } else if (mHorizontalAccuracyAverage > 10 && mHorizontalAccuracyAverage < 20 && mPrevUpdateCount < 5
                || mHorizontalAccuracyAverage >= 20 && (mPrevUpdateCount >= 5 && mPrevUpdateCount <= 7)) {
            accuracyLevel = POOR;
        } else if (mHorizontalAccuracyAverage >= 20 && mPrevUpdateCount < 5) {
            accuracyLevel = UNACCEPTABLE;
        }

        // When no listener is available, nothing is reported, but lastLevel is still updated
        // below. A level seen in that state is therefore reported later only if the level changes
        // again.
        if (getEventListener() != null) {
            if (accuracyLevel != UNKNOWN && accuracyLevel != lastLevel) {
                mEventListener.onGpsAccuracyChangeDetected(accuracyLevel);
                // The index is valid here because UNKNOWN was excluded on the line above.
                AppUtils.logUserFriendlyMessage("GPSQualityCheckMonitor checkForGpsLevel: onGpsAccuracyChangeDetected" + accuracyLevelNames[accuracyLevel - 1] + "\n", context);
                Logger.logTaggedMessage("GQC_MNTR", "checkForGpsLevel", "horizontalAccuracyAverage:" + mHorizontalAccuracyAverage + ", checkForGpsLevel: " + mPrevUpdateCount + ", accuracyLevel:" + accuracyLevel);
            }

        } else
            Logger.logDetailed(true, "GQC_MNTR", "checkForGpsLevel", "mEventListener == null for onGpsAccuracyChangeDetected");

        lastLevel = accuracyLevel;

    }

    /**
     * Fetches the listener lazily from the driving engine and caches the first non-null result.
     */
    private DEMDrivingEngineManager.EventListener getEventListener() {
        if (mEventListener == null)
            mEventListener = this.demDrivingEngineManager.getEventListener();

        return mEventListener;
    }

    private boolean hasEnoughFixes() {
        return mRecentFixes.size() >= MAX_RECENT_FIXES_COUNT;
    }

    /**
     * Removes the oldest fix, the head of the recent fixes queue.
     */
    private synchronized void removeOldestFix() {
        // The queue iterates in FIFO order, so the first element is the oldest fix, and removing
        // it frees one slot.
        Iterator<LocationSample2> iterator = mRecentFixes.iterator();
        if (iterator.hasNext()) {
            LocationSample2 record = iterator.next();
            mRecentFixes.remove(record);
        }
    }

    private synchronized void startTimer() {

        // The timer is created only once per start cycle, and mTimerStarted is set together with
        // it.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerStarted = true;
        }

        // The first tick runs 10 seconds after the first fix and then every 10 seconds. Only the
        // first fix of a cycle calls this method, so a timer carries a single task.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Any failure while posting to the handler is caught and logged, so the timer
                // thread keeps running.
                try {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onAccuracyTick();
                        }
                    });
                } catch (Throwable t) {
                    Logger.logMessage("GQC_MNTR", "startTimer");
                }
            }
        }, mTimerStart, mTimerPeriod);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        stopTimer();
    }

    @Override
    public void onGpsUpdate(LocationSample2 gpsSampleWrapper) {

        try {
            // The queue's capacity is five, and add throws when the queue is full, so the oldest
            // entry must be removed first to keep exactly the five newest fixes.
            if (hasEnoughFixes()) {
                removeOldestFix();
            }

            mRecentFixes.add(gpsSampleWrapper);
            mUpdateCount++;

            if (!mTimerStarted) {   // This is the first gps update, start timer
                startTimer();
            }

        } catch (Exception e) {
            Logger.logDetailed(true, "GQC_MNTR", "onGpsUpdate", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Clearing mTimer and mTimerStarted lets the next filtered fix start a new timer through
     * onGpsUpdate.
     */
    public void stopTimer() {
        if (mTimer != null) {
            Logger.logMessage("GQC_MNTR", "stopTimer");
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            mTimerStarted = false;
        }
    }

}
