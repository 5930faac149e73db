/*
 * Base for registering and removing activity transition updates with the Play services
 * ActivityRecognitionClient, where subclasses supply the PendingIntent that receives results and
 * decide where errors go. register lazily recreates the client, builds a mutable PendingIntent and
 * requests updates; any exception is turned into a SensorError by buildError and passed to
 * onError. unregister rebuilds the same PendingIntent to remove updates, cancels it and drops the
 * client, so a later register starts fresh.
 */
package activity;

import android.app.PendingIntent;
import android.content.Context;

import com.selrator.sensor.beans.SensorError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransitionRequest;

import java.util.Map;

import app.trip3.Logger;

public abstract class TransitionManager {
    private static final String TAG = "TD_MGR";
    protected final Context context;

    private ActivityRecognitionClient client;
    private final ActivityTransitionRequest request;

    TransitionManager(Context context,
                      ActivityTransitionRequest request) {
        // Storing the application context avoids holding an Activity or Service past its life.
        this.context = context.getApplicationContext();
        this.request = request;
        client = ActivityRecognition.getClient(context);
    }

    /**
     * Chooses one of three branches by which argument is set, errorMessage taking precedence; each
     * gives category ErrorGooglePlayServicesFailure and code 220200. register passes the exception
     * message and null, so an exception whose getLocalizedMessage is null ends in the last branch.
     */
    private SensorError buildError(String errorMessage, ConnectionResult connectionResult) {
        Logger.logMessage(TAG, "onTransitionUpdatesDisconnectedOrFailed - " +
                "Activity Recognition Helper : Activity Recognition Disconnected or failed!!");
        SensorError error;
        if (errorMessage != null) {
            Logger.logMessage(TAG, "onTransitionUpdatesDisconnectedOrFailed - "
                    + "ErrorMessage : "
                    + "Exception: Unable to connect to Google-Play-Services"
                    + ", ExceptionMessage - exceptionMessage");

            error = new SensorError("ErrorGooglePlayServicesFailure",
                    220200,
                    "Exception: Unable to connect to Google-Play-Services");
            error.addAdditionalInfo("LocalizedDescription", errorMessage);
        } else if (connectionResult != null) {
            // Asks for the current availability status and converts that code to readable text,
            // which is stored with the ConnectionResult.
            String GooglePlayServiceFailedStatus =
                    GoogleApiAvailability.getInstance().getErrorString(
                            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context));
            Logger.logMessage(TAG, "onTransitionUpdatesDisconnectedOrFailed - "
                    + "ErrorMessage : " + "Unable to connect to Google-Play-Services"
                    + ", GooglePlayServiceFailedStatus : "
                    + GooglePlayServiceFailedStatus + ", ConnectionResult" + connectionResult.toString());
            error = new SensorError("ErrorGooglePlayServicesFailure",
                    220200,
                    "Unable to connect to Google-Play-Services");
            error.addAdditionalInfo("LocalizedDescription", GooglePlayServiceFailedStatus + " " + connectionResult.toString());
        } else {
            error = new SensorError("ErrorGooglePlayServicesFailure",
                    220200,
                    "Android google play services failed. Hence trip recording will not happen.");
            String errorMsg;
            // Builds a summary only when category, code and additional info are all set; otherwise
            // a fixed note is logged.
            if (error.getCategory() != null
                    && error.getErrorCode() != 0
                    && !error.getAdditionalInfo().isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String,Object> entry : error.getAdditionalInfo().entrySet()) {
                    sb.append(entry.getKey());
                    sb.append(" : ");
                    sb.append(entry.getValue());
                }
                errorMsg = "onTransitionUpdatesDisconnectedOrFailed - Error category is : "
                        + error.getCategory()
                        + "Error Code is : " + error.getErrorCode()
                        + " Additional Info : " + sb.toString();
            } else {
                errorMsg = "onTransitionUpdatesDisconnectedOrFailed - One of Error Category,"
                        + "Code or Additional Info is empty ";
            }

          Logger.logMessage(TAG, errorMsg);
        }
        return error;
    }

    protected abstract PendingIntent getPendingIntent(Context context, int flags);

    void register() {
        Logger.logMessage(TAG, "onConnect");

        // unregister sets client to null, so it is recreated here when connecting again.
        if (client == null) {
            client = ActivityRecognition.getClient(context);
        }

        try {
            PendingIntent pendingIntent =
                    getPendingIntent(context, PendingIntent.FLAG_MUTABLE);
            client.requestActivityTransitionUpdates(request, pendingIntent);
        } catch (Exception e) {
            // Synchronous failures, including the IllegalArgumentException from a subclass's
            // getPendingIntent, become a SensorError for the subclass.
            onError(buildError(e.getLocalizedMessage(), null));
            Logger.logDetailed(true, TAG, "onConnect",
                    "Exception: " + e.getLocalizedMessage());
        }
    }

    protected abstract void onError(SensorError e);

    void unregister() {
        Logger.logMessage(TAG, "onDisconnect");
        PendingIntent pendingIntent = null;
        try {
            // Same code and Intent as in register, so this resolves to the registered
            // PendingIntent that removal must match.
            pendingIntent = getPendingIntent(context, PendingIntent.FLAG_MUTABLE);
            client.removeActivityTransitionUpdates(pendingIntent);

        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "onDisconnect",
                    "Exception: " + e.getLocalizedMessage());
        }

        if (client != null)
            Logger.logMessage(TAG, "onDisconnect - Unregistered from Activity Transition updates!");

        client = null;
        // Stays null if getPendingIntent threw; otherwise it is cancelled after removal so it
        // can't fire again.
        if (pendingIntent != null) {
            pendingIntent.cancel();
        }
    }



}
