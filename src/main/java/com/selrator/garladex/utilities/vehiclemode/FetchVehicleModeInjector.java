/*
 * Static setters that write the package-private fetcher and executor fields of
 * FetchVehicleModeJobService, so injection code can fill them from outside the class.
 */
package com.selrator.garladex.utilities.vehiclemode;

import java.util.concurrent.ExecutorService;

public final class FetchVehicleModeInjector {
    public static void setFetcher(
            final FetchVehicleModeJobService target,
            final VehicleModeFetcher fetcher ) {
        target.fetcher = fetcher;
    }
    public static void setExecutor(
            final FetchVehicleModeJobService target,
            final ExecutorService executor ) {
        target.executor = executor;
    }
}
