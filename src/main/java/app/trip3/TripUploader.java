/*
 * Prepares a stored trip summary and posts it to the server. uploadTrip checks the configuration
 * flags and loads the payload through TripManager. It skips a trip that is still eligible for
 * recovery and deletes one with no valid GPS trail. It then fills in app, device and event-count
 * fields and writes the updated JSON back to the trip file. uploadTripSummary reloads that file by
 * trip id, serializes it and queues a POST through NetworkController. The response callback
 * handles success, cleanup and chaining to further unsubmitted trips. The static uploadInProgress
 * flag links the queued request and its callback.
 */
package app.trip3;

import trip.AppUtils;
import android.content.Context;
import android.text.TextUtils;

import app.collision.config.InternalConfigurationManager;
import app.network3.NetworkController;
import app.request.HttpRequest;
import app.request.RequestEvent;
import app.request.RequestTypes;
import app.storage2.DataStore2;
import app.storage2.StoredFile;
import app.storage2.TripManager;
import trip.upload.UploadHandler;

import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.beans.DEMUploadedTripInfo;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.upload.ClientDetails;
import com.selrator.coreEngine.upload.DeviceProgram;
import com.selrator.coreEngine.upload.TripSummaryMetaData;
import com.selrator.coreEngine.upload.TripSummaryPayload;
import com.selrator.coreEngine.upload.TripUpload;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import serialization.ConfigSerializer;

public class TripUploader {

  /**
   * Set to true just before the request is queued. It is cleared by the response callback or when
   * the controller refuses the request, and isUploadInProgress reports it.
   */
  private static boolean uploadInProgress;

  /**
   * The config value followed by "/data", for example "x" gives "x/data".
   */
  public static String getDataPath(Context paramContext) {
    return RequestTypes.getConfigValue(paramContext) + "/data";
  }

  private static HashMap<String, String> getJsonHeaders() {
    HashMap<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/json");
    return headers;
  }

  /**
   * The uploaded JSON file is deleted first, then the trip is removed from the upload handler's
   * pending list.
   */
  private static void deleteTripFile(String tripId, Context current) {
    Logger.logDetailed(true, "TDUH", "deleteTripFile",
                       "Deleting Trip file and Removing from List");
    AppUtils.deleteUploadedTripJson(tripId);
    UploadHandler.removeTripFromList(current, tripId);
  }

  /**
   * Returns null when client details or the scope token are missing. uploadTripSummary treats null
   * as a reason not to send.
   */
  private static HashMap<String, String> getTripHeaders() {
    ClientDetails clientDetails = DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails();
    if (clientDetails == null) {
      Logger.logMessage("TDUH", "getTripHeader: Error: cannot get DEMClientDetails");
      return null;
    }

    String scopeToken = clientDetails.getScopeToken();
    if (TextUtils.isEmpty(scopeToken)) {
      Logger.logMessage("TDUH", "getTripHeader: Error: cannot get ScopeToken");
      return null;
    }

    HashMap<String,String> headers = new HashMap<>();
    headers.put("userId", clientDetails.getUserId());
    headers.put("deviceId", clientDetails.getDeviceId());
    headers.put("scope", "mobile");
    headers.put("Authorization", "Bearer " + scopeToken);

    return headers;
  }

  /**
   * Always passes deleteAfterUpload as true, so a successful upload goes on to the other
   * unsubmitted trips.
   */
  public static synchronized void uploadPendingTrip(Context context, StoredFile storedFile) {
    TripManager tripManager = new TripManager(context, storedFile);
    uploadTrip(context, tripManager, true);
  }

  /**
   * Both static methods lock on the class, so only one trip is prepared at a time. The network
   * response arrives later in a callback and is outside this lock.
   */
  public static synchronized void uploadTrip(Context context, TripManager tripManager,
                                             boolean deleteAfterUpload) {
    // Both web services and trip-summary upload must be enabled; if either is off, the trip file
    // is left untouched.
    if ((!InternalConfigurationManager.getInternalConfiguration(context).isWebServicesEnabled())
            || !InternalConfigurationManager.getInternalConfiguration(context).isTripSummaryUploadEnabled()) {
      Logger.logDetailed(true, "TDUH", "uploadTrip",
              "Trip can't be uploaded as either WebService is disabled or the TripSummaryUpload flag is set to false");
      AppUtils.logUserFriendlyMessage("Trip can't be uploaded as either WebService is disabled or the TripSummaryUpload flag is set to false\n", context);
      return;
    }
    if (tripManager == null) {
      Logger.logDetailed(true, "TDUH", "uploadTrip", "TripManager is null; don't upload");
      return;
    }

    // A null payload or upload section ends the attempt without deleting the file, as the log text
    // notes.
    TripSummaryPayload data = tripManager.fetchExchangeData();
    if (data == null) {
      Logger.logDetailed(true, "TDUH", "uploadTrip",
              "Don't upload because demTripInfoWrapper is null; tripId:" + tripManager.getTripId()
                      + "; Need to remove the JSON file? " + tripManager.getTripFilePath());

      return;
    }
    TripSummaryMetaData metaData = data.getMetaData();
    if(metaData != null)
      metaData.setMessageId("MB-DE-MSG0001");
    TripUpload tripInfo = data.getUpload();
    if(tripInfo == null) {
      Logger.logDetailed(true, "TDUH", "uploadTrip",
              "Don't upload because tripInfo is null. tripId:" + tripManager.getTripId()
                      + "; Need to remove the JSON file? " + tripManager.getTripFilePath());
      return;
    }
    try {
      Logger.logDetailed(true, "TDUH", "uploadTrip",
              "TerminationId : TerminationType : TripID : " + tripInfo.getTerminationId() + ", "
                      + tripInfo.getTerminationType() + ", " + tripInfo.getTripID());
      // Both ids at -1 means the trip was not marked as terminated. Such a trip waits until at
      // least 5 minutes have passed since its end time. Both times are cut down to whole minutes
      // first. For an end at 10:00:59 and now 10:05:00, the elapsed value is 5 even though only 4
      // minutes and 1 second have passed.
      if (tripInfo.getTerminationId() == -1 &&
              tripInfo.getTerminationType() == -1) {
        // don't upload the trip while it is still eligible for trip recovery
        long currentTimeInMin = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
        long endTimeInMin = TimeUnit.MILLISECONDS.toMinutes(
                AppUtils.parseTimeString(tripInfo.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
        long minutesElapsed = currentTimeInMin - endTimeInMin;
        if (minutesElapsed < 5) {
          Logger.logDetailed(true, "TDUH", "uploadTrip",
                  "Trip can't be uploaded. Since, it is eligible for trip recovery!!! :"
                          + tripInfo.getTripID());
          return;
        }
      }
      // A missing or empty GPS trail, or a trail that TripManager.isTripInvalid rejects, causes
      // the trip to be deleted instead of uploaded.
      List<DEMSignificantLocation> gpsTrailList = tripInfo.getGpsTrailArray();
      if (gpsTrailList != null && !gpsTrailList.isEmpty()) {
        if (TripManager.isTripInvalid(tripInfo)) {
          tripManager.deleteTrip(tripManager.getTripId(), true);
          Logger.logDetailed(true, "TDUH", "uploadTrip",
                  "Deleting invalid trip, returning and not uploading, :"
                          + tripInfo.getTripID());
          return;
        }
      } else {
        tripManager.deleteTrip(tripInfo.getTripID(), true);
        Logger.logDetailed(true, "TDUH", "uploadTrip",
                "Deleting the trip, returning and not uploading, as Gps Trails are missing for Trip :"
                        + tripInfo.getTripID());
        return;
      }
      tripInfo.setMobileAppVersion(AppUtils.removeUnderscores(AppUtils.getApplicationVersion(context)));
      tripInfo.setMobileAppDevice(AppUtils.removeUnderscores(AppUtils.getDeviceModel()));
      tripInfo.setMobileOsVersion(AppUtils.removeUnderscores(AppUtils.getOsVersion()));
      tripInfo.setTripUploadTs(AppUtils.getCurrentTimeW3C());
      if(tripInfo.getReferenceData() == null || tripInfo.getReferenceData().length() == 0) {
        // If the client details are null here, the call throws. The catch below logs it and the
        // upload stops.
        tripInfo.setReferenceData(DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails().getAppVersion());
        Logger.logTaggedMessage("TDUH", "uploadTrip", "Fetching blank or null, picking saved ReferenceData from DataStore : "+tripInfo.getReferenceData());
      }
      List<DeviceProgram> deviceProgramList = new ArrayList<DeviceProgram>();
      deviceProgramList.add(new DeviceProgram(1));
      tripInfo.setDeviceProgram(deviceProgramList);
      // The total miles are overwritten with the distance covered, so the two fields agree.
      tripInfo.setTotalTripMiles(tripInfo.getDistanceCovered());


      tripInfo.setNetworkTime("");

      // The event count is the sum of eight counters: braking, acceleration, speeding, phone lock,
      // phone unlock, collision, outgoing call and incoming call.
      tripInfo.setEventCount(tripInfo.getBrakingCount() + tripInfo.getAccelerationCount() + tripInfo.getSpeedingCount() +
              tripInfo.getPhoneLockCount() + tripInfo.getPhoneUnLockCount() + tripInfo.getCollisionCount() +
              tripInfo.getOutgoingCallCount() + tripInfo.getIncomingCallCount());

      // persist the updated trip JSON before the upload
      String tripAsJsonString = new GsonBuilder().disableHtmlEscaping()
              .setExclusionStrategies(new ConfigSerializer.ClassExclusionStrategy(null,
                      ConfigSerializer.Timeout.class))
              .create().toJson(data).replace("\\\\","\\");
      // Gson output has each doubled backslash collapsed to one, so an escaped "\\" in the JSON
      // text becomes "\". The file must be written before uploadTripSummary runs, because that
      // method reloads the trip from storage rather than using this object.
      tripManager.writeTripDataToFile(tripAsJsonString, tripManager.getTripFilePath());

      // Hands over the trip id taken from the payload, which uploadTripSummary uses to build its
      // own TripManager.
      uploadTripSummary(context, tripInfo.getTripID(), deleteAfterUpload);
    } catch (Exception exception) {
      Logger.logDetailed(true, "TDUH", "uploadTrip",
              "Exception: " + exception.getLocalizedMessage());
    }
  }

  public static boolean isUploadInProgress() {
    return uploadInProgress;
  }

  /**
   * The app is notified only when the engine instance and its notifier listener both exist;
   * otherwise it just logs and returns.
   */
  private static void notifyTripUpload(String tripId) {
    // Inform the app's listener of the trip upload
    if ((DEMDrivingEngineManager.getInstance() == null) ||
            (DEMDrivingEngineManager.getInstance().getDrivingEngineNotifierListener() == null)) {
      Logger.logDetailed(true, "TDUH", "notifyTripUpload", "stop; no DrivingEngineNotifierListener");
      return;
    }

    DEMUploadedTripInfo uploadedTripInfo = new DEMUploadedTripInfo();
    uploadedTripInfo.setTripId(tripId);
    // The upload timestamp is the time the callback runs, not the time the request was sent.
    uploadedTripInfo.setUploadTS(System.currentTimeMillis());
    DEMDrivingEngineManager.getInstance().getDrivingEngineNotifierListener()
            .onTripUploaded(uploadedTripInfo);
  }

  /**
   * Reloads the payload from storage by trip id and application path, so it sends exactly what
   * uploadTrip wrote.
   */
  private static void uploadTripSummary(final Context current, final String tripId, final boolean deleteAfterUpload) {
    try {
      TripSummaryPayload data = new TripManager(current, tripId,
              DataStore2.getApplicationPath(current)).fetchExchangeData();
      if (data == null) {
        Logger.logDetailed(true, "TDUH", "uploadTripSummaryRequest",
                "FAILURE: ERROR : Failed to create TripInfo -TripId- " + tripId
                        + " - Clearing all pending files from FileSystem");
        // A null reload calls backupDeleteFiles for the whole context, which the log describes as
        // clearing all pending files, not just this trip.
        AppUtils.backupDeleteFiles(current);
        return;
      }

        // Uses the same Gson settings and backslash replacement as uploadTrip, so the posted body
        // matches the stored file.
        String requestData = new GsonBuilder().disableHtmlEscaping()
                .setExclusionStrategies(new ConfigSerializer.ClassExclusionStrategy(null,
                        ConfigSerializer.Timeout.class))
                .create().toJson(data).replace("\\\\","\\");

      Logger.logMessage("TDUH", "uploadTripSummaryRequest:Trip Summary JSon: " + requestData);

      HashMap<String, String> header = getTripHeaders();
      // Guards against missing headers and against a body that is empty or the literal text
      // "null".
      if (header == null || requestData.isEmpty() || requestData.equalsIgnoreCase("null")) {
        Logger.logDetailed(true, "TDUH", "uploadTripSummaryRequest", "Error: Unable to upload as Invalid header/RequestData . TripId:" + tripId + " , RequestData = " + requestData);
        return;
      }
      // A POST with the trip headers and a JSON content type is sent to the data path. It is
      // allowed on any network, given immediate priority and a retry count of 1.
      HttpRequest tripsumReq = new HttpRequest.RequestBuilder(RequestTypes.PayloadType.TRIP_SUMMARY,
              RequestTypes.HttpMethod.POST, header, getJsonHeaders(),
              requestData.getBytes(),
              null,
              false,
              getDataPath(current))
              .setNetworkType(RequestTypes.NetworkType.ANY)
              .setPriority(RequestTypes.Priority.IMMEDIATE)
              .setRetryCount(1)
              .build();

      if (tripsumReq != null) {
        uploadInProgress = true;
        boolean result = NetworkController.getInstance().addRequest(current, tripsumReq, new NetworkController.ResponseCallback() {
          @Override
          public void onResponse(RequestEvent result, Context current) {
            // Cleared on every response, success or failure; it is set to true before the request
            // is handed to the controller, whose answer may come before addRequest returns.
            uploadInProgress = false;
            // An enabled flag counts as success; getVersion carries the HTTP code that the logs
            // report.
            if (result.getFlag().isEnabled()) {
              Logger.logDetailed(true, "TDUH", "uploadTripSummaryRequest:onResult", "Sending Trip Upload callback to App  as HttpCode - " + result.getVersion());
              // The stored count of uploaded trips is read, increased by one and saved back.
              int uploadedTripCount = DefaultPrefs.getPreference(current, "UPLOADED_TRIP_COUNT", 0).intValue();
              uploadedTripCount++;
              DefaultPrefs.putPreference(current, "UPLOADED_TRIP_COUNT", uploadedTripCount);
              notifyTripUpload(tripId);
              // The listener is notified before the local file is deleted, and the file is removed
              // only after a successful response.
              deleteTripFile(tripId, current);
              String uploadMesage = "tripID :" + tripId + ";  HTTP code - " + result.getVersion()
                      + "; " + result.getFlag().getValue() + "; " + result.getDetail();
              Logger.logDetailed(true, "TDUH", "uploadTripSummaryRequest:onResult", "Trip Upload: " + uploadMesage);
              AppUtils.logUserFriendlyMessage("Trip uploaded\n" + uploadMesage + "\n", current);
              // Only uploads started with deleteAfterUpload go on to upload the remaining
              // unsubmitted trips.
              if (deleteAfterUpload)
                TripManager.uploadUnSubmittedTripsAsync(current, DataStore2.getApplicationPath(current));
            } else {
              // A 400 or 413 response also deletes the trip file. Any other failure leaves the
              // file on disk.
              if (((result.getVersion()) != 400) && ((result.getVersion()) != 413)) {
                Logger.logDetailed(true, "TDUH", "uploadTripSummaryRequest:onResult", "Trip Upload failed as HttpCode : " + result.getVersion() + "  for Trip -" + tripId);
                AppUtils.logUserFriendlyMessage("Failed to upload Trip\ntripID :" + tripId + "\n", current);
              } else {
                Logger.logDetailed(true, "TDUH", "uploadTripSummaryRequest:onResult", "Trip Upload failed as HttpCode : " + result.getVersion() + "  for Trip -" + tripId);
                deleteTripFile(tripId, current);
              }
            }
          }
        });
        // The request was not accepted, so the flag set before addRequest is reset here.
        if (!result) {
          uploadInProgress = false;
          Logger.logDetailed(true, "TDUH", "uploadTripSummaryRequest", "Failed to add the upload trip data request");
          AppUtils.logUserFriendlyMessage("Failed to add the upload trip data request\n", current);
        }
      } else {
        Logger.logDetailed(true, "TDUH", "uploadTripSummaryRequest", "Failed to create upload trip data request as DeRequest object is NULL");
        AppUtils.logUserFriendlyMessage("Failed to create upload trip data request  as DeRequest object is NULL \n", current);
      }
    } catch (Exception exception) {
      Logger.logDetailed(true, "TDUH", "uploadTripSummaryRequest", "Exception: " + exception.getLocalizedMessage());
    }

  }

}
