package app.trip2;

import tq.a_2;
import tq.i_2;
import tq.o_2;
import tq.s_2;
import rq.b_2;

/**
 * API interface for the trips endpoint.
 */
public interface TripsApi {

  /**
   * The body travels as a reject reason code; TripClient fills it from the trip's transport mode.
   */
  @o_2("drivingbehavior/v3/users/{userID}/trips/{tripId}")
  b_2<Void> uploadTrip(
      @s_2("userID") String userId,
      @s_2("tripId") String tripId,
      @a_2 RejectReasonBody reportCardData,
      @i_2("Content-Type") String contentType,
      @i_2("Authorization") String token
  );
}
