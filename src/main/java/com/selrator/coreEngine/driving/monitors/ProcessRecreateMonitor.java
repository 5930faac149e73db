/*
 * A GPS-driven monitor that sets an alarm under request code 1009 again on each GPS update, with a
 * delay of twice the auto-stop duration. The alarm targets the nested receiver, which only logs
 * when it fires. The instance intent and the static cancel method build intents with the same
 * receiver class and action, so either can cancel the alarm the monitor set.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.location.LocationSample2;

import app.trip3.AlarmScheduler;
import trip.AppUtils;
import app.trip3.Logger;

import com.selrator.coreEngine.configuration.AutoStopConfig;

import drive.control.DriveController;

import monitors.GpsBaseMonitor;

/**
 * Monitors process re create
 */
public class ProcessRecreateMonitor extends GpsBaseMonitor {
    /**
     * The action string is shared by the instance intent and cancelRecreateAlarm, so both refer to
     * the same alarm.
     */
    private static final String alarmAction = AppUtils.getPackageName2() + ".driving.monitors.ACTION_OS_PROCESS_RECREATE_ALARM";
    public static String TAG = "PRM";
    /**
     * The configured auto-stop duration is scaled by 1000 and then doubled, so a duration of 30
     * gives 60000.
     */
    private final int alarmDelay = AutoStopConfig.getInstance().getAutoStopDuration() * 1000 * 2;
    /**
     * Field initializers run after the superclass constructor, so this uses whatever context that
     * constructor left in the inherited field.
     */
    private Intent recreateIntent = new Intent(context, ProcessRecreateBroadCastReceiver.class);

    public ProcessRecreateMonitor(Context context, DriveController controller) {
        super(context, controller);
        recreateIntent.setAction(alarmAction);
    }

    /**
     * Lets code with no monitor instance clear the alarm, using the same component, action and
     * request code as stop().
     */
    public static void cancelRecreateAlarm(Context context) {
        Intent recreateIntent = new Intent(context, ProcessRecreateBroadCastReceiver.class);
        recreateIntent.setAction(alarmAction);
        AlarmScheduler.cancelAlarm(context, 1009, recreateIntent);
    }

    @Override
    public void start() {
        Logger.logDetailed(true, TAG, "start", "ProcessRecreateMonitor Started");
        super.start();
    }

    @Override
    public void stop() {
        Logger.logDetailed(true, TAG, "stop", "ProcessRecreateMonitor Stopped");
        if (recreateIntent != null)
            AlarmScheduler.cancelAlarm(context, 1009, recreateIntent);
        super.stop();
    }

    @Override
    public void onGpsUpdate(LocationSample2 locationSample) {
        // The alarm is scheduled again on every sample with the same code and intent.
        AlarmScheduler.scheduleAlarm(context, 1009, alarmDelay, recreateIntent);
    }

    /**
     * A static nested receiver can be created without a monitor instance.
     */
    public static class ProcessRecreateBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDetailed(true, ProcessRecreateMonitor.TAG, "ProcessRecreateBroadCastReceiver", "Process_recreated");
        }
    }


}
