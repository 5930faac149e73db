/*
 * Shares one stream of activity recognition results among any number of registered listeners,
 * starting recognition when the first listener registers and stopping it when the list empties.
 * Each start or stop takes one of two routes: with BROADCAST mode and a SensorController provider,
 * an intent goes to ActivityBroadcastReceiver, which drives SensorController directly; otherwise
 * the provider is called with an ActivitySensorListener. Both routes end in dispatchResult, which
 * fans each result out to the listeners under a lock on the singleton. Sensor errors from either
 * route are republished through ErrorManager.
 */
package com.selrator.coreEngine.sensors;

import app.sensor.SensorManager2;
import app.sensor.UpdateMode;

import android.content.Context;
import android.content.Intent;

import app.analytics2.AnalyticsConfig;
import trip.AppUtils;
import app.trip3.ErrorManager;
import app.trip3.Logger;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.listener.ISensorProvider;
import com.google.android.gms.location.ActivityRecognitionResult;

import receivers.ActivityListener;
import sensor2.SensorController;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class is used to Register for Activity Results from the sensor provider
 * and also to listen for activity result on broadcast receiver.
 */
public class ActivityDataManager {

    /**
     * Built from the app package name; the receiver compares incoming intent actions to these two
     * strings.
     */
    private static final String START_ACTION = AppUtils.getPackageName2() + ".activitydetection.START_ACTIVITY_RECOGNITION";
    private static final String STOP_ACTION = AppUtils.getPackageName2() + ".activitydetection.STOP_ACTIVITY_RECOGNITION";

    public interface ActivityResultListener {
        void onActivityResult(ActivityRecognitionResult activityRecognitionResult);
    }

    private static ActivityDataManager instance;
    private Context context;

    private ActivityDataManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: the context from the first call is kept, and context arguments on
     * later calls are ignored.
     */
    public static ActivityDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityDataManager.class) {
                if (instance == null) {
                    instance = new ActivityDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Example: BROADCAST with a SensorController provider sends START_ACTION to the receiver;
     * BROADCAST with any other provider, or any other mode, registers a new ActivitySensorListener
     * with the upload interval. A null provider is only logged.
     */
    private void startActivityFetch(UpdateMode updateMode) {
        Logger.logDetailed(true, "AD_MGR", "startActivityFetch", "sensorListenerType : " + updateMode.name());
        ISensorProvider sensorProvider = SensorManager2.getInstance(context).getProvider();
        if (sensorProvider != null) {
            boolean isDefaultSensorProvider = sensorProvider instanceof SensorController;
            Logger.logDetailed(true, "AD_MGR", "startActivityFetch", "Default sensor Provider " + isDefaultSensorProvider);
            if (UpdateMode.BROADCAST.equals(updateMode) && isDefaultSensorProvider) {
                context.sendBroadcast(new Intent(context, ActivityBroadcastReceiver.class).setAction(START_ACTION));
            } else {
                sensorProvider.startMotionActivityUpdates(new ActivitySensorListener(), AnalyticsConfig.Intervals.uploadIntervalMs);
            }
        } else {
            Logger.logDetailed(true, "AD_MGR", "startActivityFetch", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Calls each listener in registration order on the caller's thread while holding the lock.
     * Returns false only when the list is empty, which the receiver uses to decide whether to stop
     * recognition.
     */
    private boolean dispatchResult(ActivityRecognitionResult activityRecognitionResult) {
        boolean isDispatched = false;
        synchronized (this) {
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    ((ActivityResultListener) listeners.get(i)).onActivityResult(activityRecognitionResult);
                    isDispatched = true;
                }
            }
        }
        return isDispatched;
    }

    /**
     * The route is chosen from the mode passed here, not the mode used at start, so callers pass
     * the same mode to stop the same route.
     */
    private void stopActivityFetch(UpdateMode updateMode) {
        Logger.logDetailed(true, "AD_MGR", "stopActivityFetch", "sensorListenerType : " + updateMode.name());
        ISensorProvider sensorProvider = SensorManager2.getInstance(context).getProvider();

        if (sensorProvider != null) {
            if (UpdateMode.BROADCAST.equals(updateMode) && sensorProvider instanceof SensorController) {
                context.sendBroadcast(new Intent(context, ActivityBroadcastReceiver.class).setAction(STOP_ACTION));
            } else {
                sensorProvider.stopMotionActivityUpdates();
            }
        } else {
            Logger.logDetailed(true, "AD_MGR", "stopActivityFetch", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Guarded by the lock on this instance. Duplicates are allowed: registering A twice and
     * unregistering it once leaves size 1, so recognition keeps running.
     */
    private final List<ActivityResultListener> listeners = new ArrayList<>();

    public void registerForActivityUpdates(ActivityResultListener resultListener, UpdateMode updateMode) {
        synchronized (this) {
            listeners.add(resultListener);
            // Only the change from zero to one listener starts recognition; the mode given by
            // later registrations is not used.
            if (listeners.size() == 1) {
                startActivityFetch(updateMode);
            }

            Logger.logDetailed(true, "AD_MGR", "registerForActivityUpdates",
                    "Listener size : " + listeners.size());

        }
    }

    public void unregisterFromActivityUpdates(ActivityResultListener resultListener, UpdateMode updateMode) {
        synchronized (this) {
            listeners.remove(resultListener);
            // This also holds when the listener was never registered and the list was already
            // empty, so stop runs again.
            if (listeners.size() == 0) {
                stopActivityFetch(updateMode);
            }
        }
        Logger.logDetailed(true, "AD_MGR", "unregisterFromActivityUpdates",
                "Listener size : " + listeners.size());
    }


    private class ActivitySensorListener implements ISensorListener<ActivityRecognitionResult> {

        @Override
        public void onSensorUpdate(ActivityRecognitionResult activityRecognitionResult) {
            // The dispatch result is not used on this route.
            dispatchResult(activityRecognitionResult);
        }

        @Override
        public void onSensorError(SensorError sensorError) {
            Logger.logDetailed(true, "AD_MGR", "onSensorError",String.valueOf(sensorError.getErrorCode()));
            // A permission failure with code 220400 is republished under code 70003; every other
            // error keeps its category and code. Both take the description from the
            // LocalizedDescription entry of the additional info.
            if (220400 == sensorError.getErrorCode() && (sensorError.getCategory().equals("ErrorObtainingPermission"))) {
                ErrorManager.getInstance().publishError(new DEMError("ErrorObtainingPermission", 70003, (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
            } else {
                ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(), sensorError.getErrorCode(),
                        (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
            }
        }
    }

    /**
     * Public and static, as the explicit intents above name it by class; it handles intents
     * carrying a recognition result, START_ACTION and STOP_ACTION.
     */
    public static class ActivityBroadcastReceiver extends ActivityListener {
        private void startActivityRecognition(Context context) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "AB_RCVR", "startMotionActivityUpdates", "Start Activity Recognition");
            SensorController.getInstance(context).startMotionActivityBroadcast(this, AnalyticsConfig.Intervals.uploadIntervalMs);
        }

        private void stopActivityRecognition(Context context) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "AB_RCVR", "stopMotionActivityUpdates", "Stop Activity Recognition");
            SensorController.getInstance(context).stopMotionActivityBroadcast();
        }


        @Override
        public void onError(SensorError sensorError) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "AB_RCVR", "onError",
                    "ErrorCode: " + sensorError.getErrorCode());
            if (220400 == sensorError.getErrorCode() && (sensorError.getCategory().equals("ErrorObtainingPermission"))) {
                ErrorManager.getInstance().publishError(new DEMError("ErrorObtainingPermission", 70003, (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
            } else {
                ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(), sensorError.getErrorCode(), (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Result intents are checked first, so an intent carrying a result is dispatched
            // whatever its action.
            if (ActivityRecognitionResult.hasResult(intent)) {
                boolean isDispatched = ActivityDataManager.getInstance(context).dispatchResult(ActivityRecognitionResult.extractResult(intent));
                // A result that no listener received, while the engine manager has a context and
                // reports mode 3, ends this recognition and hands over to startEngine.
                if (!isDispatched && DEMDrivingEngineManager.getContext() != null && DEMDrivingEngineManager.getInstance().getEngineMode() == 3) {
                    stopActivityRecognition(context);
                    DEMDrivingEngineManager.getInstance().startEngine();
                }
            } else if (START_ACTION.equals(intent.getAction())) {
                startActivityRecognition(context);
            } else if (STOP_ACTION.equals(intent.getAction())) {
                stopActivityRecognition(context);
            }
        }
    }

}
