/*
 * Retrofit interface for the two calls of device activation: a form-encoded token request, then an
 * activation lookup. ActivationManager creates it from the shared Retrofit client and chains the
 * two calls.
 */
package activation.client;

import com.selrator.activationframework.core.ActivationResponse;
import app.auth.TokenResponse2;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ActivationApi {

    /**
     * Sends the four values as a form-encoded body; ActivationManager passes the grant type
     * client_credentials and the scope b2b.
     */
    @FormUrlEncoded
    @POST("platform/oauth/v1/token")
    Call<TokenResponse2> requestToken(@Field("client_id") String clientId,
                                    @Field("client_secret") String clientSecret,
                                    @Field("grant_type") String grantType,
                                    @Field("scope") String scope);


    /**
     * The activation code fills the path segment, and the Authorization header must carry the
     * whole value, such as "Bearer " plus the access token.
     */
    @GET("drivinginsights/v1/activation/{activationCode}")
    Call<ActivationResponse> getActivation(@Path("activationCode") String activationCode,
                                          @Header("correlationId") String correlationId,
                                          @Header("Authorization") String auth);

}
