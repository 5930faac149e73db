/*
 * Requests activity transition updates whose broadcasts are addressed by component to the supplied
 * ActivityListener's class rather than to a receiver registered at runtime. connect and disconnect
 * just run the inherited register and unregister, and request failures go to that listener's
 * onError or are logged when it is absent.
 */
package activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selrator.sensor.beans.SensorError;
import com.google.android.gms.location.ActivityTransitionRequest;

import receivers.ActivityListener;

import app.trip3.Logger;

public class BroadcastTransitionManager extends TransitionManager {

    private static final String TAG = "TB_MGR";

    private ActivityListener receiver;

    public BroadcastTransitionManager(Context context,
                                      ActivityTransitionRequest request,
                                      ActivityListener receiver) {
        super(context, request);
        this.receiver = receiver;
    }

    @Override
    protected PendingIntent getPendingIntent(Context context, int flags) {
        // A null receiver leaves no class to address, so this fails early; register turns the
        // exception into a SensorError.
        if (receiver == null) {
            Logger.logDetailed(true, TAG, "retrievePendingIntent",
                    "throw IllegalArgumentException");
            throw new IllegalArgumentException("SensorBroadcastReceiver instance is NULL");
        }

        try {
            // Same fixed request code as in unregister, so removal matches the registered
            // PendingIntent.
            int resultFromBroadcast = 4444;
            // Only the receiver's class is used here; the held instance serves only for error
            // reporting.
            PendingIntent intent = PendingIntent.getBroadcast(context, resultFromBroadcast,
                    new Intent(context, receiver.getClass()), flags | PendingIntent.FLAG_UPDATE_CURRENT);
            return intent;
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "retrievePendingIntent",
                    "Exception: " + e.getLocalizedMessage());
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
    }

    @Override
    protected void onError(SensorError e) {
        if (receiver != null) {
            receiver.onError(e);
        } else {
            Logger.logTaggedMessage(TAG, "onError - " + e.getErrorCode(),
                    "SensorBroadcastReceiver instance is null");
        }
    }

    public void connect() {
        Logger.logMessage(TAG, "connect");
        super.register();
    }

    public void disconnect() {
        Logger.logMessage(TAG, "disconnect");
        super.unregister();
    }

}
