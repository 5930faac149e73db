package auth

import app.auth.TokenResponse2
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TokenService {
    /**
     * Fields are sent under the literal names given in each Field annotation.
     */
    @FormUrlEncoded
    @POST("platform/oauth/v1/token")
    fun requestToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("grant_type") grantType: String,
        @Field("scope") scope: String
    ): Call<TokenResponse2>
}
