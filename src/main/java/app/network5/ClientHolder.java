/*
 * Lazily builds one shared Retrofit client with a Gson converter; the base URL passed on the first
 * call is kept, and later arguments are ignored.
 */
package app.network5;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ClientHolder {

    private static Retrofit instance;

    public static Retrofit getInstance(String baseURL) {
        if (instance == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            instance = builder.baseUrl(baseURL).addConverterFactory(GsonConverterFactory.create()).build();
        }
        return instance;
    }
}
