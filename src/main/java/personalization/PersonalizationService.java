/*
 * Retrofit declaration of the asset download: the file name goes into the path, the folder
 * structure into the query, and the user id, device id and authorization into headers.
 */
package personalization;

import okhttp3.ResponseBody;
import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PersonalizationService
{
    @GET("garladex/v1/personalization/application/garladex/asset/{fileName}")
    Call<ResponseBody> getAsset(@Path("fileName") String fileName, @Query("folderStructure") String folderStructure, @Header("userId") String userId, @Header("deviceId") String deviceId, @Header("Authorization") String auth);
}
