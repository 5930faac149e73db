/*
 * Builds a Retrofit client with Gson conversion on the first call and returns that same instance
 * on every later call, ignoring any later base URL.
 */
package app.api;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class ApiClientHolder {
    private static Retrofit client;

    public static Retrofit getClient(String str) {
        if (client == null) {
            client = new Retrofit.Builder().baseUrl(str).addConverterFactory(GsonConverterFactory.create()).build();
        }
        return client;
    }
}
