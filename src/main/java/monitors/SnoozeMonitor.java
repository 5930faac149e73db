/*
 * Runs a single snooze period through an alarm. start registers a receiver for the snooze action
 * and schedules alarm 1003 for snoozeDurationMillis. When the alarm fires, the receiver calls stop
 * and then tripController.stop. stop unregisters the receiver, sets it to null and cancels the
 * alarm.
 */
package monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.trip3.AlarmScheduler;
import trip.AppUtils;
import app.trip3.Logger;
import drive.control.DriveController;

/**
 * SnoozeMonitor schedules an alarm for the snooze duration (in ms).<br/>
 * Once the duration has elapsed the monitor stops itself and notifies the controller.<br/>
 */
public class SnoozeMonitor extends BaseMonitor {
    /**
     * Built from the package name and shared by registration, scheduling and cancellation, so all
     * three refer to the same alarm.
     */
    private static final String snoozeAction = AppUtils.getPackageName2() + ".driving.monitors.ACTION_SNOOZE_TIME_ELAPSED_ALARM";


    /**
     * The default is 1800000 ms, which is 30 minutes, unless setSnoozeDuration is called before
     * start.
     */
    private long snoozeDurationMillis = 1800000L;


    private BroadcastReceiver snoozeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Logger.logDetailed(true, "S_MNTR", "onReceive", "Snooze time Elapsed");
                // The monitor stops first, so the receiver is unregistered and the alarm cancelled
                // before the controller stops; any exception from either call is logged and
                // swallowed.
                stop();
                tripController.stop();
            } catch (Exception exception) {
                Logger.logDetailed(true, "S_MNTR", "onReceive()", "Exception: " + exception.getLocalizedMessage());
            }
        }
    };

    public SnoozeMonitor(Context context, DriveController controller) {
        super(context, controller);
    }

    @Override
    public void start() {
        if (context != null) {
            Logger.logDetailed(true, "S_MNTR", "start", "SnoozeMonitor started ");
            AlarmScheduler.registerAlarmReceiver(context, snoozeReceiver, snoozeAction);
            // Request code 1003 must match the one used in stop for the cancel to find this alarm.
            AlarmScheduler.scheduleAlarm(context, 1003, snoozeDurationMillis, new Intent(snoozeAction));
        } else
            Logger.logDetailed(true, "S_MNTR", "start", "mContext is null");
    }

    @Override
    public void stop() {
        if (context != null) {
            if (snoozeReceiver != null) {
                Logger.logDetailed(true, "S_MNTR", "stop", "SnoozeMonitor stopped ");
                AlarmScheduler.unregisterAlarmReceiver(context, snoozeReceiver);
                // Setting the receiver to null makes a second stop skip unregistering and only
                // cancel the alarm again.
                snoozeReceiver = null;
            } else
                Logger.logDetailed(true, "S_MNTR", "stop", "Unable to unregisterReceiver as snoozeTimeElapsedBroadcastReceiver is null");

            AlarmScheduler.cancelAlarm(context, 1003, new Intent(snoozeAction));
        } else
            Logger.logDetailed(true, "S_MNTR", "stop", "Unable to unregisterReceiver and Alarm as context is null");
    }


    /**
     * Affects only later start calls; an alarm that is already scheduled keeps its original delay.
     */
    public void setSnoozeDuration(long Millis) {
        snoozeDurationMillis = Millis;
    }
}
