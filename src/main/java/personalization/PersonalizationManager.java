/*
 * Downloads personalization assets over HTTP for one process-wide environment. getInstance builds
 * the single manager on its first call, with a Retrofit client from RetrofitClientProvider, and
 * fixes the environment. downloadAsset builds the service, sends the request asynchronously and
 * reports the outcome through exactly one PersonalizationCallback method.
 */
package personalization;

import com.selrator.activationframework.core.WebserviceError;

import java.io.IOException;

import app.apierrors.ApiErrorConverter;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import trigger.DebugFlags;

public class PersonalizationManager
{
    private static PersonalizationManager instance;

    /**
     * Holds -1 until the first instance is built, then the environment that every later
     * getInstance call must match.
     */
    private static int environment = -1;

    private Retrofit client;

    private PersonalizationManager(int environment)
    {
        PersonalizationManager.environment = environment;
        String baseUrl = DebugFlags.baseUrl;
        client = RetrofitClientProvider.getClient(baseUrl);
    }

    public static synchronized PersonalizationManager getInstance(int environments)
    {
        // Example: getInstance(2) followed by getInstance(2) returns the same object, and a later
        // getInstance(3) throws.
        if (environment != -1 && environment != environments)
        {
            throw new RuntimeException("PersonalizationManager.getInstance() called with a different environment than before");
        }

        if (instance == null)
        {
            instance = new PersonalizationManager(environments);
        }

        return instance;
    }

    public void downloadAsset(String pathStructure, String customerId, String deviceId, String token, final String assetFilename, final PersonalizationCallback callback)
    {
        PersonalizationService service = client.create(PersonalizationService.class);
        // The raw token is turned into a bearer credential for the Authorization header.
        token = "Bearer " + token;

        Call<ResponseBody> call = service.getAsset(assetFilename, pathStructure, customerId, deviceId, token);
        // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread by
        // default.
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> apiResponse)
            {
                // isSuccessful covers codes 200-299; the body is handed over unread, and the
                // caller takes charge of it.
                if (apiResponse.isSuccessful())
                {
                    callback.onSuccess(apiResponse.body());
                }
                else
                {
                    WebserviceError error = null;
                    try
                    {
                        error = (WebserviceError) ApiErrorConverter.convertError(apiResponse, client, WebserviceError.class);
                    } catch (IOException e)
                    {
                        // reported once below as a download failure
                    }

                    // A null error, left by an IOException or an unreadable body, falls back to
                    // the message that names the file.
                    if (error != null)
                    {
                        callback.onFailure(error.getErrors());
                    }
                    else
                    {
                        callback.onFailure("PersonalizationManager: Unable to download " + assetFilename);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                callback.onFailure("Personalization response error");
            }
        });
    }
}
