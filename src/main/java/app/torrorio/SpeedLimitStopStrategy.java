/*
 * Reports true, and logs, when a location sample's normalized speed is strictly above the
 * configured maximum permitted speed; the paired Intent signals over-speed.
 */
package app.torrorio;

import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.configuration.DEMConfiguration;

import app.location.LocationSample2;
import app.trip3.Logger;
import drive.detection.DriveDetector;

public class SpeedLimitStopStrategy extends DriveStopStrategy<LocationSample2> {

    public SpeedLimitStopStrategy(Context context) {
        super(context);
    }

    @Override
    public Intent createIntent() {
        return new Intent(DriveDetector.AEROPLANE_SPEED_ACTION);
    }

    @Override
    public boolean shouldStopTorroRio(LocationSample2 locationSample) {
        // A speed equal to the maximum does not trigger here, and DriveStartStrategy also rejects
        // it as a start, so that exact value triggers neither.
        if (locationSample.getNormalizedSpeed() > DEMConfiguration.getConfiguration().getMaximumPermittedSpeed()) {
            Logger.logDetailed(true, "ASP", "shouldStopTorroRio", "Drive Speed above MaximumPermittedSpeed : " + locationSample.getNormalizedSpeed());
            return true;
        }
        return false;
    }
}
