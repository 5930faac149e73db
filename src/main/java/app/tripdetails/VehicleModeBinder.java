/*
 * Gives the presenter its VehicleModeJobScheduler by direct field assignment; register and
 * unregister depend on it.
 */
package app.tripdetails;

import app.vehiclemode.VehicleModeJobScheduler;

public final class VehicleModeBinder {
    public static void setVehicleModeManager(TripDetailsPresenter tripDetailsPresenter, VehicleModeJobScheduler vehicleModeJobScheduler) {
        tripDetailsPresenter.vehicleModeMonitor = vehicleModeJobScheduler;
    }
}
