/*
 * Reports trip removal to a backend on the intent worker thread, and marks the trip as submitted
 * in the local repository once the server answers 200. With a TRIP_ID extra, only that trip is
 * reported. Without one, every trip the repository loads as having an unsynced removed status is
 * reported in turn. Nothing is sent without a network connection or an intent, or when the stored
 * user id or scope token is empty, and both stored values are decrypted before use.
 */
package com.selrator.garladex.workers;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.utilities.trips.TripType;
import com.selrator.garladex.utilities.trips.removetrip.TripRemovalUpdater;

import app.crypto2.StringCipher;
import app.format.AppUtils;
import app.prefs.PreferencesHelper;
import app.trip2.TripClient;
import app.database2.ResultCallback;
import app.database2.TripRepository;

import java.util.List;
import java.util.Locale;

import log.Logger;

public class UpdateRemovedStatusService extends IntentService {
    private String tag = "UpdateRemovedStatusService";

    public UpdateRemovedStatusService() {
        super("UpdateRemovedStatusService");
    }

    /**
     * Sends one report through a newly created API client on each call. The callback logs
     * failures, and only on status 200 does it write the result to the repository; any other
     * success code is just logged.
     */
    private void updateRemovedStatus(final String id, final String decryptedUserID, final String tripType, final String decryptedScopeToken) {
        TripRemovalUpdater.createApiClient().reportTrip(decryptedUserID, id, decryptedScopeToken, tripType, new TripClient.TripCallback() {

            @Override
            public void onError(String tripId, String errorMsg) {
                Logger.setTag("remote-log-tag");
                Logger.error("%s: onFailure: Update Trip Removed Status service failed id: %s errormsg: %s", tag, tripId, errorMsg);
            }

            @Override
            public void onSuccess(String tripId, int httpStatusCode) {
                Logger.setTag("remote-log-tag");
                Logger.debug("%s: onVehicleModeSuccess: Update Trip Removed Status service on success id: %s statuscode: %s", tag, tripId, httpStatusCode);
                if (httpStatusCode == 200) {
                    boolean removedStatus;
                    // if successful update datasource
                    if (!tripType.toLowerCase(Locale.getDefault()).equals( TripType.DRIVING.getApiValue().toLowerCase(Locale.getDefault()))) {
                        removedStatus = true;
                    } else {
                        removedStatus = false;
                    }
                    TripRepository.getInstance().asyncSetRemoveTripSubmitted(tripId, removedStatus);
                    Logger.info("Updated trip in db id: %s RemovedStatus: %s", tripId, String.valueOf(removedStatus));
                }
            }
        });
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        if (AppUtils.isNetworkConnected() && intent != null) {
            final String tripId = intent.getStringExtra("TRIP_ID");
            final String tripType = intent.getStringExtra("TRIP_TYPE");

            // Both preferences default to an empty string, which the check below treats the same
            // as a missing value.
            final String userID = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "ARITY_USER_ID", "");
            final String scopeToken = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "ARITY_SCOPE_TOKEN", "");

            // user/token validation
            if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(scopeToken)) {
                final String decryptedUserID = StringCipher.decrypt(userID);
                final String decryptedScopeToken = StringCipher.decrypt(scopeToken);

                // With a trip id, the trip type comes from the TRIP_TYPE extra; in the batch path
                // below, it comes from each stored trip instead.
                if (!TextUtils.isEmpty(tripId)) {
                    updateRemovedStatus(tripId, decryptedUserID, tripType, decryptedScopeToken);
                } else {
                    // No trip id given: send every stored trip's removed status
                    TripRepository.getInstance().asyncLoadTripsWithUnsyncedRemovedStatus(new ResultCallback<List<Trip>>() {
                        @Override
                        public void onResult(List<Trip> data) {
                            // One request goes out per trip, without waiting for earlier replies,
                            // and each reply is handled by its own callback.
                            for(Trip trip : data){
                                Logger.info("Trip updated in db before updating in server id: %s Backend status: %s db status: %s", trip.getTripId(), trip.getBackendRemovedStatus(), trip.getIsRemoved());

                                updateRemovedStatus(trip.getTripId(), decryptedUserID, trip.getTripType().toString(), decryptedScopeToken);
                            }
                        }
                    });
                }
            }
        }
    }
}
