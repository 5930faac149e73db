/*
 * Detects speeding against a limit read from storage and reports events of type 10401 after a
 * corroboration check. Each fix shifts a four-fix window, and a full window whose mean normalized
 * speed reaches the limit opens an event or extends the open one. The first window below the limit
 * closes the event: it gets a final update, then its peak is compared with its distance-over-time
 * average. An event whose peak exceeds that average by more than 10% while the average stays below
 * the limit is dropped; others are listed and dispatched. finish flushes an event still open.
 */
package app.events;

import app.trip4.GeoMath2;
import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;

public class CorroboratedSpeedingProcessor extends EventProcessor {

    /**
     * Read once in the constructor, so a later change in storage does not reach an existing
     * processor.
     */
    private final float speedLimit;

    /**
     * Holds the last four fixes with the newest at index 3. Index 2, the second newest, supplies
     * the event's start and end times and positions.
     */
    private BoundedList<GpsFix> recentPoints;

    /**
     * Holds the highest four-fix average of the open event and is set back to 0 when the event
     * closes.
     */
    private float peakSpeed;
    private float currentAverage;

    private boolean eventEmitted;
    private SpeedEvent currentEvent;

    private boolean anomalous;
    /**
     * Keep the results of the last corroboration check. If parsing fails, corrobRatio is not
     * recomputed, so the test below reuses the earlier ratio.
     */
    private double averageSpeed;
    private double corrobRatio;


    public CorroboratedSpeedingProcessor(ReceiverContext logger, String sessionId) {
        super(logger, sessionId);
        recentPoints = new BoundedList<GpsFix>(4);
        eventEmitted = false;
        peakSpeed = 0;
        currentAverage = 0;
        anomalous = false;
        corrobRatio = 0;
        speedLimit = logger.getStorage().getSpeedLimit();
        logger.log(false, "CSE_P", "constructor", sessionId);
    }

    private boolean isAnomalous(SpeedEvent event) {
        try {
            // average speed over the event (miles per hour), compared with the recorded top speed
            averageSpeed = event.getDistanceMiles() / (event.getDistance() / 3600000.0);

            // Example: 0.5 miles over a 60000 ms span gives 0.5 / (1/60 h) = 30 mph, and a peak of
            // 35 gives a ratio of about 1.17, so the event is anomalous. A zero span does not
            // throw: the double division yields infinity or NaN, and the test below returns false.
            corrobRatio = Double.parseDouble(event.getMaxSpeedText()) / averageSpeed;

            logger.log(false, "CSE_P", "checkForAnomalousSpeedingEvent", "SpeedBar :" + averageSpeed);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            logger.log(true, "CSE_P", "checkForAnomalousSpeedingEvent", "Number Format Exception during corroboration ratio calculation." + e.getLocalizedMessage());
        }
        return (corrobRatio > 1.10f);

    }


    /**
     * Returns false until the window holds four fixes and leaves currentAverage unchanged until
     * then. Example with a limit of 60: speeds 58, 60, 62 and 64 average 61, which returns true
     * and lifts peakSpeed to 61 if it was lower.
     */
    private boolean isOverSpeedLimit() {
        if (recentPoints.isFull()) {
            float sum = 0;
            for (GpsFix gp : recentPoints) {
                sum += gp.getNormalizedSpeed();
            }
            currentAverage = (float) sum / recentPoints.size();
            if (currentAverage >= speedLimit) {
                if (peakSpeed == 0 || currentAverage > peakSpeed) {
                    peakSpeed = currentAverage;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the open event from the current window on each call. End time and end position
     * come from index 2, duration is end minus start, the average comes from the latest window,
     * and the maximum comes from peakSpeed.
     */
    private void setEndValues() {
        if (currentEvent != null) {
            currentEvent.recordPeakSpeed(String.valueOf(peakSpeed));
            currentEvent.setMaxSpeedText(String.valueOf(peakSpeed));
            currentEvent.setEndTime(recentPoints.get(2).getGpsTime());
            currentEvent.setDistance(currentEvent.getEndTime() - currentEvent.getStartTime());
            currentEvent.setAvgSpeedText(String.valueOf(currentAverage));
            // Adds only the last segment between fixes 1 and 2. Calling this once per over-limit
            // fix builds up the event's mileage; the opening fix adds none.
            if (currentEvent.getDistance() > 0)
                currentEvent.setDistanceMiles(currentEvent.getDistanceMiles() + SpeedUtils.metersToMiles(GeoMath2.distanceMeters(recentPoints.get(1).getLatitude(), recentPoints.get(1).getLongitude(), recentPoints.get(2).getLatitude(), recentPoints.get(2).getLongitude())));
            currentEvent.setEndCoordinates(recentPoints.get(2).getLatitude() + "," + recentPoints.get(2).getLongitude());
            logger.log(false, "CSE_P", "setEndValues()", "" + peakSpeed);
        }
    }

    @Override
    protected boolean processLocationUpdate(GpsFix gpsPoint) {
        try {
            // Every index used below refers to a full four-fix window: an event only opens from a
            // full window, and the window never shrinks.
            recentPoints.add(gpsPoint);
            if (isOverSpeedLimit()) { // over speed condition reached
                gpsPoint.addEventType(10401);
                if (currentEvent == null) {
                    currentEvent = new SpeedEvent();
                    currentEvent.setSessionId(this.name);
                    currentEvent.setType(10401);
                    currentEvent.setStartTime(recentPoints.get(2).getGpsTime());
                    // After a close has reset peakSpeed to 0, isOverSpeedLimit has just set it to
                    // this opening window's average.
                    currentEvent.setFirstSpeedText(String.valueOf(peakSpeed));
                    currentEvent.setZoneId(GeoMath2.getSizeCategory(recentPoints.get(2).getGpsAccuracy()));
                    currentEvent.setStatus(0);
                    currentEvent.recordPeakSpeed(String.valueOf(currentAverage));
                    currentEvent.setCoordinates(recentPoints.get(2).getLatitude() + "," + recentPoints.get(2).getLongitude());
                    eventEmitted = false;
                    anomalous = false;
                }
                setEndValues();
            } else {
                if (currentEvent != null) {
                    // This closing update still runs with the below-limit window. It extends the
                    // end time, adds one more segment of mileage and stores that lower average.
                    setEndValues();
                    if (isAnomalous(currentEvent)) {
                        // An anomalous event with an average below the limit is dropped.
                        if (averageSpeed < speedLimit) {
                            anomalous = true;
                            logger.log(false, "CSE_P", "checkForAnomalousSpeedingEvent :true ", "speeding event detected was anomalous r_corrob > 1.1" + corrobRatio + "\n");
                            logger.reportError("checkForAnomalousSpeedingEvent :  r_corrob > 1.1, speeding event detected was anomalous" + corrobRatio + "\n");
                        } else {
                            // The ratio exceeded 1.10, but the measured average reached the limit,
                            // so the event is kept. When the average is strictly above the limit,
                            // it replaces the peak as the maximum.
                            if (averageSpeed > speedLimit)
                                currentEvent.setMaxSpeedText(String.valueOf(averageSpeed));
                            addEvent(currentEvent);
                            dispatch(currentEvent);
                            logger.log(false, "CSE_P", "checkForAnomalousSpeedingEvent : true ", "r_corrob > 1.1 " + corrobRatio + " speed bar greater than speed limit" + averageSpeed + "\n");
                            logger.reportError("checkForAnomalousSpeedingEvent : true ", "r_corrob > 1.1 " + corrobRatio + " speed bar greater than speed limit" + averageSpeed + "\n");
                        }

                    } else {
                        logger.reportError("checkForAnomalousSpeedingEvent :false :  r_corrob ratio : " + corrobRatio + "\n");
                        addEvent(currentEvent);
                        dispatch(currentEvent);
                    }

                    peakSpeed = 0;
                    currentAverage = 0;
                    eventEmitted = true;
                    currentEvent = null;
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed. Fields already changed by this call stay
            // changed, and the fix still counts as handled.
            logger.log(true, "CSE_P", "processLocationUpdateInternal", "Exception: " + e.getLocalizedMessage());
        }
        return true;
    }

    @Override
    public void finish() {
        // Delivers the event as setEndValues last left it, without running the corroboration
        // check.
        if (currentEvent != null) {
            // An open event is delivered at the end unless it was judged anomalous.
            if (!eventEmitted && !anomalous) {
                addEvent(currentEvent);
                dispatch(currentEvent);
                eventEmitted = true;
            }
            currentEvent = null;
        }
    }
}
