/*
 * Issues three asynchronous migration calls through MigrationApi: fetching a token, requesting a
 * migration token with form fields, and checking migration status with an app-info body. It holds
 * no state; each method creates the API proxy from the Retrofit instance it is given and enqueues
 * the call, so it returns at once and the outcome arrives through the caller's Callback.
 */
package app.migration

import app.network.ApiClientProvider
import model.ApiResponse
import model.AppInfoRequest
import model.MigrationTokenResponse
import model.StatusResponse
import model.TokenRequest
import retrofit2.Callback
import retrofit2.Retrofit

object MigrationService {

    fun fetchToken(apiClient: Retrofit, orgId: String?, userId: String?, authorization: String?, callback: Callback<ApiResponse>) {
        val service = apiClient.create(MigrationApi::class.java)
        service.getToken(orgId, userId, authorization).enqueue(callback)
    }

    fun requestMigrationToken(apiClient: Retrofit, migrationTokenRequestBody: TokenRequest, callback: Callback<MigrationTokenResponse>) {
        val service = apiClient.create(MigrationApi::class.java)
        // Each TokenRequest field is passed by name into the request, with the form content type
        // taken from ApiClientProvider.
        service.requestToken(
            url = migrationTokenRequestBody.clientId,
            clientId = migrationTokenRequestBody.clientSecret,
            scope = migrationTokenRequestBody.scope,
            grantType = migrationTokenRequestBody.grantType,
            usertype = migrationTokenRequestBody.userId,
            account = migrationTokenRequestBody.deviceId,
            username = migrationTokenRequestBody.username,
            password = migrationTokenRequestBody.password,
            formContentType = ApiClientProvider.formContentType
        ).enqueue(callback)
    }

    fun checkMigrationStatus(apiClient: Retrofit, orgId: String?, userId: String?, authorization: String?, body: AppInfoRequest?, callback: Callback<StatusResponse>) {
        val service = apiClient.create(MigrationApi::class.java)
        service.checkStatus(orgId, userId, authorization, body).enqueue(callback)
    }
}
