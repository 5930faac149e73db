/*
 * Assigns the given set object as a receiver's listener set, which the receiver then reads and
 * changes directly.
 */
package app.vehiclemode;

import java.util.HashSet;

public final class VehicleModeReceiverHelper {
    public static void setListeners(VehicleModeReceiver receiver, HashSet<VehicleModeListener> listeners) {
        receiver.listeners = listeners;
    }
}
