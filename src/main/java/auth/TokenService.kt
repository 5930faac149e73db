package auth

import app.auth.TokenResponse2
import rq.b_2
import tq.c_2
import tq.e_2
import tq.o_2

interface TokenService {
    /**
     * Fields are sent under the literal names given in each c_2 annotation.
     */
    @e_2
    @o_2("platform/oauth/v1/token")
    fun requestToken(
        @c_2("client_id") clientId: String,
        @c_2("client_secret") clientSecret: String,
        @c_2("grant_type") grantType: String,
        @c_2("scope") scope: String
    ): b_2<TokenResponse2>
}
