/*
 * Pairs a trip id with its upload time, and IDrivingEngineNotifier.onTripUploaded receives it.
 */
package com.selrator.coreEngine.beans;

/**
 * Which trip was uploaded, and when (milliseconds since the epoch).
 */
public class DEMUploadedTripInfo {

    private String tripId;
    /**
     * Stays zero until setUploadTS is called, like any unset long field.
     */
    private long uploadTS;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public long getUploadTS() {
        return uploadTS;
    }

    public void setUploadTS(long uploadTS) {
        this.uploadTS = uploadTS;
    }
}
