/*
 * A single permission state sample, serialized under the keys "ts" and "permState".
 */
package com.selrator.coreEngine.upload;

import com.google.gson.annotations.SerializedName;

public class PermissionState {

    @SerializedName("ts")
    private long timestamp;

    @SerializedName("permState")
    private int permState;

    public void setPermState(int permState) {
        this.permState = permState;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


}
