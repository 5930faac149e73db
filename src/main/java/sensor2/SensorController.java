/*
 * Single entry point for starting and stopping device data streams: accelerometer, gyroscope,
 * gravity, barometer, location, activity recognition and activity transitions. The last two can be
 * delivered either to an ISensorListener callback or to an ActivityListener through broadcast
 * managers. One process-wide instance keeps the first Context it was given and one field per
 * stream. Each start method checks its listener and parameters and reports bad parameters through
 * onSensorError. Otherwise it builds the stream's wrapper, stores it and starts it. The matching
 * stop method stops whatever that field holds and clears it, so a second stop does nothing.
 */
package sensor2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;

import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;

import hardware.AccelerometerSensor;
import hardware.BarometerSensor;
import hardware.GravitySensor;
import hardware.GyroscopeSensor;

import location.LocationSensor;

import sensor.activity.ActivityRecognitionManager;
import sensor.activity.SensorBroadcastManager;

import receivers.ActivityListener;

import activity.ActivityTransitionSensor;
import activity.BroadcastTransitionManager;

import app.trip3.Logger;

import app.analytics2.AnalyticsConfig;

public class SensorController implements ISensorProvider {

    /**
     * Appended to AnalyticsConfig.stateLabel to form the log tag for every message from this
     * class.
     */
    private static final String LOG_MODULE_SENSOR_MGR = "SP_MGR";

    private static SensorController instance;
    /**
     * Context from the first getInstance call; the location and activity wrappers use it, and the
     * sensor service is reached through its application context.
     */
    private Context context;
    /**
     * Each stream field holds the wrapper from the latest accepted start call of its kind, and is
     * null before that or after the matching stop.
     */
    private AccelerometerSensor accelerometerSensor;
    private GyroscopeSensor gyroscopeSensor;
    private BarometerSensor barometerSensor;
    private GravitySensor gravitySensor;
    private LocationSensor locationUpdates;
    private ActivityRecognitionManager activityCallbacks;
    private ActivityTransitionSensor transitionCallbacks;
    private BroadcastTransitionManager transitionBroadcasts;
    private SensorBroadcastManager activityBroadcasts;
    /**
     * Cached sensor service, null until a motion sensor start first asks for it through
     * getSensorManager.
     */
    private SensorManager sensorManager;

    private SensorController(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test keeps two threads that both saw null from each building one. Later context
     * arguments are ignored.
     */
    public static SensorController getInstance(Context context) {

        if (instance == null) {
            synchronized (SensorController.class) {
                if (instance == null) {
                    instance = new SensorController(context);
                }
            }
        }
        return instance;

    }

    /**
     * Looks up the service through the application context on first use and reuses it, so all four
     * motion sensor wrappers share one SensorManager.
     */
    private SensorManager getSensorManager() {
        if (sensorManager == null)
            sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        return sensorManager;
    }

    /**
     * Starts activity recognition for an ActivityListener rather than an ISensorListener. A null
     * listener only logs, and detectionInMillis is passed on without the negative check that
     * startMotionActivityUpdates applies.
     */
    public void startMotionActivityBroadcast(ActivityListener actListener, long detectionInMillis) {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startMotionActivityUpdates", "SensorBroadcastReceiver - detectionInMillis : " + detectionInMillis);
        if (actListener != null) {
            activityBroadcasts = new SensorBroadcastManager(context, detectionInMillis, actListener);
            activityBroadcasts.connect();
        }
    }

    /**
     * Broadcast form of startTransitionActivityUpdates; with a null listener any stored manager is
     * left as it was.
     */
    public void startTransitionActivityBroadcast(ActivityListener actListener, ActivityTransitionRequest transitionRequest) {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startTransitionActivityUpdates", "SensorBroadcastReceiver - " + transitionRequest.toString());
        if (actListener != null) {
            transitionBroadcasts = new BroadcastTransitionManager(context, transitionRequest, actListener);
            transitionBroadcasts.connect();
        }
    }

    /**
     * The period is in microseconds and must be positive. For example, 20000 asks for one sample
     * per 20 ms, while 0 or -1 reports error 220300 and registers nothing. A null listener is only
     * logged, because there is no one to send the error to.
     */
    @Override
    public void startAccelerometerUpdates(ISensorListener<SensorEvent> sensorListener, int samplingPeriodUs) {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startAccelerometerUpdates", "");
        if (sensorListener == null) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startAccelerometerUpdates", "sensorListener NULL");
        } else {
            // Zero is rejected here too, whereas the location and motion activity starts accept
            // zero.
            if (samplingPeriodUs <= 0) {
                SensorError sError = new SensorError("ErrorInvalidInputParams", 220300, "Invalid params passed to startAccelerometerUpdates() API.");
                sensorListener.onSensorError(sError);
                return;
            } else {
                // Each accepted call builds a new wrapper and overwrites the field, and
                // stopAccelerometerUpdates acts on the wrapper stored here.
                accelerometerSensor = new AccelerometerSensor(getSensorManager());
                accelerometerSensor.startUpdates(sensorListener, samplingPeriodUs);
            }
        }
    }

    /**
     * Same flow as the accelerometer start, but builds a GyroscopeSensor on the shared
     * SensorManager.
     */
    @Override
    public void startGyroscopeUpdates(ISensorListener<SensorEvent> sensorListener, int samplingPeriodUs) {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startGyroscopeUpdates", "");
        if (sensorListener == null) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startGyroscopeUpdates", "sensorListener NULL");
        } else {
            if (samplingPeriodUs <= 0) {
                SensorError sError = new SensorError("ErrorInvalidInputParams", 220300, "Invalid params passed to startGyroscopeUpdates() API.");
                sensorListener.onSensorError(sError);
                return;
            } else {
                gyroscopeSensor = new GyroscopeSensor(getSensorManager());
                gyroscopeSensor.startUpdates(sensorListener, samplingPeriodUs);
            }
        }
    }

    /**
     * Same checks as the other motion sensors; a positive period starts a GravitySensor for
     * stopGravityUpdates to stop.
     */
    @Override
    public void startGravityUpdates(ISensorListener<SensorEvent> sensorListener, int samplingPeriodUs) {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startGravityUpdates", "");
        if (sensorListener == null) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startGravityUpdates", "sensorListener NULL");
        } else {
            if (samplingPeriodUs <= 0) {
                SensorError sError = new SensorError("ErrorInvalidInputParams", 220300, "Invalid params passed to startGravityUpdates() API.");
                sensorListener.onSensorError(sError);
                return;
            } else {
                gravitySensor = new GravitySensor(getSensorManager());
                gravitySensor.startUpdates(sensorListener, samplingPeriodUs);
            }
        }
    }

    /**
     * Same checks as the other motion sensors; a positive period starts a BarometerSensor, which
     * is later stopped by the pressure sensor type.
     */
    @Override
    public void startBarometerUpdates(ISensorListener<SensorEvent> sensorListener, int samplingPeriodUs) {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startBarometerUpdates", "");
        if (sensorListener == null) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startBarometerUpdates", "sensorListener NULL");
        } else {
            if (samplingPeriodUs <= 0) {
                SensorError sError = new SensorError("ErrorInvalidInputParams", 220300, "Invalid params passed to startGyroscopeUpdates() API.");
                sensorListener.onSensorError(sError);
                return;
            } else {
                barometerSensor = new BarometerSensor(getSensorManager());
                barometerSensor.startUpdates(sensorListener, samplingPeriodUs);
            }
        }
    }

    /**
     * Only negative values fail here. For example, (5000, 10f) and (0, 0f) both start a
     * LocationSensor, while (-1, 10f) or (5000, -0.5f) only report error 220300.
     */
    @Override
    public void startLocationUpdates(final ISensorListener<Location> sensorListener, long minTimeInMillis, float minDistanceMeters) {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startLocationUpdates", "ISensorListener - minTimeInMillis : " + minTimeInMillis + ", minDistanceMeters : " + minDistanceMeters);
        if (sensorListener == null) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startLocationUpdates", "sensorListener NULL");
        } else {
            if (minTimeInMillis < 0 || minDistanceMeters < 0) {
                SensorError sError = new SensorError("ErrorInvalidInputParams", 220300, "Invalid params passed to startLocationUpdates() API.");
                sensorListener.onSensorError(sError);
                return;
            } else {
                // Unlike the motion sensors, the location wrapper receives the Context and
                // listener at construction and begins with startFetch.
                locationUpdates = new LocationSensor(context, minTimeInMillis, minDistanceMeters, sensorListener);
                locationUpdates.startFetch();
            }
        }
    }

    /**
     * A detection interval of zero or more starts an ActivityRecognitionManager; a negative one
     * reports error 220300 instead.
     */
    @Override
    public void startMotionActivityUpdates(ISensorListener<ActivityRecognitionResult> sensorListener, long detectionInMillis) {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startMotionActivityUpdates", "ISensorListener - detectionInMillis : " + detectionInMillis);
        if (sensorListener == null) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startMotionActivityUpdates", "sensorListener NULL");
        } else {
            if (detectionInMillis < 0) {
                SensorError sError = new SensorError("ErrorInvalidInputParams", 220300, "Invalid params passed to startMotionActivityUpdates() API.");
                sensorListener.onSensorError(sError);
                return;
            } else {
                activityCallbacks = new ActivityRecognitionManager(context, detectionInMillis, sensorListener);
                activityCallbacks.connect();
            }
        }
    }

    /**
     * The only check is that a request was given; its contents go to ActivityTransitionSensor
     * unchecked.
     */
    @Override
    public void startTransitionActivityUpdates(ISensorListener<ActivityTransitionResult> sensorListener, ActivityTransitionRequest transitionRequest) {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startTransitionActivityUpdates", "sensorListener");
        if (sensorListener == null) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "startTransitionActivityUpdates", "sensorListener NULL");
        } else {
            if (transitionRequest == null) {
                SensorError sError = new SensorError("ErrorInvalidInputParams", 220300, "Invalid params passed to startTransitionActivityUpdates() API.");
                sensorListener.onSensorError(sError);
                return;
            } else {
                transitionCallbacks = new ActivityTransitionSensor(context, transitionRequest, sensorListener);
                transitionCallbacks.connect();
            }
        }
    }

    /**
     * Stops the wrapper by passing the platform type Sensor.TYPE_ACCELEROMETER; with nothing
     * running it only logs.
     */
    @Override
    public void stopAccelerometerUpdates() {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "stopAccelerometerUpdates", "");
        if (accelerometerSensor != null) {
            accelerometerSensor.stopUpdates(Sensor.TYPE_ACCELEROMETER);
            accelerometerSensor = null;
        }

    }

    /**
     * Stops by Sensor.TYPE_GYROSCOPE and clears the field, so repeat calls do nothing.
     */
    @Override
    public void stopGyroscopeUpdates() {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "stopGravityUpdates", "");
        if (gyroscopeSensor != null) {
            gyroscopeSensor.stopUpdates(Sensor.TYPE_GYROSCOPE);
            gyroscopeSensor = null;
        }
    }

    @Override
    public void stopGravityUpdates() {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "stopGravityUpdates", "");
        if (gravitySensor != null) {
            gravitySensor.stopUpdates(Sensor.TYPE_GRAVITY);
            gravitySensor = null;
        }
    }

    /**
     * The barometer is stopped as Sensor.TYPE_PRESSURE, the platform's pressure sensor type.
     */
    @Override
    public void stopBarometerUpdates() {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "stopBarometerUpdates", "");
        if (barometerSensor != null) {
            barometerSensor.stopUpdates(Sensor.TYPE_PRESSURE);
            barometerSensor = null;
        }
    }

    /**
     * The field is cleared even when it was already null.
     */
    @Override
    public void stopLocationUpdates() {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "stopLocationUpdates", "");
        if (locationUpdates != null) {
            locationUpdates.stopFetch();
        }
        locationUpdates = null;
    }

    /**
     * Disconnects only the callback manager; a stream started by startMotionActivityBroadcast runs
     * on until stopMotionActivityBroadcast.
     */
    @Override
    public void stopMotionActivityUpdates() {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "stopMotionActivityUpdates", "stop activityCallbackManager");
        if (activityCallbacks != null) {
            activityCallbacks.disconnect();
            activityCallbacks = null;
        }
    }

    @Override
    public void stopTransitionActivityUpdates() {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "stopTransitionActivityUpdates", "stop transitionCallbackManager");
        if (transitionCallbacks != null) {
            transitionCallbacks.disconnect();
            transitionCallbacks = null;
        }
    }

    /**
     * Disconnects and clears the broadcast manager, and does nothing if none was started.
     */
    public void stopMotionActivityBroadcast() {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "stopMotionActivityUpdatesFromBroadCast", "stop activityBroadcastManager");
        if (activityBroadcasts != null) {
            activityBroadcasts.disconnect();
            activityBroadcasts = null;
        }
    }

    public void stopTransitionActivityBroadcast() {
        Logger.logDetailed(true, AnalyticsConfig.stateLabel + LOG_MODULE_SENSOR_MGR, "stopTransitionActivityUpdates", "stop transitionBroadcastManager");
        if (transitionBroadcasts != null) {
            transitionBroadcasts.disconnect();
            transitionBroadcasts = null;
        }
    }
}
