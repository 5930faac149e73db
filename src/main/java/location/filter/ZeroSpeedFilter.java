/*
 * Drops samples whose speed is exactly 0, except when analytics debug mode is enabled; then every
 * sample passes.
 */
package location.filter;

import app.analytics2.AnalyticsConfig;
import app.location.LocationSample2;

public class ZeroSpeedFilter implements LocationFilter {

    @Override
    public boolean isFiltered(LocationSample2 locationSample) {
        if (AnalyticsConfig.debugEnabled) {
            return false;
        }
        return locationSample.getLocation().getSpeed() == 0.0f;
    }
}
