/*
 * Holds two lists of significant locations for one trip, the trail and the preamble, and each list
 * is set and read as a whole.
 */
package com.selrator.coreEngine.beans;

import java.util.List;

/**
 * A trip's GPS trail and preamble after smoothing with a moving average.
 */
public class DEMSmoothGPSTrail {

    /**
     * The getters return the stored list itself, so changes a caller makes to it show up in this
     * bean.
     */
    private List<DEMSignificantLocation> gpsTrailArray;
    private List<DEMSignificantLocation> tripPreambleArray;

    public List<DEMSignificantLocation> getGpsTrailArray() {
        return gpsTrailArray;
    }

    public void setGpsTrailArray(List<DEMSignificantLocation> gpsTrailArray) {
        this.gpsTrailArray = gpsTrailArray;
    }

    public List<DEMSignificantLocation> getTripPreambleArray() {
        return tripPreambleArray;
    }

    public void setTripPreambleArray(List<DEMSignificantLocation> tripPreambleArray) {
        this.tripPreambleArray = tripPreambleArray;
    }
}
