/*
 * Trip filter on the sign of the speed; a speed of exactly 0 passes, and a rejection does not end
 * the trip.
 */
package app.filters;

import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;

/** Rejects fixes with a negative GPS speed. */
public class SecondaryLocationFilter extends TripFilter {
    public SecondaryLocationFilter(ReceiverContext context) {
        super(context);
    }

    @Override
    public boolean isRejected(GpsFix fix) {
        return fix.getGpsSpeed() < 0f;
    }
}
