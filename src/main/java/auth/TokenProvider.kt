package auth

import app.auth.TokenResponse2
import rq.b_2

/**
 * Supplies a token response wrapped in b_2 for the client-credentials flow.
 */
interface TokenProvider {
    fun fetchToken(): b_2<TokenResponse2>
}
