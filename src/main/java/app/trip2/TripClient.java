package app.trip2;

import app.network.ApiClientProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Client for the trips API. Reports through a callback whether the call succeeded or failed.
 */
public class TripClient {

  /**
   * Only the first url passed to getInstance is used; later calls get the same client whatever url
   * they pass.
   */
  private static TripClient instance = null;
  private Retrofit retrofit = null;

  private TripClient(String url) {
    retrofit = ApiClientProvider.getClient(url);
  }

  public static synchronized TripClient getInstance(String url) {
    if (instance == null) {
      instance = new TripClient(url);
    }
    return instance;
  }

  /**
   * Maps a transport mode name to its code; any unlisted name, including lowercase variants,
   * becomes "16". A null mode throws NullPointerException from the switch.
   */
  RejectReasonBody toTransportCode(String transportMode) {
    switch (transportMode) {
      case "DRIVING":
        return new RejectReasonBody("0");
      case "MOTO":
        return new RejectReasonBody("2");
      case "PASSENGER":
        return new RejectReasonBody("3");
      case "BUS":
        return new RejectReasonBody("12");
      case "TRAIN":
        return new RejectReasonBody("11");
      case "BICYCLE":
        return new RejectReasonBody("13");
      case "PLANE":
        return new RejectReasonBody("15");
      case "BOAT":
        return new RejectReasonBody("14");
      default:
        return new RejectReasonBody("16");
    }
  }

  public void reportTrip(String userId, final String tripId, String token, String tMode,
      final TripCallback callback) {
    TripsApi retrofitApi = retrofit.create(TripsApi.class);
    // Both outcomes are routed to the caller's callback keyed by tripId, so the caller can match
    // replies to trips.
    Callback<Void> apiCallback =
        new Callback<Void>() {
          @Override
          public void onFailure(Call<Void> call, Throwable t) {
            // The throwable's localized message may be null, so onError can receive a null error.
            callback.onError(tripId, t.getLocalizedMessage());
          }

          @Override
          public void onResponse(Call<Void> call, Response<Void> response) {
            // A response that is not successful is still reported through onError, with the value
            // of response.message() as the error.
            if (response.isSuccessful()) {
              callback.onSuccess(tripId, response.code());
            } else {
              callback.onError(tripId, response.message());
            }
          }
        };

    // The token is sent with a "Bearer " prefix, so callers pass the raw token only.
    retrofitApi
        .uploadTrip(userId, tripId, toTransportCode(tMode),
            "application/json",
            "Bearer " + token)
        .enqueue(apiCallback);
  }

  /**
   * TripCallback is a custom interface for handling call backs for the success or failure of a rest
   * API call.
   */
  public interface TripCallback {
    void onSuccess(String tripId, int statusCode);

    void onError(String tripId, String error);
  }
}
