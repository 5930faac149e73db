/*
 * Declares the Retrofit POST that uploads a trip, filling two path segments and two headers per
 * call.
 */
package app.trip2;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.Call;

/**
 * API interface for the trips endpoint.
 */
public interface TripsApi {

  /**
   * userID and tripId are substituted into the URL path, and the body is serialized by the
   * Retrofit converter.
   */
  @POST("drivingbehavior/v3/users/{userID}/trips/{tripId}")
  Call<Void> uploadTrip(
      @Path("userID") String userId,
      @Path("tripId") String tripId,
      @Body RejectReasonBody reportCardData,
      @Header("Content-Type") String contentType,
      @Header("Authorization") String token
  );
}
