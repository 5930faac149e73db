/*
 * Sends remote log payloads and registers a push messaging token with the remote logging web
 * service. It uses a RemoteLoggingClient for the configured base URL and takes credentials from
 * AppPreferences. Results are only logged, and log sending is never retried. Token registration
 * retries itself up to a failure limit and records success in a preference flag, which makes later
 * calls return early.
 */
package app.remotelogging2;

import android.text.TextUtils;
import timber.log.Timber;

import com.selrator.remoteloggingservice.model.PushMessagingRegistrationPayload;
import com.selrator.remoteloggingservice.model.RemoteLoggingPayload;
import com.selrator.garladex.base.GarlaDexApp;

import app.format.AppUtils;
import app.prefs.AppPreferences;
import app.remotelog.RemoteLoggingClient;

import trigger.DebugFlags;

public class LoggingServiceClient {


    /**
     * Counts failed push token registrations on this instance. Only a successful registration
     * resets it, and it is compared against 3 to decide on a retry.
     */
    private int failedAttempts = 0;

    private RemoteLoggingClient createService() {
        return RemoteLoggingClient.getInstance(DebugFlags.baseUrl);
    }

    /**
     * Builds one warning line: an empty or null message becomes "No error message", and a non-zero
     * status code is appended. For example, ("Send logs", null, 500) gives "... Send logs web
     * service failed - No error message Status Code: 500".
     */
    private void logFailure(final String operation, final String message, final int statusCode) {
        String errorMessage = TextUtils.isEmpty(message) ? "No error message" : message;
        if (statusCode != 0) {
            errorMessage += " Status Code: " + statusCode;
        }
        Timber.tag("remote-log-tag");
        Timber.w("%s %s web service failed - %s",
                        "Logging Service:",
                        operation,
                        errorMessage);
    }

    /**
     * Sends the payload once with the current scope token; success and failure are only logged.
     */
    public void sendLogs(final RemoteLoggingPayload payload) {
        String scopeToken = AppPreferences.INSTANCE.getScopeToken();
        RemoteLoggingClient service = createService();
        Timber.tag("remote-log-tag");
        Timber.i("%s Attempting to send log", "Logging Service:");
        service.sendLog(payload, scopeToken, new RemoteLoggingClient.ResponseCallback() {
            @Override
            public void onSuccess() {
                Timber.tag("remote-log-tag");
                Timber.i("%s Send logs web service successful", "Logging Service:");
            }

            @Override
            public void onFailure(String message, int errorCode) {
                logFailure("Send logs", message, errorCode);
            }
        });
    }

    /**
     * Retries by calling itself from the failure callback. On a fresh counter, failures one and
     * two retry and the third stops, giving at most three attempts. The counter is not reset on
     * giving up, so a later call on the same instance stops after its first failure.
     */
    public void registerPushToken(final String instanceId) {

        AppPreferences prefs = AppPreferences.INSTANCE;
        // Return if we've sent a token already
        if (prefs.getBoolean("FIREBASE_TOKEN_UPLOADED", false)) {
            return;
        }
        // Spaces are removed from the app name before it goes into the payload, e.g. "Log App"
        // becomes "LogApp".
        String appName = AppUtils.getAppName(
                GarlaDexApp.getInstance().getApplicationContext()).replace(" ", "");
        PushMessagingRegistrationPayload payload = new PushMessagingRegistrationPayload(appName);
        payload.setInstanceId(instanceId);
        RemoteLoggingClient service = createService();
        Timber.tag("remote-log-tag");
        Timber.i("%s Attempting to Register push messaging token to webservice", "Logging Service:");
        service.sendPushRegistration(prefs.getOrgId(), prefs.getUserId(), prefs.getDeviceId(), payload, prefs.getScopeToken(), new RemoteLoggingClient.ResponseCallback() {
            @Override
            public void onSuccess() {
                Timber.tag("remote-log-tag");
                Timber.i("%s Send push messaging token web service successful", "Logging Service:");
                failedAttempts = 0;
                AppPreferences.INSTANCE.setBoolean("FIREBASE_TOKEN_UPLOADED", true);

            }

            @Override
            public void onFailure(String message, int errorCode) {
                logFailure("Send push messaging token", message, errorCode);
                failedAttempts++;
                if (failedAttempts < 3) {
                    registerPushToken(instanceId);
                } else {
                    // Leaves the flag false so a later call tries again instead of returning
                    // early.
                    AppPreferences.INSTANCE.setBoolean("FIREBASE_TOKEN_UPLOADED", false);
                }
            }
        });
    }
}
