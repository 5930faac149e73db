/*
 * Pairs an int status with the trip info as a string, written by Gson under "status" and "info";
 * both are set only through setters.
 */
package com.selrator.coreEngine.upload;

import com.google.gson.annotations.SerializedName;

/**
 * One trip-processing record of the research data: its status and the stored trip info.
 */
public class ResearchItem {

    @SerializedName("status")
    private int status;

    @SerializedName("info")
    private String info;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
