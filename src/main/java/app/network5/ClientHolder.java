package app.network5;

import api.ApiClient;
import converter.ClientFactory;

public class ClientHolder {

    private static ApiClient instance;

    /**
     * The first call fixes the base URL; later calls return the same client and ignore the
     * argument.
     */
    public static ApiClient getInstance(String baseURL) {
        if (instance == null) {
            ApiClient.Builder builder = new ApiClient.Builder();
            instance = builder.setBaseUrl(baseURL).addFactory(ClientFactory.create()).build();
        }
        return instance;
    }
}
