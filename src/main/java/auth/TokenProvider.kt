package auth

import app.auth.TokenResponse2
import retrofit2.Call

/**
 * Supplies a token response wrapped in a Call for the client-credentials flow.
 */
interface TokenProvider {
    fun fetchToken(): Call<TokenResponse2>
}
