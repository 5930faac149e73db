/*
 * Runs queued HTTP requests off the caller's thread and returns each result through a
 * ResultReceiver. enqueueRequest packs the request and a ResponseReceiver into an Intent under the
 * keys REQUEST and RECEIVER, onHandleWork unpacks both, executes the request and sends the
 * RequestEvent back under RESPONSE, and ResponseReceiver hands it to its NetworkHandler. The keys
 * on each side must match for the round trip to work.
 */
package com.selrator.coreEngine.networking.webservices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.core.app.JobIntentService;

import app.request.HttpRequest;
import app.request.RequestEvent;
import app.trip3.Logger;
import upload.HttpUploader;

import java.net.ProtocolException;

/**
 * NetworkingJobIntentService is a JobIntentService subclass that runs queued network requests
 * and sends each response back through a ResultReceiver.
 */
public class NetworkingJobIntentService extends JobIntentService {

    /**
     * Returns true once the work is queued, before the request runs; a null receiver is logged and
     * returns false. The job id passed is the same value as JOB_ID.
     */
    public static boolean enqueueRequest(HttpRequest deRequest, ResponseReceiver receiver, Context serviceContext) {
        if (receiver != null) {
            Intent intent = new Intent(serviceContext, NetworkingJobIntentService.class);
            intent.putExtra("REQUEST", deRequest);
            intent.putExtra("RECEIVER", receiver);
            enqueueWork(serviceContext, NetworkingJobIntentService.class, 20200506, intent);
            return true;
        } else {
            Logger.logDetailed(true, "NJIS", "addRequest", "Error: no receiver");
            return false;
        }
    }

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 20200506;

    public NetworkingJobIntentService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Any failure, including missing extras, is logged and no response is sent, so the
        // receiver is never called for that request.
        try {
            if (intent.hasExtra("REQUEST") && intent.hasExtra("RECEIVER")) {
                HttpRequest request = (HttpRequest)intent.getSerializableExtra("REQUEST");
                ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");

                HttpUploader httpUploader = new HttpUploader();
                RequestEvent response = httpUploader.executeRequest(request, getApplicationContext());

                Bundle bundle = new Bundle();
                bundle.putSerializable("RESPONSE", response);

                // JOB_ID serves as the result code; onReceiveResult does not read it.
                receiver.send(JOB_ID, bundle);
            } else {
                throw new ProtocolException("Missing DERequest or ResultReceiver");
            }
        }catch (Exception e) {
            Logger.logDetailed(true, "NJIS", "onHandleWork", "Exception: "+ e.getLocalizedMessage());
        }
    }

    public static class ResponseReceiver extends ResultReceiver {
        private NetworkHandler callback;

        public ResponseReceiver(Handler handler, NetworkHandler callback) {
            super(handler);
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData){
            RequestEvent requestEvent = (RequestEvent) resultData.getSerializable("RESPONSE");
            callback.deliverResponse(requestEvent);
        }
    }
}
