/*
 * Detects hard acceleration from a sliding window of four GPS fixes and turns each detection into
 * a SpeedEvent. processLocationUpdate fills the window. Once the window is full it checks it
 * directly or, in debug mode, first inserts synthetic fixes between real ones and checks the
 * variant with the higher rate. checkAccelerationRate then decides whether pushAccelerationEvent
 * creates or updates the current event. With suppression on, one event stays open: it is
 * dispatched once when created, refined only by stronger readings, and handed to addEvent when a
 * 10-second timer fires; otherwise every detection is stored at once. The recentLocations list is
 * also the lock shared by the update path and the timer thread.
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
 * This is used to detect acceleration events.
 */
public class AccelerationEventProcessor extends EventProcessor {
    /**
     * Fixes tagged as endpoints of the open event, kept so a later stronger push can untag them
     * before tagging new ones; its monitor also guards the event state against the reset timer's
     * thread.
     */
    private final List<GpsFix> recentLocations = new ArrayList<GpsFix>();
    /**
     * Capacity-four window of fixes; no rate check runs until isFull reports it full, so the first
     * three updates never produce an event.
     */
    private BoundedList<GpsFix> locationWindow = new BoundedList<>(4);
    /**
     * Read once from storage: true keeps one event open and refines it until the timer fires,
     * false stores each detection immediately.
     */
    private final boolean resetOnTimeout;
    /**
     * Rate of the last pushed detection while an event is open; a new rate must exceed it to
     * update the event, and resetState sets it back to 0.
     */
    private double lastSpeed;
    /**
     * Event being built; null means none is open, which is also what the check methods report to
     * the caller.
     */
    private SpeedEvent currentEvent;
    private Timer resetTimer;
    /**
     * Minimum rate a window must reach, read once in the constructor.
     */
    private final float minAcceleration;

    public AccelerationEventProcessor(final ReceiverContext context, final String sessionId) {
        super(context, sessionId);

        logger.log(false, "AE_P","constructor "," " + sessionId);

        resetOnTimeout = context.getStorage().isAccelerationEventSuppression();

       minAcceleration = logger.getStorage().getAccelerationThreshold();
    }

    /**
     * Creates or updates currentEvent using the field window, even when the rate came from an
     * interpolated copy, so times and coordinates always come from real fixes. With suppression
     * on, the first push creates and dispatches the event and starts the timer; a later stronger
     * push untags the old endpoints, tags new ones and overwrites the values in place without
     * dispatching again.
     */
    private void pushAccelerationEvent(double extremeValue, boolean interpolationRequired) {
        try {
            GpsFix firstGpsFix = locationWindow.get(0);
            // Default endpoints are indexes 0 and 2; the interpolated branch moves them to 1 and
            // 3.
            GpsFix mLastGpsFix = locationWindow.get(2);
            boolean requiresWrapping = false;
            if (currentEvent == null) {
                currentEvent = new SpeedEvent();
                currentEvent.setSessionId(name);
                currentEvent.setZoneId(2);

                GpsFix windowEndFix = locationWindow.get(3);

                if (resetOnTimeout) {
                    startResetTimer();
                }

                // Only a newly created event is dispatched below; updates to an already open event
                // are not dispatched again.
                requiresWrapping = true;
            } else {
                // Removes event type 4 from the previous push's endpoints so only the latest
                // endpoints stay marked.
                for (final GpsFix l : recentLocations) {
                    l.removeEventType(4);
                }
                recentLocations.clear();
            }

            recentLocations.add(locationWindow.get(0));
            recentLocations.add(locationWindow.get(2));

            //assigning the first and last points in the window to the current event
            locationWindow.get(0).addEventType(4);
            locationWindow.get(2).addEventType(4);

            logger.log(false, "AE_P","pushAccelerationEvent isInterpolatedPoint : " + interpolationRequired);
            /*
            * Based on interpolationRequired, the difference in start gpsFix and end gpsFix of the event must be modified.
             */

            if (interpolationRequired) {
                // For an interpolated rate the event spans real fixes 1 to 3 instead of 0 to 2,
                // and status 101 marks it.
                firstGpsFix = locationWindow.get(1);
                mLastGpsFix = locationWindow.get(3);
                fillEventValues(firstGpsFix, mLastGpsFix);

                currentEvent.setStatus(101);
                logger.log(false, "AE_P","pushAccelerationEvent"+
                        "isInterpolatedPoint -trueStartLocation :" + SpeedUtils
                        .formatCoordinates(firstGpsFix) + " EndLocation :" + SpeedUtils
                        .formatCoordinates(mLastGpsFix));

            } else {

                fillEventValues(firstGpsFix, mLastGpsFix);
                currentEvent.setStatus(0);

                logger.log(false, "AE_P","pushAccelerationEvent"+
                        "isInterpolatedPoint- falseStartLocation :" + SpeedUtils
                        .formatCoordinates(firstGpsFix) + " EndLocation :" + SpeedUtils
                        .formatCoordinates(mLastGpsFix));
            }
            currentEvent.setType(4);

            // The extreme rate, converted by mpsToMph, is what goes into setRawDistance; this
            // field carries the rate, not a distance.
            currentEvent.setRawDistance(SpeedUtils
                    .mpsToMph(extremeValue));

            // The rate is only kept with suppression; without it, resetState below zeroes it
            // straight away.
            if (resetOnTimeout) {
                lastSpeed = extremeValue;
            }
            if(requiresWrapping){
                dispatch(currentEvent);
            }

            // Without suppression the event is stored and cleared immediately, so every qualifying
            // window becomes its own event.
            if(!resetOnTimeout){
                resetState();
            }
        }catch(Exception e){
            // Any failure, such as an index beyond the window, is logged, and the event keeps
            // whatever values were set before it.
            logger.log(true, "AE_P","pushAccelerationEvent","Exception: "+e.getLocalizedMessage());
        }
    }

    /**
     * Copies times, coordinates, speeds and straight-line distance from two fixes onto
     * currentEvent. setDistance receives end time minus start time, so it holds elapsed time:
     * times 1000 and 4000 give 3000. First and max speed texts both take the first fix's
     * normalized speed; avg speed text takes the last fix's.
     */
    private void fillEventValues(GpsFix firstGpsFix, GpsFix mLastGpsFix){
        currentEvent.setStartTime(firstGpsFix.getGpsTime());
        currentEvent.setEndTime(mLastGpsFix.getGpsTime());
        currentEvent.setDistance(currentEvent.getEndTime() - currentEvent.getStartTime());

        currentEvent.setCoordinates(SpeedUtils.formatCoordinates(firstGpsFix));
        currentEvent.setEndCoordinates(SpeedUtils.formatCoordinates(mLastGpsFix));

        currentEvent.setFirstSpeedText(String.valueOf(firstGpsFix
                .getNormalizedSpeed()));
        currentEvent.setAvgSpeedText(String.valueOf(mLastGpsFix
                .getNormalizedSpeed()));
        currentEvent.setMaxSpeedText(currentEvent.getFirstSpeedText());
        currentEvent.setDistanceMiles(SpeedUtils
                .metersToMiles(GeoMath2.distanceMeters(firstGpsFix.getLatitude(),
                        firstGpsFix.getLongitude(), mLastGpsFix.getLatitude(),
                        mLastGpsFix.getLongitude())));
    }

    /**
     * Tests one window and returns whether no event is open afterwards. The rate must reach
     * minAcceleration, the fix at index 2 must reach the fixed speed floor, and the rate must beat
     * lastSpeed. Example with suppression and a threshold of 2.0: lastSpeed 0 and rate 3.0 push
     * and set lastSpeed to 3.0; a following 2.5 is ignored, and 3.2 updates the event.
     */
    private boolean checkAccelerationRate(BoundedList<GpsFix> locationWindow, boolean isInterpolated){
        final double accelerationRate = SpeedUtils
                .computeAcceleration(locationWindow);

        // Index 2 is the third fix of the plain window; in some interpolated sets it is a
        // synthetic point, so the speed floor then uses the interpolated speed.
        final GpsFix loc = locationWindow.get(2);

        if (accelerationRate >= minAcceleration && loc.getGpsSpeed() >= 2.2352F) {

            if (lastSpeed < accelerationRate) {
                pushAccelerationEvent(accelerationRate, isInterpolated);

            }
        }

        // True while no event is open, which includes right after a push without suppression,
        // because resetState has already cleared it.
        return currentEvent == null;
    }

    /**
     * Works on a copy of the window, inserts synthetic fixes between real ones, and runs
     * checkAccelerationRate on the best variant; the field window is never modified here. A null
     * fix counts as time 0 and speed 0, but each request type reads only the fixes its caller
     * passes.
     */
    private boolean interpolateAndCheck(GpsFix firstFix, GpsFix midFix, GpsFix lastFix, int interpolationReq){
        try{
            if(locationWindow != null){
                // Capacity six leaves room for the two synthetic points added in the last case.
                BoundedList<GpsFix> tmpLocationWindow = new BoundedList<>(6);
                tmpLocationWindow.addAll(locationWindow);

                long accel_firstTime = 0, accel_midTime = 0, accel_lastTime = 0;
                float accel_firstSpeed = 0, accel_midSpeed = 0, accel_lastSpeed = 0;
                if(!(firstFix == null)) {
                    accel_firstTime = firstFix.getGpsTime();
                    accel_firstSpeed = firstFix.getGpsSpeed();
                }

                if(!(midFix == null)) {
                    accel_midTime = midFix.getGpsTime();
                    accel_midSpeed = midFix.getGpsSpeed();
                }

                if(!(lastFix == null)) {
                    accel_lastTime = lastFix.getGpsTime();
                    accel_lastSpeed = lastFix.getGpsSpeed();
                }

                if (interpolationReq == 1) {

                    logger.log(false,"AE_P", "onInterpolationrequestType : "+interpolationReq);

                    // Synthetic point halfway in time between the first and middle fixes, with
                    // speed weighted 0.58 toward the first. Example: times 1000 and 2000, speeds
                    // 10 and 12 give time 1500 and speed 5.8 + 5.04 = 10.84. Its coordinates are
                    // zero, so it only serves the rate checks.
                    long InterpolatedPointTime = (accel_firstTime + accel_midTime) / 2;
                    float InterpolatedPointSpeed = (float) ((accel_firstSpeed * 0.58F) + (accel_midSpeed
                            * 0.42000002F));
                    GpsFix interPlatedPoint = new GpsPoint(InterpolatedPointTime, 0.0, 0.0, InterpolatedPointSpeed, 0.0f, 0.0f, 0.0);

                   logger.log(false, "AE_P","onInterpolation interpolatedPoint_speed  "+interPlatedPoint.getGpsSpeed()+"  interpolatedPoint_speed  "+interPlatedPoint.getGpsTime());

                    // After inserting at index 1 the copy holds five points: the first fix, the
                    // synthetic point, then the three later real fixes.
                    tmpLocationWindow.add(1, interPlatedPoint);

                    //first set of points, including the interpolated one.
                    BoundedList<GpsFix> tmpSet1 = new BoundedList<>(6);
                    tmpSet1.addAll(tmpLocationWindow);

                    //second set: the same points without the first one.
                    tmpLocationWindow.remove(0);

                    //acceleration event rate for set 1
                    double accelRate_set1 = SpeedUtils.computeAcceleration(tmpSet1);

                    logger.log(false, "AE_P","onInterpolation accelerate_rate - first set : "+accelRate_set1);

                    //acceleration event rate for set 2
                    double accelRate_set2 = SpeedUtils.computeAcceleration(tmpLocationWindow);

                    // The comparison below is strict, so on equal rates the set without the first
                    // real fix is checked.
                    logger.log(false, "AE_P","onInterpolation accelerate_rate -  second set : "+accelRate_set2);

                    //comparison of the rates, the one with higher rate value is chosen.
                    return checkAccelerationRate(accelRate_set1>accelRate_set2?tmpSet1:tmpLocationWindow, true);
                }

                else if (interpolationReq == 2) {

                    logger.log(false, "AE_P","onInterpolationrequestType,"+ interpolationReq);
                    // Request type 2 places the synthetic point between the middle and last fixes
                    // with the same weighting, and checks that one five-point set only.
                    long InterpolatedPointTime = (accel_midTime + accel_lastTime) / 2;
                    float InterpolatedPointSpeed = (float) ((accel_midSpeed * 0.58F) + (accel_lastSpeed
                            * 0.42000002F));
                    GpsFix InterpolatedPoint = new GpsPoint(InterpolatedPointTime, 0.0, 0.0, InterpolatedPointSpeed, 0.0f, 0.0f, 0.0);

                    logger.log(false, "AE_P","onInterpolation interpolatedPoint_speed : "+InterpolatedPoint.getGpsSpeed()+"  interpolatedPoint_time : "+InterpolatedPoint.getGpsTime());

                    // Index 2 lies between the original middle and last fixes, so
                    // checkAccelerationRate reads this synthetic speed for its speed floor.
                    tmpLocationWindow.add(2, InterpolatedPoint);

                    return checkAccelerationRate(tmpLocationWindow, true);

                }

                else {
                    logger.log(false, "AE_P","onInterpolationrequestType : "+interpolationReq);
                    // Any other request type gets both synthetic points, giving a six-point set.
                    long First_InterpolatedPointTime = (accel_firstTime + accel_midTime) / 2;
                    float First_InterpolatedPointSpeed = (float) ((accel_firstSpeed * 0.58F) + (accel_midSpeed
                            * 0.42000002F));
                    GpsFix First_InterpolatedPoint = new GpsPoint(First_InterpolatedPointTime, 0.0, 0.0, First_InterpolatedPointSpeed, 0.0f, 0.0f, 0.0);

                    logger.log(false, "AE_P","onInterpolation First_interpolatedPoint_speed:"+First_InterpolatedPoint.getGpsSpeed()+"First_interpolatedPoint_time : "+First_InterpolatedPoint.getGpsTime());
                    tmpLocationWindow.add(1, First_InterpolatedPoint);

                    long Second_InterpolatedPointTime = (accel_midTime + accel_lastTime) / 2;
                    float Second_InterpolatedPointSpeed = (float) ((accel_midSpeed * 0.58F) + (accel_lastSpeed
                            * 0.42000002F));
                    GpsFix Second_InterpolatedPoint = new GpsPoint(Second_InterpolatedPointTime, 0.0, 0.0, Second_InterpolatedPointSpeed, 0.0f, 0.0f, 0.0);

                    logger.log(false, "AE_P","onInterpolation Second_interpolatedPoint_speed:"+Second_InterpolatedPoint.getGpsSpeed()+"Second_interpolatedPoint_time : "+Second_InterpolatedPoint.getGpsTime());
                    // After the first insert the original middle fix sits at index 2, so index 3
                    // falls between it and the original last fix.
                    tmpLocationWindow.add(3, Second_InterpolatedPoint);

                    BoundedList<GpsFix> tmpSet2 = new BoundedList<>(6);
                    tmpSet2.addAll(tmpLocationWindow);
                    // The second set drops the first real fix, leaving five points that start at
                    // the first synthetic one.
                    tmpLocationWindow.remove(0);

                    //acceleration event rate for set 1
                    double accelRate_set1 = SpeedUtils.computeAcceleration(tmpSet2);

                    logger.log(false, "AE_P","onInterpolation accelerate_rate - first set : "+accelRate_set1);

                    double accelRate_set2 = SpeedUtils.computeAcceleration(tmpLocationWindow);

                    logger.log(false, "AE_P","onInterpolation accelerate_rate - second set : "+accelRate_set2);

                    // The higher rate wins; on a tie the five-point set is checked.
                    return checkAccelerationRate(accelRate_set1>accelRate_set2?tmpSet2:tmpLocationWindow, true);
                }
            }

        }catch(Exception e){
            logger.log(true, "AE_P","Interpolation","Exception : "+e.getLocalizedMessage());
        }

        // Reached only after an exception; false here does not reflect whether an event is open.
        return false;
    }

    /**
     * Closes any open event: zeroes lastSpeed, forgets the tagged endpoints without untagging
     * them, and hands the event to addEvent. It runs from pushes, finish and the timer thread, so
     * it takes the same lock as processLocationUpdate.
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
     * Replaces any pending timer with a new one that calls resetState after 10000 ms. It starts
     * only when an event is created, so the delay counts from the event's first push, not from its
     * latest update.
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

        // Every fix enters the window; the checks below wait until four have arrived.
        locationWindow.add(location);

        if (locationWindow.isFull()) {

            // Locks out resetState on the timer thread while the event state is read and changed.
            synchronized (recentLocations) {

                // Interpolation is only attempted in debug mode; otherwise the plain window is
                // checked.
                if (SpeedUtils.isDebugMode()) {

                    final GpsFix firstFix = locationWindow.get(0);
                    final GpsFix midFix = locationWindow.get(1);
                    final GpsFix lastFix = locationWindow.get(2);

                    // Request types 1 to 3 select which gaps get synthetic points; any other value
                    // falls through to the plain check.
                    final int interpolationReq = SpeedUtils.checkForInterpolation(firstFix, midFix, lastFix, logger);

                    logger.log(false,"AE_P","processLocationUpdateInternal interpolationReq"+interpolationReq);

                    switch (interpolationReq) {
                        case 1:
                            // Only the fixes this case reads are passed; the unused one is null.
                            return interpolateAndCheck(firstFix, midFix, null, interpolationReq);

                        case 2:
                            return interpolateAndCheck(null, midFix, lastFix, interpolationReq);

                        case 3:
                            return interpolateAndCheck(firstFix, midFix, lastFix, interpolationReq);

                        default:
                            return checkAccelerationRate(locationWindow, false);
                    }
                }else{
                    return checkAccelerationRate(locationWindow, false);
                }

            }
        }
        // A window that is not yet full reports true, the same as when no event is open.
        return true;
    }


    @Override
    public void finish() {
        // Stores any open event, then empties the window so checks wait for four new fixes again.
        resetState();
        locationWindow.clear();
    }
}
