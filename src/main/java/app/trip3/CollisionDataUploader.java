/*
 * Uploads collision payload files from the collision folder to the intra-trip upload endpoint.
 * uploadAllCollisionFiles starts a background thread that holds the class lock, picks files with
 * getFilesToUpload and sends each through uploadCollisionFile. A queued file is renamed to a
 * dot-prefixed hidden name in the same folder, so later scans skip it. The response callback
 * deletes the hidden file on success or on HTTP 400/413; otherwise it renames the file back so a
 * later scan picks it up again.
 */
package app.trip3;

import trip.AppUtils;
import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.upload.ClientDetails;

import app.network3.NetworkController;
import app.request.HttpRequest;
import app.request.RequestEvent;
import app.request.RequestTypes;
import app.storage2.DataStore2;
import app.storage2.FilePaths;
import app.storage2.TripManager;
import trip.upload.UploadHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CollisionDataUploader {

    private static String getUploadUrl(Context context) {
        String url = RequestTypes.getConfigValue(context);

        url += "/mobileIntraTripDataUpload";

        return url;
    }

    // Prepare Post Header
    private HashMap<String, String> getJsonHeaders() {

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");

        return headers;
    }

    /**
     * Reads the file through TripManager, builds a POST with bearer auth and a JSON content type,
     * and queues it on NetworkController with one retry. When the request is queued, the method
     * hides the file and returns. Otherwise it logs why nothing was sent and leaves the file
     * visible, as it also does on an exception.
     */
    private void uploadCollisionFile(Context context, File collisionFile) {

        if (collisionFile == null || !collisionFile.exists())
            return;

        TripManager tripManager = new TripManager(context, null, DataStore2.getApplicationPath(context));

        String payload = tripManager.readTripFileContent(collisionFile.getAbsolutePath());
        // Content equal to the text "null" in any case counts as no payload, so such a file is
        // left in place and never sent.
        if (AppUtils.isNullOrEmpty(payload) || payload.equalsIgnoreCase("null"))
            return;

        try {

            HashMap<String, String> headers = getAuthHeaders();

            // Without client details or a scope token nothing is sent; the file stays visible and
            // is tried again on the next scan.
            if (headers == null) {
                String errorMsg = "Error: Unable to create Http Header to upload Collision data.";
                reportUploadError(context, errorMsg);
                return;
            }

            HttpRequest httpRequest = new HttpRequest.RequestBuilder(RequestTypes.PayloadType.COLLISION_PAYLOAD,
                    RequestTypes.HttpMethod.POST, headers, getJsonHeaders(), payload.getBytes(),
                    null, false, getUploadUrl(context))
                    .setNetworkType(RequestTypes.NetworkType.ANY)
                    .setPriority(RequestTypes.Priority.IMMEDIATE)
                    .setRetryCount(1).build();

            String msg;
            if (httpRequest != null) {

                if (NetworkController.getInstance().addRequest(context, httpRequest, new NetworkController.ResponseCallback() {
                    @Override
                    public void onResponse(RequestEvent networkEvent, Context context) {
                        String msg = networkEvent.getFlag().isEnabled() + "; " + networkEvent.getFlag().getValue() + "; " + networkEvent.getDetail();
                        Logger.logTaggedMessage("CDUH", "uploadCollisionFile:onResult", msg);

                        // The event flag's isEnabled is treated as upload success. On success the
                        // file is deleted and its trip is removed from UploadHandler's list.
                        if (networkEvent.getFlag().isEnabled()) {

                            AppUtils.logUserFriendlyMessage("Collision Payload Upload Success - " + collisionFile.getName() + "\n", context);

                            deleteCollisionFile(collisionFile);
                            // The trip id is the second part of the file name as split by
                            // FilePaths; the same id is used in getFilesToUpload.
                            String tripId = FilePaths.getFileNameSecondPart(collisionFile.getName());
                            UploadHandler.removeTripFromList(context, tripId);


                        } else {

                            // getVersion is compared with HTTP status codes here. A 400 or 413
                            // means the server rejected this payload, so sending it again would
                            // not help and the file is dropped; any other failure unhides it for a
                            // later retry.
                            if (networkEvent.getVersion() == 400 || networkEvent.getVersion() == 413) {
                                String logMsg = "Collision Upload failed as HttpCode : "
                                        + networkEvent.getVersion() + "  for File -" + collisionFile.getName();
                                Logger.logDetailed(true, "CDUH", "uploadCollisionFile:onResult", logMsg);
                                deleteCollisionFile(collisionFile);
                            } else {
                                unhideCollisionFile(collisionFile);
                            }
                        }

                        msg = "Upload Collision Data:\n" + msg;
                        AppUtils.logUserFriendlyMessage(msg, context);
                    }
                })) {
                    // Hiding the file marks it as in flight, so getFilesToUpload, which takes only
                    // visible files, won't queue it again while the upload is pending.
                    hideCollisionFile(collisionFile);
                    return;
                } else {
                    msg = "Failed to add the upload Collision Data request\n";
                }

            } else {
                Logger.logMessage("CDUH", "uploadCollisionFile: Failed to create upload Collision Data request");
                msg = "Failed to create upload Collision Data request\n";
            }
            AppUtils.logUserFriendlyMessage(msg, context);
        } catch (Exception ex) {
            Logger.logMessage("CDUH", "uploadCollisionFile : Exception : " + ex.getLocalizedMessage());
        }
    }

    /**
     * Works on the hidden name rather than the given file, because hideCollisionFile renamed the
     * file once it was queued. If the delete fails, deleteOnExit schedules it for VM exit.
     */
    private void deleteCollisionFile(File file) {
        try {
            String hiddenFileName = FilePaths.getCollisionContextFolder() + "." + file.getName();
            File hiddenFile = new File(hiddenFileName);
            if (hiddenFile.exists()) {
                if (hiddenFile.delete())
                    return;
                else{
                    hiddenFile.deleteOnExit();
                    Logger.logTaggedMessage("CDUH", "deleteCollisionFile", "Deleting file - " + file.getName());
                }
            }
            else{
                Logger.logTaggedMessage("CDUH", "deleteCollisionFile", "File doesn't exist");
            }

        } catch (Exception ex) {
            Logger.logTaggedMessage("CDUH", "deleteCollisionFile", "Exception :" + ex.getLocalizedMessage());
        }
    }


    /**
     * Returns absolute paths of visible files only. When UploadHandler.canUploadNow allows it,
     * every visible file is taken. Otherwise a file is taken only if its trip id differs from
     * collisionDetectedFileName and UploadHandler.checkTripElapsed reports it as elapsed. The list
     * is empty when the folder is missing or empty.
     */
    public static ArrayList<String> getFilesToUpload(Context context, String collisionDetectedFileName) {
        ArrayList<String> filesToUpload = new ArrayList<String>();
        File[] collisionFiles = listCollisionFiles();

        if (collisionFiles == null || collisionFiles.length == 0)
            return filesToUpload;

        // uploadAllCollisionFiles passes "" as the name, so on the elapsed-only branch no trip is
        // excluded by name from that caller.
        boolean isNetworkAvailable = UploadHandler.canUploadNow(context);

        if (isNetworkAvailable) {
            for (File collisionFile : collisionFiles) {
                if (!collisionFile.isHidden()) {
                    filesToUpload.add(collisionFile.getAbsolutePath());
                }
            }
        }
        else
        {
            for (File collisionFile : collisionFiles) {
                if (!collisionFile.isHidden()) {
                    String tripId = FilePaths.getFileNameSecondPart(collisionFile.getName());
                    if (!tripId.equals(collisionDetectedFileName)) {
                        if (UploadHandler.checkTripElapsed(context, tripId, collisionFile.getAbsolutePath())) {
                            Logger.logDetailed(true, "CDUH", "getFilesToUpload", "upload Elapsed file " + collisionFile.getPath());
                            filesToUpload.add(collisionFile.getAbsolutePath());
                        }
                    }
                }
            }
        }
        return filesToUpload;
    }

    // Prepare Post Header
    private HashMap<String, String> getAuthHeaders() {

        // Returns null when client details are missing or the scope token is empty;
        // uploadCollisionFile treats null as "cannot upload" and reports the error.
        ClientDetails clientDetails = DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails();

        if (clientDetails == null) {
            Logger.logDetailed(true, "CDUH", "getCollisionDataUploadHeader", "Error: cannot get DEMClientDetails");
            return null;
        }

        String scopeToken = clientDetails.getScopeToken();
        if (TextUtils.isEmpty(scopeToken)) {
            Logger.logMessage("CDUH", "getCollisionDataUploadHeader: Error: cannot get ScopeToken");
            return null;
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        String value = "Bearer " + scopeToken;
        headers.put("Authorization", value);

        return headers;
    }

    /**
     * The hidden name is the collision folder path followed directly by "." and the file name, so
     * c_1.txt becomes .c_1.txt in that folder. A file that no longer exists is only logged.
     */
    private void hideCollisionFile(File file) {
        try {
            File origFile = new File(file.getAbsolutePath());
            String hiddenFileName = FilePaths.getCollisionContextFolder() + "." + file.getName();
            File hiddenFile = new File(hiddenFileName);
            if (origFile.exists()) {
                origFile.renameTo(hiddenFile);
            } else {
                Logger.logTaggedMessage("CDUH", "hideCollisionFile", "File doesn't exist");
            }
        } catch (Exception ex) {
            Logger.logTaggedMessage("CDUH", "hideCollisionFile", "Exception :" + ex.getLocalizedMessage());
        }
    }

    private void reportUploadError(Context context, String errorMsg) {

        AppUtils.logUserFriendlyMessage("\n" + errorMsg + "\n", context);
        Logger.logMessage("CDUH", errorMsg);
    }

    /**
     * Reverses hideCollisionFile by renaming the dot-prefixed file back to the original absolute
     * path, so the next getFilesToUpload sees it again.
     */
    private void unhideCollisionFile(File file) {
        try {
            String hiddenFileName = FilePaths.getCollisionContextFolder() + "." + file.getName();
            File hiddenFile = new File(hiddenFileName);

            File origFile = new File(file.getAbsolutePath());
            if (hiddenFile.exists()) {
                hiddenFile.renameTo(origFile);
                Logger.logDetailed(true, "CDUH", "unHideCollisionFile", "Unhide file " + file.getName());
            } else {
                Logger.logTaggedMessage("CDUH", "unHideCollisionFile", "File doesn't exist");
            }
        } catch (Exception ex) {
            Logger.logTaggedMessage("CDUH", "unHideCollisionFile", "Exception :" + ex.getLocalizedMessage());
        }

    }

    /**
     * Returns null when the folder is missing or is not a directory. listFiles can also return
     * null, so callers check for both null and empty.
     */
    public static File[] listCollisionFiles() {
        String colFileFolder = FilePaths.getCollisionContextFolder();
        File dataFolder = new File(colFileFolder);
        if (dataFolder.exists() && dataFolder.isDirectory()) {
            return dataFolder.listFiles();
        }

        return null;
    }

    public void uploadAllCollisionFiles(final Context context, String collisionDetectedFileName) {

        // Needs a context, a network connection and a non-null name. The name is only checked for
        // null; the scan itself is given "".
        if (context == null || AppUtils.isNetworkAvailable(context) == false || collisionDetectedFileName == null)
            return;


        new Thread(new Runnable() {
            @Override
            public void run() {
                // The class-level lock keeps two runs from scanning and queueing the same files at
                // once. It covers only the queueing, not the responses, which arrive later through
                // the callbacks.
                synchronized (CollisionDataUploader.class) {

                    try {
                        ArrayList<String> filesToUpload = getFilesToUpload(context, "");


                        if (filesToUpload.size() > 0) {

                            Logger.logTaggedMessage("CDUH", "uploadAllCollisionFiles", "Need to upload " + filesToUpload.size() + " files");

                            for (String filePath : filesToUpload) {
                                File collisionFile = new File(filePath);
                                uploadCollisionFile(context, collisionFile);
                            }
                        }
                    } catch (Exception ex) {
                        Logger.logDetailed(true, "CDUH", "uploadAllCollisionFiles", "Exception :" + ex.getLocalizedMessage());
                    }

                }
            }
        }).start();


    }


}
