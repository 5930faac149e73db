/*
 * Declares a yes-or-no test of a trip, by id, against a VehicleMode.
 */
package app.trip.storage;

import com.selrator.api.vehiclemode.model.VehicleMode;

public interface VehicleModeChecker {
    boolean matchesVehicleMode(String tripId, VehicleMode vehicleMode);
}
