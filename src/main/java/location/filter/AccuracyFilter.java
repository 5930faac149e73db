/*
 * Rejects location samples whose reported accuracy is 163 or higher, or zero or below, and logs
 * each rejected point. TorroRioController applies it first, before the speed filters.
 */
package location.filter;

import app.location.LocationSample2;
import app.trip3.Logger;

public class AccuracyFilter implements LocationFilter {

    @Override
    public boolean isFiltered(LocationSample2 locationSample) {

        // Zero is rejected as well, so a sample that reports no accuracy never passes.
        boolean isFiltered = locationSample.getLocation().getAccuracy() >= 163.0f ||
                locationSample.getLocation().getAccuracy() <= 0.0;
        if (isFiltered) {
            Logger.logDetailed(true, "ACC_FLTR", "filterLocation", "Location Filtered. LatLon : " + locationSample.getLocation().getLatitude() + "," + locationSample.getLocation().getLongitude() + " Accuracy : " + locationSample.getLocation().getAccuracy());
        }
        return isFiltered;
    }
}
