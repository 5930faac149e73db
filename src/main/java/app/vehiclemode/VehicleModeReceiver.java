/*
 * Broadcast receiver that forwards vehicle-mode result broadcasts to a set of VehicleModeListener
 * callbacks. Its constructor registers it with the app component's receiver registry. onReceive
 * sends both the get and the update success actions to onSuccess, and both failure actions to
 * onFailure. Each non-null listener is called with string extras read from the intent.
 */
package app.vehiclemode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.garladex.base.GarlaDexApp;

import java.util.HashSet;

import log.Logger;

public class VehicleModeReceiver extends BroadcastReceiver {

    /**
     * VehicleModeReceiverHelper.setListeners assigns this set. Add, remove, count and dispatch all
     * read it directly, so it must be assigned before any of them run.
     */
    HashSet<VehicleModeListener> listeners;

    public VehicleModeReceiver() {
        // The app component fills in the listeners
        GarlaDexApp.getInstance().getAppComponent().getReceiverRegistry().register(this);
    }

    private void dispatchFailure(Intent intent) {
        // Dispatch to listeners
        if (listeners.size() != 0) {
            for (VehicleModeListener l : listeners) {
                if (l != null) {
                    l.onFailure(
                            intent.getStringExtra("code"),
                            intent.getStringExtra("message")
                    );
                }
            }
        }
    }

    private void dispatchSuccess(Intent intent) {
        // Dispatch to listeners
        if (listeners.size() != 0) {
            for (VehicleModeListener l : listeners) {
                if (l != null) {
                    l.onSuccess(
                            intent.getStringExtra("mode"),
                            intent.getStringExtra("tripId")
                    );
                }
            }
        }
    }


    void addListener(VehicleModeListener l) {
        listeners.add(l);
    }

    int getListenerCount() {
        return listeners.size();
    }

    void removeListener(VehicleModeListener l) {
        listeners.remove(l);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Intents without an action are logged and dropped; actions that match neither pair are
        // ignored without a log.
        if (action == null) {
            Logger.info("Action for notification is missing!");
            return;
        }

        if (action.equals("getVehicleModeSuccess")
                || action.equals("updateVehicleModeSuccess")) {
            dispatchSuccess(intent);
        } else if (action.equals("getVehicleModeFailure") || action.equals("updateVehicleModeFailure")) {
            dispatchFailure(intent);
        }
    }

}
