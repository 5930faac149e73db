/*
 * Both methods read nullable fields of TripInfo and return the mode as a plain string. A user
 * label takes priority over the prediction.
 */
package app.vehiclemode

import com.selrator.api.vehiclemode.model.TripInfo
import com.selrator.api.vehiclemode.model.VehicleMode

/**
 * Reads a trip's vehicle mode from the vehicle mode service's answer, as a VehicleMode value.
 */
class TripCardUpdater {

    /**
     * The predicted mode; an automobile prediction is made driver or passenger by the
     * driver/passenger prediction when there is one.
     */
    fun getPrediction(tripInfo: TripInfo): String {
        // A missing prediction becomes UNKNOWN's mode string.
        val prediction = tripInfo.vehicleModePrediction ?: VehicleMode.UNKNOWN.mode
        val driverPassenger = tripInfo.driverPassengerPrediction
        return if (prediction == VehicleMode.AUTOMOBILE.mode && driverPassenger != null) {
            // The result is the automobile mode string, an underscore, then the driver/passenger
            // prediction.
            prediction + "_" + driverPassenger
        } else {
            prediction
        }
    }

    /**
     * The mode the user labelled the trip with, else the predicted one.
     */
    fun getVehicleMode(tripInfo: TripInfo): String = tripInfo.userLabeledVehicleMode ?: getPrediction(tripInfo)
}
