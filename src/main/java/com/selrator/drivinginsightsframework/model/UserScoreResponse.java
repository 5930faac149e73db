/*
 * Wraps the JSON envelope whose "data" key holds one UserScoreData; getUserScoreData returns that
 * object, or null when the key is absent.
 */
package com.selrator.drivinginsightsframework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserScoreResponse {

    @Expose
    @SerializedName("data")
    private UserScoreData data;

    public UserScoreData getUserScoreData() {
        return data;
    }

    public void setData(UserScoreData data) {
        this.data = data;
    }
}
