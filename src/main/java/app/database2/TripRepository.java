/*
 * Singleton access layer over the trip, GPS trail, event, month and badge stores. Each public
 * async method queues a private worker on a shared cached thread pool, and most workers post their
 * result to the main looper through deliverResult. Inserts, updates and removals of a trip's rows
 * run inside one lock, so their writes across several stores do not interleave. When
 * processOngoingTrips is true, inserting or updating also clears the stored current trip id and
 * starts reverse geocoding of the start and end points, whose results are written back as trip
 * addresses. Reads take no lock, and queued tasks have no ordering between them.
 */
package app.database2;


import app.trip.storage.EventStore;
import app.trip.storage.MonthStore;
import app.trip.storage.TripBadgeRepository;
import app.trip.storage.TripDao;
import app.trip.storage.TripRecordStore;

import app.routeutil.TripDataManager;
import app.routeutil.TripFormatter;

import app.crypto2.StringCipher;
import app.format.AppUtils;
import app.format.DateUtils;
import app.geocode.ReverseGeocoder;
import app.prefs.PreferencesHelper;

import log.Logger;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.dataOrchestration.services.contextualSpeeding.models.response.ContextualSpeedingResponse;
import com.selrator.garladex.model.EventCounts;
import com.selrator.garladex.model.GPSTrailBean;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.model.TripInformation;
import com.selrator.garladex.model.TripSummaryCounts;
import com.selrator.garladex.ui.home.gamification.models.BadgeBuilderData;
import com.selrator.garladex.utilities.trips.TripType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TripRepository {

    /**
     * Created lazily by getInstance; it is the one repository whose store fields the injector
     * fills.
     */
    private static TripRepository instance;
    /**
     * Cached pool: each queued task may get its own thread, so two async calls can run at the same
     * time and finish in any order. For example, asyncInsertTrip followed by asyncLoadTripById may
     * read before the insert has run.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Guards the grouped writes in insertTrip, updateTrip and removeTrip; the read paths do not
     * take it.
     */
    private final Object lock = new Object();
    /**
     * Instance of the ui TripFormatter, which converts trips to DEMTripInfo and supplies the
     * placeholder address texts. It is a different type from the app.routeutil TripFormatter used
     * statically in loadTripInformation.
     */
    private app.garladex.ui.TripFormatter tripFormatter = new app.garladex.ui.TripFormatter();
    /**
     * Listener for the geocoding started by reprocessAllTrips; every start or end address result
     * triggers flushSyncQueue, so one trip fires it twice.
     */
    private ReverseGeocoder.ReverseGeocodeListener tripsListener = resultsList -> flushSyncQueue(resultsList);

    /**
     * Package-private so both the constructor's injector and TripStoreBinder can assign the
     * stores; each field is null until one of them does.
     */
    TripDao tripStore;
    EventStore eventStore;
    TripRecordStore gpsTrailStore;
    MonthStore monthStore;
    TripBadgeRepository badgeStore;

    /**
     * Fills the store fields from the app component, so GarlaDexApp must be initialised before the
     * first getInstance call.
     */
    private TripRepository() {
        GarlaDexApp.getInstance()
                .getAppComponent()
                .tripRepositoryComponent()
                .inject(this);
    }

    /**
     * Finds trips whose stored start and end addresses equal the encrypted loading placeholders,
     * meaning trips still showing placeholder text, and geocodes each one again. The placeholders
     * are encrypted before the query because they are matched against stored address values in
     * that form.
     */
    private void reprocessAllTrips() {
        final String encryptedStartPoint = StringCipher.encrypt
                (GarlaDexApp.getInstance().getString(R.string.start_point_loading));
        final String encryptedEndPoint = StringCipher.encrypt
                (GarlaDexApp.getInstance().getString(R.string.end_point_loading));

        final List<Trip> trips = tripStore.getTripsByAddress(encryptedStartPoint, encryptedEndPoint);
        // Each trip is converted to DEMTripInfo and gets one start lookup and one end lookup.
        for (Trip trip : trips) {
            resolveTripLocations(tripFormatter.toDemTripInfo(trip), tripsListener);
        }
    }

    /**
     * Replaces a stored trip and all its child rows inside the lock, so a concurrent insert or
     * remove cannot interleave with these writes. Trail and events are deleted and saved again
     * from tripInfo, and badges are handled the same way when gamification is on. When
     * processOngoingTrips is true, the steps after the lock also run.
     */
    private void updateTrip(final DEMTripInfo tripInfo, boolean processOngoingTrips, List badgeNames) {
        synchronized (lock) {
            tripStore.updateTrip(tripInfo, processOngoingTrips);
            // Delete before save, so rows from the earlier version of the trip are not left beside
            // the new ones.
            gpsTrailStore.deleteGpsTrail(tripInfo);
            gpsTrailStore.saveSignificantLocations(tripInfo.getTripID(), TripDataManager.getInstance().getTripLocations(tripInfo));
            eventStore.deleteTripEvents(tripInfo);
            eventStore.saveTripEvents(tripInfo.getTripID(), new ArrayList<>(tripInfo.getEventList()));
            // With gamification off, nothing is cleared, so any earlier badges for this trip
            // remain.
            if (GarlaDexApp.remoteConfig.isGamificationFeatureEnabled()) {
                badgeStore.clearTripBadges(tripInfo.getTripID());
                badgeStore.saveTripBadges(tripInfo.getTripID(), badgeNames);
            }
        }
        // Runs outside the lock: sets the type to unknown when inference is on, stores an empty
        // CURRENT_TRIP_ID and starts geocoding, whose address writes happen later through
        // tripStore.
        if (processOngoingTrips) {
            updateUnknownTripType(tripInfo);
            PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
            resolveTripLocations(tripInfo, TripDataManager.getInstance().mTripListListener);
        }
        Logger.log("updateTripData");
    }

    public void asyncRemoveTrip(final DEMTripInfo tripInfo) {
        executor.execute(() -> removeTrip(tripInfo));
    }

    private void setTripRemoved(final String tripId, final boolean removed) {
        tripStore.setTripRemoved(tripId, removed);
    }

    public void asyncLoadAllTrips(ResultCallback<List<Trip>> callback) {
        executor.execute(() -> loadAllTrips(callback));
    }

    public void asyncLoadUnsyncedTrips(ResultCallback<List<Trip>> callback) {
        executor.execute(() -> loadUnsyncedTrips(callback));
    }

    public void asyncSaveSpeedingResponse(final String tripId, final ContextualSpeedingResponse response, ResultCallback<Integer> callback) {
        executor.execute(() -> saveSpeedingResponse(tripId, response, callback));
    }

    public void asyncLoadEventCounts(final String tripId, final ResultCallback<EventCounts> callback) {
        executor.execute(() -> loadEventCounts(tripId, callback));
    }

    public void asyncSetTripRemoved(final String tripId, final boolean removed) {
        executor.execute(() -> setTripRemoved(tripId, removed));
    }

    public void asyncSetGarroLiaServiceCalled(final String tripId, final Boolean calledSuccessfully) {
        executor.execute(() -> setGarroLiaServiceCalled(tripId, calledSuccessfully));
    }

    public void asyncLoadGpsTrails(final String tripId, final ResultCallback<ArrayList<GPSTrailBean>> callback) {
        executor.execute(() -> loadGpsTrails(tripId, callback));
    }

    public void asyncLoadMonthlySummaryCounts(ResultCallback<TripSummaryCounts> callback) {
        executor.execute(() -> loadMonthlySummaryCounts(callback));
    }

    public void asyncReprocessAllTrips() {
        executor.execute(this::reprocessAllTrips);
    }

    public void asyncLoadTripInformation(ResultCallback<TripInformation> callback) {
        executor.execute(() -> loadTripInformation(callback));
    }

    public void asyncUpdateTrip(DEMTripInfo updatedTrip, boolean isCurrentTrip, List<String> badgesList) {
        executor.execute(() -> updateTrip(updatedTrip, isCurrentTrip, badgesList));
    }

    public void asyncLoadTripsWithUnsyncedRemovedStatus(ResultCallback<List<Trip>> callback) {
        executor.execute(() -> loadTripsWithUnsyncedRemovedStatus(callback));
    }

    /**
     * Lazy singleton: the first call constructs and injects the repository, and later calls return
     * the same object.
     */
    public static TripRepository getInstance() {
        if (instance == null) {
            instance = new TripRepository();
        }
        return instance;
    }

    public void asyncCountTrips(final ResultCallback<Integer> callback) {
        executor.execute(() -> countTrips(callback));
    }

    public void asyncSetRemoveTripSubmitted(final String tripId, final boolean submitted) {
        executor.execute(() -> setRemoveTripSubmitted(tripId, submitted));
    }

    /**
     * The cursor is read on a worker thread after this method returns, so it must stay open and
     * unchanged until the callback fires.
     */
    public void asyncLoadTripFromCursor(final Cursor cursor, final ResultCallback<Trip> callback) {
        executor.execute(() -> loadTripFromCursor(cursor, callback));
    }

    public void asyncUpdateTripType(final String tripId, final String tripType, final ResultCallback<Integer> callback) {
        executor.execute(() -> updateTripType(tripId, tripType, callback));
    }

    /**
     * The cursor is created on a worker thread and handed to the receiver on the main thread.
     */
    public void asyncQueryTripCursor(final String tripId, final ResultCallback<Cursor> callback) {
        executor.execute(() -> queryTripCursor(tripId, callback));
    }

    public void asyncSetVehicleModeUpdateFailed(final String tripId, final boolean failed) {
        executor.execute(() -> setVehicleModeUpdateFailed(tripId, failed));
    }

    public void asyncLoadTripById(final String tripId, final ResultCallback<Trip> callback) {
        executor.execute(() -> loadTripById(tripId, callback));
    }

    public void asyncLoadTripEvents(final String tripId, final ResultCallback<List<DEMEventInfo>> callback) {
        executor.execute(() -> loadTripEvents(tripId, callback));
    }

    public void asyncLoadBadgeData(ResultCallback<BadgeBuilderData> callback) {
        executor.execute(() -> loadBadgeData(callback));
    }

    public void asyncLoadTripSummaryCounts(final String tripId, final ResultCallback<TripSummaryCounts> callback) {
        executor.execute(() -> loadTripSummaryCounts(tripId, callback));
    }

    public void asyncLoadTripsForMonth(final String month, final ResultCallback<List<Trip>> callback) {
        executor.execute(() -> loadTripsForMonth(month, callback));
    }

    public void asyncLoadTripsByType(final String tripType, final ResultCallback<List<Trip>> callback) {
        executor.execute(() -> loadTripsByType(tripType, callback));
    }

    public void asyncLoadVehicleModeUpdateFailedTrips(ResultCallback<List<Trip>> callback) {
        executor.execute(() -> loadVehicleModeUpdateFailedTrips(callback));
    }

    /**
     * doSaveAch is passed on to insertTrip as its processOngoingTrips flag.
     */
    public void asyncInsertTrip(final DEMTripInfo tripInfo, final boolean doSaveAch, final List<String> badgeNames) {
        executor.execute(() -> insertTrip(tripInfo, doSaveAch, badgeNames));
    }

    public void asyncLoadIsGpsAvailable(final String tripId, final ResultCallback<Boolean> callback) {
        executor.execute(() -> loadIsGpsAvailable(tripId, callback));
    }

    private void countTrips(ResultCallback<Integer> callback) {
        deliverResult(callback, tripStore.getTripCount());
    }

    /**
     * Posts the callback to the main looper, so receivers run on the UI thread whichever pool
     * thread produced the data. A null callback drops the result, even though the store query has
     * already run.
     */
    private <T> void deliverResult(final ResultCallback<T> callback, final T data) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> notifyResult(callback, data));
        }
    }

    /**
     * Raw types let one helper serve every T; type agreement comes only from deliverResult's
     * generic signature.
     */
    @SuppressWarnings("unchecked")
    private static void notifyResult(ResultCallback callback, Object data) {
        callback.onResult(data);
    }

    /**
     * Notifies TripDataManager's trip saver that trips changed; it runs once per geocoded address.
     */
    private static void flushSyncQueue(List resultsList) {
        TripDataManager.getInstance().mTripSave.onTripUpdated();
    }

    /**
     * Starts one reverse-geocode lookup for the start location (isStartPoint true) or the end
     * location. When the lookup answers, either the first result or a placeholder is stored as
     * that address, and the outer callback receives the raw results list.
     */
    private void resolveTripLocation(DEMTripInfo tripInfo, ReverseGeocoder.ReverseGeocodeListener callback, boolean isStartPoint) {
        ReverseGeocoder.ReverseGeocodeListener locationListener = resultsList -> {
            String locationName;
            // The first entry is used only if the list is non-null and non-empty and that entry is
            // non-null. For example, ["A", "B"] stores A, while null, [] or [null] fall through to
            // the placeholder.
            if (resultsList != null && !resultsList.isEmpty() && resultsList.get(0) != null) {
                locationName = (String) resultsList.get(0);
            } else {
                // No address found: fall back to a placeholder text depending on the trip's age
                boolean isOldTrip = tripFormatter.isTripOlderThan(tripInfo, DateUtils.currentDateInFormat("yyyy-MM-dd'T'HH:mm:ss"), 14L);
                locationName = tripFormatter.loadingLocationText(isStartPoint, isOldTrip);
            }
            // This address write happens inside the listener, outside the repository lock.
            tripStore.updateTripAddress(tripInfo.getTripID(), locationName, isStartPoint);
            // The outer callback is told on the placeholder path too, with the original list,
            // which may be null.
            callback.onResultsReady(resultsList);
        };

        AppUtils.fetchAddressForCoordinates((isStartPoint ? tripInfo.getStartLocation() : tripInfo.getEndLocation()), locationListener);
    }


    private void setGarroLiaServiceCalled(final String tripId, final Boolean calledSuccessfully) {
        tripStore.setGarroLiaServiceCalled(tripId, calledSuccessfully);
    }

    private void setRemoveTripSubmitted(final String tripId, final boolean submitted) {
        tripStore.setRemoveTripSubmitted(tripId, submitted);
    }

    /**
     * Only when remote trip inference is enabled; otherwise the stored type stays as written.
     */
    private void updateUnknownTripType(DEMTripInfo tripInfo) {
        if (GarlaDexApp.remoteConfig.isTripInference()) {
            tripStore.updateTripType(tripInfo.getTripID(), TripType.UNKNOWN.getApiValue());
        }
    }

    /**
     * Issues both lookups, so the callback is invoked once per end point, which is twice per trip.
     */
    private void resolveTripLocations(DEMTripInfo tripInfo, ReverseGeocoder.ReverseGeocodeListener callback) {
        resolveTripLocation(tripInfo, callback, true);
        resolveTripLocation(tripInfo, callback, false);
    }

    /**
     * Deletes the trail and events before the trip row, inside the lock, so this cannot interleave
     * with insertTrip or updateTrip.
     */
    private void removeTrip(DEMTripInfo tripInfo) {
        synchronized (lock) {
            gpsTrailStore.deleteGpsTrail(tripInfo);
            eventStore.deleteTripEvents(tripInfo);
            tripStore.deleteTrip(tripInfo.getTripID());
        }
    }

    private void loadAllTrips(ResultCallback<List<Trip>> callback) {
        deliverResult(callback, tripStore.getCompletedTrips());
    }

    /**
     * Delivers every trip from getAllTrips, with no filtering here.
     */
    private void loadUnsyncedTrips(ResultCallback<List<Trip>> callback) {
        deliverResult(callback, tripStore.getAllTrips());
    }

    /**
     * Counts only DRIVING events. The callback is called directly on the pool thread, without
     * deliverResult's null check or main-looper post, so it must be non-null and must not touch
     * the UI.
     */
    private void loadEventCounts(final String tripId, final ResultCallback<EventCounts> callback) {
        EventCounts eventCounts = tripStore.getEventCounts(tripId, TripType.DRIVING);
        callback.onResult(eventCounts);
    }

    private void loadGpsTrails(final String tripId, final ResultCallback<ArrayList<GPSTrailBean>> callback) {
        deliverResult(callback, gpsTrailStore.getGpsTrail(tripId));

    }

    /**
     * The month is taken from DateUtils.currentMonthYear when the task runs, not when it was
     * queued.
     */
    private void loadMonthlySummaryCounts(ResultCallback<TripSummaryCounts> callback) {
        deliverResult(callback, tripStore.getMonthlyTripSummary(DateUtils.currentMonthYear()));

    }

    /**
     * Delivers null when no trip has been stored yet.
     */
    private void loadTripInformation(ResultCallback<TripInformation> callback) {
        Trip trip = tripStore.getLatestTrip();
        if (trip == null) {
            deliverResult(callback, null);
            return;
        }
        // The latest trip's trail and events feed both the info object and the three event counts
        // below.
        final ArrayList<GPSTrailBean> gpsTrail = gpsTrailStore.getGpsTrail(trip.getTripId());
        final List<DEMEventInfo> eventsList = eventStore.getTripEvents(trip.getTripId());
        // Uses the routeutil TripFormatter statically and passes the plain, unencrypted
        // placeholder strings.
        TripInformation tripInfo = TripFormatter.buildTripInformation(trip,
                GarlaDexApp.getInstance().getString(R.string.start_point_loading),
                GarlaDexApp.getInstance().getString(R.string.end_point_loading));
        tripInfo.setGpsTrails(gpsTrail);
        tripInfo.setEventsList(eventsList);
        tripInfo.setSpeedingEventsCount(TripFormatter.countSpeedingEvents(eventsList));
        tripInfo.setBrakingEventsCount(TripFormatter.countTypeOneEvents(eventsList));
        tripInfo.setDistractedDrivingEventsCount(TripFormatter.countSpecialEvents(eventsList));
        tripInfo.setTripType(trip.getTripType());
        tripInfo.setTrip(trip);
        deliverResult(callback, tripInfo);
    }

    private void loadTripsWithUnsyncedRemovedStatus(ResultCallback<List<Trip>> callback) {
        deliverResult(callback, tripStore.getTripsWithUnsyncedRemovedStatus());
    }

    private void loadTripFromCursor(final Cursor cursor, final ResultCallback<Trip> callback) {
        deliverResult(callback, tripStore.cursorToTrip(cursor));
    }

    /**
     * Delivers the number of rows the store reports as updated; for example, 0 when no row
     * changed.
     */
    private void updateTripType(final String tripId, final String tripType, final ResultCallback<Integer> callback) {
        final int updatedRows = tripStore.updateTripType(tripId, tripType);
        deliverResult(callback, updatedRows);
    }

    private void queryTripCursor(final String tripId, final ResultCallback<Cursor> callback) {
        deliverResult(callback, tripStore.queryTripCursor(tripId));
    }

    private void setVehicleModeUpdateFailed(final String tripId, final boolean failed) {
        tripStore.setVehicleModeUpdateFailed(tripId, failed);
    }

    private void loadTripById(final String tripId, final ResultCallback<Trip> callback) {
        deliverResult(callback, tripStore.getTripById(tripId));
    }

    private void loadTripEvents(final String tripId, final ResultCallback<List<DEMEventInfo>> callback) {
        deliverResult(callback, eventStore.getTripEvents(tripId));
    }

    /**
     * Like loadEventCounts, this calls the callback on the pool thread, so the callback must be
     * non-null.
     */
    private void loadBadgeData(ResultCallback<BadgeBuilderData> callback) {
        BadgeBuilderData badgeData = badgeStore.createBadgeBuilderData();
        callback.onResult(badgeData);
    }

    /**
     * Calls the callback directly on the pool thread; a null callback throws here instead of being
     * skipped.
     */
    private void loadTripSummaryCounts(final String tripId, final ResultCallback<TripSummaryCounts> callback) {
        callback.onResult(tripStore.getTripSummaryCounts(tripId));
    }

    private void loadTripsForMonth(final String month, final ResultCallback<List<Trip>> callback) {
        deliverResult(callback, tripStore.getTripsForMonth(month));
    }

    private void loadTripsByType(final String tripType, final ResultCallback<List<Trip>> callback) {
        deliverResult(callback, tripStore.getTripsByType(tripType));
    }

    private void loadVehicleModeUpdateFailedTrips(ResultCallback<List<Trip>> callback) {
        deliverResult(callback, tripStore.getVehicleModeUpdateFailedTrips());
    }

    /**
     * Writes a new trip with its significant locations, events and badges under the lock. Unlike
     * updateTrip, it deletes nothing first and also records the trip's month. The steps after the
     * lock when processOngoingTrips is true match updateTrip.
     */
    private void insertTrip(final DEMTripInfo tripInfo, boolean processOngoingTrips, List badgeNames) {
        synchronized (lock) {
            tripStore.insertTrip(tripInfo, processOngoingTrips);
            // The month record is derived from the trip's start time.
            monthStore.saveMonth(tripInfo.getStartTime());

            gpsTrailStore.saveSignificantLocations(tripInfo.getTripID(), TripDataManager.getInstance().getTripLocations(tripInfo));
            eventStore.saveTripEvents(tripInfo.getTripID(), new ArrayList<>(tripInfo.getEventList()));
            if (GarlaDexApp.remoteConfig.isGamificationFeatureEnabled()) {
                badgeStore.saveTripBadges(tripInfo.getTripID(), badgeNames);
            }
        }
        if (processOngoingTrips) {
            updateUnknownTripType(tripInfo);
            PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "CURRENT_TRIP_ID", "");
            resolveTripLocations(tripInfo, TripDataManager.getInstance().mTripListListener);
        }
        Logger.log("insertTripData");
    }

    private void loadIsGpsAvailable(final String tripId, final ResultCallback<Boolean> callback) {
        deliverResult(callback, tripStore.isGpsAvailable(tripId));
    }

    /**
     * Passes the callback straight to the store, which decides which thread calls it and with what
     * count.
     */
    private void saveSpeedingResponse(String tripId, ContextualSpeedingResponse response, ResultCallback<Integer> callback) {
        gpsTrailStore.saveSpeedLimits(tripId, response, callback);
    }

}
