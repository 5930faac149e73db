/*
 * Uploads a log file to a given URL as a text/plain POST. The headers come from the client
 * details: bearer scope token, user, device, org and a folder name. uploadLogFile returns true
 * only when the request was queued. The final outcome reaches the IDrivingEngineLogReceiver later
 * through NetworkController's callback, while build or queueing failures are reported to it at
 * once. Every path, including the callback, deletes the temporary upload log file.
 */
package app.trip3;

import trip.AppUtils;
import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.IDrivingEngineLogReceiver;
import com.selrator.coreEngine.upload.ClientDetails;

import app.network3.NetworkController;
import app.request.HttpRequest;
import app.request.RequestEvent;
import app.request.RequestTypes;

import java.util.HashMap;

public class LogUploader {

    // Prepare Post Header
    private HashMap<String, String> getUploadHeaders(Context context) {

        ClientDetails clientDetails = DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails();

        if (clientDetails == null) {
            Logger.logDetailed(true,"F_UH", "getHeader", "DEMClientDetails is NULL cannot upload the file");
            return null;
        }

        String value = "";
        String scopeToken = clientDetails.getScopeToken();
        String userId = clientDetails.getUserId();
        String deviceId = clientDetails.getDeviceId();
        String immediateHolder = clientDetails.getSessionToken();

        if (TextUtils.isEmpty(scopeToken) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId)) {
            Logger.logDetailed(true, "F_UH", "getHeader", "ScopeToken or userId or deviceId is Empty or NULL cannot upload the file");
            return null;
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        value = "Bearer " + scopeToken;
        headers.put("Authorization", value);
        headers.put("userId", userId);
        headers.put("deviceId", deviceId);
        headers.put("orgId", immediateHolder);
        headers.put("dataType", "de-log-data");
        // For example, app name "Trips" and user id "u1" give folderName "Trips/Android/u1".
        headers.put("folderName", AppUtils.getApplicationName(context)+ "/Android/" + userId);
        headers.put("mobileSdkVersion", AppUtils.getFullVersionName());

        return headers;
    }

    private HashMap<String, String> getContentTypeHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "text/plain");
        return headers;
    }

    public boolean uploadLogFile(Context context, String filePath, String uploadUrl, int retryCount,
                                 IDrivingEngineLogReceiver logReceiver) {
        boolean result = false;
        String logMsg;
        HashMap<String, String> headers = getUploadHeaders(context);
        HashMap<String, String> contentTypeHeaders = getContentTypeHeaders();
        // The body is given as a file path rather than a byte array, which avoids loading the file
        // into memory here. The retry count comes from the caller.
        HttpRequest httpRequest = new HttpRequest.RequestBuilder(RequestTypes.PayloadType.LOG_FILE,
                RequestTypes.HttpMethod.POST, headers, contentTypeHeaders, null,
                filePath, true, uploadUrl)
                .setNetworkType(RequestTypes.NetworkType.ANY)
                .setPriority(RequestTypes.Priority.IMMEDIATE)
                .setRetryCount(retryCount).build();

        if (httpRequest != null) {
            if (NetworkController.getInstance().addRequest(context, httpRequest, new NetworkController.ResponseCallback() {
                @Override
                public void onResponse(RequestEvent networkEvent, Context context) {
                    String msg = "Log Upload Status: " + networkEvent.getFlag().isEnabled() + ", " + networkEvent.getFlag().getValue();
                    Logger.logDetailed(true, "F_UH", "uploadFile", msg);
                    msg += "\n";
                    AppUtils.logUserFriendlyMessage(msg, context);
                    AppUtils.deleteTempUploadLogFile();

                    // The receiver gets isEnabled as the success flag, the callback time in
                    // milliseconds, and the status from getVersion in the text, such as "Http
                    // Response - 200".
                    logReceiver.onLogUploadResult(networkEvent.getFlag().isEnabled(), System.currentTimeMillis(), "Http Response - " + networkEvent.getVersion());
                }
            })) {
                result = true;
            } else {
                logMsg = "Upload Engine Log failed";
                Logger.logDetailed(true, "F_UH", "uploadFile", logMsg);
                AppUtils.logUserFriendlyMessage(logMsg + "\n", context);
                result = false;
                logReceiver.onLogUploadResult(false, System.currentTimeMillis(), logMsg);

                AppUtils.deleteTempUploadLogFile();
            }
        } else {
            logMsg = "Failed to create upload request";
            Logger.logDetailed(true, "F_UH", "uploadFile", logMsg);
            AppUtils.logUserFriendlyMessage(logMsg + "\n", context);
            result = false;
            logReceiver.onLogUploadResult(false, System.currentTimeMillis(), logMsg);

            AppUtils.deleteTempUploadLogFile();
        }
        return result;
    }
}
