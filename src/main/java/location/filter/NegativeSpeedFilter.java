/*
 * Drops samples whose location reports a negative speed and logs that speed. A speed of exactly 0
 * passes here and is left to ZeroSpeedFilter.
 */
package location.filter;

import app.location.LocationSample2;
import app.trip3.Logger;

public class NegativeSpeedFilter implements LocationFilter {

    @Override
    public boolean isFiltered(LocationSample2 locationSample) {
        boolean isFiltered = locationSample.getLocation().getSpeed() < 0.0f;
        if (isFiltered) {
            Logger.logDetailed(true, "NGS_FLTR", "filterLocation", "Filtered : Gps Speed :" + locationSample.getLocation().getSpeed());
        }
        return isFiltered;
    }

}
