/*
 * Static setters that write the package-private updater and executor fields of
 * UpdateVehicleModeJobService, so injection code can fill them from outside the class.
 */
package com.selrator.garladex.utilities.vehiclemode;

import java.util.concurrent.ExecutorService;

public final class UpdateVehicleModeInjector {
    public static void setUpdater(
            final UpdateVehicleModeJobService target,
            final VehicleModeUpdater updater ) {
        target.updater = updater;
    }
    public static void setExecutor(
            final UpdateVehicleModeJobService target,
            final ExecutorService executor ) {
        target.executor = executor;
    }
}
