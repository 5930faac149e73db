/*
 * Trip filter on position; a fix with only one coordinate at 0, such as a point on the equator,
 * passes, and a rejection does not end the trip.
 */
package app.filters;

import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;

/** Rejects fixes at exactly (0,0), which stands for no position. */
public class TertiaryLocationFilter extends TripFilter {
    public TertiaryLocationFilter(ReceiverContext context) {
        super(context);
    }

    @Override
    public boolean isRejected(GpsFix fix) {
        return fix.getLatitude() == 0.0 && fix.getLongitude() == 0.0;
    }
}
