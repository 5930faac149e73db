/*
 * Detects hard braking from a sliding window of four GPS fixes and turns each detection into a
 * SpeedEvent. processLocationUpdate fills the window. Once the window is full it checks it
 * directly or, in debug mode, first inserts synthetic fixes and checks the variant with the lower
 * rate. checkBrakingRate then decides whether pushBrakingEvent creates or refines the current
 * event. With suppression on, one event stays open: it is dispatched once when created and handed
 * to addEvent by a 10-second timer; otherwise each detection is stored immediately.
 * recentLocations also serves as the lock between the update path and the timer thread.
 */
package app.events;

import app.location.data.model.GpsPoint;
import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;
import app.trip4.GeoMath2;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is used to detect braking events.
 */
public class BrakingEventProcessor extends EventProcessor {
    /**
     * Fixes tagged as endpoints of the open event, kept so a stronger reading can untag them; its
     * monitor also guards event state against the timer thread.
     */
    private final List<GpsFix> recentLocations = new ArrayList<GpsFix>();
    /**
     * Capacity-four window of fixes; no rate check runs until it is full.
     */
    private BoundedList<GpsFix> locationWindow = new BoundedList<>(4);
    /**
     * Read once from storage: true keeps one event open until the timer fires, false stores each
     * detection at once.
     */
    private final boolean resetOnTimeout;
    /**
     * Rate of the last pushed detection while an event is open; a new rate must fall below it to
     * update the event, and resetState sets it back to 0.
     */
    private double lastSpeed;
    private SpeedEvent currentEvent;
    private Timer resetTimer;
    /**
     * Always zero or negative after the constructor, so it is compared directly against negative
     * rates.
     */
    private final float maxDeceleration;

    public BrakingEventProcessor(final ReceiverContext context, final String sessionId) {
        super(context, sessionId);

        context.log(true,"BE_P","constructor","" + sessionId);

        resetOnTimeout = context.getStorage().isBrakingEventSuppression();
        // normalize the maximum deceleration to a negative number, whatever sign is configured.
        maxDeceleration = -Math.abs(logger.getStorage().getBrakingThreshold());
    }

    /**
     * Creates or updates currentEvent from the field window even when the rate came from an
     * interpolated copy, so times and coordinates always come from real fixes. Only a newly
     * created event is dispatched; later stronger pushes retag endpoints and overwrite its values
     * in place.
     */
    private void pushBrakingEvent(double extremeValue, boolean interpolationRequired) {
        try {
            logger.log(false,"BE_P","pushBreakingEvent called");
            GpsFix firstGpsFix = locationWindow.get(0);
            // Default endpoints are indexes 0 and 2; the interpolated branch uses 1 and 3 instead.
            GpsFix mLastGpsFix = locationWindow.get(2);

            boolean mWrapperEvent = false;

            if (currentEvent == null) {
                currentEvent = new SpeedEvent();
                currentEvent.setSessionId(name);
                currentEvent.setZoneId(2);

                GpsFix windowEndFix = locationWindow.get(3);

                if (resetOnTimeout) {
                    startResetTimer();
                }

                mWrapperEvent = true;
            } else {
                for (final GpsFix l : recentLocations) {
                    // Removes event type 2 from the previous push's endpoints so only the latest
                    // endpoints stay marked.
                    l.removeEventType(2);
                }
                recentLocations.clear();
            }

            recentLocations.add(locationWindow.get(0));
            recentLocations.add(locationWindow.get(2));

            //assigning the first and last points in the window to the current event
            locationWindow.get(0).addEventType(2);
            locationWindow.get(2).addEventType(2);

            logger.log(false,"BE_P","pushBreakingEvent isInterpolatedPoint : " + interpolationRequired);
            if (interpolationRequired) {
                // For an interpolated rate the event spans real fixes 1 to 3, and status 101 marks
                // it.
                firstGpsFix = locationWindow.get(1);
                mLastGpsFix = locationWindow.get(3);
                fillEventValues(firstGpsFix, mLastGpsFix);
                currentEvent.setStatus(101);
                logger.log(false,"BE_P","pushBreakingEvent " +
                        "isInterpolatedPoint -true StartLocation : " + SpeedUtils
                        .formatCoordinates(firstGpsFix) + " EndLocation :" + SpeedUtils
                        .formatCoordinates(mLastGpsFix));
            } else {

                fillEventValues(firstGpsFix, mLastGpsFix);
                currentEvent.setStatus(0);

                logger.log(false,"BE_P","pushBreakingEvent " +
                        "isInterpolatedPoint- false StartLocation : " + SpeedUtils
                        .formatCoordinates(firstGpsFix) + " EndLocation : " + SpeedUtils
                        .formatCoordinates(mLastGpsFix));
            }

            currentEvent.setType(2);

            // The extreme rate, converted by mpsToMph, is stored through setRawDistance, so this
            // field carries the rate rather than a distance.
            currentEvent.setRawDistance(SpeedUtils
                    .mpsToMph(extremeValue));

            // The rate is only kept with suppression; without it, resetState below zeroes it
            // immediately.
            if (resetOnTimeout) {
                lastSpeed = extremeValue;
            }

            if(mWrapperEvent){
                dispatch(currentEvent);
            }

            // Without suppression every qualifying window becomes its own stored event.
            if(!resetOnTimeout){
                resetState();
            }
        }catch(Exception e){
           // Any failure is logged, and the event keeps whatever values were set before it.
           logger.log(true,"BE_P","pushBreakingEvent","Exception: "+e.getLocalizedMessage());
        }
    }

    /**
     * Copies times, coordinates, speeds and straight-line distance from two fixes onto
     * currentEvent. setDistance gets end time minus start time, so it holds elapsed time. First
     * and max speed texts take the first fix's normalized speed, and avg speed text takes the last
     * fix's.
     */
    private void fillEventValues(GpsFix firstGpsFix, GpsFix mLastGpsFix){
        currentEvent.setStartTime(firstGpsFix.getGpsTime());
        currentEvent.setEndTime(mLastGpsFix.getGpsTime());
        currentEvent.setDistance(currentEvent.getEndTime()
                - currentEvent.getStartTime());

        currentEvent.setCoordinates(SpeedUtils
                .formatCoordinates(firstGpsFix));
        currentEvent.setEndCoordinates(SpeedUtils
                .formatCoordinates(mLastGpsFix));

        currentEvent.setFirstSpeedText(String.valueOf(firstGpsFix
                .getNormalizedSpeed()));
        currentEvent.setAvgSpeedText(String.valueOf(mLastGpsFix
                .getNormalizedSpeed()));
        currentEvent.setMaxSpeedText(currentEvent
                .getFirstSpeedText());
        currentEvent.setDistanceMiles(SpeedUtils
                .metersToMiles(GeoMath2.distanceMeters(firstGpsFix.getLatitude(),
                        firstGpsFix.getLongitude(), mLastGpsFix.getLatitude(),
                        mLastGpsFix.getLongitude())));
    }

    /**
     * Tests one window and returns whether no event is open afterwards. The rate must be at or
     * below maxDeceleration, the first fix must reach the speed floor, and the rate must be lower
     * than lastSpeed. Example with suppression and a threshold of 3: maxDeceleration is -3; -3.5
     * pushes and sets lastSpeed to -3.5, -3.2 is then ignored, and -4.0 updates the event.
     */
    private boolean checkBrakingRate(BoundedList<GpsFix> locationWindow, boolean isInterpolated){
        final double accelerationRate = SpeedUtils
                .computeAcceleration(locationWindow);
        // The speed floor is checked on the set's first point, which in sets that drop the first
        // real fix is a synthetic point.
        final GpsFix loc = locationWindow.get(0);
        if (accelerationRate <= maxDeceleration && loc.getGpsSpeed() >= 2.2352F) {
            if (lastSpeed > accelerationRate) {
                pushBrakingEvent(accelerationRate, isInterpolated);
            }
        }

        // True while no event is open, including right after a push without suppression.
        return currentEvent == null;
    }

    /**
     * Works on a copy of the window, inserts synthetic fixes between real ones, and runs
     * checkBrakingRate on the variant with the lower rate; the field window is not modified. A
     * null fix counts as time 0 and speed 0, but each request type reads only the fixes its caller
     * passes.
     */
    private boolean interpolateAndCheck(GpsFix firstFix, GpsFix midFix, GpsFix lastFix, int interpolationReq){
        try{
            if(locationWindow != null){
                // Capacity six leaves room for the two synthetic points of the last case.
                BoundedList<GpsFix> tmpLocationWindow = new BoundedList<>(6);
                tmpLocationWindow.addAll(locationWindow);

                long brake_firstTime=0, brake_midTime = 0, brake_lastTime = 0;
                float brake_firstSpeed = 0, brake_midSpeed = 0, brake_lastSpeed = 0;

                if(!(firstFix == null)) {
                    brake_firstTime = firstFix.getGpsTime();
                    brake_firstSpeed = firstFix.getGpsSpeed();
                }

                if(!(midFix == null)) {
                    brake_midTime = midFix.getGpsTime();
                    brake_midSpeed = midFix.getGpsSpeed();
                }

                if(!(lastFix == null)) {
                    brake_lastTime = lastFix.getGpsTime();
                    brake_lastSpeed = lastFix.getGpsSpeed();
                }


                if (interpolationReq == 1) {

                    logger.log(false,"BE_P", "onInterpolationrequestType : "+interpolationReq);

                    // Synthetic point halfway in time between the first and middle fixes, with
                    // speed weighted 0.58 toward the first. Example: speeds 20 and 15 give 11.6 +
                    // 6.3 = 17.9. Its coordinates are zero, so it only feeds the rate checks.
                    long InterpolatedPointTime = (brake_firstTime + brake_midTime) / 2;
                    float InterpolatedPointSpeed = (float) ((brake_firstSpeed * 0.58F) + (brake_midSpeed
                            * 0.42000002F));
                    GpsFix interPlatedPoint = new GpsPoint(InterpolatedPointTime, 0.0, 0.0, InterpolatedPointSpeed, 0.0f, 0.0f, 0.0);

                   logger.log(false,"BE_P", "onInterpolationinterpolatedPoint_speed : "+interPlatedPoint.getGpsSpeed()+"interpolatedPoint_time : "+interPlatedPoint.getGpsTime());
                   // After inserting at index 1 the copy holds five points: the first fix, the
                   // synthetic point, then the three later real fixes.
                   tmpLocationWindow.add(1, interPlatedPoint);

                   //first set of points, including the interpolated one.
                    BoundedList<GpsFix> tmpSet1 = new BoundedList<>(6);
                    tmpSet1.addAll(tmpLocationWindow);

                    //second set: the same points without the first one.
                    tmpLocationWindow.remove(0);


                    //braking event rate for set 1

                    double brakeRate_set1 = SpeedUtils.computeAcceleration(tmpSet1);

                    logger.log(false, "BE_P","onInterpolationbrakingEvent_one - first set : "+brakeRate_set1);

                    //braking event rate for set 2
                    double brakeRate_set2 = SpeedUtils.computeAcceleration(tmpLocationWindow);

                    // The comparison below is strict, so on equal rates the set without the first
                    // real fix is checked.
                    logger.log(false, "BE_P","onInterpolationbrakingEvent_two - second set : "+brakeRate_set2);

                    //comparison of the rates, the one with the lower (stronger braking) rate gets chosen.
                    return checkBrakingRate(brakeRate_set1<brakeRate_set2?tmpSet1:tmpLocationWindow, true);
                }

                else if (interpolationReq == 2) {

                    // Request type 2 places one synthetic point between the middle and last fixes
                    // and checks only that five-point set.
                    long InterpolatedPointTime = (brake_midTime + brake_lastTime) / 2;
                    float InterpolatedPointSpeed = (float) ((brake_midSpeed * 0.58F) + (brake_lastSpeed
                            * 0.42000002F));
                    GpsFix InterpolatedPoint = new GpsPoint(InterpolatedPointTime, 0.0, 0.0, InterpolatedPointSpeed, 0.0f, 0.0f, 0.0);

                    logger.log(false, "BE_P","onInterpolationinterpolatedPoint_speed : "+InterpolatedPoint.getGpsSpeed()+"interpolatedPoint_time : "+InterpolatedPoint.getGpsTime());
                    tmpLocationWindow.add(2, InterpolatedPoint);

                    return checkBrakingRate(tmpLocationWindow, true);

                }

                else {
                    logger.log(false, "BE_P","onInterpolationrequestType : "+interpolationReq);
                    // Any other request type gets both synthetic points, giving a six-point set.
                    long First_InterpolatedPointTime = (brake_firstTime + brake_midTime) / 2;
                    float First_InterpolatedPointSpeed = (float) ((brake_firstSpeed * 0.58F) + (brake_midSpeed
                            * 0.42000002F));
                    GpsFix First_InterpolatedPoint = new GpsPoint(First_InterpolatedPointTime, 0.0, 0.0, First_InterpolatedPointSpeed, 0.0f, 0.0f, 0.0);

                    logger.log(false, "BE_P","onInterpolationFirst_interpolatedPoint_speed : "+First_InterpolatedPoint.getGpsSpeed()+"First_interpolatedPoint_time : "+First_InterpolatedPoint.getGpsTime());
                    tmpLocationWindow.add(1, First_InterpolatedPoint);

                    long Second_InterpolatedPointTime = (brake_midTime + brake_lastTime) / 2;
                    float Second_InterpolatedPointSpeed = (float) ((brake_midSpeed * 0.58F) + (brake_lastSpeed
                            * 0.42000002F));
                    GpsFix Second_InterpolatedPoint = new GpsPoint(Second_InterpolatedPointTime, 0.0, 0.0, Second_InterpolatedPointSpeed, 0.0f, 0.0f, 0.0);

                    logger.log(false, "BE_P","onInterpolationSecond_interpolatedPoint_speed : "+Second_InterpolatedPoint.getGpsSpeed()+"Second_interpolatedPoint_time : "+Second_InterpolatedPoint.getGpsTime());
                    // After the first insert the original middle fix sits at index 2, so index 3
                    // falls between it and the original last fix.
                    tmpLocationWindow.add(3, Second_InterpolatedPoint);

                    BoundedList<GpsFix> tmpSet2 = new BoundedList<>(6);
                    tmpSet2.addAll(tmpLocationWindow);
                    // The second set drops the first real fix, leaving five points that begin with
                    // the first synthetic one.
                    tmpLocationWindow.remove(0);

                    double brakeRate_set1 = SpeedUtils.computeAcceleration(tmpSet2);
                    //braking event rate for edge case
                    logger.log(false, "BE_P","onInterpolationbrakingEvent_rate - first set : "+brakeRate_set1);

                    double brakeRate_set2 = SpeedUtils.computeAcceleration(tmpLocationWindow);

                    logger.log(false, "BE_P","onInterpolationbrakingEvent_rate - second set : "+brakeRate_set2);

                    // The lower rate wins; on a tie the five-point set is checked.
                    return checkBrakingRate(brakeRate_set1<brakeRate_set2?tmpSet2:tmpLocationWindow, true);
                }
            }

        }catch(Exception e){
            logger.log(true,"BE_P","Interpolation","Exception: "+e.getLocalizedMessage());
        }

        // Reached only after an exception; false here does not reflect whether an event is open.
        return false;
    }

    /**
     * Closes any open event: zeroes lastSpeed, forgets the tagged endpoints without untagging
     * them, and hands the event to addEvent. It runs from pushes, finish and the timer thread,
     * hence the shared lock.
     */
    private void resetState() {
        synchronized (recentLocations) {
            lastSpeed = 0.0;
            recentLocations.clear();
            if (currentEvent != null) {
                addEvent(currentEvent);
                currentEvent = null;
            }
        }
    }

    /**
     * Replaces any pending timer with one that calls resetState after 10000 ms. It starts only
     * when an event is created, so the delay counts from the event's first push.
     */
    private void startResetTimer() {
        cancelResetTimer();
        resetTimer = new Timer();
        resetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                resetState();
            }
        }, 10000L);
    }

    private void cancelResetTimer() {
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer.purge();
        }
    }


    @Override
    protected boolean processLocationUpdate(final GpsFix location) {

        // Every fix enters the window; checks wait until four have arrived.
        locationWindow.add(location);

        if (locationWindow.isFull()) {

            // Locks out resetState on the timer thread while event state is read and changed.
            synchronized (recentLocations) {

                if (SpeedUtils.isDebugMode()) {

                    final GpsFix firstFix = locationWindow.get(0);
                    final GpsFix midFix = locationWindow.get(1);
                    final GpsFix lastFix = locationWindow.get(2);

                    // Request types 1 to 3 select which gaps get synthetic points; any other value
                    // falls through to the plain check.
                    final int interpolationReq = SpeedUtils.checkForInterpolation(firstFix, midFix, lastFix, logger);

                    logger.log(false, "BE_P","processLocationUpdateInternal interpolationReq : " + interpolationReq);

                    switch (interpolationReq) {
                        case 1:
                            return interpolateAndCheck(firstFix, midFix, null, interpolationReq);

                        case 2:
                            return interpolateAndCheck(null, midFix, lastFix, interpolationReq);

                        case 3:
                            return interpolateAndCheck(firstFix, midFix, lastFix, interpolationReq);

                        default:
                            return checkBrakingRate(locationWindow, false);
                    }
                }else{
                    return checkBrakingRate(locationWindow, false);
                }

            }
        }
        // A window that is not yet full reports true, the same as when no event is open.
        return true;
    }

    @Override
    public void finish() {
        // Stores any open event, then empties the window so checks wait for four new fixes.
        resetState();
        locationWindow.clear();
    }
}
