/*
 * Activates a device through two chained network calls: a client-credentials token request, then
 * an activation lookup authorized with that token. One instance exists per process, fixed to the
 * environment passed on the first getInstance call and built on the shared Retrofit client for the
 * debug base URL. Callers must call setCredentials before activateDevice, or validateCredentials
 * throws before any request is sent. Results reach the caller asynchronously through an
 * ActivationCallback.
 */
package activation.client;

import android.text.TextUtils;

import com.selrator.activationframework.core.ActivationResponse;
import app.auth.TokenResponse2;
import com.selrator.activationframework.core.WebserviceError;

import java.io.IOException;

import app.apierrors.ApiErrorConverter;
import app.network5.ClientHolder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import trigger.DebugFlags;

public class ActivationManager {

    private static ActivationManager instance;
    /**
     * -1 means no instance has been created yet; the constructor replaces it with the first
     * environment requested.
     */
    private static int environment = -1;

    private String clientId;
    private String clientSecret;

    private Retrofit retrofit = null;

    private ActivationManager(int environment) {
        ActivationManager.environment = environment;
        retrofit = ClientHolder.getInstance(DebugFlags.baseUrl);
    }

    /**
     * A null or empty id or secret throws IllegalArgumentException, because TextUtils.isEmpty
     * treats both the same way.
     */
    private void validateCredentials() {
        if (TextUtils.isEmpty(clientId))
            throw new IllegalArgumentException("Invalid ClientId");
        if (TextUtils.isEmpty(clientSecret))
            throw new IllegalArgumentException("Invalid ClientSecret");
    }

    private void requestClientToken(Callback<TokenResponse2> tokenCallback) {
        ActivationApi api = retrofit.create(ActivationApi.class);
        api.requestToken(clientId, clientSecret, "client_credentials", "b2b").enqueue(tokenCallback);
    }

    /**
     * Once an instance exists, a different environment throws. For example, getInstance(1)
     * followed by getInstance(2) fails, while a second getInstance(1) returns the same object. The
     * method is synchronized, so two first calls cannot build two instances.
     */
    public static synchronized ActivationManager getInstance(int env) {
        if (environment != -1 && environment != env)
            throw new RuntimeException("ActivationManager.getInstance() called with a different environment than before");

        if (instance == null) {
            instance = new ActivationManager(env);
        }
        return instance;
    }

    public void activateDevice(final String activationCode, final ActivationCallback callback) {
        validateCredentials();
        final ActivationApi api = retrofit.create(ActivationApi.class);

        Callback<ActivationResponse> apiCallback = new Callback<ActivationResponse>() {
            @Override
            public void onFailure(Call<ActivationResponse> call, Throwable cause) {
                callback.onActivationFailure("Something went wrong. Please try again.");
            }

            @Override
            public void onResponse(Call<ActivationResponse> call, Response<ActivationResponse> response) {
                // A 2xx response goes straight to onActivationSuccess with the parsed body.
                if (response.isSuccessful()) {
                    ActivationResponse body = response.body();
                    callback.onActivationSuccess(body);
                } else {
                    // A non-2xx error body is converted into a WebserviceError. A parse
                    // IOException or a null result ends in onActivationFailure; a parsed error
                    // passes its list to onErrors.
                    WebserviceError error = null;
                    try {
                        error = ApiErrorConverter.convertError(response, retrofit, WebserviceError.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onActivationFailure("Something went wrong. Please try again.");
                        return;
                    }

                    if (error != null) {
                        callback.onErrors(error.getErrors());
                    } else {
                        callback.onActivationFailure("Something went wrong. Please try again.");
                    }
                }
            }
        };

        Callback<TokenResponse2> tokenCallback = new Callback<TokenResponse2>() {
            @Override
            public void onResponse(Call<TokenResponse2> call, Response<TokenResponse2> response) {
                if (response.isSuccessful()) {
                    TokenResponse2 body = response.body();
                    // The activation call starts only after the token request succeeds, so the two
                    // requests never run at the same time. The correlationId header is always the
                    // same fixed text.
                    api.getActivation(activationCode, "testCorrelationId",
                            "Bearer " + body.getAccessToken()).enqueue(apiCallback);

                } else {
                    // A token call that answered with a non-2xx status is reported the same way as
                    // a network failure.
                    callback.onTokenFailure("Something went wrong. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<TokenResponse2> call, Throwable cause) {
                callback.onTokenFailure("Something went wrong. Please try again.");
            }
        };

        // Only the token request starts here; everything after it continues in tokenCallback.
        requestClientToken(tokenCallback);
    }

    /**
     * The values are stored as given; they are checked only when activateDevice runs.
     */
    public void setCredentials(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }
}
