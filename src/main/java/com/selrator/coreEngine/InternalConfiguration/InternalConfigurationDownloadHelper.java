/*
 * Schedules, cancels and checks one broadcast alarm that later triggers a remote configuration
 * fetch. All three public methods build the same explicit intent through createReceiverIntent and
 * use request code 1006, so they all refer to the same pending intent. isAlarmScheduled finds it
 * without creating it, and scheduleNextKvmDownload sets an alarm only when none is found. When the
 * alarm fires, InternalConfigFetchReceiver checks the action and calls fetchConfig(false).
 */
package com.selrator.coreEngine.InternalConfiguration;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.collision.config.RemoteConfigManager;

import app.trip3.AlarmScheduler;
import app.trip3.Logger;

public class InternalConfigurationDownloadHelper {

    public static class InternalConfigFetchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.logTaggedMessage("I_CONFIG_DH",
                                    "onReceive",
                                    "Calling fetchInternalConfiguration ");

            // Broadcasts with any other action are ignored, and calling equals on the constant
            // keeps a null action from throwing.
            if ("com.selrator.coreEngine.InternalConfiguration.ACTION_NEXT_KVM_DOWNLOAD_ALARM".equals(intent.getAction())) {
                if (context != null) {
                    new RemoteConfigManager(context).fetchConfig(false);
                }
            }
        }
    }

    /**
     * Returns null for a null context, so callers must check the context before using the intent.
     */
    private Intent createReceiverIntent(Context context) {
        Intent intent = null;
        if (context != null) {
            intent = new Intent(context, InternalConfigFetchReceiver.class);
            intent.setAction("com.selrator.coreEngine.InternalConfiguration.ACTION_NEXT_KVM_DOWNLOAD_ALARM");
        }
        return intent;
    }

    /**
     * Sets a new alarm for the next fetch time
     */
    public void scheduleNextKvmDownload(Context context, long timeToNextAlarmInMillis) {
        try {
            if (context != null) {
                // An existing alarm is left in place, so a new delay does not replace it; call
                // cancelNextKvmDownload first to reschedule.
                if (!isAlarmScheduled(context)) {
                    AlarmScheduler.scheduleAlarm(context,
                                                 1006,
                                                 timeToNextAlarmInMillis,
                                                 createReceiverIntent(context));
                }
            } else {
                Logger.logTaggedMessage("I_CONFIG_DH", "registerNextKVMDownload", "Unable to registerReceiver or alarm as context is null");
            }
        } catch (Exception e) {
            // Scheduling failures are only logged, so the caller gets no signal that no alarm was
            // set.
            Logger.logDetailed(true, "I_CONFIG_DH", "registerNextKVMDownload", "Alarm manager failed to set the system time/timezone." + e.getLocalizedMessage());
        }
    }

    /**
     * Cancels the scheduled alarm
     */
    public void cancelNextKvmDownload(Context context) {
        // A null context makes isAlarmScheduled return false, so this method never passes a null
        // intent to cancelAlarm.
        if (isAlarmScheduled(context)) {
            AlarmScheduler.cancelAlarm(context,
                                       1006,
                                       createReceiverIntent(context));
        }
    }

    /**
     * Checks if the alarm is scheduled or not
     *
     * @return alarmState
     */
    public boolean isAlarmScheduled(Context context) {
        boolean alarmState = false;
        try {
            if (context != null) {
                // A non-null result means a matching pending intent already exists; if the lookup
                // throws, the state stays false.
                alarmState = PendingIntent.getBroadcast(context,
                                                        1006,
                                                        createReceiverIntent(context),
                                                        PendingIntent.FLAG_IMMUTABLE
                                                        // Only looks up an existing pending intent, never creates one.
                                                        | PendingIntent.FLAG_NO_CREATE
                ) != null;
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "I_CONFIG_DH", "checkAlarmManagerState", "Exception: " + e.getLocalizedMessage());
        }
        Logger.logTaggedMessage("I_CONFIG_DH", "checkAlarmManagerState", "alarmState is :" + alarmState);
        return alarmState;

    }
}
