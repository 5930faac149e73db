/*
 * Requests Play services activity transition updates through an app-local broadcast and hands each
 * decoded ActivityTransitionResult to an ISensorListener. connect calls the inherited register
 * with this class's PendingIntent and then registers an inner receiver for the same action;
 * disconnect undoes both. Request failures arrive in onError and go to the listener, or are logged
 * when it is null.
 */
package activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;

import receivers.ActivityListener;

import trip.AppUtils;
import app.trip3.Logger;

/**
 * Sensor Class for the receiving the activity transitions update from GMS
 */
public class ActivityTransitionSensor extends TransitionManager {

    private static final String TAG = "TC_MGR";

    /**
     * The PendingIntent's Intent and the receiver's IntentFilter both use this action, so
     * broadcasts match.
     */
    private static final String ACTION_TRANSITION_DETECTED = AppUtils.getPackageName2()
            + ".motionActivitySensor.ACTIVITY_TRANSITION_DETECTED";

    private ISensorListener<ActivityTransitionResult> listener;

    public ActivityTransitionSensor(Context context,
                                    ActivityTransitionRequest request,
                                    ISensorListener<ActivityTransitionResult> listener) {
        super(context, request);
        this.listener = listener;
    }

    @Override
    protected PendingIntent getPendingIntent(Context context, int flags) {
        try {
            // Fixed request code shared with unregister's call, so both resolve to the same
            // PendingIntent.
            int resultFromBroadcast = 4444;
            // setPackage limits delivery to this app; FLAG_UPDATE_CURRENT keeps a matching
            // PendingIntent but replaces its extras.
            return PendingIntent.getBroadcast(context, resultFromBroadcast,
                    new Intent(ACTION_TRANSITION_DETECTED).setPackage(context.getPackageName()),
                    flags | PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "retrievePendingIntent",
                    "Exception: " + e.getLocalizedMessage());
            // register catches this and reports it through onError.
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
    }

    @Override
    protected void onError(SensorError e) {
        if (listener != null) {
            listener.onSensorError(e);
        } else {
            Logger.logTaggedMessage(TAG, "onError - " + e.getErrorCode(),
                    "SensorListener is null.");
        }
    }

    public void connect() {
        Logger.logMessage(TAG, "connect");
        super.register();
        // From API 33, RECEIVER_NOT_EXPORTED blocks delivery from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(ACTION_TRANSITION_DETECTED),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ACTION_TRANSITION_DETECTED));
        }
    }

    public void disconnect() {
        Logger.logMessage(TAG, "disconnect");
        super.unregister();
        try {
            // Throws when the receiver isn't registered, e.g. disconnect without connect; this is
            // only logged.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.logTaggedMessage(TAG, "disconnect : Exception -" , e.getLocalizedMessage());
        }
    }


    /**
     * {@link ActivityListener} object that receives the transition broadcasts.
     */
    private ActivityListener receiver = new ActivityListener () {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without transition data are ignored.
            if (ActivityTransitionResult.hasResult(intent)) {
                // extractResult decodes the transitions carried in the Intent's extras.
                listener.onSensorUpdate(ActivityTransitionResult.extractResult(intent));
            }
        }

        @Override
        public void onError(SensorError e) {
            Logger.logTaggedMessage(TAG, "onError", String.valueOf(e.getErrorCode()));
            listener.onSensorError(e);
        }
    };
}
