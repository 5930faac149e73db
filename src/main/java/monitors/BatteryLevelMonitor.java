/*
 * Watches battery and power broadcasts and reports the battery state to the trip controller. One
 * receiver handles five actions. Power-save changes are only logged and shown to the user. A
 * battery-changed broadcast is turned into a percentage, a repeat of the last value is skipped,
 * and the check is made at that percentage. Every other action asks AppUtils about the battery
 * directly. A true result calls release(2); a false one calls setWindow(1, 0, 2) when the
 * controller state is 1, and otherwise setMode(2) unless isSupported(2) already returns true.
 */
package monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import trip.AppUtils;
import app.trip3.Logger;
import drive.control.DriveController;

public class BatteryLevelMonitor extends BaseMonitor
{
    private boolean monitoring;
    /**
     * Last percentage acted on; it starts at 0, so a first reading of 0 is skipped as unchanged.
     */
    private int batteryLevel = 0;
    /**
     * Fetched lazily on the first power-save broadcast and reused after that.
     */
    private PowerManager powerManager;

    public BatteryLevelMonitor(Context mainContext, DriveController tripController)
    {
        super(mainContext, tripController);
        monitoring = false;
    }

    @Override
    public void start()
    {
        if(!monitoring)
        {
            if (context != null)
            {
                Logger.logDetailed(true, "BL_MNTR", "start", "Started BatteryLevelMonitor");
                IntentFilter batteryFilter = new IntentFilter();
                // Battery-changed is a sticky broadcast, so registering also delivers the latest
                // one straight away and the first level is checked at start.
                batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                batteryFilter.addAction("BATTERY_CONFIGURATION_CHANGED");
                batteryFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
                // From API 33 the registration states its export mode; RECEIVER_NOT_EXPORTED
                // limits senders to the system and this app, which covers the custom action above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(batteryReceiver, batteryFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(batteryReceiver, batteryFilter);
                }
                // Set only after registration, so a null context leaves the monitor stopped and
                // start can be tried again.
                monitoring = true;
            }
            else
            {
                Logger.logDetailed(true, "BL_MNTR", "start", "Unable to start BatteryLevelMonitor as context is null");
            }
        }
    }

    @Override
    public void stop()
    {
        if(monitoring)
        {
            if (batteryReceiver != null && context != null)
            {
                Logger.logTaggedMessage("BL_MNTR", "stop", "Stopped BatteryLevelMonitor");
                context.unregisterReceiver(batteryReceiver);
                // Cleared only on this path; if the receiver or context is null the flag stays
                // true.
                monitoring = false;
            }
            else
            {
                Logger.logDetailed(true, "BL_MNTR", "stop", "Unable to stop BatteryLevelMonitor as batteryChangedBroadcastReceiver OR mContext is null");
            }
        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action != null)
            {
                // Power-save changes only log and notify the user; they never reach the
                // controller.
                if (action.equals(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
                {
                    if (powerManager == null)
                    {
                        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    }
                    if (powerManager.isPowerSaveMode())
                    {
                        Logger.logDetailed(true, "BL_MNTR", "batteryChangedBroadcastReceiver", "Battery saver mode turned On");
                        AppUtils.logUserFriendlyMessage("Battery saver mode turned on\n", context);
                    }
                    else
                    {
                        Logger.logDetailed(true, "BL_MNTR", "batteryChangedBroadcastReceiver", "Battery saver mode turned Off");
                        AppUtils.logUserFriendlyMessage("Battery saver mode turned off\n", context);
                    }
                }

                else if (action.equals(Intent.ACTION_BATTERY_CHANGED))
                {
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

                    // Level over scale as a float, times 100, truncated: level 45 with scale 50
                    // gives 0.9 * 100 = 90; level 33 with scale 200 gives 16.5, stored as 16.
                    int newBatteryLevel = (int) (((float) level / scale) * 100);

                    // Both values are ints, so only a reading equal to the last one is skipped; a
                    // move of one point is acted on.
                    if (Math.abs(newBatteryLevel - batteryLevel) < 1)
                    {
                        // ignore changes smaller than 1%
                        return;
                    }
                    // Stored before the check, so the same reading later is ignored even if the
                    // controller state has changed since.
                    batteryLevel = newBatteryLevel;

                    long timeNow = System.currentTimeMillis();
                    Logger.logTaggedMessage("BL_MNTR", "batteryChangedBroadcastReceiver", "battery:" + batteryLevel + " timestamp : " + AppUtils.getTimeW3C(timeNow, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
                    // Checked at the level just computed rather than by reading the battery again,
                    // unlike the branch for the other actions.
                    boolean batterySafe = AppUtils.isBatterySafeAtLevel(context, batteryLevel);
                    if (batterySafe)
                    {
                        tripController.release(2);
                    } else
                    {
                        // State 1 gets setWindow; in any other state setMode runs only while
                        // isSupported(2) is still false, so repeated low readings do not set it
                        // again.
                        if (tripController.getState() == 1)
                        {
                            tripController.setWindow(1, 0, 2);
                        }
                        else
                        {
                            if (!tripController.isSupported(2))
                            {
                                Logger.logDetailed(true, "BL_MNTR", "batteryChangedBroadcastReceiver", "Adding BATTERY_UNSAFE_OBJECTION");
                                tripController.setMode(2);
                            }
                        }
                    }
                }
                else
                {
                    // Power connect, power disconnect and the custom action carry no level, so
                    // AppUtils checks the battery state itself.
                    boolean batterySafe = AppUtils.isBatterySafe(context);
                    if (batterySafe)
                    {
                        tripController.release(2);
                    } else
                    {
                        Logger.logTaggedMessage("BL_MNTR", "batteryChangedBroadcastReceiver", "BATTERY NOT SAFE: Action : " + action + ", batteryLevel: " + AppUtils.getBatteryLevel(context));
                        if (tripController.getState() == 1)
                        {
                            tripController.setWindow(1, 0, 2);
                        } else
                        {
                            if (!tripController.isSupported(2))
                            {
                                Logger.logDetailed(true, "BL_MNTR", "batteryChangedBroadcastReceiver", "Adding BATTERY_UNSAFE_OBJECTION");
                                tripController.setMode(2);
                            }
                            else
                            {
                                Logger.logDetailed(true, "BL_MNTR", "batteryChangedBroadcastReceiver", "NOT Adding BATTERY_UNSAFE_OBJECTION, was already added");
                            }
                        }
                    }
                }
            }
        }
    };
}
