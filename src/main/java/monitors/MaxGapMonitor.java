/*
 * Ends the trip when GPS fixes stop arriving for the auto-stop duration, which is read from
 * AutoStopConfig and multiplied by 1000. Two paths check the gap. Each filtered fix compares its
 * time with the previous location's time and, while under the limit, reschedules alarm 1002 for
 * the full duration. If the alarm fires first, the receiver compares the wall clock with
 * lastUpdateTime and either stops the trip or reschedules for the time remaining. The static flags
 * are shared by every instance and limit each start to one stop.
 */
package monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.location.LocationSample2;
import app.trip3.AlarmScheduler;
import trip.AppUtils;
import app.trip3.Logger;
import app.trip3.TripEventQueue;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import drive.control.DriveController;

/**
 * Stops the trip when the gap between GPS updates reaches the auto-stop duration.
 */
public class MaxGapMonitor extends GpsBaseMonitor {
    /**
     * The same action string is used to register the receiver, schedule the alarm and cancel it,
     * so the three calls match.
     */
    private static final String maxGapAlarmAction = AppUtils.getPackageName2() + ".driving.monitors.ACTION_MAX_GAP_DURATION_MONITOR_ALARM";
    /**
     * Static, so a second instance's start is skipped while any instance has the alarm receiver
     * registered.
     */
    private static boolean maxGapAlarmActive = false;
    private static boolean tripStopped = false;
    /**
     * Set once the first alarm is scheduled from a fix; the receiver reschedules only when it is
     * true, and stop clears it.
     */
    private boolean gapDetected = false;
    private long lastUpdateTime = 0;
    /**
     * Set once in the constructor, so later changes to the configuration do not affect an existing
     * monitor.
     */
    private long autoStopDurationMillis = 0l;

    private BroadcastReceiver gapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDetailed(true, "GG_MNTR", "onReceive", "there is a gap in updates");
            long currentTime = System.currentTimeMillis();
            // The alarm path passes timerId 1 to storeTripStatus, and the fix path passes -1.
            if (!shouldStopTrip(currentTime, lastUpdateTime, 1)) {
                if (gapDetected) {
                    // Reschedules for the time left. For example, with a duration of 300000 ms and
                    // 120000 ms already elapsed, the next alarm is due in 180000 ms.
                    long newAlarmDuration = autoStopDurationMillis - (currentTime - lastUpdateTime);
                    AlarmScheduler.scheduleAlarm(MaxGapMonitor.this.context, 1002, newAlarmDuration, new Intent(maxGapAlarmAction));
                }
            }
        }

    };

    private boolean shouldStopTrip(long currentTime, long lastGpsReceivedTime, int timerId) {
        // The comparison is inclusive, so a gap of exactly the duration stops the trip;
        // tripStopped ensures this happens once per start.
        if (currentTime - lastGpsReceivedTime >= autoStopDurationMillis && !tripStopped) {
            Logger.logDetailed(true, "GG_MNTR", "shouldStopTrip", "Current Time (" + currentTime + ") : " + AppUtils.getTimeW3C(currentTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") +
                    " , Last Received Time (" + lastGpsReceivedTime + ") : " + AppUtils.getTimeW3C(lastGpsReceivedTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
            tripStopped = true;
            // The status is stored before stop and setWindow, so it is recorded even if those
            // calls fail.
            TripEventQueue.storeTripStatus(context, timerId);

            // stop unregisters the receiver and GPS and cancels the alarm before setWindow(0, 7,
            // 0) reaches the controller.
            stop();

            tripController.setWindow(0, 7, 0);
            return true;

        }
        return false;
    }

    public MaxGapMonitor(Context context, DriveController tripController) {
        super(context, tripController);

        autoStopDurationMillis = AutoStopConfig.getInstance().getAutoStopDuration()*1000;
    }

    @Override
    public void start() {
        // tripStopped is reset on every start, even when the static guard below skips the rest.
        tripStopped = false;
        if (!maxGapAlarmActive) {
            super.start();
            Logger.logDetailed(true, "GG_MNTR", "start", "Started");
            if (context != null) {

                AlarmScheduler.registerAlarmReceiver(context, gapReceiver, maxGapAlarmAction);
                maxGapAlarmActive = true;
            } else
                Logger.logDetailed(true, "GG_MNTR", "start", "Unable to register alarm as context is null");
        }
    }

    @Override
    public void stop() {
        if (maxGapAlarmActive) {
            // The flag is cleared first, so a nested stop from shouldStopTrip sees it as false and
            // returns.
            maxGapAlarmActive = false;
            gapDetected = false;
            super.stop();
            if (context != null) {
                if (gapReceiver != null) {
                    try {
                        Logger.logDetailed(true, "GG_MNTR", "stop", "Stopped");
                        AlarmScheduler.unregisterAlarmReceiver(context, gapReceiver);
                    } catch (Exception e) {
                        Logger.logDetailed(true, "GG_MNTR", "stop", "Exception :" + e.getLocalizedMessage());
                    }
                } else {
                    Logger.logDetailed(true, "GG_MNTR", "stop", "Unable to unregisterReceiver as maxGapAlarmBroadcastReceiver is null");
                }

                // The alarm is cancelled even if unregistering the receiver threw.
                AlarmScheduler.cancelAlarm(context, 1002, new Intent(maxGapAlarmAction));
            } else
                Logger.logDetailed(true, "GG_MNTR", "stop", "Unable to unregisterReceiver and Alarm as context is null");
        }

    }

    @Override
    public void onGpsUpdate(LocationSample2 gpsSampleWrapper) {

        // Samples without a location are ignored and leave the pending alarm untouched.
        if (gpsSampleWrapper == null || gpsSampleWrapper.getLocation() == null)
            return;

        long currentTime = gpsSampleWrapper.getLocation().getTime();
        long lastGpsReceivedTime = 0l;
        // With no previous location the gap becomes zero, so the first fix can never stop the
        // trip.
        if (gpsSampleWrapper.getPreviousLocation() != null) {
            lastGpsReceivedTime = gpsSampleWrapper.getPreviousLocation().getTime();
        } else {
            lastGpsReceivedTime = currentTime;
        }

        if (!shouldStopTrip(currentTime, lastGpsReceivedTime, -1)) {
            // Each fix under the limit reschedules alarm 1002 for the full duration, which pushes
            // the deadline forward.
            AlarmScheduler.scheduleAlarm(context, 1002, AutoStopConfig.getInstance().getAutoStopDuration()*1000, new Intent(maxGapAlarmAction));
            //Scheduled alarm for GPS received successfully
            gapDetected = true;
            // The receiver measures from this receive time, while the check above compares
            // location timestamps.
            lastUpdateTime = gpsSampleWrapper.getGpsTimeReceived();
        }
    }


}
