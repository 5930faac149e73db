/*
 * Trip filter that compares each fix's normalized speed with the stored maximum and asks the
 * recorder to end the trip on rejection. It uses termination type 13 and the inherited id 0.
 */
package app.filters;

import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;

/**
 * Rejects fixes faster than the maximum permitted speed; such a fix ends the trip with
 * termination type 13 (aeroplane motion detected).
 */
public class FinalLocationFilter extends TripFilter {
    public FinalLocationFilter(ReceiverContext context) {
        super(context);
    }

    @Override
    public boolean isRejected(GpsFix fix) {
        // A speed equal to the maximum passes; only a strictly greater one is rejected.
        return fix.getNormalizedSpeed() > context.getStorage().getMaximumPermittedSpeed();
    }

    @Override
    public boolean shouldReportRates() {
        return true;
    }

    @Override
    public int getReportRate() {
        return 13;
    }
}
