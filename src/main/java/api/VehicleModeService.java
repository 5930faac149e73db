/*
 * Retrofit interface: reading a trip's mode needs only the trip id, while writing one is keyed by
 * both the user and the trip.
 */
package api;

import com.selrator.api.vehiclemode.model.UpdateVehicleModeRequest;
import com.selrator.api.vehiclemode.model.VehicleModeResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Vehicle mode calls: a trip's predicted mode, and the mode the user set for a trip.
 */
public interface VehicleModeService {
    /**
     * Returns the parsed VehicleModeResponse body; nothing is sent until the Call is executed or
     * enqueued.
     */
    @GET("vehiclemode/v1/trips/{tripId}")
    Call<VehicleModeResponse> getVehicleMode(@Path("tripId") String tripId);

    @PUT("vehiclemode/v1/users/{userId}/trips/{tripId}")
    Call<Void> updateVehicleMode(@Path("userId") String userId, @Path("tripId") String tripId, @Body UpdateVehicleModeRequest request);
}
