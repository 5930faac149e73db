/*
 * Captures accelerometer, gyroscope and barometer samples around an event and packages them into a
 * TripDataPayload. start registers three listeners on the processor, and from then on every sample
 * goes into a rolling buffer per sensor. startCollectingPostGPSCorroboration copies those buffers
 * into the data lists and switches on collecting, so later samples are appended as well.
 * sendDataExchange then builds the payload from the data lists plus the GPS fixes, confidence
 * summary, metrics and location, hands it to the callbacks and clears the lists; stop unregisters
 * the listeners and empties the rolling buffers.
 */
package sensor.collection;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import app.sensor2.PressureReading;
import app.sensor2.VectorReading;

import model.CollisionFeatures;
import model.CollisionConfidenceInfo;
import model.Location2;
import model.TripDataPayload;
import model.TripMetrics;

import callbacks2.SensorUpdateListener;

import collision2.CollisionMath;

import collision3.CollisionConfiguration2;

import config.AppConfig;

import app.callback.Logger;

import sensor.collection.SensorDataProcessor.Listener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SensorDataCollector {

    /**
     * Receives the built payload and completion reports; onExchangeComplete is called with true on
     * every path in this class, so it signals that an attempt ended rather than that it succeeded.
     */
    public interface CollisionDataListener {
        void onTripEvent(TripDataPayload tripEvent, float maxSpeed);
        void onExchangeComplete(boolean success);
    }

    /**
     * Set by startCollectingPostGPSCorroboration and cleared by stopCollectingAccel and stop;
     * while true, sensor callbacks append to the data lists as well as the rolling buffers.
     */
    private boolean collecting;
    /**
     * The three Buffer lists are rolling windows of recent samples, each locked on itself when
     * written or copied; the three Data lists hold a snapshot of a buffer plus samples taken while
     * collecting.
     */
    private volatile LinkedList<VectorReading> gyroscopeBuffer;
    SensorUpdateListener updateListener;
    private final Logger logger;
    private List<MagnitudeReading> sixSecAccelData;
    private volatile LinkedList<PressureReading> barometerBuffer;
    /**
     * Event start time taken from the fix when collection begins; written into the payload start
     * time and reset to 0 by clearBuffers.
     */
    private long referenceTime;
    private CollisionConfiguration2 config;
    private SensorDataProcessor processor;
    private LinkedList<MagnitudeReading> accelerometerData;
    /**
     * Holds only accelerometer samples that arrived while collecting, without the buffer snapshot;
     * this is what stopCollectingAccel returns.
     */
    private List<MagnitudeReading> collectedAccel;
    /**
     * Makes startCollectingPostGPSCorroboration act once; cleared again by start,
     * stopCollectingAccel and stop.
     */
    private boolean sixSecRequested = false;
    private LinkedList<VectorReading> gyroscopeData;
    private LinkedList<PressureReading> barometerData;
    private String tripId;
    private volatile LinkedList<MagnitudeReading> accelerometerBuffer;
    private final CollisionDataListener collisionDataListener;

    public SensorDataCollector(CollisionDataListener collisionDataExchangeListener, CollisionConfiguration2 collisionConfiguration, SensorDataProcessor dataProcessor, Logger logger) {
        this.sixSecAccelData = new ArrayList();
        this.accelerometerData = new LinkedList();
        this.accelerometerBuffer = new LinkedList();
        this.collectedAccel = new ArrayList();
        this.gyroscopeData = new LinkedList();
        this.gyroscopeBuffer = new LinkedList();
        this.barometerData = new LinkedList();
        this.barometerBuffer = new LinkedList();
        this.logger = logger;
        this.config = collisionConfiguration;
        this.processor = dataProcessor;
        this.collisionDataListener = collisionDataExchangeListener;
    }

    /**
     * Returns six distances in the fixed order getDist0To20 through getDist0To86, or an empty list
     * when metrics is null, so a consumer cannot assume six entries.
     */
    private List<Double> toDoubleList(TripMetrics metrics) {
        List<Double> list = new ArrayList();
        if (metrics != null) {
            list.add(metrics.getDist0To20());
            list.add(metrics.getDist0To30());
            list.add(metrics.getDist20To40());
            list.add(metrics.getDist40To60());
            list.add(metrics.getDist60To86());
            list.add(metrics.getDist0To86());
        }
        return list;
    }

    /**
     * Synchronized so two sends cannot interleave their reads and clears of the data lists. Null
     * data, fixes or summary log a message, report completion and clear the lists, but empty
     * accelerometer data, no fixes or a disabled fallback return at once without reporting
     * completion or clearing anything.
     */
    private synchronized void doSendDataExchange(final String tripId, List<GpsFix> list, CollisionConfidenceInfo summary, TripMetrics metrics, Location2 fix) {
        if (this.accelerometerData != null && list != null && summary != null) {
            if (this.accelerometerData.size() <= 0 || list.size() <= 0 || !this.config.isFallbackEnabled()) {
                return;
            }
            try {
                final TripDataPayload tripEvent = new TripDataPayload();
                tripEvent.setTripId(tripId);
                tripEvent.setGpsFixes(list);
                // The GPS fix list is stored as given, not copied like the sensor lists.
                tripEvent.setAccelerometerReadings(new LinkedList(this.accelerometerData));
                tripEvent.setGyroscopeReadings(new LinkedList(this.gyroscopeData));
                tripEvent.setBarometerReadings(new LinkedList(this.barometerData));
                tripEvent.setSpeed(summary.getTotalConfidence());
                tripEvent.setEventType(201);
                tripEvent.setCountry(this.config.getCountry());
                tripEvent.setStartTime(CollisionMath.formatTimeInZone(this.referenceTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this.config.getTimeZoneName()));
                // Nine values in a fixed order: max L1, then L2 to L6, then total, MEMS and
                // ensemble confidence.
                tripEvent.setCollisionFeatures(new float[]{summary.getMaxL1Confidence(), summary.getL2Confidence(), summary.getL3Confidence(), summary.getL4Confidence(), summary.getL5Confidence(), summary.getL6Confidence(), summary.getTotalConfidence(), summary.getMemsConfidence(), summary.getEnsembleConfidence()});
                tripEvent.setVersion(1);
                if (fix != null) {
                    tripEvent.setSpeedVariance(fix.getDecelerationRate());
                    tripEvent.setLocationFeatures(this.getGnssValues(fix));
                    tripEvent.setBaroValues(this.getBaroValues(fix));
                    // Latitude and longitude joined by a comma, or an empty string when the fix
                    // has no initial location.
                    tripEvent.setGpsCoordinates(fix.getInitialLocation() != null ? fix.getInitialLocation().getLatitude() + "," + fix.getInitialLocation().getLongitude() : "");
                    tripEvent.setBearingVariance(fix.getTriggerMagnitude());
                    tripEvent.setAccuracy(fix.getAccuracy());
                }

                if (metrics != null) {
                    tripEvent.setTripMetrics(this.toDoubleList(metrics));
                    tripEvent.setDuration(metrics.getTotalDistance());
                    // A timestamp of -1 means no end time and gives an empty string instead of a
                    // formatted date.
                    tripEvent.setEndTime(metrics.getTimestamp() == -1L ? "" : CollisionMath.formatTimeInZone(metrics.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this.config.getTimeZoneName()));
                }

                tripEvent.setNote1("");
                tripEvent.setNote2("");
                // The callback runs on a new thread; the record holds copies of the lists, so
                // buffers are cleared here before that thread starts.
                if (this.updateListener != null) {
                    // Captured before clearBuffers, which resets referenceTime to 0, so the
                    // callback still receives the event start time.
                    final long startTime = this.referenceTime;
                    this.clearBuffers();
                    (new Thread(new Runnable() {
                        // On this thread the order is updateListener, then onTripEvent, then
                        // onExchangeComplete; the last two are skipped when no collision listener
                        // is set.
                        public void run() {
                            SensorDataCollector.this.updateListener.onUpdate(tripEvent, tripId, summary.getTotalConfidence(), startTime);
                            if (SensorDataCollector.this.collisionDataListener != null) {
                                SensorDataCollector.this.collisionDataListener.onTripEvent(tripEvent, summary.getTotalConfidence());
                                SensorDataCollector.this.collisionDataListener.onExchangeComplete(true);
                            }
                        }
                    })).start();
                } else {
                    if (this.logger != null) {
                        this.logger.onEvent(true, "CollisionTag  CD_MGR", "sendDataExchangeCallback", "Exception : " + (this.updateListener == null ? "collisionDataExchangeListener = null " : ""));
                    }

                    if (this.collisionDataListener != null) {
                        this.collisionDataListener.onExchangeComplete(true);
                    }

                    this.clearBuffers();
                }
            } catch (Exception e) {
                // Any failure while building the payload is logged and still reported as a
                // completed exchange, then the lists are cleared.
                if (this.logger != null) {
                    this.logger.onEvent(true, "CollisionTag  CD_MGR", "sendDataExchangeCallback", "Exception : " + e.getLocalizedMessage());
                }

                if (this.collisionDataListener == null) {
                    this.clearBuffers();
                    return;
                }

                this.collisionDataListener.onExchangeComplete(true);
                this.clearBuffers();
            }
        } else {
            if (this.logger != null) {
                this.logger.onRecord("CollisionTag  CD_MGR", "sendDataExchangeCallback", " Something null or blank mFinalAccelData:" + this.accelerometerData + ", FinalLocationList:" + list);
            }

            if (this.collisionDataListener != null) {
                this.collisionDataListener.onExchangeComplete(true);
            }

            this.clearBuffers();
        }

    }

    /**
     * Adding the 1500th sample removes the oldest, so the buffer holds at most 1499: with 1499
     * stored, one more makes 1500, the head is dropped and 1499 remain.
     */
    private void onAccelerometerSample(MagnitudeReading data) {
        synchronized (this.accelerometerBuffer) {
            this.accelerometerBuffer.addLast(data);
            if (this.accelerometerBuffer.size() >= 1500) {
                this.accelerometerBuffer.removeFirst();
            }

            if (this.collecting) {
                this.accelerometerData.add(data);
                this.collectedAccel.add(data);
            }
        }
    }

    private void onBarometerSample(PressureReading data) {
        synchronized (this.barometerBuffer) {
            this.barometerBuffer.addLast(data);
            if (this.barometerBuffer.size() >= 1500) {
                this.barometerBuffer.removeFirst();
            }
        }

        // Only accelerometer samples also go to collectedAccel; barometer and gyroscope samples
        // are kept just in the data list.
        if (this.collecting) {
            this.barometerData.add(data);
        }
    }

    private void onGyroscopeSample(VectorReading data) {
        synchronized (this.gyroscopeBuffer) {
            this.gyroscopeBuffer.addLast(data);
            if (this.gyroscopeBuffer.size() >= 1500) {
                this.gyroscopeBuffer.removeFirst();
            }
        }

        if (this.collecting) {
            this.gyroscopeData.add(data);
        }
    }

    /**
     * Called only with a non-null location; returns the Z1 to Z5 feature values in that order, or
     * an empty list when no feature is selected.
     */
    private List<Float> getGnssValues(Location2 location) {
        List<Float> values = new ArrayList();
        if (location.getSelectedFeature() != null) {
            CollisionFeatures features = location.getSelectedFeature();
            values.add(features.getFeatures().get(AppConfig.FeatureName.Z1.name()));
            values.add(features.getFeatures().get(AppConfig.FeatureName.Z2.name()));
            values.add(features.getFeatures().get(AppConfig.FeatureName.Z3.name()));
            values.add(features.getFeatures().get(AppConfig.FeatureName.Z4.name()));
            values.add(features.getFeatures().get(AppConfig.FeatureName.Z5.name()));
        }

        return values;
    }

    /**
     * Accuracy first, then trigger magnitude; the same two values also fill the payload's accuracy
     * and bearing variance fields.
     */
    private List<Float> getBaroValues(Location2 location) {
        List<Float> values = new ArrayList();
        if (location != null) {
            values.add(location.getAccuracy());
            values.add(location.getTriggerMagnitude());
        }

        return values;
    }

    /**
     * Each adapter drops null readings; these exact instances are registered in start and
     * unregistered in stop, so they must not be replaced between the two calls.
     */
    private Listener<MagnitudeReading> accelListener = new Listener<MagnitudeReading>() {
        @Override
        public void onUpdate(MagnitudeReading magnitudeReading) {
            if (magnitudeReading != null) {
                onAccelerometerSample(magnitudeReading);
            }

        }
    };

    private Listener<VectorReading> gyroListener = new Listener<VectorReading>() {
        @Override
        public void onUpdate(VectorReading nineAxisReading) {
            if (nineAxisReading != null) {
                onGyroscopeSample(nineAxisReading);
            }

        }
    };

    private Listener<PressureReading> baroListener = new Listener<PressureReading>() {
        @Override
        public void onUpdate(PressureReading barometricPressure) {
            if (barometricPressure != null) {
                onBarometerSample(barometricPressure);
            }

        }
    };

    /**
     * Empties only the rolling buffers; the data lists and collectedAccel are left for
     * clearBuffers.
     */
    private void clearQueues() {
        if (this.accelerometerBuffer != null) {
            this.accelerometerBuffer.clear();
        }

        if (this.gyroscopeBuffer != null) {
            this.gyroscopeBuffer.clear();
        }

        if (this.barometerBuffer != null) {
            this.barometerBuffer.clear();
        }

    }

    /**
     * Leaves the data lists intact, so a payload can still be built from them after stop.
     */
    private void reset() {
        this.collecting = false;
        this.sixSecRequested = false;
        this.clearQueues();
    }

    /**
     * Clears the collected lists but not the rolling buffers, so samples keep accumulating for the
     * next event.
     */
    public void clearBuffers() {
        if (this.accelerometerData != null) {
            this.accelerometerData.clear();
        }

        if (this.collectedAccel != null) {
            this.collectedAccel.clear();
        }

        if (this.gyroscopeData != null) {
            this.gyroscopeData.clear();
        }

        if (this.barometerData != null) {
            this.barometerData.clear();
        }

        this.referenceTime = 0L;
    }

    /**
     * The fix must be non-null. The data lists are rebuilt from a copy of each buffer taken under
     * that buffer's lock, and collectedAccel is emptied so it later holds only new samples.
     * sixSecAccelData is cut from the accelerometer snapshot by CollisionMath.getSamplesInWindow
     * around the event start time, with window arguments 6 and 0.
     */
    public void startCollectingPostGPSCorroboration(Location2 fix) {
        if (!this.sixSecRequested) {
            this.sixSecRequested = true;
            this.collectedAccel.clear();
            this.accelerometerData.clear();
            synchronized(this.accelerometerBuffer) {
                this.accelerometerData.addAll(this.accelerometerBuffer);
            }

            this.gyroscopeData.clear();
            synchronized(this.gyroscopeBuffer) {
                this.gyroscopeData.addAll(this.gyroscopeBuffer);
            }

            this.barometerData.clear();
            synchronized(this.barometerBuffer) {
                this.barometerData.addAll(this.barometerBuffer);
            }

            List<MagnitudeReading> accelData = new ArrayList();
            accelData.addAll(this.accelerometerData);
            this.collecting = true;
            this.referenceTime = fix.getEventStartTime();
            this.sixSecAccelData = CollisionMath.getSamplesInWindow(accelData, fix.getEventStartTime(), 6, 0);
            if (this.sixSecAccelData != null && this.logger != null) {
                this.logger.onMessage("mSixSecAccelDataForSki size " + this.sixSecAccelData.size());
            }

        }
    }

    public void setCollisionCallback(SensorUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Resets the guard and both kinds of list before subscribing, so a new trip id never inherits
     * samples; location updates are not subscribed here.
     */
    public void start(String id) {
        this.sixSecRequested = false;
        this.tripId = id;
        this.clearQueues();
        this.clearBuffers();
        this.processor.registerForAccelerometerUpdates(this.accelListener);
        this.processor.registerForGyroscopeUpdates(this.gyroListener);
        this.processor.registerForBarometerUpdates(this.baroListener);
    }

    public void sendDataExchange(List<GpsFix> gpsFixes, CollisionConfidenceInfo summary, TripMetrics metrics, Location2 fix) {
        this.doSendDataExchange(this.tripId, gpsFixes, summary, metrics, fix);
    }

    public List<MagnitudeReading> getSixSecAccelData() {
        return this.sixSecAccelData;
    }

    /**
     * Returns the collectedAccel field itself, not a copy, so its contents vanish when
     * clearBuffers or the next start of collection runs; the data lists are kept for
     * sendDataExchange.
     */
    public List<MagnitudeReading> stopCollectingAccel() {
        this.collecting = false;
        this.sixSecRequested = false;
        if (this.logger != null) {
            this.logger.onEvent(true, "CollisionTag  CD_MGR", "startCollectingPostGPSCorroboration", "Sensor data collection completed : accel=" + this.accelerometerData.size() + " gyro=" + this.gyroscopeData.size() + " baro=" + this.barometerData.size());
        }

        return this.collectedAccel;
    }

    /**
     * Unregisters the same listener instances start registered, then clears both flags and empties
     * the rolling buffers.
     */
    public void stop() {
        this.processor.unregisterFromAccelerometerUpdates(this.accelListener);
        this.processor.unregisterFromGyroscopeUpdates(this.gyroListener);
        this.processor.unregisterFromBarometerUpdates(this.baroListener);
        this.reset();
    }
}
