/*
 * Reacts to airplane-mode broadcasts. Each broadcast reads the current setting: when it is on, the
 * controller gets setWindow(2, 23, 4), and when it is off, release(4). mRegistered keeps
 * registration and unregistration to one each.
 */
package monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import trip.AppUtils;
import app.trip3.Logger;
import drive.control.DriveController;

/**
 * AirplaneModeMonitor listens for changes in the airplane mode. If airplane mode
 * is activated the monitor adds the airplane mode objection to the controller,
 * and releases it once airplane mode is deactivated.
 */
public class AirplaneModeMonitor extends BaseMonitor {
    /**
     * Registered with a filter for ACTION_AIRPLANE_MODE_CHANGED only, so each call follows a
     * switch in either direction.
     */
    private BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDetailed(true, "SAM_MNTR", "onReceive", "Aeroplane Mode Switched");
            // The state is read from the monitor's own context rather than from the intent, so the
            // decision reflects the setting at delivery time.
            if (AppUtils.isAirplaneModeOn(AirplaneModeMonitor.this.context)) {
                Logger.logDetailed(true, "SAM_MNTR", "onReceive", "Stopping Trip. Adding SYSTEM_AEROPLANE_MODE_ON_OBJECTION");
                tripController.setWindow(2, 23, 4);
            } else {
                // Releases the same code that the on branch passed as the last argument of
                // setWindow.
                tripController.release(4);
            }
        }
    };

    /**
     * Set only after registerReceiver succeeds and cleared only after unregisterReceiver, so it
     * mirrors the receiver's registration.
     */
    private boolean mRegistered;

    public AirplaneModeMonitor(Context context, DriveController sensorController) {

        super(context, sensorController);
    }

    @Override
    public void start() {
        if (mRegistered) {
            // Return if the monitor was already started successfully
            return;
        }
        // With a null context the flag stays false, so a later start call will try to register
        // again.
        if (context != null) {
            Logger.logDetailed(true, "SAM_MNTR", "start", "Started");
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            context.registerReceiver(airplaneReceiver, intentFilter);
            mRegistered = true;
        } else
            Logger.logDetailed(true, "SAM_MNTR", "start", "mContext is null");
    }

    @Override
    public void stop() {

        if (mRegistered) {
            if (airplaneReceiver != null && context != null) {
                Logger.logDetailed(true, "SAM_MNTR", "stop", "Stopped");
                context.unregisterReceiver(airplaneReceiver);
                mRegistered = false;
            } else
                Logger.logDetailed(true, "SAM_MNTR", "stop", "Unable to stop mContext OR SystemAeroplaneModeMonitor is null");
        }
    }


}
