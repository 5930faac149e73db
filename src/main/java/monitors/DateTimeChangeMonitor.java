/*
 * Stops the trip when the device clock or time zone changes by more than a set amount. onGpsUpdate
 * stamps the wall-clock time at which each GPS sample arrives. When a date, time or time-zone
 * broadcast arrives, the receiver compares the new clock with that stamp. A time-zone change with
 * a different raw offset stops at once; a backward jump of more than 30 seconds, or a forward gap
 * of at least the auto-stop duration, also stops. Stopping means stop() followed by setWindow(1,
 * 5, 0). start and stop always forward to the GPS base monitor, whatever the monitoring flag says.
 */
package monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.TimeZone;

import com.selrator.coreEngine.configuration.AutoStopConfig;

import app.location.LocationSample2;
import app.storage2.DataStore2;
import trip.AppUtils;
import app.trip3.Logger;
import drive.control.DriveController;

public class DateTimeChangeMonitor extends GpsBaseMonitor
{
    private boolean monitoring;
    /**
     * System.currentTimeMillis at the latest GPS sample, not the GPS time, so it reflects the
     * device clock as it stood then.
     */
    private long lastGpsTime;

    public DateTimeChangeMonitor(Context mainContext, DriveController tripController)
    {
        super(mainContext, tripController);
        monitoring = false;
    }

    private BroadcastReceiver timeChangeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent dateTimeChangedIntent)
        {
            Logger.logDetailed(true, "DTC_MNTR", "onReceive", "Date Time Changed : Action : " + dateTimeChangedIntent.getAction());

            if(Intent.ACTION_TIMEZONE_CHANGED.equals(dateTimeChangedIntent.getAction()))
            {
                Logger.logDetailed(true, "DTC_MNTR", "onReceive Time zone changed", "Current timezone : " + TimeZone.getDefault().getID() + "Current Timezone RawOffset : " + TimeZone.getDefault().getRawOffset() + "Previous TimeZone : " + DataStore2.getPrefTimeZone(context) + "Previous TimeZone RawOffset: " + DataStore2.getPrefTimeZoneRawOffset(context));
                // Raw offsets leave out daylight saving, so a zone switch with the same raw offset
                // falls through to the clock comparison below.
                if(TimeZone.getDefault().getRawOffset() != DataStore2.getPrefTimeZoneRawOffset(context))
                {
                    Logger.logDetailed(true, "DTC_MNTR", "onReceive", "Current timezone : " + TimeZone.getDefault().getID()
                            + " Current Timezone RawOffset : " + TimeZone.getDefault().getRawOffset()
                            + " , Previous TimeZone : " + DataStore2.getPrefTimeZone(context)
                            + " Previous TimeZone RawOffset : " + DataStore2.getPrefTimeZoneRawOffset(context));
                    // stop() unregisters this receiver before the controller is told, so later
                    // broadcasts of the same change are not received.
                    stop();
                    tripController.setWindow(1, 5, 0);
                    return;
                }
            }

            long newTime = System.currentTimeMillis();
            // The clock is now behind the last GPS stamp, meaning it was set back by lastGpsTime -
            // newTime ms.
            if(lastGpsTime > newTime)
            {
                // Backward jumps up to 30000 ms are ignored: a clock set back 20 s returns here,
                // while one set back 2 minutes (120000) goes on to stop.
                if (lastGpsTime - newTime <= 30000L)
                {
                    Logger.logDetailed(true, "DateTimeChangeMonitor", "onReceive", "Time change" + (lastGpsTime - newTime));
                    return;
                }
                AppUtils.logUserFriendlyMessage("Date Time Changed\n", context);
                Logger.logDetailed(true, "DTC_MNTR", "onReceive", "Current Time : " + AppUtils.getTimeW3C(newTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + "( " + newTime + ") ,    Last Received GPS Time : " + AppUtils.getTimeW3C(lastGpsTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + " (" + lastGpsTime + ") ,    Threshhold Time Change for Trip Stop : 30000");
            }
            else
            {
                // Forward case, measured from the last GPS sample: with an auto-stop duration of
                // 300 the limit is 300000, so a clock moved 10 minutes ahead two seconds after a
                // sample gives about 602000 and stops, while a 1-minute move does not.
                long timeDifference = Math.abs(lastGpsTime - newTime);
                if(timeDifference < AutoStopConfig.getInstance().getAutoStopDuration() * 1000)
                {
                    return;
                }
                Logger.logDetailed(true, "DTC_MNTR", "onReceive", "Current Time : " + AppUtils.getTimeW3C(newTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + " (" + newTime + ") ,   Last Received GPS Time : " + AppUtils.getTimeW3C(lastGpsTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + " (" + lastGpsTime + ") , Time Change (in ms) : " + timeDifference + "    Threshold Time Change for Trip Stop : " + AutoStopConfig.getInstance().getAutoStopDuration());
                AppUtils.logUserFriendlyMessage("Date Time Changed\n", context);
                Logger.logDetailed(true, "DTC_MNTR", "onReceive", "Stopping trip due to Time Change");
            }
            stop();
            tripController.setWindow(1, 5, 0);
        }
    };

    @Override
    public void start()
    {
        // Called before the flag check, so the GPS base starts on every call, even when already
        // monitoring.
        super.start();
        if(!monitoring)
        {
            if(context != null)
            {
                Logger.logDetailed(true, "DTC_MNTR", "start", "Started");
                IntentFilter dateTimeFilter = new IntentFilter();
                dateTimeFilter.addAction(Intent.ACTION_DATE_CHANGED);
                dateTimeFilter.addAction(Intent.ACTION_TIME_CHANGED);
                dateTimeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                // No export flag is passed; all three actions are system broadcasts.
                context.registerReceiver(timeChangeReceiver, dateTimeFilter);
                monitoring = true;
            }
            else
            {
                Logger.logDetailed(true, "DTC_MNTR", "start", "Unable to registerReceiver as context is null");
            }
        }
    }

    @Override
    public void stop()
    {
        super.stop();
        if (monitoring)
        {
            if (timeChangeReceiver != null && context != null)
            {
                Logger.logDetailed(true, "DTC_MNTR", "stop", "Stopped");
                context.unregisterReceiver(timeChangeReceiver);
                // Stays true if the receiver or context is null.
                monitoring = false;
            }
            else
            {
                Logger.logDetailed(true, "DTC_MNTR", "stop", "Unable to stop dateTimeChangeBroadcastReceiver is null");
            }
        }
    }

    @Override
    public void onGpsUpdate(LocationSample2 locationSample)
    {
        synchronized (this)
        {
            lastGpsTime = System.currentTimeMillis();
        }
    }
}
