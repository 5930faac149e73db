package app.network;

import rq.q_2;

public class ApiClientProvider {
    public static String formContentType = "application/x-www-form-urlencoded";
    private static q_2 apiClient;

    /**
     * Lazily builds one shared client; later calls return it and ignore their baseUrl argument.
     */
    public static q_2 getClient(String baseUrl) {
        // The check is unsynchronized, so concurrent first calls can each build a client and the
        // last one wins.
        if (apiClient == null) {
            apiClient = new q_2.b_2().b(baseUrl).a(sq.a_2.d()).d();
        }
        return apiClient;
    }
}
