/*
 * The interface declares three Retrofit calls. One reads and one writes the same user status path
 * under orgs and users, each with an Authorization header. The third posts form fields to the
 * token endpoint. Each method returns an unexecuted Call, which the caller runs synchronously or
 * asynchronously.
 */
package app.migration

import model.ApiResponse
import model.AppInfoRequest
import model.MigrationTokenResponse
import model.StatusResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Migration service calls: the migration token, and the user's migration status read and put.
 */
interface MigrationApi {

    /**
     * Despite its name, this reads the user's status path with GET, which is the same path that
     * checkStatus writes with PUT.
     */
    @GET("migration/v1/orgs/{orgId}/users/{userId}/status")
    fun getToken(
        @Path("orgId") orgId: String?,
        @Path("userId") userId: String?,
        @Header("Authorization") authorization: String?
    ): Call<ApiResponse>

    @FormUrlEncoded
    @POST("migration/v1/token")
    fun requestToken(
        @Field("client_id") url: String?,
        @Field("client_secret") clientId: String?,
        @Field("scope") scope: String?,
        @Field("grant_type") grantType: String?,
        @Field("userId") usertype: String?,
        @Field("deviceId") account: String?,
        @Field("username") username: String?,
        @Field("password") password: String?,
        @Header("Content-Type") formContentType: String
    ): Call<MigrationTokenResponse>

    /**
     * The AppInfoRequest body is serialized by the converter configured on the Retrofit instance.
     */
    @PUT("migration/v1/orgs/{orgId}/users/{userId}/status")
    fun checkStatus(
        @Path("orgId") orgId: String?,
        @Path("userId") userId: String?,
        @Header("Authorization") authorization: String?,
        @Body body: AppInfoRequest?
    ): Call<StatusResponse>
}
