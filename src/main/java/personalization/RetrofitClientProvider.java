/*
 * Lazily builds one Retrofit client with a Gson converter and keeps it in a static field.
 */
package personalization;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientProvider
{
    private static Retrofit client;

    public static Retrofit getClient(String baseUrl)
    {
        // Only the first baseUrl is used; later calls get the cached client whatever URL they
        // pass.
        if (client == null)
        {
            client = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return client;
    }
}
