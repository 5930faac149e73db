/*
 * VehicleModeReceiver subtype with no behaviour of its own; the scheduler stores it beside the
 * fetch receiver.
 */
package app.vehiclemode;

public class UpdateVehicleModeReceiver extends VehicleModeReceiver {
}
