package insights;

import com.selrator.drivinginsightsframework.model.UserScoreResponse;

import java.util.ArrayList;

/**
 * The interface Driving insights callback.
 */
public interface UserScoreCallback {

    /**
     * On success.
     *
     * @param response the response
     */
    void onSuccess(UserScoreResponse response);

    /**
     * On failure.
     *
     * @param errorMessage the error message
     */
    void onFailure(String errorMessage);

    /**
     * On failure.
     *
     * @param errors the errors
     */
    void onFailure(ArrayList<com.selrator.drivinginsightsframework.model.Error> errors);
}
