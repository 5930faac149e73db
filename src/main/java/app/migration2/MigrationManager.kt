/*
 * Runs a migration check against a remote API and decides from its outcome whether the driving
 * engine is started or stopped. checkMigration reads remote config and stored preferences to
 * choose a branch. One branch requests tokens. On success TokenCallback stores them, then either
 * fetches the status or puts a CLASSIC status. A successful put sets a stored flag and calls
 * checkMigration again. A successful status fetch stores the returned app version and stops the
 * engine on "MOD", otherwise starts it. The three callbacks are single shared instances, and the
 * steps pass state to each other only through preferences.
 */
package app.migration2

import app.crypto2.StringCipher
import app.format.AppUtils
import app.migration.MigrationService
import app.network.ApiClientProvider
import app.prefs.AppPreferences
import app.prefs.PreferencesHelper
import com.selrator.garladex.base.GarlaDexApp
import engine.EngineSdkHelper
import log.Logger
import model.ApiResponse
import model.AppInfoRequest
import model.MigrationTokenResponse
import model.StatusResponse
import model.TokenRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import trigger.DebugFlags

object MigrationManager {

    private val TAG = MigrationManager::class.java.simpleName
    /**
     * Built once, when the object is first accessed, using DebugFlags.migrationApi as it is at
     * that moment. A later change to the flag does not reach this client.
     */
    private val retrofitClient = ApiClientProvider.getClient(DebugFlags.migrationApi)
    /**
     * These instances hold no per-call state, so one of each is reused for every request.
     */
    private val tokenCallback = TokenCallback()
    private val statusCallback = StatusCallback()
    private val putStatusCallback = PutStatusCallback()

    @JvmStatic
    fun checkMigration() {

        // Branch order matters here. stopTripRecording wins over everything else. Example: put
        // completed, migration enabled, not yet MOD-migrated and retries left skips the second
        // branch and requests tokens. When there is no MOD migration, no retries are left, and the
        // put is incomplete or migration is enabled, no branch matches and the engine is neither
        // started nor stopped.
        if (GarlaDexApp.remoteConfig.stopTripRecording()) {
            Logger.tag("remote-log-tag")
            Logger.info("$TAG - personalizationWrapper.stopTripRecording() is true. Calling StopTripRecording and shutdownEngine if running")

            EngineSdkHelper.stopEngine()
        } else if (isPutRequestCompleted() && !GarlaDexApp.remoteConfig.isMigrationEnabled()){
            Logger.tag("remote-log-tag")
            Logger.info("$TAG - Migration Put request is completed. Migration flag is not enabled on the personalization")

            EngineSdkHelper.startEngine3()
        } else if (!AppPreferences.isModMigration && AppPreferences.hasMigrationRetriesLeft()) {

            Logger.tag("remote-log-tag")
            Logger.info("$TAG - migration not completed. Invoked getMigrationToken() API")

            // If migration not completed, first attempt to fetch tokens
            MigrationService.requestMigrationToken(retrofitClient, buildTokenRequest(), tokenCallback)
        } else if (AppPreferences.isModMigration) {
            // If migration is completed, stop trip recording and shutdown engine if running
            Logger.tag("remote-log-tag")
            Logger.info("$TAG - Migration is Completed.Calling StopTripRecording and shutdownEngine if running")
            EngineSdkHelper.stopEngine()
        }
    }

    private class TokenCallback : Callback<MigrationTokenResponse> {
        override fun onResponse(call: Call<MigrationTokenResponse>, response: Response<MigrationTokenResponse>) {
            // Only a 2xx response's body is used. A non-2xx code and a 2xx response with an empty
            // body both take the failure path with the same fixed message.
            val tokenResponse = if (response.isSuccessful) response.body() else null
            if (tokenResponse != null) {
                saveMigrationTokens(tokenResponse)

                Logger.tag("remote-log-tag")
                Logger.info("MIGRATION: GetTokenRequest Success.")

                val feedbackMap = HashMap<String, String>()
                feedbackMap["Status"] = "Success"
                GarlaDexApp.feedbackManager.trackEventWithParams("MIGRATION: GetTokenRequest", feedbackMap)

                // The put-completed flag sends the flow one of two ways. If the CLASSIC status was
                // already written, the status fetch runs. Otherwise the put runs first, and its
                // success re-enters checkMigration.
                if (isPutRequestCompleted()) {
                    requestMigrationToken()
                } else {
                    putMigrationStatus()
                }

            } else {
                onTokenRequestFailed("Something went wrong. Please try again.")
            }
        }
        override fun onFailure(call: Call<MigrationTokenResponse>, t: Throwable) {
            onTokenRequestFailed(t.stackTrace.toString())
        }
    }

    /**
     * The result is handled by StatusCallback, not TokenCallback. The request uses the stored org
     * id, the user id and the bearer token.
     */
    fun requestMigrationToken() {
        MigrationService.fetchToken(
            retrofitClient,
            AppPreferences.orgId,
            AppUtils.getUserId(),
            AppPreferences.getBearerToken(),
            statusCallback
        )
    }

    /**
     * Reached both for an unusable response and for a transport failure. In both cases it counts a
     * retry, which is the count checked by hasMigrationRetriesLeft in checkMigration, and it
     * starts the engine.
     */
    private fun onTokenRequestFailed(errorMessage: String) {
        Logger.error("%s: getMigrationToken(): error message: %s", TAG , { errorMessage })

        // Log the GetTokenRequest failure
        Logger.error("MIGRATION: GetTokenRequest Failed")
        val feedbackMap = HashMap<String, String>()
        feedbackMap["Status"] = "Failed"
        feedbackMap["errorMessage"] = errorMessage
        GarlaDexApp.feedbackManager.trackEventWithParams("MIGRATION: GetTokenRequest", feedbackMap)

        // Increment retry count and start the driving engine
        AppPreferences.incrementMigrationRetryCount()
        EngineSdkHelper.startEngine3()
    }

    /**
     * Scope and grant type are fixed values. The user and device ids come from AppPreferences. The
     * username and password come from AppUtils helpers, and the client id and secret come from the
     * rotation helpers below.
     */
    fun buildTokenRequest(): TokenRequest {
        val request = TokenRequest()
        request.setClientId(getClientId())
        request.setClientSecret(getClientSecret())
        request.setScope("mobile")
        request.setGrantType("password")
        request.setUserId(AppPreferences.getUserId())
        request.setDeviceId(AppPreferences.getDeviceId())
        request.setUsername(AppUtils.buildConstantKeyA())
        request.setPassword(AppUtils.buildConstantKeyB())
        return request
    }

    private class StatusCallback : Callback<ApiResponse> {
        override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
            val statusResponse = if (response.isSuccessful) response.body() else null
            if (statusResponse != null) {
                // This is the status field inside the body, checked separately from the HTTP code.
                // A 2xx response whose body carries anything other than 200 counts as a failure.
                if (statusResponse.getStatus() == 200) {
                    // The app version is stored before it is compared, so every value returned
                    // with status 200 is persisted, including "CLASSIC".
                    PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "ARITY_MIGRATION_STATE", statusResponse.getData().appVersion)
                    // An exact, case-sensitive match: only "MOD" stops the engine.
                    val flag = statusResponse.getData().appVersion == "MOD"

                    Logger.tag("remote-log-tag")
                    if (flag) {

                        // routelyAppVersion is "MOD"
                        Logger.info("MIGRATION: GetStatusRequest Success. Calling StopTripRecording and shutdownEngine if running")

                        val successFeedbackMap = HashMap<String, String>()
                        successFeedbackMap["Status"] = "Success"
                        GarlaDexApp.feedbackManager.trackEventWithParams("MIGRATION: GetStatusRequest", successFeedbackMap)

                        // Stop trip recording and shutdown engine
                        EngineSdkHelper.stopEngine()
                    } else {
                        // If routelyAppVersion is "CLASSIC" or other values
                        Logger.info("MIGRATION: GetStatusRequest Success. routelyAppVersion : " + statusResponse.getData().appVersion)

                        val successFeedbackMap = HashMap<String, String>()
                        successFeedbackMap["Status"] = "Success"
                        GarlaDexApp.feedbackManager.trackEventWithParams("MIGRATION: GetStatusRequest", successFeedbackMap)

                        EngineSdkHelper.startEngine3()
                    }
                } else {
                    onStatusFailed()
                }
            } else if (response.code() == 404 && response.message() == "Not Found") {

                Logger.tag("remote-log-tag")
                Logger.info("MIGRATION: GetStatusRequest Success. Calling setMigrationStatus() API to set value CLASSIC")

                val successFeedbackMap = HashMap<String, String>()
                successFeedbackMap["Status"] = "Success"
                GarlaDexApp.feedbackManager.trackEventWithParams("MIGRATION: GetStatusRequest", successFeedbackMap)

                // If response is 404, set the status to CLASSIC unless the put request was already completed
                if (!isPutRequestCompleted()) {
                    putMigrationStatus()
                }
            } else {
                onStatusFailed()
            }
        }
        /**
         * Unlike onStatusFailed, a transport failure here starts the engine without incrementing
         * the retry count.
         */
        override fun onFailure(call: Call<ApiResponse>, t: Throwable) {

            Logger.tag("remote-log-tag")
            Logger.error("MIGRATION: GetStatusRequest Failed. Error is :" + t.message)

            val feedbackMap = HashMap<String, String>()
            feedbackMap["Status"] = "Failed"
            feedbackMap["errorMessage"] = t.message.toString()
            GarlaDexApp.feedbackManager.trackEventWithParams("MIGRATION: GetStatusRequest", feedbackMap)

            EngineSdkHelper.startEngine3()
        }
    }

    private fun onStatusFailed() {
        Logger.tag("remote-log-tag")
        Logger.error("MIGRATION: GetStatusRequest Failed. calling startDrivingEngine()")

        val feedbackMap = HashMap<String, String>()
        feedbackMap["Status"] = "Failed"
        feedbackMap["errorMessage"] = "Unknown"
        GarlaDexApp.feedbackManager.trackEventWithParams("MIGRATION: GetStatusRequest", feedbackMap)

        AppPreferences.incrementMigrationRetryCount()
        EngineSdkHelper.startEngine3()
    }

    /**
     * Defaults to false while the key has never been written. Within this object it is set to true
     * only by PutStatusCallback on status 201.
     */
    fun isPutRequestCompleted(): Boolean {
        return PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "ARITY_SET_MIGRATION_REQUEST_STATUS", false)
    }

    fun saveMigrationTokens(migrationTokenResponse: MigrationTokenResponse) {
        // Only the access and refresh tokens pass through StringCipher.encrypt. Token type, expiry
        // and scope are stored as received.
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "ARITY_MIGRATION_ACCESS_CODE", StringCipher.encrypt(migrationTokenResponse.accessToken))
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "ARITY_MIGRATION_TOKEN_TYPE", migrationTokenResponse.tokenType)
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "ARITY_MIGRATION_EXPIRES_IN", migrationTokenResponse.expiresIn)
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "ARITY_MIGRATION_SCOPE", migrationTokenResponse.scope)
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "ARITY_MIGRATION_REFRESH_TOKEN", StringCipher.encrypt(migrationTokenResponse.refreshToken))
    }

    // The stored value is rotated: its first 16 characters are moved to the end
    private fun getClientId(): String {
        val clientId = GarlaDexApp.remoteConfig.getMigrationClientId()
        // Example: "abcdefghijklmnopqrst" (20 chars) returns "qrstabcdefghijklmnop". A configured
        // value shorter than 16 characters makes substring throw StringIndexOutOfBoundsException.
        return clientId.substring(16) + clientId.substring(0, 16)
    }

    // The stored value is rotated: its first 8 characters are moved to the end
    private fun getClientSecret(): String {
        val clientSecret = GarlaDexApp.remoteConfig.getMigrationClientSecret()
        // Example: "ABCDEFGHIJ" returns "IJABCDEFGH". A value shorter than 8 characters throws
        // StringIndexOutOfBoundsException.
        return clientSecret.substring(8) + clientSecret.substring(0, 8)
    }

    fun putMigrationStatus() {
        val statusRequest = AppInfoRequest()
        // The version sent is always "CLASSIC". The device id comes from AppUtils here, whereas
        // buildTokenRequest takes it from AppPreferences.
        statusRequest.setAppVersion("CLASSIC")
        statusRequest.setDeviceId(AppUtils.getDeviceId())
        MigrationService.checkMigrationStatus(
            retrofitClient,
            AppPreferences.orgId,
            AppUtils.getUserId(),
            AppPreferences.getBearerToken(),
            statusRequest,
            putStatusCallback
        )
    }

    private class PutStatusCallback : Callback<StatusResponse> {
        override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {
            val statusResponse = if (response.isSuccessful) response.body() else null
            if (statusResponse != null) {

                // The body must carry status 201. A 2xx response with any other body status is
                // treated as a failure.
                if (statusResponse.getStatus() == 201) {
                    // The flag is written before checkMigration runs again. That lets the
                    // re-entered flow, and a later token success, go to the status fetch instead
                    // of repeating the put.
                    PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "ARITY_SET_MIGRATION_REQUEST_STATUS", true)

                    Logger.tag("remote-log-tag")
                    Logger.info("MIGRATION: PutStatusRequest Success")

                    val feedbackMap = HashMap<String, String>()
                    feedbackMap["Status"] = "Success"
                    GarlaDexApp.feedbackManager.trackEventWithParams("MIGRATION: PutStatusRequest", feedbackMap)

                    // Put request was successful, now calling checkMigration() function
                    checkMigration()
                } else {
                    onPutStatusFailed()
                }
            } else {
                onPutStatusFailed()
            }
        }
        /**
         * A transport failure starts the engine without incrementing the retry count, unlike
         * onPutStatusFailed.
         */
        override fun onFailure(call: Call<StatusResponse>, t: Throwable) {

            Logger.tag("remote-log-tag")
            Logger.error("MIGRATION: PutStatusRequest Failed.")

            val feedbackMap = HashMap<String, String>()
            feedbackMap["Status"] = "Failed"
            feedbackMap["errorMessage"] = t.message.toString()
            GarlaDexApp.feedbackManager.trackEventWithParams("MIGRATION: PutStatusRequest", feedbackMap)

            Logger.error(TAG + " - setMigrationStatus failed. Error is :" + t.message)

            EngineSdkHelper.startEngine3()
        }
    }

    /**
     * Covers both a non-2xx or empty response and a body status other than 201. The error message
     * recorded is always "Unknown".
     */
    private fun onPutStatusFailed() {
        Logger.tag("remote-log-tag")
        Logger.error("MIGRATION: PutStatusRequest Failed.")
        Logger.error("$TAG - setMigrationStatus() failed.")

        val feedbackMap = HashMap<String, String>()
        feedbackMap["Status"] = "Failed"
        feedbackMap["errorMessage"] = "Unknown"
        GarlaDexApp.feedbackManager.trackEventWithParams("MIGRATION: PutStatusRequest", feedbackMap)

        // Increment retry count and start the driving engine
        AppPreferences.incrementMigrationRetryCount()
        EngineSdkHelper.startEngine3()
    }
}
