/*
 * A write-only bean that Gson serializes under the annotated names; each count stays zero unless
 * its setter is called.
 */
package com.selrator.coreEngine.upload;

import com.google.gson.annotations.SerializedName;

/**
 * Number of GPS fixes received during a trip, in total and through real-time GPS.
 */
public class GpsCounts {

    @SerializedName("totalGpsCount")
    private int totalGpsCount;

    @SerializedName("rtgpsGpsCount")
    private int rtgpsGpsCount;

    public void setTotalGpsCount(int totalGpsCount) {
        this.totalGpsCount = totalGpsCount;
    }

    public void setRtgpsGpsCount(int rtgpsGpsCount) {
        this.rtgpsGpsCount = rtgpsGpsCount;
    }
}
