/*
 * Holds a token reply that Gson fills by mapping its snake_case JSON keys onto these properties;
 * every field, including the expiry, is kept as a string.
 */
package app.auth

import com.google.gson.annotations.SerializedName

data class TokenResponse2(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("token_type") val tokenType: String,
    @SerializedName("expires_in") val expiresIn: String,
    @SerializedName("scope") val scope: String
){
    override fun toString(): String {
        return "TokenResponse(accessToken=$accessToken, tokenType=$tokenType, expiresIn=$expiresIn, scope=$scope)"
    }
}
