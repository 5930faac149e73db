/*
 * Gson request body pairing a device id with an app version; both fields carry @Expose, so a Gson
 * set to serialize only exposed fields still writes them.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfoRequest {
    @Expose @SerializedName("device_id") private String deviceId;
    @Expose @SerializedName("routely_app_version") private String appVersion;

    // setters
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setAppVersion(String v) { this.appVersion = v; }
}
