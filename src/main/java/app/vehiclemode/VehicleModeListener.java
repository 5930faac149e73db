/*
 * Callbacks for vehicle-mode results: mode and trip id, or failure code and message.
 */
package app.vehiclemode;

public interface VehicleModeListener {
    void onSuccess(String mode, String tripId);
    void onFailure(String code, String message);
}
