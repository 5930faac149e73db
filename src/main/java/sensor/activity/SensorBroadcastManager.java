/*
 * Directs activity-recognition updates to an ActivityListener by addressing the broadcast to that
 * listener's class. The same listener instance receives errors from the base class. connect and
 * disconnect only log and delegate to the base client handling. A null listener makes
 * PendingIntent creation throw, and errors are then only logged.
 */
package sensor.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selrator.sensor.beans.SensorError;

import app.trip3.Logger;
import receivers.ActivityListener;

public class SensorBroadcastManager extends ActivityManagerBase {

    /**
     * Its class is the PendingIntent target, and the instance itself receives errors.
     */
    private ActivityListener received;

    public SensorBroadcastManager(Context context, long intervalMillis, ActivityListener activityReceiver) {
        super(context, intervalMillis);
        this.received = activityReceiver;
    }

    @Override
    protected PendingIntent createPendingIntent(Context context, int flags) {
        // A null receiver stops PendingIntent creation. In onConnected this is reported through
        // onError; in disconnectClient it is only logged.
        if (received == null) {
            Logger.logTaggedMessage("AB_MGR", "retrievePendingIntent", "throw IllegalArgumentException");
            throw new IllegalArgumentException("SensorBroadcastReceiver instance is NULL");
        }
        try {
            // An explicit intent naming the receiver's class instead of an action string.
            Intent localIntent = new Intent(context, received.getClass());
            // The same request code and flags on each call let disconnect resolve the
            // PendingIntent used when updates were requested.
            return PendingIntent.getBroadcast(context, 9999, localIntent, flags | 0x8000000);
        } catch (Exception e) {
            Logger.logDetailed(true, "AB_MGR", "retrievePendingIntent", "Exception: " + e.getLocalizedMessage());
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
    }

    @Override
    protected void onError(SensorError error) {
        if (received != null) {
            received.onError(error);
        } else {
            Logger.logTaggedMessage("AB_MGR", "onError - " + error.getErrorCode(), "SensorBroadcastReceiver instance is null");
        }
    }

    public void connect() {
        Logger.logMessage("AB_MGR", "connect");
        super.connectClient();
    }

    public void disconnect() {
        Logger.logMessage("AB_MGR", "disconnect");
        super.disconnectClient();
    }
}
