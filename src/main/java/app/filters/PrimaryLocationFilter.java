/*
 * Trip filter on accuracy alone; its rejection never ends the trip, since it keeps the base
 * class's shouldReportRates of false.
 */
package app.filters;

import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;

/** Rejects fixes without a usable accuracy: 0 m or less, or 163 m and more. */
public class PrimaryLocationFilter extends TripFilter {
    public PrimaryLocationFilter(ReceiverContext context) {
        super(context);
    }

    @Override
    public boolean isRejected(GpsFix fix) {
        return fix.getGpsAccuracy() <= 0f || fix.getGpsAccuracy() >= 163f;
    }
}
