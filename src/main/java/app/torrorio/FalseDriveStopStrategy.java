/*
 * Flags a false drive from the first ten location samples. If fewer than three reach speed 5, it
 * reports true once and, when research is enabled in the internal configuration, also ends the
 * trip.
 */
package app.torrorio;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import app.collision.config.InternalConfigurationManager;
import app.location.LocationSample2;
import app.trip3.Logger;
import app.trip3.TripEventQueue;
import drive.detection.DriveDetector;

public class FalseDriveStopStrategy extends DriveStopStrategy<LocationSample2> {

    private static final float SLOW_SPEED_THRESHOLD = 5;
    private static final int SAMPLE_SIZE = 10;
    private static final int SAMPLE_THRESHOLD = 3;

    /**
     * Holds only the first SAMPLE_SIZE samples. collecting turns false at the tenth, so one
     * decision is made and every later sample returns false.
     */
    private List<LocationSample2> speedSamples = new ArrayList<>();
    private boolean collecting = true;

    public FalseDriveStopStrategy(Context context) {
        super(context);
    }

    @Override
    public Intent createIntent() {
        return new Intent(DriveDetector.FALSE_ACTIVITY_ACTION);
    }

    @Override
    public boolean shouldStopTorroRio(LocationSample2 locationSample) {
        if (collecting && speedSamples.size() <= SAMPLE_SIZE) {
            speedSamples.add(locationSample);
            if (speedSamples.size() == SAMPLE_SIZE) {
                collecting = false;
                int slowSpeeds = 0;
                for (int i = 0; i < speedSamples.size(); i++) {
                    // Counts samples whose normalized speed is at least SLOW_SPEED_THRESHOLD.
                    if (speedSamples.get(i).getNormalizedSpeed() >= SLOW_SPEED_THRESHOLD) {
                        slowSpeeds++;
                    }
                }
                // For example, two of ten samples at 5 or more gives a false drive; three or more
                // does not.
                if (slowSpeeds < SAMPLE_THRESHOLD) {
                    Logger.logTaggedMessage("DDMWP", "shouldStopTorroRioInternal", "False Drive Detected!!");
                    // This check decides only whether the trip ends; the method returns true
                    // either way.
                    if (context != null && InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled()) {
                        TripEventQueue.endTrip(context, "MWP");
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
