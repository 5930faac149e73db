/*
 * VehicleModeReceiver subtype with no behaviour of its own; the scheduler uses it for fetch
 * results.
 */
package app.vehiclemode;

public class FetchVehicleModeReceiver extends VehicleModeReceiver {

}
