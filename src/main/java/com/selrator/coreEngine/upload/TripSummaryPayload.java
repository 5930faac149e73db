/*
 * Pairs trip summary metadata with a TripUpload under the keys "tripSummaryMetaData" and
 * "tripSummaryUpload". Both objects are held by reference as set.
 */
package com.selrator.coreEngine.upload;

import com.google.gson.annotations.SerializedName;

public class TripSummaryPayload {

    @SerializedName("tripSummaryMetaData")
    private TripSummaryMetaData tripSummaryMetaData;

    @SerializedName("tripSummaryUpload")
    private TripUpload tripSummaryUpload;

    public TripSummaryMetaData getMetaData() {
        return tripSummaryMetaData;
    }

    public void setUpload(TripUpload upload) {
        this.tripSummaryUpload = upload;
    }

    public void setMetaData(TripSummaryMetaData metaData) {
        this.tripSummaryMetaData = metaData;
    }

    public TripUpload getUpload() {
        return tripSummaryUpload;
    }

}
