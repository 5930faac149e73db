/*
 * Ends the trip when GPS speed stays above the configured maximum for the configured duration,
 * using two paths that race each other. The first high-speed sample stamps highSpeedStartTime and
 * schedules a one-shot alarm whose receiver stops the trip if it fires. Later high samples stop
 * the trip directly once their GPS timestamps span airplaneModeDuration. A sample at or below the
 * limit cancels the alarm and clears the start time. start must come before updates, because
 * onGpsUpdate drops samples while monitoring is false.
 */
package monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.configuration.AutoStopConfig;

import app.location.LocationSample2;
import app.trip3.AlarmScheduler;
import trip.AppUtils;
import app.trip3.Logger;
import drive.control.DriveController;

/**
 *
 * Stops the trip when the GPS speed stays above the maximum permitted speed
 * for the configured airplane mode duration.
 *
 */


public class AeroplaneSpeedMonitor extends GpsBaseMonitor
{

    private static final String alarmAction = AppUtils.getPackageName2() + ".driving.monitors.ACTION_AEROPLANE_SPEED_TRIGGER_ALARM";

    /**
     * True from scheduling alarm 1007 for the current high-speed episode until it is cancelled; it
     * keeps later high samples from scheduling it again.
     */
    private boolean highSpeedAlarmSet;
    /**
     * GPS time of the first high-speed sample in the current episode; 0 means no episode is in
     * progress.
     */
    private long highSpeedStartTime;
    private boolean monitoring;

    public AeroplaneSpeedMonitor(Context context, DriveController tripController) {
        super(context, tripController);
    }

    private BroadcastReceiver alarmReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.logDetailed(true, "AS_MNTR", "onReceive", "Aeroplane Speed Detected");

            stopTrip();
        }
    };

    /**
     * Config value times 1000, e.g. 90 gives 90000; the same span is the alarm delay and the
     * timestamp threshold in hasTimeElapsedInHighSpeed.
     */
    private final long airplaneModeDuration = AutoStopConfig.getInstance().getAirplaneModeDuration() * 1000L;
    private final float maxPermittedSpeed = AutoStopConfig.getInstance().getMaximumPermittedSpeed();

    /**
     * Checks whether the speed has stayed above the limit for the configured duration and, if so, stops the trip.
     * Otherwise it records the time when the high speed was first detected.
     */
    private boolean hasTimeElapsedInHighSpeed(Long timeStamp) {
        // Example with a 90000 span: the first high sample at 5000 stores 5000; a sample at 95000
        // gives 90000, which meets the >= test and stops the trip.
        if ((highSpeedStartTime != 0) && (timeStamp - highSpeedStartTime) >= airplaneModeDuration) {
            Logger.logDetailed(true, "AS_MNTR", "hasTimeElapsedInHighSpeed", "Stopping the trip");
            stopTrip();
            return true;
        }
        if (highSpeedStartTime == 0) {
            highSpeedStartTime = timeStamp;
        }
        return false;
    }

    private void stopTrip()
    {
        // stop() runs first so the receiver and alarm are torn down before the controller is told;
        // its monitoring guard makes a second call do nothing.
        stop();
        Logger.logDetailed(true, "AS_MNTR", "stopTrip", "Stopping the trip by AeroplaneSpeedMonitor. Adding the AEROPLANE_MODE_ON_OBJECTION.");

        // The third value here, 8, is the one AeroplaneToNormalMonitor passes to release.
        tripController.setWindow(0, 13, 8);
    }

    @Override
    public void start()
    {
        if (!monitoring)
        {
            Logger.logTaggedMessage("AS_MNTR", "start", "AeroplaneSpeedMonitor started.");
            // Set before super.start() and the receiver registration, so a repeated start call
            // returns early.
            monitoring = true;
            super.start();
            AlarmScheduler.registerAlarmReceiver(this.context, alarmReceiver, alarmAction);
        }
    }

    @Override
    public void stop()
    {
        if (monitoring)
        {
            Logger.logTaggedMessage("AS_MNTR", "stop", "AeroplaneSpeedMonitor stopped.");
            monitoring = false;
            // Reset so a later start begins with no episode and no pending alarm.
            highSpeedAlarmSet = false;
            highSpeedStartTime = 0;

            AlarmScheduler.unregisterAlarmReceiver(this.context, alarmReceiver);
            AlarmScheduler.cancelAlarm(this.context, 1007, new Intent(alarmAction));
            super.stop();
        }
    }

    @Override
    public void onGpsUpdate(LocationSample2 locationSample2)
    {
        if (!monitoring)
        {
            return;
        }

        float aeroplaneSpeed = locationSample2.getNormalizedSpeed();

        // Strictly greater: a speed equal to the limit takes the else branch and ends the episode.
        if (aeroplaneSpeed > maxPermittedSpeed)
        {
            if (hasTimeElapsedInHighSpeed(locationSample2.getGpsTimeReceived()))
            {
                // the trip was already stopped in the above function
                return;
            }

            if (!highSpeedAlarmSet)
            {
                Logger.logDetailed(true, "AS_MNTR", "onGpsUpdate", "Registering the alarm as Aeroplane speed detected!!");
                AlarmScheduler.scheduleAlarm(this.context, 1007, airplaneModeDuration, new Intent(alarmAction));
                highSpeedAlarmSet = true;
            }
        }
        else
        {
            if (highSpeedAlarmSet)
            {
                Logger.logTaggedMessage("AS_MNTR", "onGpsUpdate", "Un registering the alarm as the speed came back to normal!!");
                AlarmScheduler.cancelAlarm(this.context, 1007, new Intent(alarmAction));
                highSpeedAlarmSet = false;
            }
            highSpeedStartTime = 0;
        }
    }
}
