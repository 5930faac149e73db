/*
 * Static setters that write the package-private updater and executor fields of
 * UpdateVehicleModeForFailedRequestsJobService, letting injection code fill them without public
 * setters on the service.
 */
package com.selrator.garladex.utilities.vehiclemode;

import java.util.concurrent.ExecutorService;

public final class FailedRequestsInjector {
    public static void setUpdater(
            final UpdateVehicleModeForFailedRequestsJobService target,
            final FailedRequestsUpdater updater ) {
        target.updater = updater;
    }
    public static void setExecutor(
            final UpdateVehicleModeForFailedRequestsJobService target,
            final ExecutorService executor ) {
        target.executor = executor;
    }
}
