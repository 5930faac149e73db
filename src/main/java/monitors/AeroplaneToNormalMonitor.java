/*
 * Waits a fixed delay after start, then releases value 8 on the trip controller and shuts itself
 * down. start marks max speed reached in DataStore2, registers the receiver and schedules alarm
 * 1000 with the configured auto-stop duration times 1000 as the delay. When the alarm fires, the
 * receiver calls release(8) and then stop, which unregisters the receiver and cancels the alarm.
 * The monitoring flag turns repeated start or stop calls into no-ops.
 */
package monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.configuration.DEMConfiguration;

import app.storage2.DataStore2;
import app.trip3.AlarmScheduler;
import trip.AppUtils;
import app.trip3.Logger;
import drive.control.DriveController;

public class AeroplaneToNormalMonitor extends BaseMonitor
{
    private boolean monitoring;

    private static final String alarmAction = AppUtils.getPackageName2() + ".driving.monitors.ACTION_AEROPLANE_TO_NORMAL_MONITOR_ALARM";

    public AeroplaneToNormalMonitor(Context mainContext, DriveController tripController)
    {
        super(mainContext, tripController);
        monitoring = false;
    }

    @Override
    public void start()
    {
        if(!monitoring)
        {
            if(context != null)
            {
                Logger.logDetailed(true, "ATN_MNTRN", "start", "Started");
                monitoring = true;
                DataStore2.setMaxSpeedReached(context, true);
                AlarmScheduler.registerAlarmReceiver(context, receiver,  alarmAction);
                // Duration times 1000, e.g. 300 gives a 300000 delay.
                AlarmScheduler.scheduleAlarm(context, 1000,  DEMConfiguration.getConfiguration().getAutoStopDuration() * 1000, new Intent(alarmAction));
            }
            else
            {
                Logger.logDetailed(true, "ATN_MNTRN", "start", "Unable to registerReceiver as context is null");
            }
        }
    }

    @Override
    public void stop()
    {
        if(monitoring)
        {
            // Cleared first, so a second call, including the one made from inside onReceive, does
            // nothing more.
            this.monitoring = false;
            if(context != null)
            {
                if(receiver != null)
                {
                    // A failing unregister is logged and swallowed, so the alarm below is still
                    // cancelled.
                    try
                    {
                        Logger.logDetailed(true, "ATN_MNTRN", "stop", "Stopped");
                        AlarmScheduler.unregisterAlarmReceiver(context, receiver);

                    }
                    catch (Exception ex)
                    {
                        Logger.logDetailed(true, "ATN_MNTRN", "stop", "Exception :" + ex.getLocalizedMessage());
                    }
                    // After this the null check above skips unregistering on any later stop.
                    receiver = null;
                }
                else
                {
                    Logger.logDetailed(true, "ATN_MNTRN", "stop", "BroadcastReceiver is null");
                }

                AlarmScheduler.cancelAlarm(context, 1000, new Intent(alarmAction));
            }
            else
            {
                Logger.logDetailed(true, "ATN_MNTRN", "stop", "Unable to stop, context is null");
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.logDetailed(true, "ATN_MNTRN", "onReceive", "Removing objection, starting Trip Initiator");

            // Runs once per start, because the stop that follows unregisters this receiver and
            // cancels alarm 1000.
            tripController.release(8);

            stop();
        }
    };
}
