/*
 * Base for network jobs that holds a network manager and request parameters. Both are set once in
 * the constructor and exposed through getters.
 */
package app.network4;

import com.instabug.library.networkv2.NetworkManager;

import requests.Request;

public abstract class NetworkRequestJob {
    private final NetworkManager networkManager;
    private final Request.RequestParams request;

    protected NetworkRequestJob(NetworkManager networkManager, RequestCallback callback, Request.RequestParams request) {
        this.networkManager = networkManager;
        this.request = request;
    }

    public Request.RequestParams getRequest() {
        return request;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }
}
