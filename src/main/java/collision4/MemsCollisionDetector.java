/*
 * Detects collision candidates from accelerometer magnitude bursts and confirms them with a drop
 * in GPS speed. Accelerometer readings pile up in a sliding window; once a window spans the
 * configured duration, a copy is checked against a smoothed anomaly guard, a minimum point count,
 * a starting speed taken from buffered GPS fixes, and a percentile magnitude threshold. A passing
 * window schedules a timer task that later measures deceleration over the buffered fixes and, if
 * it is steep enough, hands the trigger to the listener. startEvaluation must run before any
 * samples arrive, because it creates the sample ring and feature map that the callbacks use.
 */
package collision4;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import collision2.CollisionMath;
import collision2.CollisionModel;
import collision2.SampleBuffer;
import collision3.CollisionConfiguration2;
import collision5.AccuracyFilter;
import errors.ErrorEvent;
import model.CollisionFeatures;
import model.Location2;
import logging.Log2;
import app.callback.Logger;
import sensor.collection.SensorDataProcessor;
import config.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Object responsible for MEMS event detection
 */
public class MemsCollisionDetector {

    /**
     * Sliding window of accelerometer readings in arrival order. It is also the lock that
     * serialises each accelerometer sample's processing, including the EWMA update and window
     * evaluation.
     */
    private final List<MagnitudeReading> accelBuffer = new ArrayList<>();
    /**
     * Recent GPS fixes that passed the accuracy filter, oldest first. The buffer is also the lock
     * for adding fixes and for the initial-speed search.
     */
    private final List<GpsFix> locationBuffer = new ArrayList<>();
    private final MemsEventListener listener;

    /**
     * Trigger features keyed by event start time. It exists only between startEvaluation and reset
     * when config.isAccelMax() is true, so every access goes through a null check.
     */
    private Map<Long, CollisionFeatures> featuresByTime;
    private CollisionConfiguration2 config;
    private Logger logger;

    private SensorDataProcessor sensorHub;

    private AccuracyFilter locationFilter;
    /**
     * Set after a corroboration that ends in a decision (too few fixes or success). While set,
     * windows are counted but never trigger, until resume() clears it.
     */
    private boolean paused = false;
    /**
     * Sensor time of the newest reading dropped by removeOldSamples. It is threaded back into each
     * call as the starting value.
     */
    private long lastRemovedTime = 0L;
    private boolean accelerometerReceived = false;
    private boolean locationReceived = false;
    private Timer gpsTimer;
    private long nonQualifyingWindowCount = 0L;
    private long qualifyingWindowCount = 0L;
    private long accelAnomalyEventCount = 0L;
    /**
     * Exponentially weighted moving average of acceleration magnitude, seeded with standard
     * gravity so a device at rest starts out near its steady value.
     */
    private float mEwma = 9.80665F;
    /**
     * Sensor time of the last reading folded into mEwma. It is used to throttle updates.
     */
    private long timeOfLastEwmaSampleNanos = 0L;
    /**
     * Set by reportAnomaly so the miscalibration error is reported once per evaluation run;
     * startEvaluation clears it.
     */
    private boolean disabled;

    /**
     * Ring of the latest readings that is shared with the feature builder. It is null outside an
     * evaluation run, and callers guard or lock on it.
     */
    private SampleBuffer<MagnitudeReading> recentSamples = null;



    /**
     * Only stores collaborators. No sensor registration happens until startEvaluation, so
     * constructing a detector has no side effects on the sensor hub.
     */
    public MemsCollisionDetector(MemsEventListener listener,
                                 CollisionConfiguration2 config,
                                 Logger logger,
                                 SensorDataProcessor sensorDataProcessor) {

        this.logger = logger;
        this.config = config;
        this.sensorHub = sensorDataProcessor;
        this.listener = listener;
        locationFilter = new AccuracyFilter();

    }


    /**
     * Location callback: the first fix of each run is passed to the listener and logged once,
     * guarded by locationReceived. Every fix, including the first, then goes to onLocationSample
     * for buffering.
     */
    private SensorDataProcessor.Listener<GpsFix> locationListener =
            new SensorDataProcessor.Listener<GpsFix>() {
                @Override
                public void onUpdate(GpsFix loc) {
                    if (!locationReceived) {
                        locationReceived = true;
                        listener.onLocationUpdate(loc);

                        if(logger != null)
                        logger.onRecord("CollisionTag C_MEM_MGR",
                                "mLocationListenerForMEMS onUpdate",
                                "1 Location data received = "+loc.toString());
                    }
                    onLocationSample(loc);
                }

            };


    /**
     * Accelerometer callback: the first reading of each run is logged once with its sensor and
     * wall-clock times. Every reading is then forwarded to onAccelerometerSample.
     */
    private SensorDataProcessor.Listener<MagnitudeReading> accelerometerListener =
            new SensorDataProcessor.Listener<MagnitudeReading>() {

                @Override
                public void onUpdate(MagnitudeReading accelData) {
                    if (!accelerometerReceived) {
                        accelerometerReceived = true;
                        if(logger != null)
                       logger.onEvent(true,"CollisionTag C_MEM_MGR",
                                "mAccelerometerListener onUpdate",
                                "1 Accelerometer data received = " + accelData.getSensorTime()
                                        + "," + accelData.getX()
                                        + "," + accelData.getY()
                                        + "," + accelData.getZ()
                                        + "," + CollisionMath.formatTimeW3C(
                                        accelData.getSystemTimeStamp(),
                                        "yyyy-MM-dd'T'HH:mm:ss." + "SSS" + "ZZZZZ"));
                    }
                    onAccelerometerSample(accelData);

                }

            };



    /**
     * Resets counters, the EWMA seed and the first-sample flags before registering listeners.
     * Callbacks can start arriving as soon as registration returns, so they must see a fresh
     * recentSamples and featuresByTime.
     */
    public void startEvaluation() {
        if (config.isAccelMax()) {
            featuresByTime = new HashMap<>();
        }
        // The sample ring is created here and not in the constructor, so buildTriggerFeatures,
        // which locks on it, depends on this call having happened first.
        recentSamples = new SampleBuffer<>(100);
        nonQualifyingWindowCount = 0L;
        qualifyingWindowCount = 0L;
        accelAnomalyEventCount = 0L;
        timeOfLastEwmaSampleNanos = 0L;
        mEwma = 9.80665F;
        accelerometerReceived = false;
        locationReceived = false;

        sensorHub.registerForLocationUpdates(locationListener);
        sensorHub.registerForAccelerometerUpdates(accelerometerListener);
       disabled = false;

        if(logger != null)logger.onEvent(true,"CollisionTag C_MEM_MGR",
                "startMEMSEvaluation",
                "MEMS evaluation started");
    }

    /**
     * Unregisters both listeners first, then logs the window counters before reset() zeroes them.
     * Reversing the last two steps would always log zero windows.
     */
    public void stopEvaluation() {
        sensorHub.unregisterFromAccelerometerUpdates(accelerometerListener);
        sensorHub.unRegisterFromLocationUpdates(locationListener);
        logWindowStats();
        reset();
        if(logger != null)
        logger.onEvent(true,"CollisionTag C_MEM_MGR",
                "stopMEMSEvaluation",
                "MEMS evaluation stopped");
    }

    /**
     * Clears only the pause flag set after a corroboration decision; buffers and counters are left
     * as they are.
     */
    public void resume() {
       if(logger != null)logger.onMessage(
                "CollisionTag : Resuming MEMS evaluation\n");

        paused = false;
    }

    /**
     * Empties both buffers and cancels any pending corroboration timer, which drops scheduled
     * tasks that have not run. It also nulls featuresByTime and recentSamples. The anomaly count,
     * EWMA and disabled flag are left for startEvaluation to reset.
     */
    private void reset() {
        if (accelBuffer != null) {
            accelBuffer.clear();
        }
        if (locationBuffer != null) {
            locationBuffer.clear();
        }
        paused = false;
        lastRemovedTime = 0;
        accelerometerReceived = false;
        locationReceived = false;
        if (gpsTimer != null) {
            gpsTimer.cancel();
            gpsTimer.purge();
            gpsTimer = null;
        }
        nonQualifyingWindowCount = 0L;
        qualifyingWindowCount = 0L;
        if (featuresByTime != null) {
            featuresByTime = null;
        }
        if (recentSamples != null) {
            recentSamples = null;
        }
    }

    /**
     * Compares the smoothed magnitude with the configured limit expressed in g, converted to m/s².
     * For example, a limit of 2 gives 19.6133 m/s². Every window evaluated while the average stays
     * above the limit is counted and makes evaluateMemsWindow skip it, but the error is reported
     * only on the first such window.
     */
    private boolean checkAccelerationAnomaly() {
        if (mEwma > (config.getLimitAnomaly() *
                9.806650161743164)) {

            accelAnomalyEventCount++;

            if (!disabled) {
                reportAnomaly();
            }
            return true;
        }
        return false;

    }

    /**
     * Builds error code 20001 and passes it to logger.onComplete when a logger is present, then
     * sets disabled so later anomalies are only counted.
     */
    private void reportAnomaly() {
        ErrorEvent error = new ErrorEvent(
                "ErrorAccelerometerMiscalibrated",
                20001,
                ("Accelerometer anomaly detected - Operating system is exhibiting unphysical levels of sustained acceleration. This occurs when the moving average of acceleration magnitude exceeds unphysical levels.  The collision capability will be deactivated under this error condition."));
        if(logger!=null)
            logger.onComplete(error);
        disabled = true;
    }

    /**
     * Cancels and discards the shared timer, including any corroborations still queued on it. The
     * next scheduleGpsCorroboration creates a new one.
     */
    private void cancelGpsTimer() {
        if (gpsTimer != null) {
            gpsTimer.cancel();
            gpsTimer.purge();
            gpsTimer = null;
        }
    }

    /**
     * Emits two summaries that share the total window count. The first adds the windows with
     * enough points and the second adds the number of anomaly hits.
     */
    private void logWindowStats() {
       if(logger != null)
        logger.onEvent(true,"CollisionTag C_MEM_MGR",
                " trackMEMSWindows",
                "Number of MEMS windows evaluated: "
                        + (qualifyingWindowCount + nonQualifyingWindowCount)
                        + "; number of MEMS windows with " +
                        "sufficient points: " + qualifyingWindowCount);

       if(logger != null)
        logger.onEvent(true,"CollisionTag C_MEM_MGR",
                " trackMEMSWindows",
                "Number of MEMS windows evaluated: "
                        + (qualifyingWindowCount + nonQualifyingWindowCount)
                        + "; number of MEMS windows with" +
                        " acceleration anomaly: " + accelAnomalyEventCount);
    }

    /**
     * Computes the required speed drop rate to consider this initial speed as a valid
     * collision trigger
     */
    private float computeDecelerationThreshold(float speed) {
        // Solves the logistic form for the acceleration term: (ln(p/(1-p)) - gamma0 -
        // gammaV*speed) / gammaA. For example, p=0.5, gamma0=-2, gammaV=0.1, speed=30 and gammaA=1
        // give (0 + 2 - 3) / 1 = -1. A measured drop at or below -1 then corroborates the event.
        try {
            float decelerationRate = (float) ((Math.log(config.getGammaP() / (1.0 - config.getGammaP()))
                    - config.getGamma0() - config.getGammaV() * speed) / config.getGammaA());
            if(logger != null)
            logger.onEvent(true,"CollisionTag C_MEM_MGR",
                    "getDecelerationRateThreshold",
                    " decelerationRate = " + decelerationRate + " with initial speed = " + speed);
            return decelerationRate;
        } catch (Exception e) {
            if(logger != null)
            logger.onEvent(true,"CollisionTag C_MEM_MGR",
                    "getDecelerationRateThreshold",
                    " Exception = " + e.getLocalizedMessage());
            // Any exception yields a threshold of 0. Since the caller only records negative drops,
            // any recorded drop then passes.
            return 0.0F;
        }
    }

    /**
     * One EWMA step: alpha*sample + (1-alpha)*previous. With alpha 0.1, a previous value of
     * 9.80665 and a sample of 20, the result is 2 + 8.826 = 10.826.
     */
    private float smoothAcceleration(Float accelMagnitude) {
        return (config.getAlphaAnomaly() *
                accelMagnitude) +
                ((1 - config.getAlphaAnomaly()) * mEwma);

    }

    /**
     * Speed change per second between two fixes, using GPS time deltas divided by 1000. For
     * example, 40 to 30 over 2000 time units gives (30-40)/2 = -5. A negative value means
     * deceleration.
     */
    private float computeSpeedDrop(GpsFix currentPoint, GpsFix earlierPoint) {
        float speedDrop;
        if(logger != null)logger.onRecord("CollisionTag C_MEM_MGR",
                "locPoint,previousLocPoint",
                currentPoint.getNormalizedSpeed()+","+earlierPoint.getNormalizedSpeed()
        + "time : "+currentPoint.getGpsTime()+"-"+earlierPoint.getGpsTime());

        speedDrop = (currentPoint.getNormalizedSpeed()
                - earlierPoint.getNormalizedSpeed()) /
                ((currentPoint.getGpsTime() - earlierPoint.getGpsTime()) /
                       1000.0f);

        if(logger != null)
        logger.onEvent(true,"CollisionTag C_MEM_MGR",
                "getSpeedDrop",
                "speedDrop = " + speedDrop);

        return speedDrop;
    }

    /**
     * Works on a time-sorted copy because the caller has already sorted the window by magnitude.
     * The snapshot of recentSamples is taken under its lock, so the feature model sees a stable
     * set while the accelerometer thread keeps adding readings.
     */
    private CollisionFeatures buildTriggerFeatures(List<MagnitudeReading> dataPoints, Location2 triggerLoc) {
        List<MagnitudeReading> dataCopy = new ArrayList<>();
        dataCopy.addAll(dataPoints);
        Collections.sort(dataCopy,new TimestampComparator());
        SampleBuffer<MagnitudeReading> subBuffer = new SampleBuffer<>(100);
        synchronized (recentSamples) {
            subBuffer.addAll(recentSamples);
        }
        CollisionFeatures collisionFeatures = CollisionModel.buildFeatureVector(dataCopy,
                subBuffer,
                triggerLoc);
        // Logs the five Z features twice, once as a structured event and once as a plain message.
        // A feature missing from the map shows as null rather than failing.
        if(logger != null)
        logger.onEvent(true,"CollisionTag C_MEM_MGR",
                "generateMemsTriggerFeatures",
                " MEMS Trigger Features "
                        + AppConfig.FeatureName.Z1.name() + " = " + collisionFeatures.getFeatures().get(AppConfig.FeatureName.Z1.name())
                        + " " + AppConfig.FeatureName.Z2.name() + " = " + collisionFeatures.getFeatures().get(AppConfig.FeatureName.Z2.name())
                        + " " + AppConfig.FeatureName.Z3.name() + " = " + collisionFeatures.getFeatures().get(AppConfig.FeatureName.Z3.name())
                        + " " + AppConfig.FeatureName.Z4.name() + " = " + collisionFeatures.getFeatures().get(AppConfig.FeatureName.Z4.name())
                        + " " + AppConfig.FeatureName.Z5.name() + " = " + collisionFeatures.getFeatures().get(AppConfig.FeatureName.Z5.name())
                        + "  mems time = " + triggerLoc.getEventStartTime() + "\n");
        if(logger != null)
        logger.onMessage("CollisionTag  MEMS Trigger Features "
                + AppConfig.FeatureName.Z1.name() + " = " + collisionFeatures.getFeatures().
                get(AppConfig.FeatureName.Z1.name())
                + " " + AppConfig.FeatureName.Z2.name() + " = " + collisionFeatures.getFeatures().
                get(AppConfig.FeatureName.Z2.name())
                + " " + AppConfig.FeatureName.Z3.name() + " = " + collisionFeatures.getFeatures().
                get(AppConfig.FeatureName.Z3.name())
                + " " + AppConfig.FeatureName.Z4.name() + " = " + collisionFeatures.getFeatures().
                get(AppConfig.FeatureName.Z4.name())
                + " " + AppConfig.FeatureName.Z5.name() + " = " + collisionFeatures.getFeatures().
                get(AppConfig.FeatureName.Z5.name())
                + "  mems time = " + triggerLoc.getEventStartTime() + "\n");


        return collisionFeatures;
    }

    /**
     * Find the fastest location shortly before the MEMS event and use that to establish the
     * "initial speed".
     */
    private GpsFix findInitialSpeedLocation(long memsEventTime) {
        // Walks the fixes from newest to oldest and stops at the first one received before the
        // look-back start, which is the event time minus the configured delay scaled by 1000.
        // Among fixes strictly before the event, the fastest wins. Because the comparison is >=
        // and the walk goes backwards, a tie goes to the older fix.
        synchronized (locationBuffer) {
            GpsFix initialPoint = null;

            if (locationBuffer.size() > 0) {
                long lookBackNanoSeconds = memsEventTime - (long) (config.getDelayBeforeMemsEvent() * 1000.0F);
                float maxSpeed = 0.0f;
                for (int i = locationBuffer.size() - 1; i >= 0; i--) {
                    GpsFix point = locationBuffer.get(i);
                    long d = memsEventTime - point.getGpsTimeReceived();
                    Log2.debug("CollisionLocationBean", "loc diff = " + d);
                    point.getNormalizedSpeed().floatValue();
                    if (point.getGpsTimeReceived() < lookBackNanoSeconds) {
                        break;
                    }
                    Log2.debug("C_MEM_MGRcalculateInitialSpeed location", "Pos = " + i + " time rcvd = " + point.getGpsTimeReceived());
                    if (point.getGpsTimeReceived() < memsEventTime) {
                        if (point.getNormalizedSpeed() >= maxSpeed) {
                            maxSpeed = point.getNormalizedSpeed();
                            initialPoint = point;
                        }

                    }
                }
                // When no fix falls inside the look-back span, the newest fix is used instead. It
                // is still rejected if it is not before the event or lies more than 60000 time
                // units earlier, and then the window is dropped.
                if (initialPoint == null) {
                    Log2.debug("C_MEM_MGRcalculateInitialSpeed", "No point in last 4.5");
                    initialPoint = locationBuffer.get(locationBuffer.size() - 1);
                    if ((initialPoint.getGpsTimeReceived() >= memsEventTime) || (memsEventTime - initialPoint.getGpsTimeReceived()) > 60000.0) {
                        initialPoint = null;
                    }
                }
            }
            return initialPoint;
        }
    }

    /**
     * Checks whether enough samples of the window exceed the acceleration threshold and,
     * if so, schedules the GPS corroboration of the event.
     */
    private void evaluateMemsWindow(List<MagnitudeReading> sampleWindow) {
        // The anomaly check and point-count check run before the pause test, so counters and
        // anomaly tracking keep advancing even while paused.
        boolean anomaly = checkAccelerationAnomaly();
        boolean isEnough = hasEnoughPoints(sampleWindow.size());
        if (anomaly || !isEnough || paused) {
            return;
        }
        int anomalyFlags = 0;
        // Event time and sensor time come from the oldest sample in the window. They must be read
        // here, before the in-place sort by magnitude reorders the list.
        long triggerEventTime = sampleWindow.get(anomalyFlags).getSystemTimeStamp();
        long nanoTime = sampleWindow.get(anomalyFlags).getSensorTime();
        String message = "";
        GpsFix initialPoint = findInitialSpeedLocation(triggerEventTime);
        if (initialPoint == null) {
            return;
        }
        float mInitialSpeed = initialPoint.getNormalizedSpeed();
       Log2.debug("CollisionDetection= ","checkPercentageOfPointsExceededForMEMSTrigger data size = " + sampleWindow.size());
        // Both speed bounds are exclusive. A fix exactly at either bound goes to the MinSpeedfail
        // branch and only logs.
        if (mInitialSpeed > config.getMinSpeedStartMemsEvent() &&
                mInitialSpeed < config.getMaxSpeedStartMemsEvent()) {


           Log2.debug("CollisionDetection= ", "mInitialSpeed = " + mInitialSpeed);
            // Sort array
            Collections.sort(sampleWindow, new MagnitudeComparator());
            for (int i = 0; i < sampleWindow.size(); i++) {
                // Finds the first rank whose cumulative share exceeds 100 minus the configured
                // percentage, plus 0.001. With 50 samples and 10 percent, index 44 gives 90.0,
                // which fails, and index 45 gives 92.0, which passes. So the 46th-smallest
                // magnitude is tested against the threshold.
                float mems_pass = (((i+1) / (float) sampleWindow.size()) * 100);
                if (mems_pass > (100 - config.getPercentageOfPointsAboveThreshold() + 0.001f)) {
                    Log2.debug("CollisionDetection= ", "MEMS%pass=" + mems_pass);
                    float percentileMagnitude = sampleWindow.get(i).getMagnitude();

                    double percentileMagnitudeMs2 = percentileMagnitude;
                    // The threshold is configured in g and converted to m/s², the same unit as the
                    // reading magnitude.
                    double thresholdMs2 = (config.getAccelerationMagnitudeThreshold() * 9.806650161743164);

                    // Only the first qualifying rank is tested. If its magnitude is below the
                    // threshold the whole window is rejected, because higher ranks are never
                    // consulted.
                    if (percentileMagnitudeMs2 >= thresholdMs2) {

                    // The trigger record carries the event time, the percentile magnitude, and the
                    // starting fix as both initial and event speed. Corroboration later adds the
                    // deceleration details to it.
                    Location2 triggerLoc = new Location2();
                    triggerLoc.setEventStartTime(triggerEventTime);
                    triggerLoc.setTriggerMagnitude(percentileMagnitude);
                    triggerLoc.setInitialSpeed(initialPoint.getNormalizedSpeed());
                    triggerLoc.setEventSpeed(initialPoint.getNormalizedSpeed());
                    triggerLoc.setInitialLocation(initialPoint);
                    triggerLoc.setWindowDuration(config.getMemsWindowDuration());

                    CollisionFeatures features = buildTriggerFeatures(sampleWindow, triggerLoc);
                    // In accumulate mode the features wait in featuresByTime until corroboration
                    // flushes or removes them. Otherwise they travel with this trigger alone.
                    if (config.isAccelMax()) {
                        // Transfer to HashMap constructed to provide lookup by timestamp
                        storeFeatures(triggerLoc.getEventStartTime(), features);
                    } else {
                        Queue<CollisionFeatures> queue = new LinkedList<>();
                        queue.add(features);
                        triggerLoc.setFeatures(queue);
                    }
                        if (logger != null) {
                            logger.onEvent(true, ("CollisionTag C_MEM_MGR"),
                                    "checkPercentageOfPointsExceededForMEMSTrigger",
                                    "MEMS window criterion was "
                                            + "satisfied with a value of " + (percentileMagnitudeMs2 / 9.80665F) + " g "
                                            + "and a speed of " + initialPoint.getNormalizedSpeed() + " mph"
                                            + ", eventStartTime = " + triggerEventTime);
                        }
                        if (logger != null) {
                            logger.onMessage("CollisionTag : MEMS window criterion was "
                                    + "satisfied with a value of " + (percentileMagnitudeMs2 / 9.80665F) + " g "
                                    + "and a speed of " + initialPoint.getNormalizedSpeed() + " mph"
                                    + ", eventStartTime = " + triggerEventTime
                                    + " eventStartSensorTime " + nanoTime + "\n");
                        }
                        // Corroboration runs later on the timer thread, so fixes that arrive after
                        // the event can fill the post-event part of the deceleration window.
                        scheduleGpsCorroboration(triggerLoc);
                        message = "MEMS event occurred " + percentileMagnitude;
                    } else {
                        return;
                    }
                    break;

                } else {
                    Log2.debug("CollisionDetection= ", "MEMS%fail=" + mems_pass);
                }
            }
            // no sample reached the required percentage
            if (message.isEmpty()) {
                return;
            }
        } else {
            message = "MinSpeedfail , mInitia lSpeed = " + mInitialSpeed;
        }
       Log2.debug("CollisionDetection= ", message);
    }



    /**
     * All window work happens under the accelBuffer lock, so a new sample cannot change the buffer
     * while a window is copied, trimmed and evaluated.
     */
    private void onAccelerometerSample(MagnitudeReading currentAcceleration) {
        if (currentAcceleration != null) {
            synchronized (accelBuffer) {
                // update the moving average at most every 20 ms
                if (currentAcceleration.getSensorTime() >=
                        timeOfLastEwmaSampleNanos + 2.0E7) {

                    // The 2.0E7 ns spacing, which is 20 ms, makes the smoothing step per elapsed
                    // time rather than per reading. Readings in between are buffered but do not
                    // move the average.
                    mEwma = smoothAcceleration(currentAcceleration.getMagnitude());

                    Log2.debug("Collision EWMA", "mEwma: " + mEwma +
                            " magnitude: "+currentAcceleration.getMagnitude());
                    timeOfLastEwmaSampleNanos = currentAcceleration.getSensorTime();
                }

                accelBuffer.add(currentAcceleration);
                // recentSamples is null before startEvaluation and after reset, so readings
                // arriving then only enter accelBuffer.
                if (recentSamples != null) {
                    synchronized (recentSamples) {
                        recentSamples.add(currentAcceleration);
                    }
                }
                String dbgMsg = "";
                // A window is ready once the newest reading is at least the configured duration,
                // converted to nanoseconds, past the oldest. For example, a duration of 2 needs a
                // span of 2e9 ns.
                if (((currentAcceleration.getSensorTime() -
                        accelBuffer.get(0).getSensorTime()) >= (long) (config.getMemsWindowDuration() *
                        1.0E9))) {
                    // A copy is evaluated because the buffer is trimmed before evaluation and the
                    // copy is later sorted. The window then slides forward by the first 100 ms of
                    // readings, so consecutive windows overlap heavily.
                    List<MagnitudeReading> copyOfReadings = new ArrayList<>(accelBuffer);
                    lastRemovedTime = removeOldSamples(lastRemovedTime);
                    evaluateMemsWindow(copyOfReadings);
                    dbgMsg = "after removal " + accelBuffer.size();
                } else {
                    dbgMsg = "collecting accelerometer data";
                }
                Log2.debug("CollisionDetection", dbgMsg);
            }
        }
        else{
            if(logger != null)
            logger.onRecord("CollisionTag C_MEM_MGR","onSensorChangeInternal",
                    "accelData is null");
        }
    }


    private void onLocationSample(GpsFix currentLocation) {
        // A fix is kept only when the accuracy filter returns false and the speed is not negative.
        boolean isAccuracyBelowThreshold = locationFilter.filterByAccuracy(currentLocation,logger);
        if (!isAccuracyBelowThreshold &&
                currentLocation.getNormalizedSpeed() >= 0) {
            synchronized (locationBuffer) {
                locationBuffer.add(currentLocation);
                // remove location point older than 10 seconds
                if ((locationBuffer.size() > 0) && ((currentLocation.getGpsTimeReceived() -
                        locationBuffer.get(0).getGpsTimeReceived())
                        > 10000.0)) {
                    locationBuffer.remove(0);
                }
            }
             Log2.debug("CollisionLocationBean", "mLocationList size = " + locationBuffer.size());
        }
    }


    /**
     * Every evaluated window increments exactly one of the two counters that logWindowStats
     * reports.
     */
    private boolean hasEnoughPoints(int nPoints) {
        if (nPoints < config.getMinPointsInMemsWindow()) {
            nonQualifyingWindowCount++;
            return false;
        }
        qualifyingWindowCount++;
        return true;
    }

    /**
     * Drops every reading within 100,000,000 ns, which is 100 ms, of the current oldest one and
     * returns the newest dropped time. For example, readings at 0, 40, 80 and 120 ms lose the
     * first three and return the 80 ms time. The first reading always goes, so the buffer must not
     * be empty when this is called.
     */
    private long removeOldSamples(long lastRemovedTime) {
        // Remove the readings of the first 100ms of the buffer
        final long windowStartNanos = accelBuffer.get(0).getSensorTime();
        long maxRemovedTime = lastRemovedTime;
        Iterator<MagnitudeReading> it = accelBuffer.iterator();
        while (it.hasNext()) {
            MagnitudeReading r = it.next();
            if (r.getSensorTime() - windowStartNanos < 100000000) {
                maxRemovedTime = r.getSensorTime();
                it.remove();
            } else {
                break;
            }
        }
        return maxRemovedTime;
    }

    /**
     * In accumulate mode, every stored feature set from all pending triggers is attached to this
     * trigger and the map is emptied. In the other mode the features were already attached at
     * detection.
     */
    private void flushFeatures(Location2 triggerLoc) {
        if (config.isAccelMax()) {
            LinkedList<CollisionFeatures> queue = new LinkedList<>();
            queue.addAll(featuresByTime.values());
            triggerLoc.setFeatures(queue);
            clearFeatures();
        }
    }

    private void processGpsSpeedDrop(List<GpsFix> locationDataPoints, Location2 triggerLoc) {
        // Picks the fixes around the event, using the configured before and after delays scaled by
        // 1000 and centred on the event start time.
        List<GpsFix> decelerationWindow = CollisionMath.getDecelerationWindow(locationDataPoints,
                (long) (config.getDelayBeforeMemsEvent() * 1000.0F),
                triggerLoc.getEventStartTime(),
                (long) (config.getDelayAfterMemsEvent() * 1000.0F),
                logger);

        /*
        Incrementally subtract subsequent GPS locations data speed in the window to compute the
        deceleration rate at the location.
         */
        String message;
        float minimumAcceleration = 0.0f;
        GpsFix minimumLocation = null;

        // With fewer than three fixes no two-step difference can be formed. The event is still
        // reported with -1 sentinels, pending timers are cancelled and evaluation pauses.
        if (decelerationWindow.size() < 3) {
            cancelGpsTimer();
            paused = true;
            Log2.debug(" GPSCorroboration ", "SpeedDrop = -1"
                    + "decelerationWindow.size() " + decelerationWindow.size());

            if(logger != null)logger.onEvent(true,"CollisionTag C_MEM_MGR",
                    "processGPSCorroborationSpeedDrop",
                    "location points are less than 3, setting deceleration rate to -1 ");
            triggerLoc.setDecelerationRate(-1.0f);
            triggerLoc.setEarlierSpeed(-1.0f);
            triggerLoc.setLaterSpeed(-1.0f);
            triggerLoc.setEarlierTime(-1);
            triggerLoc.setLaterTime(triggerLoc.getEventStartTime());
            flushFeatures(triggerLoc);
            if (logger != null)
            logger.onMessage("CollisionTag : "
                    + "location points are less than 3, setting deceleration rate to -1 " + "\n");
        } else {

            // Each drop is measured between a fix and the one two positions later. The most
            // negative drop and its earlier fix are kept; a drop of zero or more is never
            // recorded.
            for (int i = 0; i < decelerationWindow.size() - 2; i++) {
                final GpsFix currentPoint = decelerationWindow.get(i + 2);
                final GpsFix earlierPoint = decelerationWindow.get(i);
                float speedDrop = computeSpeedDrop(currentPoint, earlierPoint);
                if (speedDrop < minimumAcceleration) {
                    minimumAcceleration = speedDrop;
                    minimumLocation = decelerationWindow.get(i);
                }
            }


            float decelerationThreshold = computeDecelerationThreshold(triggerLoc.getInitialSpeed());

            // Success needs at least one negative drop at or below the speed-dependent threshold.
            // The later speed is read two positions after the chosen fix, matching how that drop
            // was measured.
            if (minimumLocation != null && minimumAcceleration <= decelerationThreshold) {
                cancelGpsTimer();
                paused = true;
                message = "satisfied with a deceleration of " + minimumAcceleration;

                triggerLoc.setDecelerationRate(minimumAcceleration);
                triggerLoc.setEarlierSpeed(minimumLocation.getNormalizedSpeed());
                triggerLoc.setLaterSpeed(decelerationWindow.get(decelerationWindow.indexOf(minimumLocation) + 2).getNormalizedSpeed());
                triggerLoc.setEarlierTime(minimumLocation.getGpsTimeReceived());
                triggerLoc.setLaterTime(decelerationWindow.get(decelerationWindow.size() - 1).getGpsTimeReceived());

                flushFeatures(triggerLoc);
                if(logger != null)
                logger.onMessage("CollisionTag : "
                        + "GPS deceleration corroboration was "
                        + message
                        + " mph/s "
                        + "\n");

               if(logger != null)logger.onEvent(true,"CollisionTag C_MEM_MGR",
                        "processGPSCorroborationSpeedDrop",
                        "GPS deceleration corroboration was "
                                + message
                                + " mph/s ");

            } else {
                message = "failed, deceleration = " + minimumAcceleration;
                // On failure, only this trigger's features are removed. No pause happens and the
                // listener is not called, so detection carries on.
                if (config.isAccelMax()) {
                    removeFeatures(triggerLoc.getEventStartTime());
                }
                Log2.debug(" GPSCorroboration ", "Speed drop,fail= " + minimumAcceleration);

                if(logger != null)
                logger.onEvent(true,
                        "CollisionTag C_MEM_MGR",
                        "processGPSCorroborationSpeedDrop",
                        "GPS deceleration corroboration was "
                                + message);
               if (logger != null) logger.onMessage("CollisionTag : GPS deceleration corroboration"
                        + " was "
                        + message + "\n");
                return;
            }
        }
        // Reached by both the too-few-fixes path and the success path, both of which have set
        // paused and flushed features.
        listener.onEventTriggered(triggerLoc);
    }

    /**
     * Storing an event time that is already present replaces the earlier features for that time.
     */
    private void storeFeatures(long triggerEventTime, CollisionFeatures features) {
        if (featuresByTime != null) {
            synchronized (featuresByTime) {
                featuresByTime.put(triggerEventTime, features);
            }
        }
    }

    private void clearFeatures() {
        if (featuresByTime != null) {
            synchronized (featuresByTime) {
                featuresByTime.clear();
            }
        }
    }

    /**
     * Removes only the entry for this event time; features from other pending triggers stay
     * stored.
     */
    private void removeFeatures(long triggerEventTime) {
        if (featuresByTime != null) {
            synchronized (featuresByTime) {
                featuresByTime.remove(triggerEventTime);
            }
        }
    }

    /**
     * One Timer is reused for every pending corroboration, so several triggers queue on one
     * background thread and run in order. The delay is the after-event setting scaled by 1000 into
     * the Timer's milliseconds.
     */
    private void scheduleGpsCorroboration(final Location2 triggerLoc) {
        Log2.debug("GPSCorroboration ", "calculateDerivedAccelerationRate");
        if (null == gpsTimer) {
            gpsTimer = new Timer();
        }
        gpsTimer.schedule(new TimerTask() {
                              @Override
                              public void run() {
                                  // The task copies the location buffer when it runs, not when it
                                  // is scheduled, so it includes fixes received during the delay.
                                  List<GpsFix> copyOfList = new ArrayList<>();
                                  copyOfList.addAll(locationBuffer);
                                  processGpsSpeedDrop(copyOfList,
                                          triggerLoc);
                              }
                          },
                (long) (config.getDelayAfterMemsEvent() * 1000.0F)
        );
    }

    /**
     * Orders readings by sensor time, ascending.
     */
    private class TimestampComparator implements Comparator<MagnitudeReading> {
        @Override
        public int compare(MagnitudeReading lhs, MagnitudeReading rhs) {
            return Long.compare(lhs.getSensorTime(),rhs.getSensorTime());
        }
    }

    /**
     * Orders readings by magnitude, ascending, so a higher index means a larger magnitude.
     */
    private class MagnitudeComparator implements Comparator<MagnitudeReading> {
        @Override
        public int compare(MagnitudeReading lhs, MagnitudeReading rhs) {
            return Float.compare(lhs.getMagnitude(),rhs.getMagnitude());
        }
    }


    /**
     * Callbacks from the detector: onLocationUpdate gets the first accepted fix of each run, and
     * onEventTriggered gets each trigger that is reported after GPS corroboration.
     */
    public interface MemsEventListener {
        void onEventTriggered(Location2 location);
        void onLocationUpdate(GpsFix loc);
    }

}
