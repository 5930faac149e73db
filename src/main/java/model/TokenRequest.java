/*
 * Mutable Gson request body for a token call, holding client credentials, grant type, user
 * credentials, device and user ids and a scope. Every field carries @Expose, so it is written even
 * by a Gson limited to exposed fields. Fields never set stay null, and Gson's default settings
 * leave null fields out of the JSON.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenRequest {
    @Expose @SerializedName("client_id")     private String clientId;
    @Expose @SerializedName("client_secret") private String clientSecret;
    @Expose @SerializedName("grant_type")    private String grantType;
    @Expose @SerializedName("username")      private String username;
    @Expose @SerializedName("password")      private String password;
    /**
     * Unlike the snake_case keys around them, the device and user ids go out under the camelCase
     * keys deviceId and userId, so renaming these keys changes the JSON that is sent.
     */
    @Expose @SerializedName("deviceId")      private String deviceId;
    @Expose @SerializedName("userId")        private String userId;
    @Expose @SerializedName("scope")         private String scope;

    // getters & setters…
    public String getGrantType()  { return grantType; }
    public String getPassword()  { return password; }
    public String getClientId() { return clientId;}
    public String getUsername() {return username;}
    public String getDeviceId() {return deviceId;}
    public String getScope()     { return scope; }
    public String getUserId()     { return userId; }
    public String getClientSecret() { return clientSecret; }

    public void setClientSecret(String clientSecret) { this.clientSecret = clientSecret;}
    public void setPassword(String password) { this.password = password; }
    public void setGrantType(String grantType) {this.grantType = grantType;}
    public void setScope(String scope) { this.scope = scope; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUsername(String username) { this.username = username; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

}
