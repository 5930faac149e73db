/*
 * Retrofit declaration of one GET call that fetches a user's score by organization and user ID,
 * with the content type and authorization passed as headers on each call.
 */
package insights.api;

import com.selrator.drivinginsightsframework.model.UserScoreResponse;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface DrivingInsightsApi {
    @GET("drivinginsights/v1/orgs/{orgId}/users/{userId}/score")
    Call<UserScoreResponse> getUserScore(@Path("orgId") String orgId, @Path("userId") String userId, @Header("Content-Type") String contentType, @Header("Authorization") String authToken);
}
