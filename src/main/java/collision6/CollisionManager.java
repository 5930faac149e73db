/*
 * Runs collision detection for one trip and connects the detector to sensors and the driving
 * engine. startCollisionDetection builds a detector from the collision configuration, copies three
 * thresholds into static fields and registers the detector's result callbacks. When the detector
 * exposes a sensor listener, it also subscribes location, accelerometer, gyroscope and barometer
 * input, which the listener fields forward into the detector. Each data-exchange callback enriches
 * and rounds the trip payload, turns it into a packet through EventJsonBuilder (which also saves
 * it to disk through dataWriter), and carries payloadIndex from one call to the next. Collision
 * results become DEMEventInfo for the engine's event listener, and stopCollisionDetection shuts
 * the detector down and unregisters the sensor listeners.
 */
package collision6;

import android.content.Context;
import android.util.Pair;

import app.collision.config.CollisionConfigManager;
import app.collision.config.DrivingThresholds;
import app.collision.config.InternalConfigurationManager;
import app.location.LocationSample2;
import app.sensing.CallEvent;
import app.sensor.DataReceiver;
import app.sensor.LocationManager2;
import app.sensor.SensorManager2;
import app.sensor2.MagnitudeReading;
import app.sensor2.PressureReading;
import app.sensor2.VectorReading;
import app.trip3.Logger;
import app.trip3.TripDataRounder;

import model.TripDataPayload;
import model.TripEventInfo;
import model.TripEventRecord;
import model.TripSample;

import callbacks2.ResultCallback;
import callbacks2.SensorUpdateListener;

import collision.CollisionDetector2;
import collision2.CollisionMath;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.driving.DrivingEngineApi;
import com.selrator.coreEngine.upload.EventDetail;
import com.google.gson.Gson;

import app.storage2.DataStore2;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import sensor.collection.SensorEventListener;

import summary.TripSummary2;

public class CollisionManager {
    /**
     * Static, so shared by every instance and overwritten by each startCollisionDetection; they
     * stay 0 until the first start.
     */
    public static float thresholdA;
    public static float thresholdB;
    public static float thresholdC;
    private CollisionLogBridge callbacks;
    private CollisionDetector2 detector;
    private Context context;
    private DrivingEngineApi drivingManager;
    private SensorEventListener eventListener;
    private CollisionDataWriter dataWriter;
    /**
     * Starts at 0 and is replaced by the index buildEventPacket returns, so successive payloads
     * get increasing file numbers.
     */
    private int payloadIndex;
    /**
     * Samples reaching this or the sensor listeners below are dropped while eventListener is null,
     * that is, before start or when the detector supplied no listener.
     */
    private LocationManager2.LocationListener2 exchangeListener = new LocationManager2.LocationListener2() {
        @Override
        public void onLocationUpdate(LocationSample2 sample) {
            if (eventListener != null && sample != null) {
                eventListener.onLocation(sample);
            }
        }
    };

    private SensorManager2.UpdateListener<MagnitudeReading> sensorListenerOne = new SensorManager2.UpdateListener<MagnitudeReading>() {
        @Override
        public void onSensorUpdate(MagnitudeReading sample) {
            if (eventListener != null && sample != null) {
                eventListener.onAccelerometer(sample);
            }
        }
    };

    private SensorManager2.UpdateListener<VectorReading> sensorListenerTwo = new SensorManager2.UpdateListener<VectorReading>() {
        @Override
        public void onSensorUpdate(VectorReading sample) {
            if (eventListener != null && sample != null) {
                eventListener.onGyroscope(sample);
            }
        }
    };

    private SensorManager2.UpdateListener<PressureReading> sensorListenerThree = new SensorManager2.UpdateListener<PressureReading>() {
        @Override
        public void onSensorUpdate(PressureReading sample) {
            if (eventListener != null && sample != null) {
                eventListener.onBarometer(sample);
            }
        }
    };

    /**
     * Called by the detector with a trip payload; the packet it builds is forwarded to the
     * engine's data exchange only when that feature is enabled.
     */
    SensorUpdateListener dataExchangeReceiver = new SensorUpdateListener() {
        @Override
        public void onUpdate(TripDataPayload tripData, String timestamp, float confidence, long timestampEpoch) {
            try {
                // The log says which input was missing; no packet is built and payloadIndex is
                // left as is.
                if (drivingManager == null || drivingManager.getDataExchange() == null || tripData == null) {
                    Logger.logDetailed(true, "ColMng", "onReceiveCollisionDataExchange",
                            "DataExchangeReceiver = " + (drivingManager == null || drivingManager.getDataExchange() == null ? "null" : "not null")
                                    + ", collisionExchangeData = " + (tripData == null ? "null" : "not null"));
                } else {
                    TripSummary2 tripSettings = drivingManager.getTripSettings();

                    if (tripSettings != null) {
                        tripData.setSummaryId(tripSettings.getStartLocation());
                        // The trip start time is formatted as a date-time with zone offset in the
                        // user's preferred time zone.
                        tripData.setDate(CollisionMath.formatTimeInZone(tripSettings.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", DataStore2.getPrefTimeZone(context)));
                        tripData.setSummaryStatus(tripSettings.getTerminationType());
                    } else {
                        Logger.logDetailed(true, "ColMng", "onReceiveCollisionDataExchange", " tripSummary is null");
                    }

                    // Rounded before serialization so the JSON, and the saved file, carry the
                    // rounded values.
                    TripDataRounder.roundTripData(tripData);
                    TripDataRounder.roundSensorData(tripData);

                    Gson gson = new Gson();
                    String eventJson = gson.toJson(tripData);

                    // The Gson output is parsed into a JSONObject because buildEventPacket adds
                    // device fields to that object before wrapping it.
                    Pair<JSONObject, Integer> pair = EventJsonBuilder.buildEventPacket(context, dataWriter, payloadIndex, new JSONObject(eventJson), timestamp, confidence, timestampEpoch);

                    JSONObject packet = pair.first;
                    payloadIndex = pair.second;

                    Logger.logDetailed(true, "ColMng", "onReceiveDataExchange: " + timestamp + ",con:" + confidence, "mDataExchangeListener:" + drivingManager.getDataExchange());

                    // By this point the packet has already been built and handed to the file
                    // writer; this flag only controls the forward.
                    if (InternalConfigurationManager.getInternalConfiguration(context).isDataExchangeEnabled()) {
                        drivingManager.getDataExchange().onReceiveDataExchange(packet, timestamp, 2, confidence);
                    }
                }
            } catch (Exception e) {
                Logger.logDetailed(true, "ColMng", "onReceiveDataExchange", "Exception = " + e.getLocalizedMessage());
            }
        }
    };

    private ResultCallback collisionReceiver = new ResultCallback() {
        @Override
        public void onResult(TripEventInfo tripEventInfo) {
            Logger.logMessage("ColMng", "onCollisionDetected");

            // Conversion is skipped for a missing event, a missing engine or event listener, or
            // when isEventEnabled(1024) is false.
            if (tripEventInfo == null || drivingManager == null || drivingManager.getEventListener() == null || !drivingManager.isEventEnabled(1024)) {
                return;
            }

            try {
                DEMEventInfo eventInfo = EventJsonBuilder.toEventInfo(tripEventInfo);

                if (eventInfo != null) {
                    drivingManager.getEventListener().onCollisionDetected(eventInfo);
                }
            } catch (Exception e) {
                Logger.logDetailed(true, "ColMng", "onCollisionDetected", "Exception : " + e.getLocalizedMessage());
            }
        }
    };


    /**
     * Only stores its collaborators; the detector and sensor listeners stay unset until
     * startCollisionDetection.
     */
    public CollisionManager(Context context, DrivingEngineApi drivingManager) {
        this.context = context;
        this.drivingManager = drivingManager;
        this.dataWriter = new CollisionDataWriter();
    }

    /**
     * Returns null rather than an empty list when there is no detector or it has no records;
     * records that convert to null are skipped.
     */
    public List<EventDetail> getEvents() {
        List<EventDetail> impactEvents = null;

        if (detector != null) {
            List<TripEventRecord> events = detector.getRecords();

            if (events != null && events.size() > 0) {
                impactEvents = new LinkedList<>();

                for (TripEventRecord event : events) {
                    EventDetail tripEventInfo = EventJsonBuilder.toTripEventInfo(event);

                    if (tripEventInfo != null) {
                        impactEvents.add(tripEventInfo);
                    }
                }
            }
        }

        return impactEvents;
    }

    public void startCollisionDetection(String tripId) {
        callbacks =  new CollisionLogBridge(context);

        detector = new CollisionDetector2(CollisionConfigManager.getCollisionConfiguration(context), callbacks);

        DrivingThresholds thresholds = CollisionConfigManager.getCollisionConfiguration(context);

        thresholdA = thresholds.getMinSpeedStartMemsEvent();
        thresholdB = thresholds.getAccelerationMagnitudeThreshold();
        thresholdC = thresholds.getGammaP();
        // If the detector supplies no sensor listener, no sensors are registered below and the
        // detector receives no input.
        eventListener = detector.getReport();

        detector.addEventListener(collisionReceiver);
        detector.addListener(dataExchangeReceiver);
        detector.setUserId(tripId);

        Logger.logDetailed(true, "Collision " + "ColMng", "startCollisionDetection", "CVer: " + detector.getVersion());

        if (eventListener != null) {
            DataReceiver sensorReceiver = DataReceiver.getInstance(context);
            sensorReceiver.registerListener(exchangeListener);

            // All three sensors are requested with the same rate value, in whatever unit
            // DataReceiver uses.
            sensorReceiver.registerAccelerometerListenerWithRate(sensorListenerOne, 40000);
            sensorReceiver.registerBarometerListener(sensorListenerThree, 40000);
            sensorReceiver.registerSensorDataListener(sensorListenerTwo, 40000);
        }
    }

    /**
     * Uses the same null convention as getEvents; each sample becomes a CallEvent through
     * EventJsonBuilder.toTripSummary.
     */
    public List<CallEvent> getSummaries() {
        if (detector != null) {
            List<TripSample> tripSummaries = detector.getEvents();

            if (tripSummaries != null && tripSummaries.size() > 0) {
                List<CallEvent> summaries = new LinkedList<>();

                for (TripSample sample : tripSummaries) {
                    CallEvent annotation = EventJsonBuilder.toTripSummary(sample);

                    if (annotation != null) {
                        summaries.add(annotation);
                    }
                }

                return summaries;
            }
        }

        return null;
    }

    /**
     * Live list owned by dataWriter, holding every file name claimed since this manager was built.
     */
    public List<String> getPendingFiles() {
        return dataWriter.getPendingFiles();
    }

    public boolean isRunning() {
        return detector != null && detector.isActive();
    }

    /**
     * The detector field is kept, so getEvents and getSummaries still read the stopped detector's
     * results, and isRunning then depends on detector.isActive. Listeners are unregistered even if
     * start never registered them.
     */
    public void stopCollisionDetection() {
        if (detector != null) {
            detector.shutdown();
            DataReceiver sensorReceiver = DataReceiver.getInstance(context);
            sensorReceiver.unregisterListener(exchangeListener);
            sensorReceiver.unregisterAccelerometerListener(sensorListenerOne);
            sensorReceiver.unregisterSensorDataListener(sensorListenerTwo);
            sensorReceiver.unregisterBarometerListener(sensorListenerThree);
        }
    }
}
