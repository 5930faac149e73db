/*
 * Uploads a trip's zipped raw driving data to the server through the shared NetworkController
 * queue. uploadRawData derives the zip path from the trip id, checks that the file exists and asks
 * buildRawDataHeaders for authorization and routing headers. It then builds a POST request that
 * also carries the zip content header. The request runs asynchronously: only a response whose flag
 * is enabled, or a missing zip file, removes the trip from DataStore2's unuploaded raw data
 * record, and other failures leave the record in place. Each step reports through logUploadMessage
 * or Logger, and exceptions are caught and logged.
 */
package app.trip3;

import trip.AppUtils;
import android.content.Context;
import android.text.TextUtils;

import app.analytics2.AnalyticsConfig;
import app.analytics2.UploadUrls;
import app.network3.NetworkController;
import app.request.HttpRequest;
import app.request.RequestEvent;
import app.request.RequestTypes;
import app.storage2.DataStore2;
import app.storage2.FilePaths;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.upload.ClientDetails;

import java.io.File;
import java.util.HashMap;

public class RawDataUploader {
    /**
     * Generate raw data file request header
     *
     * @return A Map object with headers
     */
    private HashMap<String, String> getZipHeaders() {
        // Passed to the request builder as the second header map, next to the upload headers; it
        // only declares the zip content type.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/zip");
        return headers;
    }

    /**
     * Generate raw data upload request headers
     *
     * @param tripId trip id
     * @return A Map object with headers, null if client details or scope token are missing
     */
    private HashMap<String, String> buildRawDataHeaders(String tripId) {
        // A null return here makes uploadRawData stop before any request is built.
        ClientDetails clientDetails = DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails();
        if (clientDetails == null) {
            Logger.logMessage("RDUH", "getRawDataHeader: Error: cannot get DEMClientDetails");
            return null;
        }
        String scopeToken = clientDetails.getScopeToken();
        if (TextUtils.isEmpty(scopeToken)) {
            Logger.logMessage("RDUH", "getRawDataHeader: Error: cannot get ScopeToken");
            return null;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("folderName", "EngineTest/Android");
        headers.put("dataType", "de-raw-data");
        headers.put("mobileSdkVersion", AnalyticsConfig.analyticsKey);
        // The scope token from the client details is sent as a Bearer token, which is why an empty
        // token is rejected above rather than sending a bare "Bearer ".
        headers.put("Authorization", "Bearer " + scopeToken);
        headers.put("tripId", tripId);
        return headers;
    }

    /**
     * log message to logcat and file logger
     *
     * @param context Context
     * @param msg     message to log
     */
    private void logUploadMessage(Context context, String msg) {
        // Writes the same text twice: padded with newlines to the user-facing log, and plain to
        // Logger under the tag RDUH.
        AppUtils.logUserFriendlyMessage("\n" + msg + "\n", context);
        Logger.logMessage("RDUH", msg);
    }


    /**
     * upload compressed Raw Data file to server
     *
     * @param context Android context
     * @param tripId  trip id for upload request callback
     */
    public void uploadRawData(final Context context, final String tripId) {

        // The path is the raw data folder joined directly to the trip id with no separator added.
        // For example, trip id T1 gives the folder path followed by "T1.zip".
        final String zippedFolderPath = FilePaths.getRawDataFolder() + tripId + ".zip";
        logUploadMessage(context, "uploadRawData: TripId:" + tripId + ", zippedFolderPath:" + zippedFolderPath);

        try {
            // The path is built before this check, so a null trip id still appears in the first
            // log line as the text "null.zip".
            if (AppUtils.isNullOrEmpty(tripId) || AppUtils.isNullOrEmpty(zippedFolderPath)) {
                logUploadMessage(context, "Error: Unable to upload raw data. TripId:" + tripId
                        + ", zippedFolderPath:" + zippedFolderPath);
                return;
            }

            if (!new File(zippedFolderPath).exists()) {
                logUploadMessage(context, "Error: Raw data file does not exist. zippedFolderPath:" + zippedFolderPath);
                // With no zip to send, the trip's entry is dropped from the unuploaded record
                // here.
                DataStore2.removeUnuploadedRawDataTrip(context, tripId);
                return;
            }

            final HashMap<String, String> headers = buildRawDataHeaders(tripId);
            if (headers == null) {
                logUploadMessage(context, "Error: Unable to create Http Header to upload raw data. TripId:" + tripId
                        + ", zippedFolderPath:" + zippedFolderPath);
                return;
            }
            String rawDataUploadUrl = UploadUrls.getUploadUrl(context);
            // Builder arguments in order: payload type, POST, upload headers, zip headers, null,
            // the zip path, true and the URL. The request may use any network type and is retried
            // up to 3 times.
            HttpRequest networkRequest = new HttpRequest
                    .RequestBuilder(RequestTypes.PayloadType.DEBUG_RAW_DATA, RequestTypes.HttpMethod.POST, headers, getZipHeaders(), null,
                    zippedFolderPath, true, rawDataUploadUrl)
                    .setNetworkType(RequestTypes.NetworkType.ANY)
                    .setPriority(RequestTypes.Priority.DEFAULT)
                    .setRetryCount(3)
                    .build();

            if (networkRequest != null) {
                // addRequest only enqueues the request. The callback runs later and receives its
                // own Context argument, which shadows the outer one.
                boolean isAdded = NetworkController.getInstance().addRequest(context, networkRequest, new NetworkController.ResponseCallback() {
                    @Override
                    public void onResponse(RequestEvent requestEvent, Context context) {
                        // Only an enabled flag counts as success and clears the trip from the
                        // record; the result line is logged for both outcomes.
                        if (requestEvent.getFlag().isEnabled()) {
                            DataStore2.removeUnuploadedRawDataTrip(context, tripId);
                        }
                        String resStr = requestEvent.getFlag().isEnabled() + "; " + requestEvent.getFlag().getValue() + "; " + requestEvent.getDetail();
                        Logger.logMessage("RDUH", "uploadRawData:onResult: " + resStr);
                        AppUtils.logUserFriendlyMessage("Upload Raw Data:\n" + resStr, context);
                    }
                });
                // A refused request leaves the trip in the unuploaded record.
                if (!isAdded) {
                    Logger.logMessage("RDUH", "uploadRawData: Failed to add the upload Raw Data request");
                    AppUtils.logUserFriendlyMessage("Failed to add the upload Raw Data request\n", context);
                }
            } else {
                Logger.logMessage("RDUH", "uploadRawData: Failed to create upload Raw Data request");
                AppUtils.logUserFriendlyMessage("Failed to create upload Raw Data request\n", context);
            }
        } catch (Exception e) {
            Logger.logMessage("RDUH", "uploadRawData " +
                    ": Exception : " + e.getLocalizedMessage());
        }
    }
}
