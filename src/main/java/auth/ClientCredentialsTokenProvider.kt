/*
 * Builds a client-credentials token request on the main TokenService, with AppUtils supplying
 * client id and secret and fixed grant type and scope. The returned Retrofit Call sends nothing
 * until the caller executes or enqueues it.
 */
package auth

import app.auth.TokenResponse2
import app.format.AppUtils
import retrofit2.Call

class ClientCredentialsTokenProvider(
    private val remoteDataSourceService: TokenService,
    private val remoteDataSourceServiceWithStagingBaseUrl: TokenService
): TokenProvider {
    override fun fetchToken(): Call<TokenResponse2> {
        val clientIdCA = AppUtils.interleaveConstantsA()
        val clientSecretCA = AppUtils.interleaveConstantsB()
        return remoteDataSourceService.requestToken(
            clientId = clientIdCA,
            clientSecret = clientSecretCA,
            grantType = "client_credentials",
            scope = "b2b"
        )

    }
}
