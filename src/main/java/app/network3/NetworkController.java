/*
 * The controller is a single eager instance with no fields of its own; all of its state lives in
 * DataStore2. addRequest sends only when the controller-state flag that setAutoRetry writes is
 * true. setNetworkActive and isConnected write and read a second, separate flag.
 */
package app.network3;

import android.content.Context;

import com.selrator.coreEngine.networking.webservices.NetworkHandler;

import app.request.HttpRequest;
import app.request.RequestEvent;
import app.storage2.DataStore2;
import app.trip3.Logger;

/**
 * Entry point of the engine's uploads. Requests go out through a NetworkHandler while the
 * controller is enabled; a rejected token (HTTP 401) turns it off until new credentials are set.
 */
public class NetworkController {

    private static final NetworkController instance = new NetworkController();

    /**
     * Receives the outcome of one request.
     */
    public interface ResponseCallback {
        void onResponse(RequestEvent event, Context context);
    }

    private NetworkController() {
    }

    public static NetworkController getInstance() {
        return instance;
    }

    /**
     * Sends the request; false when it could not be started or queued.
     */
    public boolean addRequest(Context context, HttpRequest request, ResponseCallback callback) {
        // Both null cases are logged and return false without touching the network.
        if (context == null || request == null) {
            Logger.logDetailed(true, "NWC", "addRequest", "Error: context or request is null");
            return false;
        }
        // The flag is read on every call, so setAutoRetry(false) blocks all later requests until
        // it is set true again.
        if (!DataStore2.isNetworkControllerState(context)) {
            Logger.logDetailed(true, "NWC", "addRequest", "Error: requests are stopped until the credentials are renewed");
            return false;
        }
        // The handler gets the application context, so it does not keep the caller's activity. The
        // return value is whatever sendRequest reports.
        return new NetworkHandler(context.getApplicationContext()).sendRequest(request, callback);
    }

    /**
     * Turns the sending of requests on or off.
     */
    public void setAutoRetry(boolean enabled, Context context) {
        // This writes the same flag that addRequest checks, so despite its name it is the on/off
        // switch for sending.
        DataStore2.setNetworkControllerState(context, enabled);
    }

    /**
     * Records whether the network error of a rejected token has been reported already.
     */
    public void setNetworkActive(boolean errorReported, Context context) {
        DataStore2.setNetworkDemErrorState(context, errorReported);
    }

    public boolean isConnected(Context context) {
        // This returns the flag that setNetworkActive stores, not any live connectivity check.
        return DataStore2.isNetworkDemErrorState(context);
    }
}
