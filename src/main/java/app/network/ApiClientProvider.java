/*
 * Lazily builds one shared Retrofit client that uses a Gson converter.
 */
package app.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientProvider {
    public static String formContentType = "application/x-www-form-urlencoded";
    private static Retrofit apiClient;

    public static Retrofit getClient(String baseUrl) {
        // The base URL is used only on the first call, and later calls get that first client
        // whatever URL they pass.
        if (apiClient == null) {
            apiClient = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        }
        return apiClient;
    }
}
