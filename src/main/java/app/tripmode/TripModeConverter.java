/*
 * Maps the app's TripType values to VehicleMode values and back through fixed chains of checks.
 * The two directions are not exact inverses: both AUTOMOBILE_DRIVER and AUTOMOBILE become DRIVING,
 * which maps back only to AUTOMOBILE_DRIVER, and the fallback is UNKNOWN one way but OTHER the
 * other.
 */
package app.tripmode;

import com.selrator.api.vehiclemode.model.VehicleMode;
import com.selrator.garladex.utilities.trips.TripType;

public class TripModeConverter extends ModeConverter<TripType, VehicleMode> {
    public VehicleMode toVehicleMode(TripType tripType) {
        VehicleMode vehicleMode = VehicleMode.UNKNOWN;
        // Calling equals on the constant means a null tripType matches nothing and falls through
        // to UNKNOWN instead of throwing.
        if (TripType.DRIVING.equals(tripType)) {
            return VehicleMode.AUTOMOBILE_DRIVER;
        }
        if (TripType.TRAIN.equals(tripType)) {
            return VehicleMode.TRAIN;
        }
        if (TripType.BUS.equals(tripType)) {
            return VehicleMode.BUS;
        }
        if (TripType.BICYCLE.equals(tripType)) {
            return VehicleMode.BICYCLE;
        }
        if (TripType.BOAT.equals(tripType)) {
            return VehicleMode.BOAT;
        }
        if (TripType.PLANE.equals(tripType)) {
            return VehicleMode.AIRPLANE;
        }
        if (TripType.MOTO.equals(tripType)) {
            return VehicleMode.MOTORCYCLE;
        }
        if (TripType.OTHER.equals(tripType)) {
            return VehicleMode.OTHER;
        }
        if (TripType.UNKNOWN.equals(tripType)) {
            return vehicleMode;
        }
        if (TripType.PASSENGER.equals(tripType)) {
            return VehicleMode.AUTOMOBILE_PASSENGER;
        }
        return vehicleMode;
    }

    public TripType toTripType(VehicleMode vehicleMode) {
        TripType tripType = TripType.OTHER;
        // vehicleMode must be non-null, since getMode is called on it before any check.
        String mode = vehicleMode.getMode();
        // Matching compares mode strings, not the objects, so any VehicleMode whose getMode equals
        // a listed mode string is treated as that mode.
        if (VehicleMode.AUTOMOBILE_DRIVER.getMode().equals(mode) || VehicleMode.AUTOMOBILE.getMode().equals(mode)) {
            return TripType.DRIVING;
        }
        if (VehicleMode.TRAIN.getMode().equals(mode)) {
            return TripType.TRAIN;
        }
        if (VehicleMode.BUS.getMode().equals(mode)) {
            return TripType.BUS;
        }
        if (VehicleMode.BICYCLE.getMode().equals(mode)) {
            return TripType.BICYCLE;
        }
        if (VehicleMode.BOAT.getMode().equals(mode)) {
            return TripType.BOAT;
        }
        if (VehicleMode.AIRPLANE.getMode().equals(mode)) {
            return TripType.PLANE;
        }
        if (VehicleMode.MOTORCYCLE.getMode().equals(mode)) {
            return TripType.MOTO;
        }
        if (VehicleMode.UNKNOWN.getMode().equals(mode)) {
            return TripType.UNKNOWN;
        }
        if (VehicleMode.AUTOMOBILE_PASSENGER.getMode().equals(mode)) {
            return TripType.PASSENGER;
        }
        // Any mode not listed, including VehicleMode.OTHER, ends here as TripType.OTHER.
        return tripType;
    }
}
