/*
 * Retrofit builds the implementation of this interface. Each method returns a Call that sends
 * nothing until it is executed or enqueued, and both calls expect an empty body in reply.
 */
package api;

import com.selrator.remoteloggingservice.model.PushMessagingRegistrationPayload;
import com.selrator.remoteloggingservice.model.RemoteLoggingPayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The remote logging service: the app's logs and its push messaging registration.
 */
public interface RemoteLoggingApi {
    @POST("remotelogging/v1/logs")
    Call<Void> uploadLogs(@Body RemoteLoggingPayload payload, @Header("Authorization") String authorization);

    /**
     * The user and device ids go out twice, as path segments and as headers, so callers pass each
     * value to both parameters.
     */
    @POST("remotelogging/v1/users/{userId}/devices/{deviceId}/pushmessaging")
    Call<Void> registerPushMessaging(@Path("userId") String userId, @Path("deviceId") String deviceId,
                                     @Header("Content-Type") String contentType, @Header("orgId") String orgId,
                                     @Header("userId") String userIdHeader, @Header("deviceId") String deviceIdHeader,
                                     @Header("Authorization") String authorization, @Body PushMessagingRegistrationPayload payload);
}
