package insights;

import app.api.ApiClientHolder;

import com.selrator.drivinginsightsframework.model.DrivingInsightsError;
import com.selrator.drivinginsightsframework.model.UserScoreResponse;

import net.quavotia.ErrorUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import insights.api.DrivingInsightsApi;

import trigger.DebugFlags;

/**
 * The type User score manager.
 */
public class UserScoreManager {

    private static UserScoreManager driverScoreManagerInstance;
    private Call<UserScoreResponse> pendingCall;
    private Retrofit retrofit = null;
    /**
     * A value of -1 means no instance has been created yet, so the first getInstance call may pass
     * any environment.
     */
    private static int environment = -1;

    private UserScoreManager(int environment) {
        UserScoreManager.environment = environment;
        retrofit = ApiClientHolder.getClient(DebugFlags.BASE_URL);
    }

    /**
     * Get user score manager instance user score manager.
     *
     * @return the user score manager
     */
    public static synchronized UserScoreManager getInstance(int environment) {
        // Only the first environment passed is kept, and any later call with a different value
        // throws instead of silently reusing the existing client.
        if (UserScoreManager.environment != -1 && UserScoreManager.environment != environment) {
            throw new RuntimeException("DrivingInsightsManager.getInstance() called with a different environment than before");
        }
        if (driverScoreManagerInstance == null) {
            driverScoreManagerInstance = new UserScoreManager(environment);
        }
        return driverScoreManagerInstance;
    }

    /**
     * Cancel request.
     */
    public void cancelRequest() {
        // Only a call that is still in flight is cancelled, and only the most recent request is
        // tracked.
        if (pendingCall != null && pendingCall.isExecuted()) {
            pendingCall.cancel();
        }
    }

    /**
     * Request user score.
     *
     * @param userID      the user id
     * @param interval    the interval
     * @param bearerToken the bearer token
     * @param callback    the callback
     */
    public void requestUserScore(String userID, String interval, String bearerToken, final UserScoreCallback callback) {
        DrivingInsightsApi service = retrofit.create(DrivingInsightsApi.class);
        Callback<UserScoreResponse> callbacks = new Callback<UserScoreResponse>() {
            @Override
            public void onFailure(Call<UserScoreResponse> call, Throwable t) {
                callback.onFailure("Something went wrong. Please try again.");
            }

            @Override
            public void onResponse(Call<UserScoreResponse> call, Response<UserScoreResponse> response) {
                // A successful status is passed on even if the body is null; the callback has to
                // handle a null score.
                if (response.isSuccessful()) {
                    UserScoreResponse score = response.body();
                    callback.onSuccess(score);

                } else {
                    // When the error body is unreadable or cannot be parsed, the caller gets the
                    // generic message instead of the structured error list.
                    DrivingInsightsError drivingInsightsError = null;
                    try {
                        drivingInsightsError = ErrorUtils.parseError(response, retrofit, DrivingInsightsError.class);
                    } catch (IOException e) {
                        // an unreadable error body is reported below as a generic failure
                    }

                    if (drivingInsightsError != null) {
                        callback.onFailure(drivingInsightsError.getErrors());
                    } else {
                        callback.onFailure("Something went wrong. Please try again.");
                    }
                }
            }
        };
        String token = "Bearer " + bearerToken;
        // Each request replaces pendingCall, so cancelRequest reaches just the latest one and
        // earlier calls keep running.
        pendingCall = service.getUserScore(userID, interval, "application/json", token);
        pendingCall.enqueue(callbacks);
    }
}
