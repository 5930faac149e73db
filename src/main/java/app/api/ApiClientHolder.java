package app.api;

import converter.ClientFactory;
import httpclient.ApiClient;

public class ApiClientHolder {
    private static ApiClient client;

    /**
     * Lazily builds one shared client; the base URL of later calls is ignored once built.
     */
    public static ApiClient getClient(String str) {
        if (client == null) {
            client = new ApiClient.ApiClientBuilder().baseUrl(str).addFactory(ClientFactory.create()).build();
        }
        return client;
    }
}
