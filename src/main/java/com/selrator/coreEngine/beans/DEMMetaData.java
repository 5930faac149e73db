/*
 * One Gson field, sdkData; if unset it stays null, which Gson by default leaves out.
 */
package com.selrator.coreEngine.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Additional information the app hands to the engine for a trip, uploaded with it.
 */
public class DEMMetaData {

    @SerializedName("sdkData")
    private String sdkData;

    public String getSdkData() {
        return sdkData;
    }

    public void setSdkData(String sdkData) {
        this.sdkData = sdkData;
    }
}
