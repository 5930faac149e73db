/*
 * Gson fills the private fields by reflection under the snake_case JSON keys named in the
 * annotations; there are no setters, and a key absent from the response leaves its getter
 * returning null.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * Token issued by the migration token request.
 */
public class MigrationTokenResponse {
    @SerializedName("access_token")  private String accessToken;
    @SerializedName("token_type")    private String tokenType;
    /**
     * Kept as a String, so it must be parsed before any arithmetic.
     */
    @SerializedName("expires_in")    private String expiresIn;
    @SerializedName("scope")         private String scope;
    @SerializedName("refresh_token") private String refreshToken;

    public String getAccessToken()  { return accessToken; }
    public String getTokenType()    { return tokenType; }
    public String getExpiresIn()    { return expiresIn; }
    public String getScope()        { return scope; }
    public String getRefreshToken() { return refreshToken; }
}
