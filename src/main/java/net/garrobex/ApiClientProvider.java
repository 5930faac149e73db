package net.garrobex;

import api.ApiClient;
import factory.ClientFactory;

//lazily created singleton; later calls reuse the first client
public class ApiClientProvider {
    private static ApiClient client;

    /**
     * baseUrl only matters on the first call; later calls return the existing client even if they
     * pass a different URL.
     */
    public static ApiClient getClient(String baseUrl) {
        // This check is not synchronized, so two threads racing on the first call could each build
        // a client.
        if(client == null) {
            client = new ApiClient.Builder()
                    .baseUrl(baseUrl)
                    .addFactory(ClientFactory.create())
                    .build();
        }
        return client;
    }
}
