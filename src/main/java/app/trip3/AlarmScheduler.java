/*
 * Wraps the Android alarm and broadcast APIs. A receiver is registered for an action,
 * scheduleAlarm fires a one-shot broadcast after a delay, and cancelAlarm removes it. Each alarm
 * is identified by its request code, which is also stored on the intent as the "AlarmRequestCode"
 * extra, so scheduling and cancelling must use the same code and an equivalent intent. A null
 * context is logged and ignored. Other exceptions are caught and logged, except in
 * unregisterAlarmReceiver, which has no try block and lets them propagate.
 */
package app.trip3;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class AlarmScheduler {

    public static void unregisterAlarmReceiver(Context context, BroadcastReceiver broadcastReceiver) {

        if (context == null) {
            Logger.logDetailed(true, "ALM_H", "unRegisterAlarmBroadcast", "context == null");
            return;
        }
        context.unregisterReceiver(broadcastReceiver);

    }

    public static void registerAlarmReceiver(Context context, BroadcastReceiver broadcastReceiver, String action) {

        try {

            if (context == null) {
                Logger.logDetailed(true, "ALM_H", "registerAlarmBroadcast", "context == null");
                return;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            // From API level TIRAMISU on, the receiver is registered as not exported, so only
            // broadcasts from inside the app reach it; older levels use the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(broadcastReceiver, intentFilter);
            }

        } catch (Exception ex) {
            Logger.logDetailed(true, "ALM_H", "registerAlarmBroadcast", "Exception: " + ex.getLocalizedMessage());
        }
    }


    public static void scheduleAlarm(Context context, int requestCode, long intervalInMills, Intent intent) {

        try {

            if (context == null) {
                Logger.logDetailed(true, "ALM_H", "registerNewAlarm", "context == null");
                return;
            }

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            intent.putExtra("AlarmRequestCode", requestCode);
            // The request code together with the intent's identity selects the PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of a matching one, and FLAG_IMMUTABLE stops
            // the receiver from changing it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The trigger time is wall-clock now plus the interval, so an interval of 60000
            // requested at time T fires at T+60000 ms. RTC_WAKEUP wakes the device and
            // setExactAndAllowWhileIdle lets the alarm fire in idle mode. The alarm fires once;
            // repeating is up to the caller.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalInMills, pendingIntent);

        } catch (Exception ex) {
            Logger.logDetailed(true, "ALM_H", "registerNewAlarm", "Exception: " + ex.getLocalizedMessage());
        }
    }

    public static void cancelAlarm(Context context, int requestCode, Intent intent) {

        try {

            if (context == null) {
                Logger.logDetailed(true, "ALM_H", "unRegisterAlarm", "context == null");
                return;
            }

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            intent.putExtra("AlarmRequestCode", requestCode);
            // Rebuilds the same PendingIntent as scheduleAlarm so AlarmManager can match it.
            // Cancelling both the alarm and the PendingIntent removes the pending delivery and the
            // token itself.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }

        } catch (Exception ex) {
            Logger.logDetailed(true, "ALM_H", "unRegisterAlarm", "Exception: " + ex.getLocalizedMessage());
        }
    }
}
