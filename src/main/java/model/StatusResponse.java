/*
 * Gson model of a reply holding an int status and a string data payload; only the status has a
 * getter.
 */
package model;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("data")
    private String data;

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}
