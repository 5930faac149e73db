/*
 * Publishes a GPS-delay warning through ErrorManager when no location has arrived for the
 * configured warning threshold. start registers a location listener and schedules alarm 1004 to
 * fire after the threshold. Each location update records its arrival time and schedules the alarm
 * again from that moment. When the alarm fires, the receiver compares the time since the last fix
 * with the threshold, publishes the warning if it is exceeded, and schedules itself again while
 * running. The result is one warning per threshold period of silence.
 */
package monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.configuration.AutoStopConfig;

import app.location.LocationSample2;
import app.sensor.DataReceiver;
import app.sensor.LocationManager2;
import app.trip3.AlarmScheduler;
import trip.AppUtils;
import app.trip3.ErrorManager;
import app.trip3.Logger;
import drive.control.DriveController;

public class GpsDelayMonitor extends BaseMonitor
{
    private final DataReceiver locationProvider;
    /**
     * Static, so the running state is shared by all instances; start on any instance does nothing
     * while it is true.
     */
    private static boolean alarmScheduled = false;
    /**
     * Wall-clock arrival time of the last fix; while it is 0 no warning is published.
     */
    private long lastGpsTime;
    private long delayThreshold;
    private Context mainContext;

    private static final String delayAlarmAction = AppUtils.getPackageName2() + ".driving.monitors.ACTION_GPS_DELAY_DURATION_MONITOR_ALARM";

    public GpsDelayMonitor(Context mainContext, DriveController tripController)
    {
        super(mainContext, tripController);
        this.mainContext = mainContext;
        locationProvider = DataReceiver.getInstance(mainContext);
    }

    @Override
    public void start()
    {
        if(!alarmScheduled)
        {
            if(tripController.getStatus() != null)
            {
                // Starts the gap from now when the controller reports a status; otherwise the old
                // value stays, which is 0 on a new instance, so the first alarm cannot warn.
                lastGpsTime = System.currentTimeMillis();
            }
            locationProvider.registerListener(gpsListener);
            Logger.logDetailed(true, "GD_MNTR", "start", "Started");
            // Threshold times 1000, e.g. 30 gives 30000; it is both the alarm delay and the gap
            // limit.
            delayThreshold = AutoStopConfig.getInstance().getGpsWarningThresholdValue() * 1000;

            if(mainContext != null)
            {
                AlarmScheduler.registerAlarmReceiver(mainContext, gpsDelayReceiver, delayAlarmAction);
                AlarmScheduler.scheduleAlarm(mainContext, 1004,  delayThreshold, new Intent(delayAlarmAction));
                // Set only when context is non-null and the alarm was scheduled.
                alarmScheduled = true;
            }
            else
            {
                Logger.logDetailed(true, "GD_MNTR", "start", "Unable to registerReceiver or alarm as context is null");
            }
        }
    }

    @Override
    public void stop()
    {
        if(alarmScheduled)
        {
            // Cleared first, so an alarm that is already on its way sees false and does not
            // schedule again.
            alarmScheduled = false;
            locationProvider.unregisterListener(gpsListener);
            if(mainContext != null)
            {
                if(gpsDelayReceiver != null)
                {
                    try
                    {
                        Logger.logDetailed(true, "GD_MNTR", "stop", "Stopped");
                        AlarmScheduler.unregisterAlarmReceiver(mainContext, gpsDelayReceiver);
                    }
                    catch (Exception ex)
                    {
                        Logger.logDetailed(true, "GD_MNTR", "stop", "Exception :" + ex.getLocalizedMessage());
                    }
                }
                else
                {
                    Logger.logDetailed(true, "GD_MNTR", "stop", "Unable to unregisterReceiver as delayGPSAlarmBroadcastReceiver is null");
                }

                AlarmScheduler.cancelAlarm(mainContext, 1004, new Intent(delayAlarmAction));
            }
            else
            {
                Logger.logDetailed(true, "GD_MNTR", "stop", "Unable to unregisterReceiver and Alarm as context is null");
            }
        }
    }

    private BroadcastReceiver gpsDelayReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent alarmIntent)
        {
            long gpsTimeGap = System.currentTimeMillis() - lastGpsTime;
            Logger.logTaggedMessage("GD_MNTR", "delayGPSAlarmBroadcastReceiver", "onReceive gpsTimeGap = " + gpsTimeGap);
            // Strictly greater: with a 30000 threshold, a fix 45000 ms ago warns and one exactly
            // 30000 ms ago does not.
            if ((lastGpsTime != 0) && (gpsTimeGap > delayThreshold))
            {
                ErrorManager.getInstance().publishError(new DEMError("ErrorGPSDelay", 11001, "WARNING GPS update delayed for " + AutoStopConfig.getInstance().getGpsWarningThresholdValue() + " seconds"));
            }
            // Scheduled again only while running, so warnings repeat each threshold period until a
            // fix arrives or stop is called.
            if (alarmScheduled)
            {
                AlarmScheduler.scheduleAlarm(mainContext, 1004,  delayThreshold, new Intent(delayAlarmAction));
            }
        }
    };

    private LocationManager2.LocationListener2 gpsListener = new LocationManager2.LocationListener2() {
        @Override
        public void onLocationUpdate(LocationSample2 locationSample2)
        {
            lastGpsTime = System.currentTimeMillis();
            // Every fix schedules alarm 1004 again with the full delay, counted from this fix.
            AlarmScheduler.scheduleAlarm(mainContext, 1004, delayThreshold, new Intent(delayAlarmAction));
        }
    };
}
