package activation.client;

import android.text.TextUtils;

import com.selrator.activationframework.core.ActivationResponse;
import com.selrator.activationframework.core.TokenResponse;
import com.selrator.activationframework.core.WebserviceError;

import java.io.IOException;

import app.apierrors.ApiErrorConverter;
import app.network5.ClientHolder;
import rq.b_2;
import rq.d_2;
import rq.p_2;
import rq.q_2;
import trigger.DebugFlags;

public class ActivationManager {

    private static ActivationManager instance;
    private static int environment = -1;

    private String clientId;
    private String clientSecret;

    private q_2 retrofit = null;

    private ActivationManager(int environment) {
        ActivationManager.environment = environment;
        retrofit = ClientHolder.getInstance(DebugFlags.baseUrl);
    }

    private void validateCredentials() {
        if (TextUtils.isEmpty(clientId))
            throw new IllegalArgumentException("Invalid ClientId");
        if (TextUtils.isEmpty(clientSecret))
            throw new IllegalArgumentException("Invalid ClientSecret");
    }

    private void requestClientToken(d_2<TokenResponse> tokenCallback) {
        ActivationApi api = retrofit.d(ActivationApi.class);
        api.requestToken(clientId, clientSecret, "client_credentials", "b2b").d(tokenCallback);
    }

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
        final ActivationApi api = retrofit.d(ActivationApi.class);

        d_2<ActivationResponse> apiCallback = new d_2<ActivationResponse>() {
            @Override
            public void a(b_2<ActivationResponse> call, Throwable cause) {
                callback.onActivationFailure("Something went wrong. Please try again.");
            }

            @Override
            public void b(b_2<ActivationResponse> call, p_2<ActivationResponse> response) {
                if (response.e()) {
                    ActivationResponse body = response.a();
                    callback.onActivationSuccess(body);
                } else {
                    WebserviceError error = null;
                    try {
                        error = ApiErrorConverter.convertError(response, retrofit, WebserviceError.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onActivationFailure("Something went wrong. Please try again.");
                    }

                    if (error != null) {
                        callback.onErrors(error.getErrors());
                    } else {
                        callback.onActivationFailure("Something went wrong. Please try again.");
                    }
                }
            }
        };

        d_2<TokenResponse> tokenCallback = new d_2<TokenResponse>() {
            @Override
            public void b(b_2<TokenResponse> call, p_2<TokenResponse> response) {
                if (response.e()) {
                    TokenResponse body = response.a();
                    api.getActivation(activationCode, "testCorrelationId",
                            "Bearer " + body.getAccessToken()).d(apiCallback);

                } else {
                    callback.onTokenFailure("Something went wrong. Please try again.");
                }
            }

            @Override
            public void a(b_2<TokenResponse> call, Throwable cause) {
                callback.onTokenFailure("Something went wrong. Please try again.");
            }
        };

        requestClientToken(tokenCallback);
    }

    public void setCredentials(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }
}
