/*
 * Finishes trips that were interrupted before they ended, then routes each one to upload or
 * deletion. The public entry points either process one trip id synchronously or list the
 * interrupted trips and process them on a new thread. Both store the caller's data exchange
 * listener in a static field before delegating to startProcessing. startProcessing checks the
 * engine state and hands each id to processTrip. processTrip decides per trip whether to finish,
 * delete or keep it.
 */
package trip.upload;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.IDrivingEngineDataExchange;

import java.util.ArrayList;
import java.util.List;

import app.collision.config.InternalConfiguration;
import app.collision.config.InternalConfigurationManager;
import trip.AppUtils;
import app.trip3.Logger;
import app.trip3.TripFileLister;
import app.trip3.TripLogManager;

import app.storage2.DataStore2;
import app.storage2.TripManager;

public class UnprocessedTripProcessor {
    Context context;
    /**
     * Static, so it is shared by every instance; each public entry point overwrites it before
     * processing, and processTrip reads it when it builds a TripManager, so a later call can
     * change the listener seen by a still-running background pass.
     */
    private static IDrivingEngineDataExchange exchange;

    public UnprocessedTripProcessor(Context c) {
        this.context = c;
    }

    /**
     * Process Single/Multiple unhandled tripId
     *
     * @param tripId                - single
     * @param applicationPath       - application path
     * @param unhandledTripIds      - list of String for multiple
     * @param shouldCheckEngineMode - when false, nothing is processed while a trip is in progress
     * @param shouldProcessTrip     - fills in a missing termination type before processing
     * @return result of the last processed trip, false on error
     */
    private boolean startProcessing(String tripId, String applicationPath, ArrayList<String> unhandledTripIds, boolean shouldCheckEngineMode, boolean shouldProcessTrip) {
        Logger.logDetailed(true, "IT_P", "startProcessing", "Processing unhandled trips");
        boolean isTripProcessed = false;
        try {
            // Without an engine context nothing is processed and the result stays false.
            if (DEMDrivingEngineManager.getContext() == null) {
                return isTripProcessed;
            }
            // Engine mode 1: a trip is in progress
            if (!shouldCheckEngineMode && (DEMDrivingEngineManager.getInstance().getEngineMode() == 1)) {
                Logger.logDetailed(true, "IT_P", "startProcessing", "Trip In progress : so skipped the Intent call");
                return isTripProcessed;
            }
            // A single trip id takes precedence over the list
            if (!TextUtils.isEmpty(tripId)) {
                isTripProcessed = (processTrip(tripId, applicationPath, shouldProcessTrip));
                Logger.logTaggedMessage("IT_P", "startProcessing", "Return : " + isTripProcessed);
            } else {
                // Otherwise process the list of unhandled trip ids
                if (unhandledTripIds != null) {
                    List<String> unhandledTripIdList = new ArrayList<>();
                    Logger.logDetailed(true, "IT_P", "startProcessing", "Processing unhandled trips list " + unhandledTripIds.size());
                    if (unhandledTripIds.size() > 0) {
                        // For a list ["a", "b", "c"] only "a" and "b" are copied; "c" waits for a
                        // later pass.
                        for (String id : unhandledTripIds) {
                            unhandledTripIdList.add(id);
                            if (unhandledTripIdList.size() == 2) {
                                //Bulk Processing is handled for first 2 trips only
                                break;
                            }
                        }
                        // Each result overwrites the previous one, so for ["a", "b"] the method
                        // returns b's result even if a failed.
                        for (String id : unhandledTripIdList) {
                            isTripProcessed = (processTrip(id, applicationPath, shouldProcessTrip));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logDetailed(true, "IT_P", "startProcessing", "Exception: " + ex.getLocalizedMessage());
            isTripProcessed = false;
        }
        return isTripProcessed;
    }


    private boolean processTrip(String tripId, String applicationPath, boolean shouldProcessTrip) {
        // A fresh TripManager is built per trip id so that fetchOrCreateTripData, finishTrip and
        // deleteTrip all work on that trip's files.
        TripManager tripManager = new TripManager(this.context, tripId, applicationPath);
        tripManager.setDataExchangeListener(exchange);
        DEMTripInfo demTripInfo = tripManager.fetchOrCreateTripData();
        if (TripManager.isValidTrip(demTripInfo)) {
            // Fill in a missing termination type
            if (shouldProcessTrip && demTripInfo.getTerminationType() == -1) {
                demTripInfo.setTerminationType(AppUtils.getAppExitReason(this.context));
            }
            tripManager.finishTrip(true, true);

            InternalConfiguration internalConfiguration = InternalConfigurationManager.getInternalConfiguration(context);
            // If either web services or trip summary upload is disabled, the trip data is not kept
            // for upload; the log files are still created below.
            if (!internalConfiguration.isWebServicesEnabled() || !internalConfiguration.isTripSummaryUploadEnabled()) {
                tripManager.deleteTrip(tripId, false);
            }
           // Runs after finishTrip so the logs reflect the finished trip; the flag is the inverse
           // of shouldProcessTrip.
           new TripLogManager(context, demTripInfo).createLogFilesForZipAndUploadAsync(!shouldProcessTrip);
            return true;
        } else {
            // The trip is deleted only when neither termination id nor type is known
            if (demTripInfo.getTerminationId() != -1 || demTripInfo.getTerminationType() != -1) {
                // A known termination id or type keeps the trip on disk, so a later pass sees it
                // again.
                Logger.logTaggedMessage("IT_P", "processTrip", "Invalid trip: " + tripId + "; Don't upload nor delete because of TerminationType=" +
                        demTripInfo.getTerminationType() + "; TerminationId()" + demTripInfo.getTerminationId());
                return false;
            }
            Logger.logTaggedMessage("IT_P", "processTrip", "Invalid Trip with Trip ID : " + tripId + ". Hence deleting it!!");
            // Reached only when both termination id and type are -1.
            tripManager.deleteTrip(tripId, true);
        }
        return false;
    }

    /**
     * Returns at once: the work runs on a new thread, and nothing is started if a trip is in
     * progress or no interrupted trips are found.
     */
    public void processAllUnprocessedTripsAsync(IDrivingEngineDataExchange dataExchangeListener) {
        try {
            if (DEMDrivingEngineManager.getInstance().getEngineMode() != 1) {
                exchange = dataExchangeListener;
                final String applicationPath = DataStore2.getApplicationPath(context);
                // A null or empty list returns before a thread is created.
                final ArrayList<String> unhandledTripIds = TripFileLister.listInterruptedTrips(applicationPath);
                if (unhandledTripIds == null || unhandledTripIds.isEmpty()) {
                    return;
                }
                Logger.logDetailed(true, "IT_P", "processAllUnprocessedTripsAsync", "Starting Bulk Processing Async!!!");
                Thread processingThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Passing null for the id makes startProcessing take the list branch.
                        startProcessing(null, applicationPath, unhandledTripIds, false, false);
                    }
                });
                processingThread.start();
            } else {
                Logger.logDetailed(true, "IT_P", "processAllUnprocessedTripsAsync", "Trip In progress : so skipped the Intent call");
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "IT_P", "processAllUnprocessedTripsAsync", "Exception :" + e.getLocalizedMessage());
        }
    }

    /**
     * Synchronous; startProcessing gets a null list, so an empty or null tripId processes nothing
     * and returns false, as does any exception.
     */
    public boolean processUnprocessedTrip(String tripId, IDrivingEngineDataExchange dataExchangeListener, boolean shouldCheckEngineMode, boolean shouldProcessTrip) {
        boolean isTripProcessed = false;
        try {
            Logger.logDetailed(true, "IT_P", "processUnprocessedTrip", "Starting processing!!!");
            exchange = dataExchangeListener;
            final String applicationPath = DataStore2.getApplicationPath(context);
            isTripProcessed = startProcessing(tripId, applicationPath, null, shouldCheckEngineMode, shouldProcessTrip);
        } catch (Exception ex) {
            Logger.logDetailed(true, "IT_P", "processUnprocessedTrip", "Exception :" + ex.getLocalizedMessage());
        }
        return isTripProcessed;
    }


}
