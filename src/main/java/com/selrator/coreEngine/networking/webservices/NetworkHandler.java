/*
 * Sends an HttpRequest once its required network type is available, choosing between a new
 * background thread and a queued JobIntentService job by the request's priority. sendRequest
 * stores the caller's callback in one field shared by both routes, and deliverResponse later hands
 * each RequestEvent to that callback. Each send overwrites the field, so a response reaches
 * whichever callback was given most recently.
 */
package com.selrator.coreEngine.networking.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.network3.NetworkController;
import app.request.HttpRequest;
import app.request.RequestEvent;
import app.request.RequestTypes;
import app.trip3.Logger;
import trip.AppUtils;
import upload.HttpUploader;

public class NetworkHandler {
    private Context context;
    private NetworkController.ResponseCallback listener;
    /**
     * Holds this same instance so the anonymous Runnable below can pass it on; inside the
     * Runnable, this would mean the Runnable.
     */
    private NetworkHandler handler;

    public NetworkHandler(Context context) {
        this.context = context;
        handler = this;
    }

    /**
     * Returns true when the request was started or enqueued, not when it succeeded; for the queued
     * route it returns what enqueueRequest reports. A null context or request, or a network
     * mismatch, returns false and logs the reason.
     */
    public boolean sendRequest(final HttpRequest request, NetworkController.ResponseCallback listener) {
        boolean result = false;
        this.listener = listener;

        String msg = "";
        if (context == null) {
            msg = "Error: Context is null";
        } else if (request == null) {
            msg = "Error: deRequest is null";
        } else {
            // the request's network type has to match an available connection before it is run
            if (!(
                    (request.getNetworkType() == RequestTypes.NetworkType.ANY &&
                            (AppUtils.isWifiConnected(context) || AppUtils.isMobileDataConnected(context)))
                            ||
                            (request.getNetworkType() == RequestTypes.NetworkType.WIFI && AppUtils.isWifiConnected(context))
                            ||
                            (request.getNetworkType() == RequestTypes.NetworkType.MOBILEDATA && AppUtils.isMobileDataConnected(context)))) {
                // Example: a WIFI request while only mobile data is up fails all three checks and
                // lands here, as does any network type other than the three listed.
                msg = "Error: network is not matched";
            } else {
                // IMMEDIATE requests skip the job queue and run on a new thread, with this handler
                // and the context given to the uploader.
                if (request.getPriority() == RequestTypes.Priority.IMMEDIATE) {
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            HttpUploader httpUploader = new HttpUploader();
                            httpUploader.executeWithCallback(request, handler, context);
                        }
                    });
                    thread.start();
                    result = true;
                } else {
                    // Binding the receiver to the main looper makes its onReceiveResult, and so
                    // deliverResponse and the callback, run on the main thread.
                    Handler responseHandler = new Handler(Looper.getMainLooper());
                    NetworkingJobIntentService.ResponseReceiver receiver = new NetworkingJobIntentService.ResponseReceiver(responseHandler, this);
                    result = NetworkingJobIntentService.enqueueRequest(request, receiver, context);
                }
            }
        }

        if (!msg.isEmpty()) {
            Logger.logDetailed(true, "WSH", "addRequest", msg);
        }

        return result;
    }

    /**
     *
     * deliverResponse is called by ResponseReceiver's onReceiveResult() and passes the response
     * on to the registered listener
     *
     * @param response - serializable RequestEvent object passed through JobIntentService enqueueRequest()
     * @return true if a listener was set
     */
    public boolean deliverResponse(RequestEvent response) {
        boolean result = false;
        if (listener != null) {
            listener.onResponse(response, context);
            result = true;
        }
        return result;
    }

}
