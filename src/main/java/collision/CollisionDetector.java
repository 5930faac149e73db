/*
 * Scores possible collisions for one trip and keeps the resulting events. startCollisionDetection
 * starts a MEMS detector and a GPS corroboration manager, plus a sensor data collector when
 * fallback is enabled. A MEMS trigger reaches motionListener, which marks the detector active and
 * starts corroboration; when corroboration ends, calculationListener runs calculateConfidence.
 * That method multiplies accelerometer, GPS-deceleration and GPS-trail confidences, lets
 * roller-coaster, ski, GPS-anomaly, early-trip and accelerometer-anomaly checks override the
 * product, and may apply an ensemble cutoff. Each scored event goes into two lists and to the
 * event listener, and stopCollisionDetection nulls the components so the next start rebuilds them.
 */
package collision;

import model.CollisionConfidenceInfo;
import model.CollisionFeatures;
import model.CollisionResult;
import model.TripDataPayload;
import model.Location2;
import model.TripEventInfo;
import model.TripEventRecord;
import model.TripMetrics;
import model.TripSample;

import collision2.CollisionMath;
import collision2.CollisionModel;
import collision2.DistanceCalculator;
import collision3.CollisionConfiguration2;
import collision4.CollisionCorroborationManager;
import collision4.MemsCollisionDetector;
import collision5.GeoSpatialCollisionFilter;
import collision5.GpsAnomalyGmmDetector;
import collision5.GpsAnomalyV2Detector;
import collision5.SpeedWindowChecker;
import collision5.TelematicsSkiFilter;

import callbacks2.ResultCallback;
import callbacks2.SensorUpdateListener;

import config.AppConfig;

import app.callback.Logger;

import sensor.collection.SensorDataCollector;
import sensor.collection.SensorDataProcessor;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;

public class CollisionDetector
{
    /**
     * Stamped onto every TripSample built by createCollisionEvent; set by startCollisionDetection
     * and blanked to an empty string by reset.
     */
    private String tripId;

    /**
     * Receives MEMS triggers through beginCorroboration and reports back through
     * calculationListener; reset sets it to null and the next start rebuilds it.
     */
    private CollisionCorroborationManager gpsDetector;

    /**
     * Source of triggers and of the trip start location through motionListener; onCorroborated
     * calls resume on it after each scoring pass.
     */
    private MemsCollisionDetector memsDetector;

    private Logger logger;

    /**
     * Scored events waiting for drainCollisionEvents; cleared at each start but not by stop, so
     * events from a stopped trip can still be drained.
     */
    private List<TripSample> collisionEvents = new ArrayList<>();

    /**
     * One extended record per scored event, holding the per-layer confidence array; replaced by a
     * fresh list at each start and only copied out, never cleared, by getCollisionEventExList.
     */
    private List<TripEventRecord> collisionEventsEx = new ArrayList<>();

    /**
     * Set to null at start and filled by motionListener.onLocationUpdate; calculateConfidence
     * passes it to the geospatial filters and reads its GPS time for the speed-window and
     * suppression checks, so scoring expects it to arrive before corroboration completes.
     */
    private GpsFix tripStartLocation;
    private ResultCallback eventListener;
    private CollisionConfiguration2 config;

    /**
     * True from a MEMS trigger until a dataListener callback fires; start and reset also clear it.
     * Package-private, exposed through isCollisionActive.
     */
    boolean collisionActive;

    /**
     * Passed unchanged to each detector and collector this class creates.
     */
    private SensorDataProcessor context;

    /**
     * Created only in startCollisionDetection when fallback is enabled, so it can be null; when
     * null, results are not exchanged and no six-second accelerometer list is available for the
     * ski check.
     */
    private SensorDataCollector dataManager;

    /**
     * Kept so a collector created on a later start is given the same callback.
     */
    private SensorUpdateListener featureListener;
    /**
     * Written as a side effect of shouldSuppressCollision and read by the suppression message in
     * calculateConfidence, which zeroes it afterwards; start also zeroes it.
     */
    private long deltaTime = 0;

    /**
     * The listener fields are initialized before this body runs, so both detectors get non-null
     * listeners. No data collector is created here; that waits for startCollisionDetection.
     */
    public CollisionDetector(Logger logger, CollisionConfiguration2 configData, SensorDataProcessor context)
    {
        this.logger = logger;
        this.config = configData;
        this.context = context;
        memsDetector = new MemsCollisionDetector(this.motionListener, config, logger, context);
        gpsDetector = new CollisionCorroborationManager(this.calculationListener, config, logger, context);
    }

    /**
     * New L1 implementation
     *
     * @param location : the location from which to find the MAXIMUM L1 value from the features Queue
     * @return： max L1 confidence
     */
    private float calculateNewL1Confidence(Location2 location)
    {
        // The running maximum starts at 0 and the comparison is strict, so in accel-max mode a
        // feature is chosen only if its probability exceeds 0, and among equal maxima the earliest
        // in queue order wins; probabilities 0.2, 0.7, 0.7 choose the second feature with 0.7.
        float maxL1confidence = 0;
        Queue<CollisionFeatures> featuresQueue = location.getFeatures();

        CollisionFeatures maxZFeatures = null;
        // Called after getMemsTriggerConfidence, so the selected feature and time written onto the
        // location here replace the old L1 choice; if no probability exceeds 0 in accel-max mode,
        // a null feature is stored.
        if (config.isAccelMax())
        {
            for (CollisionFeatures zFeatures : featuresQueue)
            {
                float newL1confidence = CollisionModel.computeCollisionProbability(zFeatures, config);
                logMemsFeatures(zFeatures, newL1confidence);
                if (newL1confidence > maxL1confidence)
                {
                    maxL1confidence = newL1confidence;
                    maxZFeatures = zFeatures;
                    location.setSelectedFeatureTime(zFeatures.getTimestamp());
                }
            }
        }
        else
        {
            // Without accel-max only the queue head is scored; element throws
            // NoSuchElementException on an empty queue, and calculateConfidence's catch turns that
            // into a null result.
            CollisionFeatures zFeatures = featuresQueue.element();
            maxL1confidence = CollisionModel.computeCollisionProbability(zFeatures, config);
            maxZFeatures = zFeatures;
            location.setSelectedFeatureTime(zFeatures.getTimestamp());
            logMemsFeatures(zFeatures, maxL1confidence);
        }

        // Set the feature for each trigger location
        location.setSelectedFeature(maxZFeatures);

        logger.onEvent(true, "CollisionTag C_CTLR", "getNewL1Confidence", "Max New L1 confidence = " + maxL1confidence + "\n");
        logger.onMessage("CollisionTag Max New L1 Confidence: " + maxL1confidence + "\n");

        return maxL1confidence;
    }

    /**
     * Invoked by the corroboration manager once GPS data around a trigger has been gathered.
     */
    private final CollisionCorroborationManager.CorroborationCallback calculationListener = new CollisionCorroborationManager.CorroborationCallback()
    {

        @Override
        public void onCorroborated(Location2 exUtcInfo, List<MagnitudeReading> accelDataForPost, List<GpsFix> exGpsStrProcessedInfo, List<GpsFix> corroborationData)
        {
            // A null result means inputs were missing or scoring threw; the MEMS detector is
            // resumed either way.
            CollisionResult collisionResult = calculateConfidence(exUtcInfo, accelDataForPost, exGpsStrProcessedInfo, corroborationData);

            memsDetector.resume();

            // Only a live collector with a result gets the data exchange; otherwise
            // onExchangeComplete is called directly so collisionActive is cleared rather than left
            // true.
            if (dataManager != null && collisionResult != null)
            {
                dataManager.sendDataExchange(collisionResult.getLocations(), collisionResult.getConfidenceInfo(), collisionResult.getTripMetrics(), exUtcInfo);
            }
            else
            {
                if (dataListener != null)
                {
                    dataListener.onExchangeComplete(true);
                }
                if (logger != null)
                {
                    logger.onEvent(true, "CollisionTag C_CTLR", "collisionCorroborationListener", "dataManagerListener or confidenceInfo_locations is null");
                }
            }
        }
    };

    /**
     * Returns the collector's six-second accelerometer data, or null when no collector exists;
     * telematicsSkiConfidence receives whatever this returns.
     */
    private List<MagnitudeReading> getCorroborationList()
    {
        List<MagnitudeReading> accelLists = null;
        if (dataManager != null)
        {
            accelLists = dataManager.getSixSecAccelData();
        }
        return accelLists;
    }

    private MemsCollisionDetector.MemsEventListener motionListener = new MemsCollisionDetector.MemsEventListener()
    {
        @Override
        public void onEventTriggered(Location2 exUtcInfo)
        {
            // Set before corroboration starts, so isCollisionActive reports true through the whole
            // scoring and exchange cycle; dataManager may be null at this point.
            collisionActive = true;
            gpsDetector.beginCorroboration(exUtcInfo, dataManager);
        }

        @Override
        public void onLocationUpdate(GpsFix trip_start_loc)
        {
            // The log line calls toString on the stored location, so a null location would throw
            // here.
            tripStartLocation = trip_start_loc;
            logger.onRecord("CollisionTag C_CTLR", "onTripStartLocationReceived", "mTripStartLocation : " + tripStartLocation.toString());

        }
    };

    /**
     * Both callbacks end the active state started by onEventTriggered; their arguments are not
     * used.
     */
    private SensorDataCollector.CollisionDataListener dataListener = new SensorDataCollector.CollisionDataListener()
    {
        @Override
        public void onTripEvent(TripDataPayload contextData2, float gpsAccAvg)
        {
            collisionActive = false;
            if (logger != null)
            {
                logger.onRecord("CollisionTag C_CTLR", "dataManagerListener - onContextualDataPrepare", "data prepare complete");
            }
        }

        @Override
        public void onExchangeComplete(boolean isDataProcess2Complete)
        {
            collisionActive = false;
            if (logger != null)
            {
                logger.onMessage("Collision event processing completed.");
            }
            if (logger != null)
            {
                logger.onEvent(true, "CollisionTag C_CTLR", "dataManagerListener ", " onCollisionComplete");
            }
        }
    };


    /**
     * Returns null when the location, processed GPS list or corroboration list is null, or when
     * any exception is thrown; exceptions are logged, not rethrown. Otherwise the result carries
     * the confidence info, the merged GPS list and the trail metrics.
     */
    private CollisionResult calculateConfidence(Location2 exUtcInfo, List<MagnitudeReading> accelDataForPost, List<GpsFix> exGpsStrProcessedInfo, List<GpsFix> corroborationData)
    {
        if (logger != null)
        {
            logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "confidence calculation begin");
        }

        // Stays 0 unless the ensemble step runs, and is stored as the ensemble confidence either
        // way.
        float totalConfidenceL9 = 0f;

        CollisionConfidenceInfo exCollisionConfidenceInfoInfo = new CollisionConfidenceInfo();
        CollisionResult collisionResult = new CollisionResult();

        try
        {
            if ((exUtcInfo != null) && (exGpsStrProcessedInfo != null) && (corroborationData != null))
            {
                // Old L1 first, then new L1; both write the selected feature onto exUtcInfo and
                // the second call's choice is the one kept.
                float l1Confidence = getMemsTriggerConfidence(exUtcInfo);
                float maxNewL1Confidence = calculateNewL1Confidence(exUtcInfo);
                // With new L1 enabled the larger score is used, so 0.6 and 0.8 give 0.8; otherwise
                // the old score is used even if the new one is higher. The raw old and new scores
                // stay separate for the threshold branches below.
                float l1ToBeUsed = config.isNewL1() ? Math.max(l1Confidence, maxNewL1Confidence) : l1Confidence;

                float l2Confidence = gpsAccelerationConfidence(exUtcInfo);
                DistanceCalculator trailEngine = new DistanceCalculator(logger, config);
                // The trail engine receives the chosen L1 and L2 along with the corroboration
                // fixes, and the confidence of the metrics it returns becomes L3.
                TripMetrics exTripMetricsInfo = trailEngine.computeCorroborationInfo(l1ToBeUsed, l2Confidence, corroborationData);
                float l3Confidence = exTripMetricsInfo.getConfidence();
                float l4Confidence;
                float l5Confidence = 0;
                float l6Confidence;
                if (logger != null)
                {
                    logger.onRecord("CollisionTag C_CTLR", "calculateConfidence", "gpsTrailCorroborationConfidence = " + l3Confidence);
                }
                // Appends the corroboration fixes to the caller's processed list in place, so
                // every later filter and the returned result see the combined list.
                exGpsStrProcessedInfo.addAll(corroborationData);

                // Get Accelerometer List to calculate skiConfidence
                List<MagnitudeReading> accelerationMagnitudeList = getCorroborationList();

                // check if Roller Coaster from Geohashing
                l4Confidence = geoSpatialRollerCoasterConfidence(tripStartLocation, exUtcInfo.getInitialLocation());
                // Geospatial roller coaster first, then the speed-window check; the ski checks run
                // only when neither flags a roller coaster, leaving L5 at 0 otherwise. Each of
                // these helpers returns exactly 0 or 1, which the equality tests rely on.
                if (l4Confidence == 0)
                {
                    // check if roller coaster
                    l4Confidence = getRollerCoasterConfidence(exGpsStrProcessedInfo, tripStartLocation.getGpsTimeReceived());

                    // The speed-window check is given the trip start GPS time, not the event time.
                    if (l4Confidence != 1)
                    {
                        // check if Ski from GeoHashing
                        l5Confidence = geoSpatialSkiConfidence(tripStartLocation, exUtcInfo.getInitialLocation());

                        // Telematics ski runs only if the geospatial ski check found nothing, and
                        // may receive a null accelerometer list when no collector exists.
                        if (l5Confidence == 0)
                        {
                            // Check if telematics ski trip
                            l5Confidence = telematicsSkiConfidence(exUtcInfo, tripStartLocation, exGpsStrProcessedInfo, accelerationMagnitudeList, l2Confidence);
                        }
                    }
                }
                // run post collision GPS anomaly check
                l6Confidence = postCollisionGpsAnomaly(exGpsStrProcessedInfo, exUtcInfo);

                // L6 is computed whatever L4 and L5 are. The branches below form a strict
                // priority: roller coaster, ski, GPS anomaly, early-trip suppression,
                // accelerometer anomaly, then the product-based blocks; the first match sets the
                // total.
                float totalConfidenceLTOT = 0;

                // It's a roller coaster trip
                if (l4Confidence == 1)
                {
                    totalConfidenceLTOT = config.getPRollerCoaster();

                    if (logger != null)
                    {
                        logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "Roller coaster is true,hence setting total confidence as roller coaster");
                    }
                }
                // Check if Ski trip
                else if (l5Confidence == 1)
                {
                    totalConfidenceLTOT = config.getPSki();

                    if (logger != null)
                    {
                        logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "Ski is true,hence setting total confidence as Ski");
                    }
                }
                // Check if post collision GPS anomaly exists
                else if (l6Confidence == 1.0)
                {
                    totalConfidenceLTOT = config.getPGpsAnomaly();

                    if (logger != null)
                    {
                        logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "GPS anomaly is true,hence setting total confidence as P_GPS_ANOMALY");
                    }
                }
                else
                {
                    // Suppression caps the product rather than replacing it: with a product of
                    // 0.42 and a suppression value of 0.1 the total is 0.1, while a product of
                    // 0.05 stays 0.05.
                    if (shouldSuppressCollision(tripStartLocation.getGpsTimeReceived(),exUtcInfo))
                    {
                        totalConfidenceLTOT = Math.min(config.getPCollSuppression(), l1ToBeUsed * l2Confidence * l3Confidence);
                        String message = "Collision event confidence was suppressed since the impact time was " + deltaTime + " milliseconds from the trip start and lTOT has been set to " + totalConfidenceLTOT;

                        if (logger != null)
                        {
                            logger.onMessage("CollisionTag " + message + "\n");
                            logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", message);
                        }

                        // Cleared after use so the gap does not carry into a later event's
                        // message.
                        deltaTime = 0;
                    }
                    // run post collision accelerometer anomaly check
                    else if (hasPostCollisionAccelerometerAnomaly(accelDataForPost))
                    {
                        // The accelerometer check that selects this branch has sorted
                        // accelDataForPost in place, so the caller's list is now ordered by
                        // magnitude.
                        totalConfidenceLTOT = config.getPAccelAnomaly();

                        if (logger != null)
                        {
                            logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "post collision accelerometer anomaly check, totalConfidence = " + totalConfidenceLTOT);
                        }
                    }
                    else if (l3Confidence == config.getPNeither())
                    {
                        // When L3 equals the configured neither value exactly, the plain product
                        // is used and the new L3 override is skipped.
                        totalConfidenceLTOT = l1ToBeUsed * l2Confidence * l3Confidence;

                        if (logger != null)
                        {
                            logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "Block 1, totalConfidence = " + totalConfidenceLTOT);
                        }
                    }
                    else if (config.isNewL1() && l1Confidence > config.getL1Thres() && maxNewL1Confidence < config.getL1ThresNew())
                    {
                        // Old L1 passes its threshold but new L1 fails its own, so the total is a
                        // fixed value whatever L2 and L3 are; reachable only with new L1 enabled.
                        totalConfidenceLTOT = config.getPNewL1Fail();

                        if (logger != null)
                        {
                            logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "Block 2, totalConfidence = " + totalConfidenceLTOT);
                        }
                    }
                    else if (config.isNewL1() && l1Confidence > config.getL1Thres() && maxNewL1Confidence >= config.getL1ThresNew())
                    {
                        // Both L1 scores pass. With new L3 enabled and L1 times L2 at or above its
                        // threshold, L3 only gates the outcome: L1 0.9 and L2 0.8 give 0.72, and
                        // if L3 meets its threshold the total is 0.72 times the both-high factor,
                        // else the fixed new-L3 failure value.
                        totalConfidenceLTOT = l1ToBeUsed * l2Confidence * l3Confidence;

                        if (config.isNewL3() && (l1ToBeUsed * l2Confidence >= config.getL1l2Thres()))
                        {
                            if (l3Confidence >= config.getPNewL3Thres())
                            {
                                totalConfidenceLTOT = (l1ToBeUsed * l2Confidence) * config.getPBothHigh();
                            }
                            else
                            {
                                totalConfidenceLTOT = config.getPNewL3Fail();
                            }
                        }

                        if (logger != null)
                        {
                            logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "Block 3, totalConfidence = " + totalConfidenceLTOT);
                        }
                    }
                    else
                    {
                        // Reached when new L1 is disabled or the old L1 is not above its
                        // threshold; the same new L3 rule as the previous block applies.
                        totalConfidenceLTOT = l1ToBeUsed * l2Confidence * l3Confidence;

                        if (config.isNewL3() && (l1ToBeUsed * l2Confidence >= config.getL1l2Thres()))
                        {
                            if (l3Confidence >= config.getPNewL3Thres())
                            {
                                totalConfidenceLTOT = (l1ToBeUsed * l2Confidence) * config.getPBothHigh();
                            }
                            else
                            {
                                totalConfidenceLTOT = config.getPNewL3Fail();
                            }
                        }

                        if (logger != null)
                        {
                            logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "Block 4, totalConfidence = " + totalConfidenceLTOT);
                        }
                    }
                }

                // Run ensemble check
                if ((totalConfidenceLTOT > config.getPEnsembleThreshold()) && config.isEnsemble())
                {
                    // Runs only for totals above the ensemble threshold with the ensemble enabled;
                    // it leaves the total unchanged or replaces it with the fixed failure value
                    // when L9 is below the cutoff.
                    totalConfidenceL9 = CollisionMath.computeEnsembleConfidence(exUtcInfo, exTripMetricsInfo, config, logger);

                    logger.onRecord("CollisionTag C_CTLR", "calculateConfidence", "ensemble module l9 = " + totalConfidenceL9);

                    if (totalConfidenceL9 < config.getEnsembleCutOff())
                    {
                        totalConfidenceLTOT = config.getPEnsembleFail();

                        String ensembleMessage = "Collision event confidence was suppressed by the ensemble module since l9 = " + totalConfidenceL9 + " was less than cutoff = " + config.getEnsembleCutOff();

                        if (logger != null)
                        {
                            logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", ensembleMessage);
                            logger.onMessage("CollisionTag : " + ensembleMessage + "\n");
                        }
                    }
                }
                else
                {
                    logger.onRecord("CollisionTag C_CTLR", "calculateConfidence", "ensemble: total confidence < ensemble threshold or ifEnsemble is false");
                }

                if (logger != null)
                {
                    logger.onRecord("CollisionTag C_CTLR", "calculateConfidence", "totalConfidence = " + totalConfidenceLTOT);
                }

                // MaxL1 holds the L1 actually used, while the raw old score goes to MEMS
                // confidence and the raw new score to new L1 confidence.
                exCollisionConfidenceInfoInfo.setMaxL1Confidence(l1ToBeUsed);
                exCollisionConfidenceInfoInfo.setL2Confidence(l2Confidence);
                exCollisionConfidenceInfoInfo.setL3Confidence(l3Confidence);
                exCollisionConfidenceInfoInfo.setL4Confidence(l4Confidence);
                exCollisionConfidenceInfoInfo.setL5Confidence(l5Confidence);
                exCollisionConfidenceInfoInfo.setL6Confidence(l6Confidence);
                exCollisionConfidenceInfoInfo.setTotalConfidence(totalConfidenceLTOT);
                exCollisionConfidenceInfoInfo.setMemsConfidence(l1Confidence);
                exCollisionConfidenceInfoInfo.setNewL1Confidence(maxNewL1Confidence);
                exCollisionConfidenceInfoInfo.setEnsembleConfidence(totalConfidenceL9);

                String message = "Collision event was detected with l1 confidence of " + l1ToBeUsed +
                        ", l2 confidence of " + l2Confidence +
                        ", l3 confidence of " + l3Confidence +
                        ", l4 confidence of " + l4Confidence +
                        ", l5 confidence of " + l5Confidence +
                        ", l6 confidence of " + l6Confidence +
                        " and total confidence of " + totalConfidenceLTOT + "\n";

                if (logger != null)
                {
                    logger.onMessage("CollisionTag : " + message);
                }
                if (logger != null)
                {
                    logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", message);
                }

                // Null only if the location or the metrics are null; the location was already
                // checked above.
                TripSample collisionInfoObject = createCollisionEvent(exUtcInfo, exTripMetricsInfo, totalConfidenceLTOT);

                if (collisionInfoObject != null)
                {
                    // Re-created if missing so the append below has a list to add to.
                    if (collisionEvents == null)
                    {
                        collisionEvents = new ArrayList<>();
                    }
                    collisionEvents.add(collisionInfoObject);

                    // Converted with the configured time zone name; the listener, the log and the
                    // extended record all use this converted form.
                    TripEventInfo collisionEventInfo2 = CollisionMath.toTripEventInfo(collisionInfoObject, config.getTimeZoneName(), logger);

                    if (eventListener != null)
                    {
                        eventListener.onResult(collisionEventInfo2);
                    }
                    else
                    {
                        if (logger != null)
                        {
                            logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "mEventListener is null");
                        }
                    }

                    logCollisionEvent(collisionEventInfo2);

                    // Pairs the event with the nine-value confidence array from
                    // getEventConfidenceOutput.
                    TripEventRecord collisionEventInfoEx = CollisionMath.toTripEventRecord(collisionEventInfo2, getEventConfidenceOutput(exCollisionConfidenceInfoInfo));

                    if (logger != null)
                    {
                        logger.onRecord("CollisionTag C_CTLR", "calculateConfidence()", "collisionEventInfoEx is : " + collisionEventInfoEx);
                    }

                    collisionEventsEx.add(collisionEventInfoEx);
                }
                else
                {
                    if (logger != null)
                    {
                        logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "collisionEventBean is null");
                    }
                }
                // The returned locations are the merged processed list built above, not a copy.
                collisionResult.setConfidenceInfo(exCollisionConfidenceInfoInfo);
                collisionResult.setLocations(exGpsStrProcessedInfo);
                collisionResult.setTripMetrics(exTripMetricsInfo);
                return collisionResult;
            }
            else
            {
                if (logger != null)
                {
                    logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "memsEventInfo, corroborationEventInfo null");
                }

            }

        }
        catch (Exception exception)
        {
            if (logger != null)
            {
                logger.onEvent(true, "CollisionTag C_CTLR", "calculateConfidence", "Exception : " + exception.getLocalizedMessage());
            }
        }
        // Reached on null inputs or a caught exception; events appended before an exception stay
        // in both lists.
        return null;
    }

    /**
     * The value's ratio to its EMA minus one: 12 against an EMA of 10 gives 0.2. An EMA of 0
     * yields infinity or NaN under double arithmetic.
     */
    private double relativeChange(double smoothedData, double consecutiveEMWA)
    {
        return (smoothedData - consecutiveEMWA) / consecutiveEMWA;
    }

    /**
     * Logistic score of the Z1 feature in units of g, since pow(g, -1) is 1/g. With beta0 -4,
     * beta1 2 and a Z1 of 19.6133 (2 g) the exponent is 0 and the score 0.5;
     * getMemsTriggerConfidence passes the Z1 value as the parameter.
     */
    private float accelerationConfidence(float speedDifference)
    {
        double exponentValue = config.getBeta0Old() + config.getBeta1Old() * Math.pow(9.806650161743164, -1.0) * speedDifference;
        float logisticExponent = 1.0F / ((float) Math.exp(-exponentValue) + 1.0F);
        return logisticExponent;
    }

    /**
     * A deceleration rate of exactly -1 means no GPS and returns the configured constant.
     * Otherwise the score is a logistic of gamma0 plus gammaV times the trigger magnitude plus
     * gammaA times the deceleration rate; a linear sum of 0 gives 0.5 and large positive sums
     * approach 1.
     */
    private float gpsAccelerationConfidence(Location2 exUtcInfo)
    {
        float l2Confidence = -1;
        if (exUtcInfo.getDecelerationRate() == -1)
        {
            l2Confidence = config.getL2NoGps();

            if (logger != null)
            {
                logger.onRecord("CollisionTag C_CTLR", "getGPSDerivedAccelerationRateConfidence", " confidence L2_WHEN_NO_GPS= " + config.getL2NoGps());
            }
        }
        else
        {
            l2Confidence = (float) (1 / (1 + Math.exp(-(config.getGamma0() + config.getGammaV() * exUtcInfo.getTriggerMagnitude() + config.getGammaA() * exUtcInfo.getDecelerationRate()))));

            if (logger != null)
            {
                logger.onRecord("CollisionTag C_CTLR", "getGPSDerivedAccelerationRateConfidence", " confidence = " + l2Confidence);
            }
        }
        return l2Confidence;
    }

    /**
     * Maps the telematics ski classifier's boolean to 0 or 1; the classifier also receives L2 and
     * the configuration.
     */
    private float telematicsSkiConfidence(Location2 exUtcInfo, GpsFix trip_start_loc, List<GpsFix> exGpsStrProcessedInfo, List<MagnitudeReading> accelerationMagnitudeList, float l2Confidence)
    {
        float l5Confidence = 0;
        boolean isTelematicsSki;
        TelematicsSkiFilter telematicsObj = new TelematicsSkiFilter();
        isTelematicsSki = telematicsObj.classifyTelematicsSki(exUtcInfo, trip_start_loc, exGpsStrProcessedInfo, accelerationMagnitudeList, logger, l2Confidence, config);

        if (logger != null)
        {
            logger.onEvent(true, "CollisionTag C_CTLR", "getTelematicsSkiConfidence", "is it a Telematics Ski trip = " + isTelematicsSki);
        }

        if (isTelematicsSki)
        {
            l5Confidence = 1;
        }
        return l5Confidence;
    }

    /**
     * The V2 detector fills gpsAnomalyList as an output parameter. Its score stands when it
     * already reports 1 or GMM is disabled; otherwise the GMM detector rescores the points V2
     * collected and its result replaces the V2 score. The summary records V2's three scores and,
     * when run, GMM's two.
     */
    private float gpsAnomalyConfidence(List<GpsFix> collisionLocationBeanData, long utcTriggerTime)
    {
        List<GpsFix> gpsAnomalyList = new ArrayList<>();
        GpsAnomalyV2Detector gpsAnomalyV2Detector = new GpsAnomalyV2Detector();
        float gpsAnomalyV2Confidence = gpsAnomalyV2Detector.determineGpsAnomalyV2(collisionLocationBeanData, utcTriggerTime, config, logger, gpsAnomalyList);

        StringBuilder gpsAnomalyString = new StringBuilder();
        gpsAnomalyString.append("GPS anomaly filter v2: Number of GPS points with speed greater than 25 mph = " + gpsAnomalyV2Detector.getG1Score()
                + ". Number of GPS points used in GPS anomaly detection = " + gpsAnomalyV2Detector.getG2Score() + ". Speed diff between Haversine and GPS speed = " + gpsAnomalyV2Detector.getG3Score());

        if (logger != null)
        {
            logger.onRecord("CollisionTag C_CTLR", "getGPSAnomalyV2", " gpsAnomalyV2Confidence Module1 = " + gpsAnomalyV2Confidence);
        }
        if (gpsAnomalyV2Confidence == 1 || (!config.isGpsGmm()))
        {
            gpsAnomalyString.append(". GMM score1 =  . GMM score2 =  .");
        }
        else
        {
            GpsAnomalyGmmDetector gpsAnomalyGMMDetector = new GpsAnomalyGmmDetector();
            gpsAnomalyV2Confidence = gpsAnomalyGMMDetector.determineGpsAnomalyGmm(gpsAnomalyList, config, logger);

            if (logger != null)
            {
                logger.onRecord("CollisionTag C_CTLR", "getGPSAnomalyV2", " gpsAnomalyV2Confidence GMM = " + gpsAnomalyV2Confidence);
            }
            gpsAnomalyString.append(". GMM score1 = " + gpsAnomalyGMMDetector.getG1Score() + ". GMM score2 = " + gpsAnomalyGMMDetector.getG2Score());
        }

        if (logger != null)
        {
            logger.onEvent(true, "CollisionTag C_CTLR", "getGPSAnomalyV2", gpsAnomalyString.toString());
            logger.onMessage(gpsAnomalyString.toString() + "\n");
        }

        return gpsAnomalyV2Confidence;
    }

    /**
     * Returns 0 with fewer than two fixes or fewer than two segment speeds, 1 when enough fixes in
     * the event window show a speed jump, and otherwise defers to gpsAnomalyConfidence. As a side
     * effect it writes a normalized speed onto fixes of the shared list.
     */
    private float postCollisionGpsAnomaly(List<GpsFix> exGpsStrProcessedInfo, Location2 exUtcInfo)
    {
        List<GpsFix> corroborationWindowList;
        float l6Confidence = 0;
        double emwa;

        if (exGpsStrProcessedInfo != null && exGpsStrProcessedInfo.size() >= 2)
        {
            int count = 0;
            // event time plus the post-event delay and a further 5 seconds
            long pcCorroborationTriggerReceivedTime = exUtcInfo.getEventStartTime() + (long) config.getDelayAfterMemsEvent() * 1000L + 5000L;
            ArrayList<Double> consecutiveSpeeds = new ArrayList<>();

            // A segment speed is kept when its later fix is at or before the cutoff; the earlier
            // fix's time is not checked, and fixes further on that fall inside the cutoff are
            // still used after one that does not.
            for (int backwardLocationIndex = 1; backwardLocationIndex < exGpsStrProcessedInfo.size(); backwardLocationIndex++)
            {
                if (exGpsStrProcessedInfo.get(backwardLocationIndex).getGpsTimeReceived() <= pcCorroborationTriggerReceivedTime)
                {
                    double distance1 = CollisionMath.distanceMeters(exGpsStrProcessedInfo.get(backwardLocationIndex), exGpsStrProcessedInfo.get(backwardLocationIndex - 1));
                    double speed = CollisionMath.rateOfChange(exGpsStrProcessedInfo.get(backwardLocationIndex), exGpsStrProcessedInfo.get(backwardLocationIndex - 1), distance1);
                    consecutiveSpeeds.add(speed);

                }
            }

            // Fewer than two speeds returns 0 before any fix is given a normalized value.
            if (consecutiveSpeeds.size() < 2)
            {
                logger.onEvent(true, "C_CTLR", "getPostCollisionGPSAnomaly", "consecutiveSpeeds size = " + consecutiveSpeeds.size() + " cannot run GPS anomaly filter");
                return 0;
            }

            ArrayList<Double> consecutiveEMWA = new ArrayList<>();
            // The EMA is seeded with the first speed, so the first ratio is 0, or NaN if that
            // speed is 0. The k-th speed's ratio is written to the fix at index k of the processed
            // list.
            consecutiveEMWA.add(consecutiveSpeeds.get(0));
            exGpsStrProcessedInfo.get(0).setNormalizedSpeedValue(relativeChange(consecutiveSpeeds.get(0), consecutiveEMWA.get(0)));
            for (int k = 1; k < consecutiveSpeeds.size(); k++)
            {
                // EMA step: with alpha 0.5 and speeds 10 then 20 the EMA becomes 15, and the
                // second ratio (20 - 15) / 15 is about 0.33.
                emwa = (1 - config.getAlphaAnomalyGps()) * consecutiveEMWA.get(k - 1) + config.getAlphaAnomalyGps() * consecutiveSpeeds.get(k);
                consecutiveEMWA.add(emwa);
                exGpsStrProcessedInfo.get(k).setNormalizedSpeedValue(relativeChange(consecutiveSpeeds.get(k), consecutiveEMWA.get(k)));
            }

            logger.onRecord("C_CTLR", "getPostCollisionGPSAnomaly", "consecutiveEMWA size = " + consecutiveEMWA.size());

            // The helper picks the window from the event start and the before and after delays in
            // milliseconds; only fixes in it are counted.
            corroborationWindowList = CollisionMath.getDecelerationWindowForAnomaly(exGpsStrProcessedInfo, (long) (config.getDelayBeforeMemsEvent() * 1000.0F), exUtcInfo.getEventStartTime(), (long) (config.getDelayAfterMemsEvent() * 1000.0F), logger);
            logger.onRecord("C_CTLR", "getPostCollisionGPSAnomaly", "corroborationWindowList size = " + corroborationWindowList.size());

            for (GpsFix gpsFix : corroborationWindowList)
            {
                // A fix counts when its ratio meets the configured anomaly ratio: with a ratio of
                // 0.5, a fix at 0.6 counts and one at 0.4 does not.
                if (gpsFix.getNormalizedSpeedValue() >= config.getAnomalyRatioGps())
                {
                    count++;
                }
            }

            // The points-used figure adds one because n speeds come from n + 1 fixes when none are
            // skipped.
            String anomalyString = "GPS anomaly filter: number of GPS points used in GPS anomaly detection = " + (consecutiveSpeeds.size() + 1) + ". Number of GPS points present in GPS corroboration window = " + corroborationWindowList.size() + ". Number of GPS points with anomaly = " + count + ".";
            logger.onEvent(true, "C_CTLR", "getPostCollisionGPSAnomaly", anomalyString);
            logger.onMessage(anomalyString + "\n");

            // Meeting the count returns 1 without running V2 or GMM.
            if (count >= config.getAnomalyCountGps())
            {
                return 1;

            }
            else
            {
                l6Confidence = gpsAnomalyConfidence(exGpsStrProcessedInfo, exUtcInfo.getEventStartTime());
            }
        }
        return l6Confidence;
    }

    /**
     * Asks the geospatial filter whether the trip start and event locations match the
     * roller-coaster type, and maps the answer to 0 or 1.
     */
    private float geoSpatialRollerCoasterConfidence(GpsFix startLocationBean, GpsFix endLocationBean)
    {
        boolean isRollerCoasterTrip;
        float l4Confidence = 0;

        if (logger != null)
        {
            logger.onRecord("CollisionTag C_CTLR", "getGeoSpatialRollerFilerConfidence", "Begin");
        }

        GeoSpatialCollisionFilter geoSpatial = new GeoSpatialCollisionFilter();
        String rollerCoasterType = "ROLLER_COASTER";
        isRollerCoasterTrip = geoSpatial.detectGeoSpatialCollision(startLocationBean, endLocationBean, logger, rollerCoasterType);

        if (logger != null)
        {
            logger.onEvent(true, "CollisionTag C_CTLR", "getGeoSpatialRollerFilerConfidence", "is it a GeoSpatial Roller Coaster trip= " + isRollerCoasterTrip);
        }

        if (isRollerCoasterTrip)
        {
            l4Confidence = 1;
        }

        return l4Confidence;
    }

    /**
     * Same geospatial check as the roller-coaster variant, with the ski type.
     */
    private float geoSpatialSkiConfidence(GpsFix trip_start_loc, GpsFix exUtcInfo)
    {
        boolean isSkiTrip;
        float l5Confidence = 0;

        if (logger != null)
        {
            logger.onRecord("CollisionTag C_CTLR", "getGeoSpatialSkiConfidence", "Begin");
        }
        GeoSpatialCollisionFilter geoSpatial = new GeoSpatialCollisionFilter();
        String skiType = "SKI";
        isSkiTrip = geoSpatial.detectGeoSpatialCollision(trip_start_loc, exUtcInfo, logger, skiType);

        if (logger != null)
        {
            logger.onEvent(true, "CollisionTag C_CTLR", "getGeoSpatialSkiConfidence", "is it a GeoSpatial Ski trip= " + isSkiTrip);
        }

        if (isSkiTrip)
        {
            l5Confidence = 1;
        }
        return l5Confidence;
    }

    /**
     * Returns null when either input is null; every sample built here gets event type 2 and code
     * 201.
     */
    private TripSample createCollisionEvent(Location2 location, TripMetrics metrics, float lTOT)
    {
        if (logger != null)
        {
            logger.onRecord("CollisionTag C_CTLR", "getCollisionEventObject", "adding collision event to list start");
        }

        if ((location != null) && (metrics != null))
        {
            TripSample collisionEventInfo = new TripSample();
            collisionEventInfo.setEventType(2);
            collisionEventInfo.setCode(201);
            collisionEventInfo.setTripId(tripId);
            collisionEventInfo.setTimestamp(location.getEventStartTime());
            collisionEventInfo.setEndTime(metrics.getTimestamp());
            collisionEventInfo.setStartLocation(metrics.getLocationString());
            // With no initial location the location string is empty and the speed category is
            // computed from an accuracy of -1.
            collisionEventInfo.setLocation(location.getInitialLocation() != null ? location.getInitialLocation().getLatitude() + "," + location.getInitialLocation().getLongitude() : "");
            collisionEventInfo.setSpeedCategory(CollisionMath.speedCategory(location.getInitialLocation() != null ? location.getInitialLocation().getGpsAccuracy().floatValue() : -1));
            collisionEventInfo.setAccelerationValue(String.valueOf(location.getTriggerMagnitude()));
            collisionEventInfo.setReferenceSpeed(String.valueOf(location.getEarlierSpeed()));
            collisionEventInfo.setImpactSpeed(String.valueOf(location.getLaterSpeed()));
            collisionEventInfo.setGpsAcceleration(location.getDecelerationRate());
            // Positive distances are converted from metres to miles; zero or negative values pass
            // through unconverted.
            collisionEventInfo.setMilesDriven(metrics.getDist0To86() > 0 ? CollisionMath.metersToMiles((float) metrics.getDist0To86()) : (float) metrics.getDist0To86());
            // Window duration is scaled by 1000 to fill the milliseconds field.
            collisionEventInfo.setDurationMillis(location.getWindowDuration() * 1000.0);
            collisionEventInfo.setConfidence(lTOT);

            if (logger != null)
            {
                logger.onRecord("CollisionTag C_CTLR", "getCollisionEventObject", "adding collision event to list end");
            }
            return collisionEventInfo;
        }
        return null;
    }

    /**
     * Builds one multi-line block and logs it once; each line is prefixed with a freshly formatted
     * current time, not the event time. A null event logs nothing.
     */
    private void logCollisionEvent(TripEventInfo tripEventBean)
    {
        StringBuilder sb = new StringBuilder();

        if (tripEventBean != null)
        {

            sb.append("     Event Detected \n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append("    COLLISION EVENT \n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      ")
                    .append("tripID :")
                    .append(tripEventBean.getTripId())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      Event type: ")
                    .append(tripEventBean.getEventType())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      Start Time: ")
                    .append(tripEventBean.getFormattedTime())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      End Time: ")
                    .append(tripEventBean.getEndTime())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      Start Location: ")
                    .append(tripEventBean.getLatitude())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      End Location: ")
                    .append(tripEventBean.getLongitude())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      Duration: ")
                    .append(tripEventBean.getDurationSeconds())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      GPS Strength: ")
                    .append(tripEventBean.getAccuracy())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      Sensor Type: ")
                    .append(tripEventBean.getHeading())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      Sample Speed: ")
                    .append(tripEventBean.getSpeed())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      Speed Change: ")
                    .append(tripEventBean.getAltitude())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      Sensor Start Reading: ")
                    .append(tripEventBean.getStartValue())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      Sensor End Reading: ")
                    .append(tripEventBean.getEndValue())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      Miles Driven: ")
                    .append(tripEventBean.getDistance())
                    .append("\n")
                    .append(CollisionMath.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append(":      Event Confidence: ")
                    .append(tripEventBean.getScore())
                    .append("\n\n");

            if (logger != null)
            {
                logger.onMessage(sb.toString());
            }
        }
    }

    /**
     * Logs the five Z features by enum name next to the given probability;
     * calculateNewL1Confidence calls it once per scored feature.
     */
    private void logMemsFeatures(CollisionFeatures zFeatures, float maxNewL1confidence)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(" MEMS Trigger Features " + AppConfig.FeatureName.Z1.name() + " = " + zFeatures.getFeatures().get(AppConfig.FeatureName.Z1.name()) + ", "
                + AppConfig.FeatureName.Z2.name() + " = " + zFeatures.getFeatures().get(AppConfig.FeatureName.Z2.name()) + ", "
                + AppConfig.FeatureName.Z3.name() + " = " + zFeatures.getFeatures().get(AppConfig.FeatureName.Z3.name()) + ", "
                + AppConfig.FeatureName.Z4.name() + " = " + zFeatures.getFeatures().get(AppConfig.FeatureName.Z4.name()) + ", "
                + AppConfig.FeatureName.Z5.name() + " = " + zFeatures.getFeatures().get(AppConfig.FeatureName.Z5.name())
                + ",  New L1 = " + maxNewL1confidence + "\n");
        logger.onEvent(true, "CollisionTag C_CTLR", "printZFeatures", sb.toString());
        logger.onMessage(sb.toString());
    }

    /**
     * Also stores the gap in deltaTime for the caller's message. Suppresses when the event is
     * within the configured seconds of trip start and the initial speed is at or below the
     * configured limit: a 45000 ms gap with a 60 s window and speed 5 against a limit of 10
     * returns true. A negative gap also passes the time test.
     */
    private boolean shouldSuppressCollision(long tripStartTime, Location2 exUtcInfo)
    {
        // initial speed of the impact
        float initialSpeed = exUtcInfo.getInitialSpeed();

        // time difference between trip start and collision
        deltaTime = exUtcInfo.getEventStartTime() - tripStartTime;

        if (logger != null)
        {
            logger.onRecord("CollisionTag C_CTLR", "checkForSuppressCollisionEvent", " DeltaTime = " + deltaTime + ", tripStartTime = " + tripStartTime + ", EventStartTime =" + exUtcInfo.getEventStartTime() + ", initial speed =" + initialSpeed);
        }

        if ((deltaTime <= (config.getCollSuppressionTime() * 1000.0F)) && (initialSpeed <= config.getCollSuppressionSpeed()))
        {
            return true;
        }
        return false;
    }

    /**
     * Compares the median magnitude of the post-collision samples with the configured limit in g;
     * null or empty input returns false. The list is sorted ascending in place, so the caller's
     * order is lost.
     */
    private boolean hasPostCollisionAccelerometerAnomaly(List<MagnitudeReading> accelerationMagnitudeList)
    {
        float medianNumber;
        boolean isAccelAnomaly = false;

        if (accelerationMagnitudeList != null && accelerationMagnitudeList.size() != 0)
        {
            Collections.sort(accelerationMagnitudeList, new Comparator<MagnitudeReading>()
            {
                @Override
                public int compare(MagnitudeReading o1, MagnitudeReading o2)
                {
                    if (o1.getMagnitude() > o2.getMagnitude())
                    {
                        return 1;
                    }
                    else if (o1.getMagnitude() < o2.getMagnitude())
                    {
                        return -1;
                    }
                    else
                    {
                        return 0;
                    }
                }
            });

            int magnitudeSize = accelerationMagnitudeList.size();
            if (magnitudeSize % 2 == 0) //If events traversed list are even
            {
                // For even sizes this averages indices n/2 and (n-1)/2, which for 4 samples are
                // indices 2 and 1; odd sizes use the middle index n/2.
                medianNumber = (accelerationMagnitudeList.get(magnitudeSize / 2).getMagnitude() + accelerationMagnitudeList.get((magnitudeSize - 1) / 2).getMagnitude()) / 2;
            }
            else //If events traversed list are odd
            {
                medianNumber = accelerationMagnitudeList.get(magnitudeSize / 2).getMagnitude();
            }

            // The limit is scaled by standard gravity before the comparison, so a limit of 1.5
            // compares against about 14.71.
            if (medianNumber > (config.getLimitAnomaly() * 9.806650161743164))
            {
                isAccelAnomaly = true;
            }

            if (isAccelAnomaly)
            {
                logger.onEvent(true, "CollisionTag C_CTLR", "checkPostCollisionAccelerometerAnomaly", "Post Collision Accelerometer Anomaly detected.");
                logger.onMessage("CollisionTag : " + "Post Collision Accelerometer Anomaly detected.");
            }
        }
        return isAccelAnomaly;
    }

    /**
     * Fixed order: max L1, L2 to L6, total, MEMS L1, ensemble; the new L1 score is not included.
     * Null input is logged and returns null.
     */
    private float[] getEventConfidenceOutput(CollisionConfidenceInfo collisionConfidenceInfoInfo)
    {
        if (collisionConfidenceInfoInfo != null)
        {
            return new float[]{
                    collisionConfidenceInfoInfo.getMaxL1Confidence(),
                    collisionConfidenceInfoInfo.getL2Confidence(),
                    collisionConfidenceInfoInfo.getL3Confidence(),
                    collisionConfidenceInfoInfo.getL4Confidence(),
                    collisionConfidenceInfoInfo.getL5Confidence(),
                    collisionConfidenceInfoInfo.getL6Confidence(),
                    collisionConfidenceInfoInfo.getTotalConfidence(),
                    collisionConfidenceInfoInfo.getMemsConfidence(),
                    collisionConfidenceInfoInfo.getEnsembleConfidence()};

        }
        else
        {
            if (logger != null)
            {
                logger.onEvent(true, "CollisionTag C_CTLR", "getEventConfidenceOutPut", "CollisionConfidenceInfo is null");
            }
        }
        return null;
    }

    /**
     * Old L1 scores each feature's Z1 with accelerationConfidence. In accel-max mode the largest
     * score above 0 wins and earlier features win ties; otherwise the queue head is used, and an
     * empty queue makes element throw. The chosen feature and its time are written onto exUtcInfo
     * and later overwritten by calculateNewL1Confidence.
     */
    private float getMemsTriggerConfidence(Location2 exUtcInfo)
    {
        float maxL1Conf = 0;
        CollisionFeatures maxZFeatures = null;
        float L1confidence;

        Queue<CollisionFeatures> featuresQueue = exUtcInfo.getFeatures();

        if (logger != null)
        {
            logger.onRecord("CollisionTag C_CTLR", "getMemsTriggerConfidence_oldL1", "featuresQueue size = " + featuresQueue.size());
        }

        if (config.isAccelMax())
        {
            for (CollisionFeatures zFeatures : featuresQueue)
            {
                // compute the L1 confidence
                L1confidence = accelerationConfidence(zFeatures.getFeatures().get(AppConfig.FeatureName.Z1.name()));

                if (logger != null)
                {
                    logger.onRecord("CollisionTag C_CTLR", "getMemsTriggerConfidence_oldL1", "L1 confidence = " + L1confidence);
                }

                if (maxL1Conf < L1confidence)
                {
                    maxL1Conf = L1confidence;
                    maxZFeatures = zFeatures;
                    exUtcInfo.setSelectedFeatureTime(zFeatures.getTimestamp());
                }
            }
        }
        else
        {
            L1confidence = accelerationConfidence(featuresQueue.element().getFeatures().get(AppConfig.FeatureName.Z1.name()));
            maxL1Conf = L1confidence;
            exUtcInfo.setSelectedFeatureTime(featuresQueue.element().getTimestamp());
            maxZFeatures = featuresQueue.element();

            if (logger != null)
            {
                logger.onRecord("CollisionTag C_CTLR", "getMemsTriggerConfidence_oldL1", "L1 confidence = " + maxL1Conf + " isAccelMax = " + config.isAccelMax());
            }
        }

        // Set the feature for each trigger location
        exUtcInfo.setSelectedFeature(maxZFeatures);

        if (logger != null)
        {
            logger.onRecord("CollisionTag C_CTLR", "getMemsTriggerConfidence_oldL1", "Max L1 confidence = " + maxL1Conf);
        }
        logger.onMessage("Max L1 confidence = " + maxL1Conf + "\n");

        return maxL1Conf;
    }

    /**
     * The parameter named utcTriggerTime receives the trip start GPS time from
     * calculateConfidence. The speed-window checker's boolean becomes 0 or 1, and its time span,
     * projection ratio and maximum speed range are logged.
     */
    private float getRollerCoasterConfidence(List<GpsFix> collisionLocationBeanData, long utcTriggerTime)
    {
        float rollerCoasterConf = 0;
        boolean rollerCoasterResult = false;

        if (logger != null)
        {
            logger.onEvent(true, "CollisionTag C_CTLR", "getRollerCoasterConfidence", "collisionLocationBeanData data size = " + collisionLocationBeanData.size());
        }

        SpeedWindowChecker rollerFilter = new SpeedWindowChecker();
        rollerCoasterResult = rollerFilter.checkSpeedWindows(collisionLocationBeanData, utcTriggerTime, config);

        if (logger != null)
        {
            logger.onMessage("CollisionTag Roller coaster filter: the elapsed time from trip start to the last point in the GPS array is " + rollerFilter.getTimeSpanSeconds() + "  seconds\nRoller coaster filter: coeff = " + rollerFilter.getProjectionRatio() + ".  maxSumAbsSpeedDiff= " + rollerFilter.getMaxSpeedRange() + "\n");
            logger.onEvent(true, "CollisionTag C_CTLR", "getRollerCoasterConfidence", "Roller coaster filter: the elapsed time from trip start to the last point in the GPS array is " + rollerFilter.getTimeSpanSeconds() + " seconds\nRoller coaster filter: coeff = " + rollerFilter.getProjectionRatio() + ".  maxSumAbsSpeedDiff= " + rollerFilter.getMaxSpeedRange());
            logger.onEvent(true, "CollisionTag C_CTLR", "getRollerCoasterConfidence", "is it a Roller Coaster trip= " + rollerCoasterResult);
        }

        if (rollerCoasterResult)
        {
            rollerCoasterConf = 1;
        }

        return rollerCoasterConf;
    }

    /**
     * Drops the detectors and collector so startCollisionDetection rebuilds them; the event lists,
     * trip start location and listeners are left as they are.
     */
    private void reset()
    {
        tripId = "";
        collisionActive = false;

        memsDetector = null;
        gpsDetector = null;
        dataManager = null;
    }

    /**
     * True between a MEMS trigger and the collector's completion callback, or the direct
     * completion call when there is no result or no collector.
     */
    public boolean isCollisionActive()
    {
        return collisionActive;
    }

    /**
     * Stops each component that exists, logs if a collision was mid-evaluation, then resets; a
     * second call finds the components null and only logs.
     */
    public void stopCollisionDetection()
    {
        if (memsDetector != null)
        {
            memsDetector.stopEvaluation();
        }

        if (dataManager != null)
        {
            dataManager.stop();
        }

        if (gpsDetector != null)
        {
            gpsDetector.unregisterGpsListener();
        }

        if (collisionActive)
        {
            if (logger != null)
            {
                logger.onEvent(true, "CollisionTag C_CTLR", "stopCollisionDetection", "Collision evaluation is interrupted due to trip termination");
            }
        }

        reset();

        if (logger != null)
        {
            logger.onEvent(true, "CollisionTag C_CTLR", "stopCollisionDetection", "collision detection stopped");
        }
    }

    /**
     * Returns a new list, empty when nothing was recorded, so callers cannot change the stored
     * records; the stored list is not cleared.
     */
    public List<TripEventRecord> getCollisionEventExList()
    {
        List<TripEventRecord> collisionEventList = new ArrayList<TripEventRecord>();

        if (collisionEventsEx != null && collisionEventsEx.size() > 0)
        {
            if (logger != null)
            {
                logger.onRecord("CollisionTag C_CTLR", "getCollisionEventExList()", "Ex List Size " + collisionEventsEx.size());
            }
            collisionEventList.addAll(collisionEventsEx);
        }
        return collisionEventList;
    }

    /**
     * Forwarded at once to an existing collector and kept for one created by a later start.
     */
    public void setFeatureListener(SensorUpdateListener listener)
    {
        featureListener = listener;

        if (dataManager != null)
        {
            dataManager.setCollisionCallback(listener);
        }
    }

    /**
     * Receives one TripEventInfo per scored event; with no listener set, events are still stored
     * in both lists.
     */
    public void setEventListener(ResultCallback listener)
    {
        eventListener = listener;
    }

    /**
     * Resets per-trip state before starting anything, rebuilds detectors that a previous stop
     * nulled, then starts MEMS evaluation and GPS listening. The collector is created and started
     * only with fallback enabled, and an existing one is reused across starts.
     */
    public void startCollisionDetection(String pTripId)
    {
        tripId = pTripId;
        tripStartLocation = null;
        collisionActive = false;
        deltaTime = 0;

        if (memsDetector == null)
        {
            memsDetector = new MemsCollisionDetector(this.motionListener, config, logger, context);
        }
        if (gpsDetector == null)
        {
            gpsDetector = new CollisionCorroborationManager(this.calculationListener, config, logger, context);
        }

        memsDetector.startEvaluation();

        gpsDetector.registerGpsListener();

        if (config.isFallbackEnabled())
        {
            if (dataManager == null)
            {
                dataManager = new SensorDataCollector(dataListener, config, context, logger);
                // Attaches the stored feature listener, since setFeatureListener may have run
                // before the collector existed.
                dataManager.setCollisionCallback(featureListener);
            }

            dataManager.start(pTripId);
        }

        if (collisionEvents != null)
        {
            collisionEvents.clear();
        }

        // The extended list is replaced with a new one, while collisionEvents is only cleared.
        collisionEventsEx = new ArrayList<>();

        if (logger != null)
        {
            logger.onEvent(true, "CollisionTag C_CTLR", "startCollisionDetection", "collision detection started");
        }
    }

    /**
     * Hands over the pending events and empties the store, so a second call returns an empty list
     * until new events are scored.
     */
    public List<TripSample> drainCollisionEvents()
    {
        List<TripSample> drained = new ArrayList<>();
        if (collisionEvents != null && collisionEvents.size() > 0)
        {
            drained.addAll(collisionEvents);
            collisionEvents.clear();
        }
        return drained;
    }
}
