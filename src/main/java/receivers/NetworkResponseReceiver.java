/*
 * Turns network-error broadcasts into DEMError objects and publishes them through ErrorManager on
 * the main thread. Each broadcast is logged first, and a null intent then ends processing. For the
 * 401 action it turns auto-retry off, and only when the controller reports no connection it
 * reports the code and message from the extras and marks the network active. Any other action
 * reports -1 with "HTTP ERROR".
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.selrator.coreEngine.beans.DEMError;

import app.trip3.ErrorManager;
import app.trip3.Logger;
import app.network3.NetworkController;

public class NetworkResponseReceiver extends BroadcastReceiver {
    /**
     * Bound to the main looper, so publishError runs on the main thread whatever thread delivers
     * the broadcast.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void reportHttpError(int statusCode, String statusMessage) {
        // Each report carries the same name, code 40002 and description; only the server code and
        // message change, as additional info.
        final DEMError demError =
                new DEMError("ErrorNetworkOperation", 40002, "Invalid / Expired token.");
        demError.addAdditionalInfo("ServerErrorCode", statusCode);
        demError.addAdditionalInfo("ServerErrorDescription", statusMessage);
        postError(demError);
    }

    private void postError(final DEMError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    ErrorManager.getInstance().publishError(error);
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String logMessage, logTag = "NWBR"; // NetworkingBroadcastReceiver
        String logTitle = "NetworkingBroadcastReceiver::onReceive";
        logMessage = "Network Response error";
        Logger.logDetailed(true, logTag, logTitle, logMessage);
        if (null != intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.selrator.coreEngine.networking.webservices.WebServiceHelper.ACTION_HTTP_CODE_401":
                    // Auto-retry is turned off before the connection check, so it stays off even
                    // when the controller reports a connection and no error is published.
                    NetworkController.getInstance().setAutoRetry(false, context);
                    if (!NetworkController.getInstance().isConnected(context)) {
                        if (null != intent.getExtras()) {
                            // If the extras lack HttpCode, the reported code is 0.
                            int code = intent.getIntExtra("HttpCode", 0);
                            String message = intent.getStringExtra("HttpMessage");
                            reportHttpError(code, message);
                        } else {
                            reportHttpError(-1, "HTTP ERROR");
                        }
                        NetworkController.getInstance().setNetworkActive(true, context);
                    }
                    break;
                default:
                    // For an action that is not the 401 action, the intent's extras are not read.
                    reportHttpError(-1, "HTTP ERROR");
                    break;
            }
        }
    }
}
