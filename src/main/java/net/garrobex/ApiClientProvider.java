/*
 * Provides one shared Retrofit client that converts bodies with Gson.
 */
package net.garrobex;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//lazily created singleton; later calls reuse the first client
public class ApiClientProvider {
    private static Retrofit client;

    public static Retrofit getClient(String baseUrl) {
        // The baseUrl passed on any call after the first is ignored.
        if(client == null) {
            client = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return client;
    }
}
