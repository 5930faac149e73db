/*
 * Marks stops. Fixes with a normalized speed of at most 2.75 form a run; the first fix of the run
 * becomes stopPoint, and later fixes are tagged 8 and held in pendingPoints. Processing starts
 * with the first fix because getDelayMs returns 0, and no events are emitted.
 */
package app.events;

import app.trip4.GeoMath2;
import java.util.ArrayList;
import java.util.List;
import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;

public class StopEventProcessor extends EventProcessor {
    private final List<GpsFix> pendingPoints;

    private GpsFix stopPoint;

    public StopEventProcessor(ReceiverContext logger, String sessionID) {
        super(logger, sessionID);
        pendingPoints = new ArrayList<GpsFix>();
        logger.log(false, "WE_P", "constructor", sessionID);
    }

    @Override
    public long getDelayMs() {
        return 0;
    }

    @Override
    protected boolean processLocationUpdate(GpsFix point) {
        float speed = point.getNormalizedSpeed();
        // A NaN speed fails this test and counts as moving. Tags stay when movement resumes within
        // 30 meters of stopPoint and are removed beyond that, and the run ends either way.
        if (!(speed <= 2.75f)) {   // moving again
            if (stopPoint != null &&
                    GeoMath2.distanceMeters(stopPoint.getLatitude(), stopPoint.getLongitude(), point.getLatitude(), point.getLongitude()) > 30) {
                for (GpsFix pendingPoint : pendingPoints) {
                    pendingPoint.removeEventType(8);
                }
            }

            pendingPoints.clear();
            stopPoint = null;

            return true;

        } else {
            if (stopPoint == null) {
                stopPoint = point;
            } else {
                point.addEventType(8);
                pendingPoints.add(point);
            }

            return false;
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void finish() {
        // no events emitted by this processor
    }
}
