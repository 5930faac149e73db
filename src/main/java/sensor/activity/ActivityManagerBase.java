/*
 * Requests activity-recognition updates from Google Play Services and turns connection or
 * permission problems into SensorError values. connectClient builds a GoogleApiClient once and
 * connects it. The onConnected callback then requests updates at the configured interval,
 * delivered to a PendingIntent that the subclass builds. disconnectClient rebuilds that
 * PendingIntent with the same flags so it can remove the same registration. It then unregisters
 * the callbacks, disconnects and drops the client. Failures at any step are either logged or
 * passed to the subclass through onError, so neither connect nor disconnect throws past these
 * callbacks.
 */
package sensor.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.selrator.sensor.beans.SensorError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;

import java.util.Iterator;
import java.util.Map;

import app.trip3.Logger;

public abstract class ActivityManagerBase {

    /**
     * Application context taken in the constructor; subclasses use it too, for example to build
     * PendingIntents and register receivers.
     */
    protected final Context context;
    /**
     * Passed unchanged to requestActivityUpdates as the update interval in milliseconds.
     */
    private final long detectionIntervalMillis;
    /**
     * Created lazily in connectClient and set to null in disconnectClient, so the next connect
     * builds a fresh client with both listeners registered.
     */
    private GoogleApiClient apiClient;

    /**
     * Builds the SensorError reported when the Google Play Services connection fails,
     * either from an exception message or from a connection result.
     */
    private SensorError buildSensorError(String message, ConnectionResult connectionResult) {
        // Builds a 220200 error. A non-null message takes priority, then connectionResult. With
        // both null, a generic message is used.
        SensorError error;
        Logger.logMessage("A_MGR_B", "onActivityRecognitionDisconnectedOrFailed - Activity Recognition Helper : Activity Recognition Disconnected or failed!!");
        if (message != null) {
            String reason = "Exception: Unable to connect to Google-Play-Services";
            StringBuilder builder = new StringBuilder();
            builder.append("onActivityRecognitionDisconnectedOrFailed - ErrorMessage : ").append(reason).append(", ExceptionMessage - exceptionMessage");
            Logger.logMessage("A_MGR_B", builder.toString());
            error = new SensorError("ErrorGooglePlayServicesFailure", 220200, reason);
            error.addAdditionalInfo("LocalizedDescription", message);
        } else {
            if (connectionResult != null) {
                // In this branch the message comes from the current Play Services availability of
                // the context, not from connectionResult. The result only appears as text in the
                // log and in LocalizedDescription.
                message = GoogleApiAvailability.getInstance().getErrorString(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context));
                StringBuilder builder = new StringBuilder();
                builder.append("onActivityRecognitionDisconnectedOrFailed - ErrorMessage : Unable to connect to Google-Play-Services, GooglePlayServiceFailedStatus : ").append(message).append(", ConnectionResult").append(connectionResult.toString());
                Logger.logMessage("A_MGR_B", builder.toString());
                error = new SensorError("ErrorGooglePlayServicesFailure", 220200, "Unable to connect to Google-Play-Services");
                error.addAdditionalInfo("LocalizedDescription", message + " " + connectionResult.toString());
            } else {
                message = "Android google play services failed. Hence trip recording will not happen.";
                error = new SensorError("ErrorGooglePlayServicesFailure", 220200, message);
                // This only chooses which log line to write. If category is null, the code is 0 or
                // additional info is empty, a fixed notice is logged; otherwise every
                // additional-info entry is printed as "key : value".
                if (error.getCategory() == null || error.getErrorCode() == 0 || error.getAdditionalInfo().isEmpty()) {
                    message = "onActivityRecognitionDisconnectedOrFailed - One of Error Category,Code or Additional Info is empty ";
                } else {
                    StringBuilder builder = new StringBuilder();
                    Iterator<Map.Entry<String, Object>> iterator = error.getAdditionalInfo().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = iterator.next();
                        builder.append(entry.getKey()).append(" : ").append(entry.getValue());
                    }
                    message = "onActivityRecognitionDisconnectedOrFailed - Error category is : " + error.getCategory() + "Error Code is : " + error.getErrorCode() + " Additional Info : " + builder.toString();
                }
                Logger.logMessage("A_MGR_B", message);
            }
        }
        return error;
    }

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            Logger.logMessage("A_MGR_B", "ActivityManagerBase::onConnected : Google Play Service Connected");
            try {
                // On P or lower, updates are requested without a permission check. On newer
                // versions they are requested only when ACTIVITY_RECOGNITION is granted; otherwise
                // error 220400 is reported instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
                    ActivityRecognitionClient activityRecognitionClient = ActivityRecognition.getClient(context);
                    long l = ActivityManagerBase.this.detectionIntervalMillis;
                    // Built with the same flags as in disconnectClient, so both calls resolve to
                    // the same PendingIntent and removeActivityUpdates cancels exactly this
                    // request.
                    PendingIntent pendingIntent = createPendingIntent(context, 33554432);
                    activityRecognitionClient.requestActivityUpdates(l, pendingIntent);
                } else {
                    Logger.logDetailed(true, "A_MGR_B", "ActivityManagerBase::onConnected", "No ACTIVITY_RECOGNITION permission");
                    onError(new SensorError("ErrorObtainingPermission", 220400, "Activity Permission denied"));
                }
            } catch (Exception e) {
                onError(buildSensorError(e.getLocalizedMessage(), null));
                Logger.logDetailed(true, "A_MGR_B", "GoogleApiClient.ConnectionCallbacks::onConnected", "Exception: " + e.getLocalizedMessage());
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Only logged: no error is reported and updates are not re-requested here.
            Logger.logMessage("A_MGR_B", "onConnectionSuspended - Activity Recognition Helper : Google Play Service Connection Suspended");
        }
    };

    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // Passing a null message makes buildSensorError take the connectionResult branch.
            onError(buildSensorError(null, result));
        }
    };

    /**
     * Package-private, so only classes in sensor.activity can subclass it.
     */
    ActivityManagerBase(Context context, long intervalMillis) {
        this.context = context.getApplicationContext();
        this.detectionIntervalMillis = intervalMillis;
    }

    /**
     * Must return an equal PendingIntent for the same flags on each call; connect and disconnect
     * rely on this to refer to the same update registration.
     */
    protected abstract PendingIntent createPendingIntent(Context context, int flags);

    void connectClient() {
        Logger.logMessage("A_MGR_B", "onConnect");
        if (apiClient == null) {
            // Built only when no client exists; later calls reuse it until disconnectClient clears
            // it.
            apiClient = new GoogleApiClient.Builder(context).addApi(ActivityRecognition.API).addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener(connectionFailedListener).build();
        }
        apiClient.connect();
    }

    /**
     * Receives both the permission-denied error and Play Services connection errors.
     */
    protected abstract void onError(SensorError error);

    void disconnectClient() {
        Logger.logMessage("A_MGR_B", "onDisconnect");
        PendingIntent pendingIntent = null;
        // Updates are removed through a separate client even if the GoogleApiClient never
        // connected. A failure here is only logged, so the rest of the teardown still runs.
        try {
            pendingIntent = createPendingIntent(context, 33554432);
            ActivityRecognition.getClient(context).removeActivityUpdates(pendingIntent);
        } catch (Exception e) {
            Logger.logDetailed(true, "A_MGR_B", "onDisconnect", "Exception: " + e.getLocalizedMessage());
        }
        if (apiClient != null) {
            Logger.logMessage("A_MGR_B", "onDisconnect - Unregister from Activity Recognition!!");
            // Listeners are unregistered only while connected or connecting. The finally block
            // makes sure disconnect runs even if unregistering throws.
            if (apiClient.isConnected() || apiClient.isConnecting()) {
                try {
                    if (apiClient.isConnectionCallbacksRegistered(connectionCallbacks)) {
                        apiClient.unregisterConnectionCallbacks(connectionCallbacks);
                    }
                    if (apiClient.isConnectionFailedListenerRegistered(connectionFailedListener)) {
                        apiClient.unregisterConnectionFailedListener(connectionFailedListener);
                    }
                } catch (Exception e2) {
                    Logger.logDetailed(true, "A_MGR_B", "onDisconnect", "Exception" + e2.getLocalizedMessage());
                } finally {
                    apiClient.disconnect();
                }
            }
        }
        // Cleared in every case, so a later connectClient starts from a new client.
        apiClient = null;
        if (pendingIntent != null) {
            // Null when createPendingIntent threw; otherwise the intent is cancelled after the
            // updates were removed.
            pendingIntent.cancel();
        }
    }
}
