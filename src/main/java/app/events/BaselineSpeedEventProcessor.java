/*
 * Detects sustained speeding by comparing the average normalized speed of the four windowed fixes
 * with the configured speed limit. While the average stays at or above the limit,
 * processLocationUpdate opens one SpeedEvent and updateEventValues extends it on each fix. When
 * the average drops below the limit, a corroboration check compares the recorded peak with the
 * speed implied by distance over elapsed time, and the event is then stored and dispatched or
 * dropped. finish stores an event still open at the end without dispatching it.
 */
package app.events;

import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;
import app.trip4.GeoMath2;

public class BaselineSpeedEventProcessor extends EventProcessor {
    private BoundedList<GpsFix> locationWindow = new BoundedList<>(4);
    /**
     * Highest window average seen during the open event; 0 means none yet, and it is reset when
     * the event closes.
     */
    private float peakSpeed = 0;
    private float averageSpeed = 0;
    private SpeedEvent currentEvent;
    /**
     * Set when an event was closed so finish does not store it a second time.
     */
    private boolean eventClosed = false;
    private float speedThreshold;
    /**
     * Peak speed divided by speedBar; as a field, it keeps the previous event's value if parsing
     * fails.
     */
    private double corroborationRatio = 0;

    /**
     * Speed derived from the event's distanceMiles and elapsed time, compared with the limit when
     * an event closes.
     */
    private double speedBar;
    /**
     * Set when an event was dropped as anomalous; finish checks it.
     */
    private boolean anomalous = false;

    public BaselineSpeedEventProcessor(final ReceiverContext context, final String sessionId) {
        super(context, sessionId);
        // Read once into a float, so the limit stays fixed for this processor's lifetime.
        speedThreshold = context.getSettings().getSettings().getSpeedLimit();

        logger.log(false,"BSE_P","baselineSpeedThreshold : "+speedThreshold);
        logger.log(false,"BSE_P","BaseLineSpeedEventProcessor constructor",sessionId);
    }

    /**
     * Returns true when the recorded max speed exceeds speedBar by more than 10%. speedBar divides
     * distanceMiles by elapsed time scaled down by 3.6e+6. Example: 0.5 miles with a distance
     * field of 60000 gives 0.5 / (60000 / 3.6e6) = 30, and a max speed of 40 gives a ratio of
     * about 1.33, so the result is true.
     */
    private boolean checkAnomalousSpeeding(final SpeedEvent mEvent){

        boolean anomalous = false;

        try{
            //calculating corroborator ratio
            speedBar = mEvent.getDistanceMiles()/(mEvent.getDistance()/3.6e+6);
            corroborationRatio = Double.parseDouble(mEvent.getMaxSpeedText())/speedBar;

        }catch(NumberFormatException e){
            e.printStackTrace();
            logger.log(true,"BSE_P","checkForAnomalousSpeedingEvent","Number Format Exception during corroboration ratio calculation." +e.getLocalizedMessage());
        }

        if(corroborationRatio>1.1f ){anomalous = true;}

        return anomalous;
    }

    /**
     * Averages the normalized speeds of the full window, stores the result in averageSpeed and
     * raises peakSpeed when it is higher. Example: speeds 30, 32, 34 and 36 average 33; with a
     * limit of 30 this returns true. Returns false while the window is not yet full.
     */
    private boolean isAboveThreshold() {
        if (locationWindow.isFull()) {
            float avgSpeed = 0;
            for (GpsFix l : locationWindow) {
                avgSpeed += l.getNormalizedSpeed();
            }
            avgSpeed/=locationWindow.size();
            averageSpeed = avgSpeed;

            if (averageSpeed >= speedThreshold) {
                if (peakSpeed == 0 || averageSpeed > peakSpeed) {
                    peakSpeed = avgSpeed;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Extends the open event to the third window fix: end time, elapsed time in setDistance, end
     * coordinates, and the straight segment from fix 1 to fix 2 added to the running distance.
     * Right after creation start and end come from the same fix, so elapsed time is 0 and no
     * segment is added.
     */
    private void updateEventValues(){
        if (currentEvent != null) {
            currentEvent.recordPeakSpeed(String.valueOf(peakSpeed));
            currentEvent.setMaxSpeedText(String.valueOf(peakSpeed));
            currentEvent.setEndTime(locationWindow.get(2).getGpsTime());
            currentEvent.setDistance(currentEvent.getEndTime() - currentEvent.getStartTime());
            currentEvent.setAvgSpeedText(String.valueOf(averageSpeed));
            if (currentEvent.getDistance() > 0)
                currentEvent.setDistanceMiles(currentEvent.getDistanceMiles() +
                        SpeedUtils.metersToMiles(GeoMath2.distanceMeters(locationWindow.get(1).getLatitude(), locationWindow.get(1).getLongitude(),
                                locationWindow.get(2).getLatitude(), locationWindow.get(2).getLongitude())));
            currentEvent.setEndCoordinates(locationWindow.get(2).getLatitude()+","+locationWindow.get(2).getLongitude());
            logger.log(false,"BSE_P","setEndValues()",""+peakSpeed);
        }
    }

    @Override
    protected boolean processLocationUpdate(final GpsFix location) {
        try {
            locationWindow.add(location);

            if (isAboveThreshold()) {    //event active
                // The incoming fix is tagged only while the average is at or above the limit.
                location.addEventType(401);

                if (currentEvent == null) {
                    currentEvent = new SpeedEvent();
                    currentEvent.setSessionId(name);
                    currentEvent.setType(401);
                    // Start values come from the third window fix; firstSpeedText gets peakSpeed,
                    // which isAboveThreshold has just set to the current average.
                    currentEvent.setStartTime(locationWindow.get(2).getGpsTime());
                    currentEvent.setFirstSpeedText(String.valueOf(peakSpeed));

                    currentEvent.setZoneId(GeoMath2.getSizeCategory(locationWindow.get(2).getGpsAccuracy()));
                    currentEvent.setStatus(0);
                    currentEvent.recordPeakSpeed(String.valueOf(averageSpeed));
                    currentEvent.setCoordinates(locationWindow.get(2).getLatitude()+","+locationWindow.get(2).getLongitude());
                    eventClosed = false;
                    // A fresh event clears both flags so finish treats it as unfinished.
                    anomalous = false;
                }

                updateEventValues();
            } else {                //event inactive
                if (currentEvent != null) {
                    // updateEventValue updates the event values when the speed threshold dips below the set limit

                    updateEventValues();

                    //check for anomalous event here

                    if(checkAnomalousSpeeding(currentEvent)){

                        //further investigation required

                        if(speedBar<speedThreshold) {
                            // The peak is not corroborated and the implied speed is under the
                            // limit, so the event is neither stored nor dispatched; for example a
                            // speedBar of 30 against a limit of 35.
                            anomalous = true;

                            logger.log(false,"BSE_P","checkForAnomalousSpeedingEvent :true ","speeding event detected was anomalous r_corrob > 1.1" + corroborationRatio +"\n");
                           logger.reportError("checkForAnomalousSpeedingEvent :  r_corrob > 1.1, speeding event detected was anomalous"+ corroborationRatio +"\n");
                        }else{    //dispatching thresholdSpeeding event

                            // An implied speed above the limit replaces the max speed text before
                            // the event is stored and dispatched; an exactly equal one keeps the
                            // recorded peak.
                            if(speedBar>speedThreshold){currentEvent.setMaxSpeedText(String.valueOf(speedBar));}
                            addEvent(currentEvent);
                            dispatch(currentEvent);
                            logger.log(false,"BSE_P","checkForAnomalousSpeedingEvent : true ","r_corrob > 1.1 "+ corroborationRatio + " speed bar greater than speed limit"+ speedBar +"\n");
                            logger.reportError("checkForAnomalousSpeedingEvent : true ", "r_corrob > 1.1 "+ corroborationRatio + " speed bar greater than speed limit"+ speedBar +"\n");
                        }

                    }else{
                        // A ratio of 1.1 or less stores and dispatches the event as recorded.
                        logger.reportError("checkForAnomalousSpeedingEvent :false :  r_corrob ratio : "+ corroborationRatio+"\n");
                        addEvent(currentEvent);
                        dispatch(currentEvent);
                    }

                    // Clearing here lets the next threshold crossing open a new event with a fresh
                    // peak.
                    peakSpeed = 0;
                    averageSpeed = 0;
                    eventClosed = true;
                    currentEvent = null;
                }
            }
        }catch(Exception e) {
            // Failures are logged and the method still returns true.
            logger.log(true, "BSE_P","processLocationUpdateInternal", "Exception: " + e.getLocalizedMessage());
        }

        return true;
    }

    @Override
    public void finish() {
        // An event still open at the end is stored through addEvent only, without dispatch or the
        // corroboration check.
        if (currentEvent != null) {
            if (!eventClosed && !anomalous) {
                addEvent(currentEvent);
                eventClosed = true;
            }
            currentEvent = null;
        }
    }
}
