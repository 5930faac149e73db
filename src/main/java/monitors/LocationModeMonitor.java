/*
 * Maps location-mode broadcasts to controller calls. Each broadcast re-reads
 * AppUtils.getLocationMode. Mode 0 calls setWindow(1, 1, 1). Any other mode first calls
 * release(1). Then mode 2 calls setWindow(1, 16, 64) when the controller state is 1 and
 * setMode(64) otherwise, and every remaining mode calls release(64). mRegistered guards against
 * registering or unregistering twice.
 */
package monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import trip.AppUtils;
import app.trip3.Logger;
import drive.control.DriveController;

/**
 * Location mode switched monitor sets the location off objection or finish
 * the trip if the device location settings have been changed.
 */
public class LocationModeMonitor extends BaseMonitor {
    private BroadcastReceiver modeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The mode is read fresh from the monitor's context, not from the intent, so a
            // duplicate broadcast simply repeats the same calls.
            if (AppUtils.getLocationMode(LocationModeMonitor.this.context) == 0) {
                Logger.logDetailed(true, "GS_MNTR", "onChange", "Stopping Trip. Adding GPS_DISABLED_OBJECTION");
                tripController.setWindow(1, 1, 1);
            } else {
                Logger.logDetailed(true, "GS_MNTR", "onReceive", "Remove Objection Called...");

                // Code 1 is released before mode 2 is checked, so leaving mode 0 always clears it,
                // whichever branch follows.
                tripController.release(1);

                if (AppUtils.getLocationMode(LocationModeMonitor.this.context) == 2) { // Battery Saving Mode
                    // The controller state alone decides between setWindow, which carries code 64
                    // as its last argument, and setMode(64).
                    if (tripController.getState() == 1) {
                        Logger.logDetailed(true, "GS_MNTR", "onChange", "Stopping Trip. Adding GPS_BATTERY_SAVER_MODE_OBJECTION");
                        tripController.setWindow(1, 16, 64);
                    } else {
                        Logger.logDetailed(true, "GS_MNTR", "onChange", "Adding battery saver mode objection ");
                        tripController.setMode(64);
                    }
                } else {
                    Logger.logDetailed(true, "GS_MNTR", "onReceive", "Remove GPS_BATTERY_SAVER_MODE_OBJECTION...");
                    // Code 64 is released for any non-zero mode other than 2, even if it was never
                    // set.
                    tripController.release(64);
                }
            }
        }
    };

    private boolean mRegistered;

    public LocationModeMonitor(Context context, DriveController controller) {
        super(context, controller);

    }

    @Override
    public void start() {

        if (mRegistered) {
            // Return if the monitor was already started successfully
            return;
        }

        // With a null context nothing is registered and mRegistered stays false, so a later start
        // can try again.
        if (context != null) {
            Logger.logDetailed(true, "GS_MNTR", "start", "Started");
            context.registerReceiver(modeReceiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
            mRegistered = true;
        } else
            Logger.logTaggedMessage("GS_MNTR", "start", "Unable to registerReceiver as context is null");
    }

    @Override
    public void stop() {
        if (mRegistered) {
            // The flag is cleared only after a successful unregister, so a failed attempt can be
            // retried by calling stop again.
            if (modeReceiver != null && context != null) {
                Logger.logDetailed(true, "GS_MNTR", "stop", "Stopped");
                context.unregisterReceiver(modeReceiver);
                mRegistered = false;
            } else
                Logger.logDetailed(true, "GS_MNTR", "stop", "Unable to unregisterReceiver as context is null");
        }
    }

}
