/*
 * Delivers activity-recognition results to an ISensorListener through an app-private broadcast.
 * The PendingIntent built here targets a custom action limited to this app's package. connect
 * starts the Play Services client and registers a receiver for that action. The receiver extracts
 * each ActivityRecognitionResult and passes it to the listener, and errors from the base class and
 * from the receiver also go to the listener. disconnect removes the updates first and then
 * unregisters the receiver.
 */
package sensor.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.google.android.gms.location.ActivityRecognitionResult;

import trip.AppUtils;
import app.trip3.Logger;
import receivers.ActivityListener;

public class ActivityRecognitionManager extends ActivityManagerBase {

    /**
     * Shared by the PendingIntent and the IntentFilter, so the broadcasts sent for updates match
     * the registered receiver.
     */
    private static final String ACTIVITY_DETECTED_ACTION = AppUtils.getPackageName2() + ".motionActivitySensor.ACTIVITY_DETECTED";

    private ISensorListener<ActivityRecognitionResult> listener;
    private ActivityListener receiver = new ActivityListener() {

        @Override
        public void onError(SensorError 파라미터) {
            Logger.logDetailed(true, "AC_MGR", "onError", String.valueOf(파라미터.getErrorCode()));
            listener.onSensorError(파라미터);
        }

        @Override
        public void onReceive(Context 파라미터, Intent intent) {
            // Broadcasts that carry no recognition result are ignored.
            if (ActivityRecognitionResult.hasResult(intent)) {
                listener.onSensorUpdate(ActivityRecognitionResult.extractResult(intent));
            }
        }
    };

    public ActivityRecognitionManager(Context context, long intervalMillis, ISensorListener<ActivityRecognitionResult> 파라미터) {
        super(context, intervalMillis);
        listener = 파라미터;
    }

    @Override
    protected PendingIntent createPendingIntent(Context context, int 임시태그) {
        try {
            Intent intent = new Intent(ACTIVITY_DETECTED_ACTION);
            // Limits delivery of the broadcast to this app's package.
            intent.setPackage(context.getPackageName());
            // The request code 9999 and the flags are the same on every call, so the PendingIntent
            // from disconnect matches the one used to request updates.
            return PendingIntent.getBroadcast(context, 9999, intent, 임시태그 | 0x8000000);
        } catch (Exception e) {
            Logger.logDetailed(true, "AC_MGR", "retrievePendingIntent", "Exception: " + e.getLocalizedMessage());
            // Rethrown so that the base-class callers catch it: onConnected reports it as an error
            // and disconnectClient only logs it.
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
    }

    @Override
    protected void onError(SensorError error) {
        if (listener != null) {
            listener.onSensorError(error);
        } else {
            Logger.logDetailed(true, "AC_MGR", "onError - " + error.getErrorCode(), "SensorListener is null.");
        }
    }

    public void connect() {
        Logger.logMessage("AC_MGR", "connect");
        super.connectClient();
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // inside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(ACTIVITY_DETECTED_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ACTIVITY_DETECTED_ACTION));
        }
    }

    public void disconnect() {
        Logger.logMessage("AC_MGR", "disconnect");
        super.disconnectClient();
        try {
            // Unregistering a receiver that was never registered throws; the exception is caught
            // and logged, so disconnect without connect does not crash.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.logDetailed(true, "AC_MGR", "disconnect : Exception", e.getLocalizedMessage());
        }
    }
}
