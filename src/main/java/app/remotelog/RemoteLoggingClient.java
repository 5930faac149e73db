/*
 * Sends log payloads and push-messaging registrations to a remote service through a Retrofit
 * RemoteLoggingApi, and reports each outcome through ResponseCallback. One shared instance is
 * created on the first getInstance call, and the base URL of later calls is ignored. Both calls
 * are enqueued asynchronously and attach the access token as a Bearer authorization value. Only
 * HTTP 202 counts as success. Other status codes pass the response message and code, and transport
 * failures pass code 0.
 */
package app.remotelog;

import com.selrator.remoteloggingservice.model.PushMessagingRegistrationPayload;
import com.selrator.remoteloggingservice.model.RemoteLoggingPayload;

import api.RemoteLoggingApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.Response;
import net.garrobex.ApiClientProvider;

public class RemoteLoggingClient {

    private static RemoteLoggingClient instance;
    private Retrofit retrofit;

    private RemoteLoggingClient(String baseUrl) {
        retrofit = ApiClientProvider.getClient(baseUrl);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the base URL of the
     * first call is the one used.
     */
    public static synchronized  RemoteLoggingClient getInstance(String baseUrl) {
        if (instance == null) {
            instance = new RemoteLoggingClient(baseUrl);
        }
        return instance;
    }

    public void sendLog(RemoteLoggingPayload payload, String accessToken, ResponseCallback responseCallback) {
        // A fresh API proxy is created from the shared Retrofit instance on every call.
        RemoteLoggingApi api = retrofit.create(RemoteLoggingApi.class);
        Callback<Void> apiCallback = new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Code 0 marks a failure where no HTTP response was received.
                responseCallback.onFailure(t.getLocalizedMessage(),0);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only 202 counts as success, so 200 or 204 are reported through onFailure with
                // their code.
                if (response.code() == 202) {
                    //success
                    responseCallback.onSuccess();
                } else {
                    responseCallback.onFailure(response.message(), response.code());
                }
            }
        };
        // The token is sent with the "Bearer " prefix added here, so callers pass the bare token.
        Call<Void> remoteLoggingCall = api.uploadLogs(payload, "Bearer " + accessToken);
        remoteLoggingCall.enqueue(apiCallback);
    }

    public void sendPushRegistration(String apiKey, String configID, String deviceID, PushMessagingRegistrationPayload payload, String accessToken, ResponseCallback responseCallback) {
        RemoteLoggingApi api = retrofit.create(RemoteLoggingApi.class);
        Callback<Void> apiCallback = new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                responseCallback.onFailure(t.getLocalizedMessage(),0);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 202) {
                    //success
                    responseCallback.onSuccess();
                } else {
                    responseCallback.onFailure(response.message(), response.code());
                }
            }
        };
        // The argument order must follow registerPushMessaging's declared parameters; configID and
        // deviceID each appear twice.
        Call<Void> pushRegistrationCall = api.registerPushMessaging(configID, deviceID, "application/json", apiKey, configID, deviceID, "Bearer " + accessToken, payload);
        pushRegistrationCall.enqueue(apiCallback);
    }

    /**
     * Exactly one of the two methods is called per request, with the HTTP code, or 0, on failure.
     */
    public interface ResponseCallback {
        void onSuccess();
        void onFailure(String failureStringResult, int errorCode);
    }
}
