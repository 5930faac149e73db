/*
 * Shares one stream of activity transition results among registered listeners, covering entering
 * and leaving four activities: in vehicle, walking, running and still. The first registration
 * starts transition updates; removing the last one stops them and discards the singleton. Starting
 * and stopping take one of two routes: with BROADCAST mode and a SensorController provider, an
 * intent goes to TransitionBroadcastReceiver, which asks SensorController for broadcast updates;
 * otherwise the provider is called with a TransitionSensorListener. Results from both routes pass
 * through dispatchResult under a lock on the listener list, and sensor errors are republished
 * unchanged through ErrorManager.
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
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import receivers.ActivityListener;
import sensor2.SensorController;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class is used to Register for Activity Transition Results from the sensor provider
 * and also to listen for activity transition result on broadcast receiver.
 */
public class TransitionDataManager {

    /**
     * Built from the app package name; the receiver compares incoming intent actions to these two
     * strings.
     */
    private static final String START_ACTION = AppUtils.getPackageName2() + ".activitydetection.ACTION_START_TRANSITION_ACTIVITY_RECOGNITION";
    private static final String STOP_ACTION = AppUtils.getPackageName2() + ".activitydetection.ACTION_STOP_TRANSITION_ACTIVITY_RECOGNITION";

    public interface TransitionResultListener {
        void onTransitionResult(ActivityTransitionResult activityRecognitionResult);
    }


    private static TransitionDataManager instance;
    private Context context;

    private TransitionDataManager(Context context) {
        this.context = context;
    }

    /**
     * The context from the call that creates the instance is kept; since unregistering the last
     * listener clears instance, the next call after that builds a fresh manager with an empty list
     * and the new context.
     */
    public static TransitionDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TransitionDataManager.class) {
                if (instance == null) {
                    instance = new TransitionDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Example: BROADCAST with a SensorController provider sends START_ACTION to the receiver; any
     * other provider or mode hands a new TransitionSensorListener and a freshly built request to
     * the provider. A null provider is only logged.
     */
    private void startTransitionUpdateFetch(UpdateMode updateMode) {
        Logger.logDetailed(true, "TD_MGR", "startTransitionUpdateFetch", "sensorListenerType : " + updateMode.name());
        ISensorProvider sensorProvider = SensorManager2.getInstance(context).getProvider();

        if (sensorProvider != null) {
            boolean isDefaultSensorProvider = sensorProvider instanceof SensorController;
            Logger.logDetailed(true, "TD_MGR", "startTransitionUpdateFetch", "Default sensor Provider " + isDefaultSensorProvider);
            if (UpdateMode.BROADCAST.equals(updateMode) && isDefaultSensorProvider) {
                context.sendBroadcast(new Intent(context, TransitionBroadcastReceiver.class).setAction(START_ACTION));
            } else {
                sensorProvider.startTransitionActivityUpdates(new TransitionSensorListener(), buildTransitionRequest());
            }
        } else {
            Logger.logDetailed(true, "TD_MGR", "startTransitionUpdateFetch", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Locks the listener list itself, the same lock register and unregister use. Calls each
     * listener in order on the caller's thread and returns false only when there are none.
     */
    private boolean dispatchResult(ActivityTransitionResult activityTransitionResult) {
        boolean isDispatched = false;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                for (int i = 0; i < listeners.size(); i++) {
                    (listeners.get(i)).onTransitionResult(activityTransitionResult);
                    isDispatched = true;
                }
            }
        }
        return isDispatched;
    }

    /**
     * The route follows the mode passed here, not the one used at start, so callers pass the same
     * mode to stop the same route.
     */
    private void stopTransitionUpdateFetch(UpdateMode updateMode) {
        Logger.logDetailed(true, "TD_MGR", "stopTransitionUpdateFetch", "sensorListenerType : " + updateMode.name());
        ISensorProvider sensorProvider = SensorManager2.getInstance(context).getProvider();

        if (sensorProvider != null) {
            if (UpdateMode.BROADCAST.equals(updateMode) && sensorProvider instanceof SensorController) {
                context.sendBroadcast(new Intent(context, TransitionBroadcastReceiver.class).setAction(STOP_ACTION));
            } else {
                sensorProvider.stopTransitionActivityUpdates();
            }
        } else {
            Logger.logDetailed(true, "TD_MGR", "stopTransitionUpdateFetch", "Sensor Provider instance is NULL !!");
        }
    }

    /**
     * Builds a new request on every call with eight transitions, an enter and an exit for each of
     * in vehicle, walking, running and still. Both start routes use it, so this list decides which
     * changes are reported.
     */
    private ActivityTransitionRequest buildTransitionRequest() {
        List transitions = new ArrayList<>();

        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());

        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.WALKING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());

        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.WALKING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());

        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.RUNNING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());
        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.RUNNING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());

        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.STILL)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build());

        transitions.add(new ActivityTransition.Builder()
                .setActivityType(DetectedActivity.STILL)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build());

        ActivityTransitionRequest request = new ActivityTransitionRequest(transitions);
        return request;
    }

    /**
     * Guarded by its own monitor. Duplicates are allowed and each remove drops one occurrence, so
     * a listener added twice must be removed twice before updates stop.
     */
    private final List<TransitionResultListener> listeners = new ArrayList<>();

    public void registerForTransitionUpdates(TransitionResultListener resultListener, UpdateMode updateMode) {
        synchronized (listeners) {
            listeners.add(resultListener);

            // Only the change from zero to one listener starts updates; the mode of later
            // registrations is not used.
            if (listeners.size() == 1) {
                startTransitionUpdateFetch(updateMode);
            }

            Logger.logDetailed(true, "TD_MGR", "registerForTransitionUpdates",
                    "Listener size : " + listeners.size());
        }
    }

    public void unregisterFromTransitionUpdates(TransitionResultListener resultListener, UpdateMode updateMode) {
        // Logs the size before the removal.
        Logger.logDetailed(true, "TD_MGR", "unregisterFromTransitionUpdates", "Listener size : " + listeners.size());
        synchronized (listeners) {
            listeners.remove(resultListener);
            if (listeners.size() == 0) {
                stopTransitionUpdateFetch(updateMode);
                // After this, new registrations go to a new manager; a result reaching the
                // receiver in the meantime is dispatched to a new, empty manager and returns
                // false.
                instance = null;
            }
        }
    }


    private class TransitionSensorListener implements ISensorListener<ActivityTransitionResult> {

        @Override
        public void onSensorUpdate(ActivityTransitionResult activityTransitionResult) {
            // The dispatch result is not used on this route.
            dispatchResult(activityTransitionResult);
        }

        @Override
        public void onSensorError(SensorError sensorError) {
            Logger.logDetailed(true, "TD_MGR", "onSensorError", String.valueOf(sensorError.getErrorCode()));
            // No error code is remapped here; category, code and the LocalizedDescription entry
            // pass through as given.
            ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(), sensorError.getErrorCode(),
                    (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
        }

    }


    /**
     * Public and static, as the explicit intents above name it by class; it handles result
     * intents, START_ACTION and STOP_ACTION.
     */
    public static class TransitionBroadcastReceiver extends ActivityListener {

        private void startTransitionRecognition(Context context) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "TB_RCVR", "startTransitionActivityUpdates", "start Transition Activity Detection");
            // Builds the request through getInstance, which creates a manager if none exists.
            SensorController.getInstance(context).startTransitionActivityBroadcast(this,
                    TransitionDataManager.getInstance(context).buildTransitionRequest());
        }

        private void stopTransitionRecognition(Context context) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "TB_RCVR", "stopTransitionActivityUpdates", "stop Transition Activity Detection");
            SensorController.getInstance(context).stopTransitionActivityBroadcast();
        }

        @Override
        public void onError(SensorError sensorError) {
            Logger.logDetailed(true, AnalyticsConfig.stateLabel + "TB_RCVR", "onError",
                    "ErrorCode: " + sensorError.getErrorCode());
            ErrorManager.getInstance().publishError(new DEMError(sensorError.getCategory(), sensorError.getErrorCode(),
                    (String) sensorError.getAdditionalInfo().get("LocalizedDescription")));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Result intents are checked before actions, so a result is dispatched whatever the
            // intent's action.
            if (ActivityTransitionResult.hasResult(intent)) {

                boolean isDispatched = TransitionDataManager.getInstance(context).dispatchResult(ActivityTransitionResult.extractResult(intent));
                // With nobody listening, a context on the engine manager and engine mode 3,
                // transition updates are stopped and the engine is started instead.
                if (!isDispatched && DEMDrivingEngineManager.getContext() != null && (DEMDrivingEngineManager.getInstance().getEngineMode() == 3)) {
                    stopTransitionRecognition(context);
                    DEMDrivingEngineManager.getInstance().startEngine();
                }
            } else if (START_ACTION.equals(intent.getAction())) {
                startTransitionRecognition(context);
            } else if (STOP_ACTION.equals(intent.getAction())) {
                stopTransitionRecognition(context);
            }
        }
    }

}
