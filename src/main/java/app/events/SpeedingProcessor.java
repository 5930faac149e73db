/*
 * Detects speeding as a run of four-fix windows whose mean normalized speed is at least 80, and
 * reports events of type 1. The first full window at or above 80 opens an event and dispatches it
 * at once; setEndValues then refreshes it on each further over-limit fix. The first window below
 * 80 refreshes it once more, adds it to the event list, dispatches it again and resets peak and
 * average. finish flushes an event still open.
 */
package app.events;

import app.trip4.GeoMath2;
import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;

public class SpeedingProcessor extends EventProcessor {

    /**
     * Holds the last four fixes, newest last; index 2 supplies the event's times and positions.
     */
    private final BoundedList<GpsFix> recentPoints;
    private float peakSpeed;
    private float currentAverage;
    private boolean eventEmitted;
    private SpeedEvent currentEvent;


    public SpeedingProcessor(ReceiverContext logger, String sessionID) {
        super(logger, sessionID);
        recentPoints = new BoundedList<GpsFix>(4);
        eventEmitted = false;
        peakSpeed = 0;
        currentAverage = 0;
        logger.log(false, "SE_P", "constructor", sessionID);
    }

    /**
     * Returns false until four fixes are held. Example: speeds 78, 80, 82 and 84 average 81, so it
     * returns true, and peakSpeed becomes 81 if it was lower.
     */
    private boolean isOverLimit() {
        if (recentPoints.isFull()) {
            float sum = 0;
            for (GpsFix gp : recentPoints) {
                sum += gp.getNormalizedSpeed();
            }
            currentAverage = (float) sum / recentPoints.size();
            if (currentAverage >= 80) {
                if (peakSpeed == 0 || currentAverage > peakSpeed) {
                    peakSpeed = currentAverage;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on every over-limit fix and once more on the closing fix. End time, end position and
     * average follow the window, while the maximum stays the highest average seen.
     */
    private void setEndValues() {
        if (currentEvent != null) {
            currentEvent.recordPeakSpeed(String.valueOf(peakSpeed));
            currentEvent.setMaxSpeedText(String.valueOf(peakSpeed));
            currentEvent.setEndTime(recentPoints.get(2).getGpsTime());
            currentEvent.setDistance(currentEvent.getEndTime() - currentEvent.getStartTime());
            currentEvent.setAvgSpeedText(String.valueOf(currentAverage));
            // Adds only the segment between fixes 1 and 2 on each call; the opening fix adds none.
            if (currentEvent.getDistance() > 0)
                currentEvent.setDistanceMiles(currentEvent.getDistanceMiles() + SpeedUtils.metersToMiles(GeoMath2.distanceMeters(recentPoints.get(1).getLatitude(), recentPoints.get(1).getLongitude(), recentPoints.get(2).getLatitude(), recentPoints.get(2).getLongitude())));
            currentEvent.setEndCoordinates(recentPoints.get(2).getLatitude() + "," + recentPoints.get(2).getLongitude());
            logger.log(false, "SE_P", "setEndValues()", String.valueOf(peakSpeed));
        }
    }

    @Override
    protected boolean processLocationUpdate(GpsFix gpsPoint) {
        try {
            recentPoints.add(gpsPoint);

            if (isOverLimit()) {
                gpsPoint.addEventType(1);
                if (currentEvent == null) {
                    currentEvent = new SpeedEvent();
                    currentEvent.setSessionId(this.name);
                    currentEvent.setType(1);
                    currentEvent.setStartTime(recentPoints.get(2).getGpsTime());
                    currentEvent.setFirstSpeedText(String.valueOf(peakSpeed));
                    currentEvent.setZoneId(GeoMath2.getSizeCategory(recentPoints.get(2).getGpsAccuracy()));
                    currentEvent.setStatus(0);
                    currentEvent.recordPeakSpeed(String.valueOf(currentAverage));
                    currentEvent.setCoordinates(recentPoints.get(2).getLatitude() + "," + recentPoints.get(2).getLongitude());
                    // Listeners get the event when it opens with only start values, and get the
                    // same object again when it closes.
                    dispatch(currentEvent);
                    eventEmitted = false;
                }
                setEndValues();
            } else {
                if (currentEvent != null) {
                    // Runs with the below-limit window, so the stored average is that lower value
                    // and one more segment is added to the mileage.
                    setEndValues();
                    addEvent(currentEvent);
                    dispatch(currentEvent);
                    peakSpeed = 0;
                    currentAverage = 0;
                    eventEmitted = true;
                    currentEvent = null;
                }
            }
        } catch (Exception e) {
            logger.log(true, "SE_P", "processLocationUpdateInternal", "Exception: " + e.getLocalizedMessage());
        }
        return true;
    }

    @Override
    public void finish() {
        // eventEmitted was set to false when this event opened, so the event is added and
        // dispatched a second time.
        if (currentEvent != null) {
            addEvent(currentEvent);
            if (!eventEmitted) {
                dispatch(currentEvent);
                eventEmitted = true;
            }
            currentEvent = null;
        }
    }
}
