/*
 * Reacts to a broadcast by reading the current idle state from the device rather than from the
 * intent, then writes that state to the detailed engine log and a user-readable message.
 */
package monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import trip.AppUtils;
import app.trip3.Logger;

/**
 * Records in the engine log when the device enters or leaves idle (Doze) mode, which holds back
 * location and sensor updates.
 */
public class DeviceIdleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int idleState = AppUtils.getDeviceIdleState(context);
        Logger.logDetailed(true, "DI_RCVR", "onReceive", "Device idle state: " + idleState);
        // Any state other than 1 is reported as left, including unknown values.
        AppUtils.logUserFriendlyMessage("Device idle mode " + (idleState == 1 ? "entered" : "left") + "\n", context);
    }
}
