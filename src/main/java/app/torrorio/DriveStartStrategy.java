/*
 * Detects the start of a drive from location samples. A sample must pass the accuracy filter and
 * have a speed inside the trip-start range. Such a sample sets the device locale, is remembered,
 * and becomes the location extra of the drive detection Intent.
 */
package app.torrorio;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.selrator.coreEngine.configuration.AutoStopConfig;
import com.selrator.coreEngine.configuration.DEMConfiguration;

import app.location.LocationSample2;
import trip.AppUtils;
import app.trip3.Logger;
import drive.detection.DriveDetector;
import location.filter.AccuracyFilter;

public class DriveStartStrategy extends DriveStopStrategy<LocationSample2> {

    private AccuracyFilter tripFilter = new AccuracyFilter();
    private Location lastLocation;

    public DriveStartStrategy(Context context) {
        super(context);
    }

    @Override
    public Intent createIntent() {
        // lastLocation is null until shouldStopTorroRio has accepted a sample.
        return new Intent(DriveDetector.DRIVE_DETECTION_ACTION)
                .putExtra("location", lastLocation);
    }

    @Override
    public boolean shouldStopTorroRio(LocationSample2 locationSample) {
        // A sample is accepted only when it is unfiltered and minSpeedToBeginTrip <= speed <
        // maximumPermittedSpeed. For example, with 5 and 80, speeds 5 and 79 pass while 4 and 80
        // do not.
        if (tripFilter.isFiltered(locationSample) || !(locationSample.getNormalizedSpeed() >= AutoStopConfig.getConfiguration().getMinSpeedToBeginTrip()) || !(locationSample.getNormalizedSpeed() < DEMConfiguration.getConfiguration().getMaximumPermittedSpeed())) {
            // Ignore filtered samples and speeds outside the trip start range.
            return false;
        } else {
            AppUtils.setDeviceLocale(context, locationSample);
            Logger.logDetailed(true, "DDP", "shouldStopTorroRioInternal", "Drive Detected!! - Speed : " + locationSample.getNormalizedSpeed());
            lastLocation = locationSample.getLocation();
            return true;
        }
    }
}
