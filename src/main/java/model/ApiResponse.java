/*
 * Gson model of a JSON response envelope: a numeric status, a message and one device record under
 * the data key, of which only status and data have getters.
 */
package model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private DeviceRecord data;

    public DeviceRecord getData() {
        return data;
    }
}
