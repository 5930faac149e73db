/*
 * Controls when trip data may be uploaded, using two shared preferences. "TripUploadMode" holds
 * the mode: 1 releases uploads, 2 defers them, 3 holds them. canUploadNow allows mode 1 always,
 * mode 2 only on Wi-Fi, and mode 3 never. "unUploadedTripList" is a JSON array of {TRIP_ID,
 * END_TIME} entries. checkTripElapsed treats a trip as due once 24 hours have passed since its end
 * time. It reads that end time from this list, or else from the trip's decrypted file. A trip that
 * is not yet due is appended to the list. releaseUploads returns to mode 1, clears the list and
 * starts the pending uploads.
 */
package trip.upload;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

import java.io.File;

import app.crypto.CryptoUtils;
import app.trip3.DefaultPrefs;
import trip.AppUtils;
import app.trip3.Logger;

import collision7.CollisionV3Uploader;
import collision8.CollisionAmdConfigManager;

import app.storage2.DataStore2;
import app.storage2.FilePaths;
import app.storage2.TripManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadHandler {
    /**
     * Separate locks for the elapsed check, removal and appending; checkTripElapsed holds
     * tripCheckLock while it may call removeTripFromList or addDeferredTrip, which take the other
     * two.
     */
    private static Object tripCheckLock = new Object();
    private static Object unUploadedListLock = new Object();
    private static Object deferLock = new Object();

    public static int getUploadMode(Context ctx) {
        // Defaults to 1 (release) when the preference was never written.
        int uploadMode = DefaultPrefs.getPreference(ctx, "TripUploadMode", 1);
        Logger.logDetailed(true, "UH", "getUploadMode", uploadMode + "");
        return uploadMode;
    }

    public static void deferUploads() {
        // An early return when the mode is already 2 avoids rewriting the preference and logging
        // again; holdUploads and releaseUploads do the same for their modes.
        if (getUploadMode(DEMDrivingEngineManager.getContext()) == 2) {
            return;
        }
        DefaultPrefs.putPreference(DEMDrivingEngineManager.getContext(), "TripUploadMode", 2);
        Logger.logDetailed(true, "UH", "deferUploads", "Defer mode set");
    }


    /**
     * Appends without looking for an existing entry, so the same id can be stored more than once;
     * if the stored string is not valid JSON the exception is logged and the list is left
     * unchanged.
     */
    public static void addDeferredTrip(Context ctx, String tripId, long end_time_stamp) {
        synchronized (deferLock) {
            try {
                JSONArray uploadArray;
                if (!((String) DefaultPrefs.getPreference(ctx, "unUploadedTripList", "")).isEmpty()) {
                    uploadArray = new JSONArray((String) DefaultPrefs.getPreference(ctx, "unUploadedTripList", ""));
                } else {
                    uploadArray = new JSONArray();
                }
                JSONObject list = new JSONObject();
                JSONObject tripIdObject = list.put("TRIP_ID", tripId)
                        .put("END_TIME", end_time_stamp);
                uploadArray.put(tripIdObject);
                DefaultPrefs.putPreference(ctx, "unUploadedTripList", uploadArray.toString());
                Logger.logDetailed(true, "UH", "addTripToDeferMode", "Deferred TripId:" + tripId);
            } catch (JSONException e) {
                Logger.logDetailed(true, "UH", "addTripToDeferMode", "Exception :" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Passes an empty event file, so a trip whose encrypted file is missing or empty counts as
     * due.
     */
    public static boolean shouldUploadTrip(Context context, String tripId) {
        return checkTripElapsed(context, tripId, "");
    }

    /**
     * The trip summary file decides when it has content; the event file is read only when the trip
     * file yields nothing, and with no event file either the trip counts as due.
     */
    private static boolean checkTripUploadDue(Context ctx, String key, String event_file) {
        boolean isDue;
        String filePath = FilePaths.getEncryptedTripFilePath(key);
        CryptoUtils cipherMode = CryptoUtils.instance;
        String JsonData = TripManager.readDecryptedFile(filePath, cipherMode);
        if (!AppUtils.isNullOrEmpty(JsonData)) {
            // If the trip file has data but lacks tripSummaryUpload or tripEnd_TS, isElapsedSince
            // returns true, and the event file is not consulted.
            isDue = isElapsedSince(ctx, key, JsonData,
                    "tripSummaryUpload",
                    "tripEnd_TS",
                    "yyyy-MM-dd'T'HH:mm:ssZZZZZ");

        } else {
            if (AppUtils.isNullOrEmpty(event_file)) {
                isDue = true;
            } else {
                String DataToken = TripManager.readDecryptedFile(event_file, cipherMode);
                isDue = isElapsedSince(ctx, key, DataToken,
                        "eventSummary",
                        "eventStart_TS",
                        "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            }
        }
        return isDue;
    }

    private static boolean isElapsedSince(Context ctx, String tripID, String fileData, String tripDetails, String endTag, String DateFormat) {
        // Starts as true so that missing data, a missing section or a missing time tag all count
        // as elapsed.
        boolean isElapsed = true;
        long trip_end_epoch;
        JSONObject tripSummaryData;
        String tripEndTimeText;
        if (!AppUtils.isNullOrEmpty(fileData)) {
            try {
                JSONObject jsonObject = new JSONObject(fileData);
                if (jsonObject.has(tripDetails)) {

                    tripSummaryData = jsonObject.getJSONObject(tripDetails);
                    if (tripSummaryData != null) {
                        if (tripSummaryData.has(endTag)) {
                            tripEndTimeText = tripSummaryData.getString(endTag);
                            if (tripEndTimeText != null) {
                                trip_end_epoch = AppUtils.parseTimeString(tripEndTimeText, DateFormat);
                                long triptime = System.currentTimeMillis() - trip_end_epoch;
                                long diffSeconds = triptime / 1000;
                                // Example: an end time 3,600,000 ms ago gives 3,600 s, below
                                // 86,400, so the result is false and the trip is deferred;
                                // 90,000,000 ms ago gives 90,000 s and the trip is due.
                                isElapsed = (diffSeconds >= 86400L);
                                //Defer the upload if trip is not elapsed
                                if (!isElapsed) {
                                    //Add the trip to the deferred list
                                    addDeferredTrip(ctx, tripID, trip_end_epoch);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON the result stays true, and the trip's encrypted file is only
                // scheduled for deletion when the JVM exits, not removed now.
                Logger.logDetailed(true, "UH", "fetchExchangeData", "Exception" + e.getLocalizedMessage());
                File tripFile = new File(FilePaths.getEncryptedTripFilePath(tripID));
                if (tripFile.exists()) {
                    tripFile.deleteOnExit();
                    Logger.logDetailed(true, "UH", "appendTripEndDetailsToCollisionFile", "Collision File deleted - Filepath - " +
                            FilePaths.getEncryptedTripFilePath(tripID));
                }
            }
        }
        return isElapsed;
    }


    /**
     * Mode 3 makes canUploadNow return false whatever the network state.
     */
    public static void holdUploads() {
        if (getUploadMode(DEMDrivingEngineManager.getContext()) == 3) {
            return;
        }
        DefaultPrefs.putPreference(DEMDrivingEngineManager.getContext(), "TripUploadMode", 3);
        Logger.logDetailed(true, "UH", "holdUploads", "Hold mode set");
    }


    /**
     * Rebuilds the array, copying each entry whose TRIP_ID differs from tripID; every copied entry
     * must have an END_TIME, or a JSONException stops the rewrite.
     */
    public static void removeTripFromList(Context ctx, String tripID) {
        synchronized (unUploadedListLock) {
            String returnString = DefaultPrefs.getPreference(ctx, "unUploadedTripList", "");
            JSONArray uploadArray = new JSONArray();
            try {
                if (!TextUtils.isEmpty(returnString)) {
                    JSONArray tripArray = new JSONArray(returnString);
                    for (int i = 0; i < tripArray.length(); i++) {
                        String key;
                        long end_time_stamp;
                        JSONObject tripDetail;
                        JSONObject tripObj = tripArray.getJSONObject(i);
                        key = tripObj.getString("TRIP_ID");
                        if (key != null) {
                            if (!key.equals(tripID)) {
                                end_time_stamp = tripObj.getLong("END_TIME");
                                tripDetail = new JSONObject();
                                uploadArray.put(tripDetail.put("TRIP_ID", key).put("END_TIME", end_time_stamp));
                            }
                        }
                    }
                    if (uploadArray.length() > 0) {
                        DefaultPrefs.putPreference(ctx, "unUploadedTripList", uploadArray.toString());
                        Logger.logDetailed(true, "UH", "removeTripFromList", "Updating the un-uploaded list " + uploadArray.toString());
                    }
                }
            } catch (JSONException e) {
                Logger.logDetailed(true, "UH", "removeTripFromList", "JSONException : " + e.getLocalizedMessage());
            } catch (Exception e) {
                Logger.logDetailed(true, "UH", "removeTripFromList", "Exception : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Mode 1 is always true, mode 2 is true only on Wi-Fi, and mode 3 is false; the preference is
     * read up to three times.
     */
    public static boolean canUploadNow(Context ctx) {
        return (getUploadMode(ctx) == 1
                || getUploadMode(ctx) != 3 &&
                getUploadMode(ctx) == 2 &&
                AppUtils.isWifiConnected(ctx));
    }

    /**
     * Returns false on a JSONException from the stored list; otherwise the stored END_TIME wins
     * over the trip file when the trip is listed.
     */
    public static boolean checkTripElapsed(Context ctx, String key, String event_file) {
        synchronized (tripCheckLock) {
            boolean isElapsed;
            long end_time_stamp;
            String returnString = DefaultPrefs.getPreference(ctx, "unUploadedTripList", "");
            try {
                // With no deferred list, the trip's own file decides, and a trip not yet due is
                // added to the list.
                if (AppUtils.isNullOrEmpty(returnString)) {
                    isElapsed = checkTripUploadDue(ctx, key, event_file);
                } else {
                    JSONArray deferredList = new JSONArray(returnString);
                    // A substring test on the raw JSON: an id that is part of another stored id
                    // also passes here. If the loop below then finds no exact match, the trip is
                    // checked as if it were not in the list.
                    if (deferredList.toString().contains(key)) {
                        isElapsed = false;
                        boolean found = false;
                        for (int i = 0; i < deferredList.length(); i++) {
                            JSONObject obj = deferredList.getJSONObject(i);
                            String trip_id = obj.getString("TRIP_ID");
                            if (trip_id.equals(key)) {
                                found = true;
                                end_time_stamp = obj.getLong("END_TIME");
                                long triptime = System.currentTimeMillis() - end_time_stamp;
                                long diffSeconds = triptime / 1000;
                                // Same 24-hour rule as isElapsedSince: END_TIME 90,000,000 ms ago
                                // gives 90,000 s ≥ 86,400, so the trip is due and removed from the
                                // list.
                                isElapsed = (diffSeconds >= 86400L);
                                if (isElapsed) {
                                    Logger.logTaggedMessage("UH", "hasTripElapsed", "Elapsed - removeTrip " + key + " from the list.");
                                    //Remove the trip from the list as it satisfies 24 hours criteria
                                    removeTripFromList(ctx, key);
                                }
                                break;
                            }
                        }
                        if (!found) {
                            // Also reached when the substring test above matched only part of
                            // another id.
                            isElapsed = checkTripUploadDue(ctx, key, event_file);
                        }
                    } else {
                        isElapsed = checkTripUploadDue(ctx, key, event_file);
                    }
                }
            } catch (JSONException e) {
                Logger.logDetailed(true, "UH", "hasTripElapsed", "Exception :" + e.getLocalizedMessage());
                isElapsed = false;
            }
            return isElapsed;
        }
    }

    public static void releaseUploads() {
        try {
            // Already in mode 1 means nothing is pending from defer or hold, so the upload calls
            // below are skipped.
            if (DefaultPrefs.getPreference(DEMDrivingEngineManager.getContext(),
                    "TripUploadMode", 1) == 1) {
                return;
            }
            DefaultPrefs.putPreference(DEMDrivingEngineManager.getContext(), "TripUploadMode", 1);

            //Clear the deferred list and start the pending uploads
            if (!((String) DefaultPrefs.getPreference(DEMDrivingEngineManager.getContext(), "unUploadedTripList", "")).isEmpty()) {
                    DefaultPrefs.removePreference(DEMDrivingEngineManager.getContext(), "unUploadedTripList");
                    Logger.logDetailed(true, "UH", "releaseUploads", "Releasing upload of the list : unUploadedTripList");

                    // Starts the uploads of trips that were not submitted, then the general
                    // upload.
                    TripManager.uploadUnSubmittedTripsAsync(DEMDrivingEngineManager.getContext(), DataStore2.getApplicationPath(DEMDrivingEngineManager.getContext()));

                    TripManager.startUpload(DEMDrivingEngineManager.getContext());
                    // Collision files are uploaded only when the collision configuration is
                    // enabled.
                    if (CollisionAmdConfigManager.INSTANCE.getConfiguration(DEMDrivingEngineManager.getContext()).getEnabled()) {
                        CollisionV3Uploader.getInstance(DEMDrivingEngineManager.getContext()).uploadPendingFiles(DEMDrivingEngineManager.getContext(),"");
                }
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "UH", "releaseUploads", "Exception :" + e.getLocalizedMessage());
        }
    }

}
