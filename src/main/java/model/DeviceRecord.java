/*
 * Gson model of one device record, with public string fields mapped from snake_case JSON keys; the
 * timestamps stay raw strings and are not parsed.
 */
package model;

import com.google.gson.annotations.SerializedName;

public class DeviceRecord {
    @SerializedName("org_id") public String orgId;
    @SerializedName("device_id") public String deviceId;
    @SerializedName("user_id") public String userId;
    @SerializedName("created_ts") public String createdTs;
    @SerializedName("last_updated_ts") public String lastUpdatedTs;
    @SerializedName("routely_app_version") public String appVersion;
}
