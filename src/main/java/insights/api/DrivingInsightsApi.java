package insights.api;

import com.selrator.drivinginsightsframework.model.UserScoreResponse;

import network.ApiCall;

import http.GetMethod;
import http.HeaderParam;
import http.PathParam;

public interface DrivingInsightsApi {
    /**
     * Both ids are placed into the path. The token is sent as the Authorization header exactly as
     * passed.
     */
    @GetMethod("drivinginsights/v1/orgs/{orgId}/users/{userId}/score")
    ApiCall<UserScoreResponse> getUserScore(@PathParam("orgId") String orgId, @PathParam("userId") String userId, @HeaderParam("Content-Type") String contentType, @HeaderParam("Authorization") String authToken);
}
