/*
 * A Gson-mapped progress count of items uploaded out of a total, used as the RTGPS value in
 * RemoteConfig. Both counts start at 0.
 */
package com.selrator.coreEngine.upload;

import com.google.gson.annotations.SerializedName;

public class UploadProgress {

    @SerializedName("uploaded")
    private int uploaded;

    @SerializedName("total")
    private int total;

    public UploadProgress() {
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
