/*
 * Sorts a fix into an accuracy category through GeoMath2 and calls it an outlier for every
 * category other than 2.
 */
package app.filters;

import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;
import app.trip4.GeoMath2;

/**
 * Keeps fixes of weak GPS strength (accuracy above 65 m, see GeoMath2.getSizeCategory) out of
 * the event processors and the peak average speed.
 */
public class PointFilter {
    private final ReceiverContext context;

    public PointFilter(ReceiverContext context) {
        this.context = context;
    }

    public boolean isOutlier(GpsFix fix) {
        return GeoMath2.getSizeCategory(fix.getGpsAccuracy()) != 2;
    }
}
