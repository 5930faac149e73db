/*
 * Ends the trip when the speed stays below the configured auto-stop speed for the configured
 * duration. While filtered fixes are below that speed, two timers are armed: alarm 1001 through
 * AlarmScheduler and a SensorTimer callback. A fix at or above the speed, or with no speed,
 * disarms both. Whichever timer fires first calls stopTrip with reason 1 for the alarm or 2 for
 * the sensor timer; stopTrip records the status, stops the monitor and calls setWindow(0, 3, 0).
 * The static autoStopTriggered flag gates start, stop and onGpsUpdate across all instances.
 */
package monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.location.LocationSample2;
import app.trip3.AlarmScheduler;
import trip.AppUtils;
import app.trip3.Logger;
import app.trip3.SensorTimer;
import app.trip3.TripEventQueue;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import drive.control.DriveController;

/**
 * Trip Auto stop monitor is responsible for automatically stopping the trip
 * if the speed stays below the configured auto-stop speed for the configured
 * auto-stop duration.
 *
 * If the speed rises above it within that duration the trip will not be stopped.
 */
public class TripAutoStopMonitor extends GpsBaseMonitor implements SensorTimer.TripCallback {
    /**
     * The same action string is used to register the receiver, schedule the alarm and cancel it.
     */
    private static final String tripAutoStopAction = AppUtils.getPackageName2() + ".driving.monitors.ACTION_TRIP_AUTO_STOP_ALARM";

    /**
     * Static, so only one instance can be active at a time; it is true between a successful start
     * and the next stop.
     */
    private static boolean autoStopTriggered = false;

    /**
     * The duration is read in seconds from AutoStopConfig and converted to milliseconds once, when
     * the instance is created.
     */
    private final long autoStopDurationMillis = AutoStopConfig.getInstance().getAutoStopDuration()*1000L;
    private final float autoStopSpeed = AutoStopConfig.getInstance().getAutoStopSpeed();

    // Flag used before the alarm is set/canceled on each location update
    private boolean alarmSet = false;

    // Sensor based timer used alongside the alarm
    private SensorTimer sensorTimer;
    /**
     * Once armed, later slow fixes do not re-register, so the deadline counts from the first slow
     * fix. For example, with a duration of 180 s and slow fixes from t = 0, the stop comes at 180
     * s.
     */
    private boolean sensorTimerArmed = false;
    /**
     * Once true, later stopTrip calls on this instance return at once, whichever timer triggers
     * them.
     */
    private boolean stopping = false;

    private BroadcastReceiver tripAutoStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopTrip(1);
        }
    };

    private void stopTrip(int reason) {
        if (stopping)
            return;

        // The flag is set before stop runs, so a second expiry arriving during the shutdown is
        // ignored.
        stopping = true;
        TripEventQueue.storeTripStatus(context, reason);
        // stop unregisters GPS, cancels alarm 1001 and drops the sensor timer before the
        // controller is told to stop.
        stop();
        tripController.setWindow(0, 3, 0);
        Logger.logDetailed(true, "TAS_MNTR", "stopTrip", "Trip stopped by TripAutoStopMonitor timerID:" + reason);

    }

    @Override
    public void onExpired() {
        Logger.logTaggedMessage("TAS_MNTR", "onTimerElapsed", "SensorBasedTimer has elapsed...stopTrip()");
        stopTrip(2);
    }

    public TripAutoStopMonitor(Context context, DriveController controller) {
        super(context, controller);
    }

    @Override
    public void start() {
        // A repeated start, from this instance or any other, is ignored until stop clears the
        // static flag.
        if(autoStopTriggered)
            return;

        // super.start forwards the controller's status sample before autoStopTriggered is set, so
        // onGpsUpdate ignores that sample.
        super.start();
        if (context != null) {
            Logger.logDetailed(true, "TAS_MNTR", "start", "TripAutoStopMonitor started " + System.currentTimeMillis());
            // A fresh SensorTimer is created on every start; onGpsUpdate needs it before it can
            // arm the sensor timer.
            sensorTimer = new SensorTimer(context);


            AlarmScheduler.registerAlarmReceiver(context, tripAutoStopReceiver, tripAutoStopAction);

            // The flag is set only when the context is present, although GPS has already been
            // registered by super.start.
            autoStopTriggered = true;
            // The alarm is scheduled only once the speed drops below the threshold.

        } else
            Logger.logDetailed(true, "TAS_MNTR", "start", "Unable to registerAlarmReceiver or SensorBasedTimer as context is null");


    }

    @Override
    public void stop() {
        if(!autoStopTriggered)
            return;

        // The flag is cleared first, so a nested call returns early and later fixes are ignored.
        autoStopTriggered = false;
        super.stop();
        if (context != null) {
            if (tripAutoStopReceiver != null) {
                Logger.logDetailed(true, "TAS_MNTR", "stop", "TripAutoStopMonitor stopped");
                AlarmScheduler.unregisterAlarmReceiver(context, tripAutoStopReceiver);
            } else
                Logger.logDetailed(true, "TAS_MNTR", "stop", "Unable to unregisterReceiver as tripAutoStopBroadcastReceiver is null");

            // Alarm 1001 is cancelled whether or not it was scheduled.
            AlarmScheduler.cancelAlarm(context, 1001, new Intent(tripAutoStopAction));
            if (sensorTimer != null) {
                // Unregistering this callback and dropping the timer keeps a stale sensor expiry
                // from stopping a later trip.
                sensorTimer.unregisterCallback(this);
                sensorTimerArmed = false;
                sensorTimer = null;
                Logger.logTaggedMessage("TAS_MNTR", "stop", "sensorBasedTimer.unregisterNewAlarm called");

            }
        } else
            Logger.logDetailed(true, "TAS_MNTR", "stop", "Unable to unregisterReceiver Alarm broadcast and SensorBasedTimer as context is null");
    }

    @Override
    public void onGpsUpdate(LocationSample2 gpsSampleWrapper) {

        if(!autoStopTriggered)
            return;

        // A null speed takes the else branch and disarms both timers, just as a fast fix does.
        if (gpsSampleWrapper.getNormalizedSpeed() != null && gpsSampleWrapper.getNormalizedSpeed() < autoStopSpeed) {
            if (!alarmSet) {

                // Add alarm if not already added
                AlarmScheduler.scheduleAlarm(context, 1001, autoStopDurationMillis, new Intent(tripAutoStopAction));
                alarmSet = true;
                Logger.logTaggedMessage("TAS_MNTR", "onGpsUpdate ", gpsSampleWrapper.getGpsTimeReceived() + " " + gpsSampleWrapper.getLocation().getLatitude() + "," + gpsSampleWrapper.getLocation().getLongitude());
            }

            if (!sensorTimerArmed) {
                // The sensor timer is given the duration together with the current wall-clock time
                // as its starting point.
                sensorTimer.registerCallback(this, autoStopDurationMillis, System.currentTimeMillis());
                sensorTimerArmed = true;

            }

        } else {
            // Cancel any existing alarm if it already exists and the user has started moving.
            if (alarmSet) {
                // The same request code and action must be used so that the cancel matches the
                // scheduled alarm.
                AlarmScheduler.cancelAlarm(context, 1001, new Intent(tripAutoStopAction));
                alarmSet = false;
            }

            // Unregistering lets the next slow fix arm a new sensor timer with a fresh start time.
            if (sensorTimerArmed) {
                sensorTimer.unregisterCallback(this);
                sensorTimerArmed = false;
            }
        }
    }

}
