/*
 * Keeps a rolling sixty-second window of GPS fixes and, once a collision is reported, gathers the
 * fixes from before it and for ninety seconds after it. A listener registered on gpsSource filters
 * each fix and appends it to the window, and also to the post-collision list while corroborating
 * is set. beginCorroboration copies the window into the trail list and schedules a timer task.
 * That task rebases both lists to the collision time, stops accelerometer collection, hands the
 * results to the callback and resets. The lists and flags are shared by the listener, the caller
 * and the timer thread, guarded by the manager's monitor.
 */
package collision4;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import model.Location2;
import collision3.CollisionConfiguration2;
import collision5.AccuracyFilter;
import logging.Log2;
import app.callback.Logger;
import sensor.collection.SensorDataCollector;
import sensor.collection.SensorDataProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class CollisionCorroborationManager {


    private Logger logger;

    private SensorDataProcessor gpsSource;

    /**
     * Only the logger, GPS source and callback are kept, and each manager gets its own
     * AccuracyFilter.
     */
    public CollisionCorroborationManager(CorroborationCallback callback, CollisionConfiguration2 configuration, Logger logger, SensorDataProcessor gpsSource) {
        this.logger = logger;
        this.gpsSource = gpsSource;
        this.callback = callback;
        filter = new AccuracyFilter();
    }

    private final CorroborationCallback callback;

    private AccuracyFilter filter;
    /**
     * accumulator for all locations and timestamps received in the last sixty seconds
     */
    private List<GpsFix> locations = new ArrayList<>();

    /**
     * locations recorded before corroboration began
     */
    private List<GpsFix> trailLocations = new ArrayList<>();

    /**
     * locations received while corroboration is running
     */
    private List<GpsFix> gpsLocations = new ArrayList<>();

    private boolean started = false;


    /**
     * Set by beginCorroboration and cleared when the timer fires or on reset; the listener reads
     * it to decide whether a fix also goes into gpsLocations.
     */
    private volatile boolean corroborating;

    private Timer timer;

    private SensorDataProcessor.Listener<GpsFix> gpsListener = new SensorDataProcessor.Listener<GpsFix>() {
        @Override
        public void onUpdate(GpsFix e) {
            //ignore locations with low accuracy or negative speed
            if (filter.filterByAccuracy(e, logger) || e.getNormalizedSpeed() < 0.0f) {
                if (logger != null) {
                    logger.onRecord("CollisionTag CCB_MGR", "onUpdate", "low accuracy location ignored");
                }
                return;
            }
            // Locks the outer manager, the same monitor the synchronized methods use, so an append
            // cannot interleave with the snapshot in beginCorroboration or the clears in reset.
            synchronized (CollisionCorroborationManager.this) {
                locations.add(e);

                //keep only last 60 seconds of locations.  assuming
                //that the initial set were added in less than 60
                //seconds and aren't old.
                if (corroborating) {
                    gpsLocations.add(e);
                }
                // At most one oldest fix is dropped per update, once the newest is more than 60000
                // ms after the oldest: with the oldest at 0 and a new fix at 60001, the first
                // entry goes. The list cannot be empty here because e was just added.
                if (e.getGpsTimeReceived() - locations.get(0).getGpsTimeReceived() > (60 * 1000)) {
                    locations.remove(0);
                }
            }
        }
    };


    // makes each location's time relative to the collision time
    private List<GpsFix> rebaseLocations(List<GpsFix> locations, long collisionTime) {
        List<GpsFix> result = new ArrayList<>();
        try {

            long offset = collisionTime;
            for (GpsFix l1 : locations) {
                // Elapsed time is receive time minus collision time: with the collision at
                // 1,000,000, a fix at 1,005,000 gets 5000 and a trail fix at 995,000 gets -5000.
                // The fix objects themselves are changed and placed in the new result list.
                l1.setElapsedMillis(l1.getGpsTimeReceived() - offset);
                result.add(l1);
            }
        } catch (Exception e) {
            if (logger != null) {
                logger.onEvent(true, "CollisionTag CCB_MGR", "getSignificantLocationList", "Exception = " + e.getLocalizedMessage());
            }
        }
        return result;
    }

    private void startTrailCorroboration(final Location2 collision, final SensorDataCollector collector, final long collisionTime) {
        if (logger != null) {
            logger.onEvent(true, "CollisionTag CCB_MGR", "startTrailCorroboration", "scheduling timer task for 90 seconds gpsCorroborationEndTime = " + collisionTime);
        }

        // One Timer is made on demand, and resetCorroboration discards it.
        if (timer == null) {
            timer = new Timer();
        }

        if (collector != null) {
            collector.startCollectingPostGPSCorroboration(collision);
        }

        // The task fires once, after 90000 ms, on the Timer's own thread.
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {

                final List<GpsFix> gpsList;
                final List<GpsFix> trailList;
                // The flag is cleared and both lists are rebased under the lock, so no listener
                // update lands mid-copy.
                synchronized (CollisionCorroborationManager.this) {
                    corroborating = false;
                    gpsList = rebaseLocations(gpsLocations, collisionTime);
                    trailList = rebaseLocations(trailLocations, collisionTime);
                }
                // With no collector, the callback receives null for accel.
                List<MagnitudeReading> accel = collector != null ? collector.stopCollectingAccel() : null;

                // The callback runs outside the lock; the lists it gets are new ArrayLists, so the
                // clear in resetCorroboration that follows does not empty them.
                callback.onCorroborated(collision, accel, trailList, gpsList);
                resetCorroboration();

            }
        }, 90000L);

    }

    /**
     * Empties the trail and post-collision lists but keeps the rolling window, so a later
     * collision still has recent history; clearing started lets beginCorroboration run again.
     */
    private synchronized void resetCorroboration() {
        corroborating = false;
        started = false;

        if (timer != null) {
            timer.cancel(); // destroy all active tasks and 	purge queued tasks
            timer.purge();
            timer = null;
        }

        if (trailLocations != null) {
            trailLocations.clear();
        }
        if (gpsLocations != null) {
            gpsLocations.clear();
        }
    }

    /**
     * Also empties the rolling window, leaving no fixes from before the reset.
     */
    private synchronized void reset() {
        resetCorroboration();
        if (locations != null) {
            locations.clear();
        }
    }

    /**
     * Calls made while a corroboration is running are ignored until the timer task or a reset
     * clears started. The collision time comes from the system clock, not from a GPS fix.
     */
    public synchronized void beginCorroboration(Location2 collision, SensorDataCollector collector) {
        long collisionTime = System.currentTimeMillis();
        if (!started) {
            started = true;
            corroborating = true;
            gpsLocations.clear();
            trailLocations.clear();
            // Later pruning of the rolling window does not remove these entries from the trail
            // list.
            for (GpsFix l : locations) {
                trailLocations.add(l);
            }

            startTrailCorroboration(collision, collector, collisionTime);
        }
    }

    public boolean registerGpsListener() {

        Log2.log("CorroborationManager", "startCollisionGPSCorroboration");

        gpsSource.registerForLocationUpdates(gpsListener);

        return false;
    }

    public boolean unregisterGpsListener() {

        gpsSource.unRegisterFromLocationUpdates(gpsListener);
        // Removing the listener also cancels any pending timer and discards every collected fix.
        reset();
        return true;
    }

    public interface CorroborationCallback {
        void onCorroborated(Location2 collision, List<MagnitudeReading> accel, List<GpsFix> trailLocations, List<GpsFix> afterLocationList);
    }
}
