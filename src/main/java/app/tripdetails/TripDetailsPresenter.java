/*
 * Drives a trip details screen. It finds the requested trip in the full trip list, loads that
 * trip's GPS trail and events through chains of asynchronous repository callbacks, and pushes the
 * results to a TripDetailsView. start either loads the trip list, splitting it around the trip
 * whose id matches into the previousTrips and nextTrips deques, or goes straight to
 * loadTripDetails; navigation then moves currentTrip between the deques and reloads. It also
 * builds event dialogs, turns marker taps and dialog actions into a selected event, and, once
 * registered, listens for vehicle mode results to refresh the trip icon.
 */
package app.tripdetails;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;

import app.analytics.TripDetailsTracker;
import app.database2.ResultCallback;
import app.database2.TripRepository;
import app.analytics.events.TripDetailEvents;
import app.format.AppUtils;
import app.routeutil.TripEventAnalyzer;
import app.vehiclemode.VehicleModeJobScheduler;
import app.vehiclemode.VehicleModeListener;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.base.ShutdownHelper;
import com.selrator.garladex.model.DialogFragmentModel;
import com.selrator.garladex.model.OverlayCircle;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.utilities.trips.TripType;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import log.Logger;

public class TripDetailsPresenter {
    /**
     * Stays null until onTripsLoaded finds the matching id, unless set otherwise; every loader
     * dereferences it.
     */
    private Trip currentTrip;
    private final ExecutorService executor;
    private final String tripId;
    private List<Trip> tripList;

    VehicleModeJobScheduler vehicleModeMonitor;
    private VehicleModeCallback vehicleModeCallback;
    private final TripDetailsView view;
    /**
     * Holds the trips from the list indexes above the current one, nearest first, so removeFirst
     * yields the neighbour.
     */
    private Deque<Trip> previousTrips = new ArrayDeque();
    /**
     * Holds the trips from the list indexes below the current one, nearest first.
     */
    private Deque<Trip> nextTrips = new ArrayDeque();
    private final TripRepository dataSource;
    private final String className = TripDetailsPresenter.class.getName();

    public TripDetailsPresenter(TripDetailsView tripDetailsView, String str) {
        this(str, tripDetailsView, TripRepository.getInstance());
    }

    /**
     * Applies the event count to the trip passed in rather than to currentTrip, and shows the
     * trail untrimmed, unlike onEventsLoaded.
     */
    private void applyEvents(Trip trip, ArrayList arrayList, List list) {
        trip.setTotalEventCount(list.size());
        this.view.showTripIcon(trip);
        this.view.showTrail(arrayList, list);
    }

    /**
     * Chains a trail load and an event load, both keyed by currentTrip's id, then applies them to
     * the trip taken from the broadcast.
     */
    private void changeTripType(final Trip trip) {
        this.dataSource.asyncLoadGpsTrails(this.currentTrip.getTripId(), new ResultCallback() {
            @Override // app.database2.ResultCallback
            public final void onResult(Object obj) {
                TripDetailsPresenter.this.updateTripAndEvents(trip, (ArrayList) obj);
            }
        });
    }

    // Key 0 holds the total; key 102105106 groups event types 102, 105 and 106.
    HashMap<Integer, Integer> countEventsByType(List<DEMEventInfo> list) {
        HashMap<Integer, Integer> hashMap = new HashMap<>();
        // A null list counts as zero events, and all four keys are seeded with zero so later
        // lookups never miss.
        int size = list != null ? list.size() : 0;
        Integer num = 0;
        hashMap.put(1, num);
        hashMap.put(3, num);
        hashMap.put(102105106, num);
        // num is the boxed 0 used as the key, so key 0 gets the total, including event types not
        // counted below.
        hashMap.put(num, size);
        if (size > 0) {
            int brakingCount = 0;
            int speedingCount = 0;
            int distractedCount = 0;
            // Each match rewrites its running count, so types never seen keep 0. Example: types 1,
            // 105, 3, 106 give {0:4, 1:1, 3:1, 102105106:2}.
            for (DEMEventInfo next : list) {
                if (1 == next.getEventType()) {
                    brakingCount++;
                    hashMap.put(1, Integer.valueOf(brakingCount));
                }
                if (3 == next.getEventType()) {
                    speedingCount++;
                    hashMap.put(3, Integer.valueOf(speedingCount));
                }
                if (102 == next.getEventType() || 105 == next.getEventType() || 106 == next.getEventType()) {
                    distractedCount++;
                    hashMap.put(102105106, Integer.valueOf(distractedCount));
                }
            }
        }
        return hashMap;
    }

    /**
     * First step of the trail path: the trail is loaded, fetchTripsAndEvents adds the events, and
     * onEventsLoaded shows both.
     */
    private void loadEventsFromDb() {
        this.dataSource.asyncLoadGpsTrails(this.currentTrip.getTripId(), new ResultCallback() {
            @Override // app.database2.ResultCallback
            public final void onResult(Object obj) {
                TripDetailsPresenter.this.fetchTripsAndEvents((ArrayList) obj);
            }
        });
    }

    /**
     * The event-only path ends in showEventSummary, which shows per-type counts instead of a
     * trail.
     */
    private void loadEventsFromRemote() {
        this.dataSource.asyncLoadTripEvents(this.currentTrip.getTripId(), new ResultCallback() {
            @Override // app.database2.ResultCallback
            public final void onResult(Object obj) {
                TripDetailsPresenter.this.showEventSummary((List) obj);
            }
        });
    }

    private void loadTripDetails() {
        // Routes to local trails when the stored trip has GPS, otherwise to event loading only.
        this.dataSource.asyncLoadIsGpsAvailable(this.currentTrip.getTripId(), new ResultCallback() {
            @Override // app.database2.ResultCallback
            public final void onResult(Object obj) {
                TripDetailsPresenter.this.routeByEventPresence((Boolean) obj);
            }
        });
        // Logs a screen view on every call, so each navigation step is logged again.
        new TripDetailEvents().viewScreen();
    }

    /**
     * When tripId is null no load starts and resultCallback is never invoked.
     */
    private void loadTrips(final ResultCallback<Boolean> resultCallback) {
        if (this.tripId != null) {
            this.dataSource.asyncLoadAllTrips(new ResultCallback() {
                @Override // app.database2.ResultCallback
                public final void onResult(Object obj) {
                    TripDetailsPresenter.this.onTripsLoaded(resultCallback, (List) obj);
                }
            });
        }
    }

    /**
     * The trail is trimmed by GpsTrailFilter, using the trip's full-GPS flag, before it is shown;
     * hideLoading runs last.
     */
    private void onEventsLoaded(ArrayList arrayList, List list) {
        this.currentTrip.setTotalEventCount(list.size());
        updateNavigationState();
        updateVehicleModeFlag();
        this.view.showTrail(new GpsTrailFilter().trimTrailToMovement(this.currentTrip.isFullGPSAvailable(), arrayList), list);
        this.view.hideLoading();
    }

    private void onTripsLoaded(ResultCallback<Boolean> resultCallback, List<Trip> list) {
        // An empty list returns without invoking the callback.
        if (AppUtils.isListEmpty(list)) {
            return;
        }
        this.tripList = list;
        boolean beforeCurrent = true;
        // Walks from the last index down. Example: [A,B,C,D,E] with id C puts E and then D at the
        // front of previousTrips, giving [D,E], and appends B and then A to nextTrips, giving
        // [B,A].
        for (int index = list.size() - 1; index > -1; index--) {
            Trip trip = this.tripList.get(index);
            if (trip != null && trip.getTripId() != null && trip.getTripId().equals(this.tripId)) {
                this.currentTrip = trip;
                beforeCurrent = false;
            } else if (beforeCurrent) {
                this.previousTrips.addFirst(trip);
            } else {
                this.nextTrips.addLast(trip);
            }
        }
        resultCallback.onResult(Boolean.TRUE);
    }

    /**
     * Only TRUE continues to loadTripDetails.
     */
    private void onTripsReady(Boolean bool) {
        if (bool.booleanValue()) {
            loadTripDetails();
        }
    }

    private void routeByEventPresence(Boolean bool) {
        if (bool.booleanValue()) {
            loadEventsFromDb();
        } else {
            loadEventsFromRemote();
        }
    }

    /**
     * Event-only result: no trail is drawn and no vehicle mode flag is updated, unlike
     * onEventsLoaded.
     */
    private void showEventSummary(List list) {
        this.currentTrip.setTotalEventCount(list.size());
        updateNavigationState();
        this.view.showEventCounts(countEventsByType(list));
        this.view.hideLoading();
    }

    /**
     * The view's previous button follows nextTrips and its next button follows previousTrips,
     * matching the deque moves in showNextTrip and showPreviousTrip.
     */
    private void updateNavigationState() {
        this.view.showTrip(this.currentTrip);
        this.view.setPreviousEnabled(this.nextTrips.size() != 0);
        this.view.setNextEnabled(this.previousTrips.size() != 0);
    }

    /**
     * Second step of changeTripType: events for currentTrip's id are loaded, then applyEvents
     * receives the held trip and trail.
     */
    private void updateTripAndEvents(final Trip trip, final ArrayList arrayList) {
        this.dataSource.asyncLoadTripEvents(this.currentTrip.getTripId(), new ResultCallback() {
            @Override // app.database2.ResultCallback
            public final void onResult(Object obj) {
                TripDetailsPresenter.this.applyEvents(trip, arrayList, (List) obj);
            }
        });
    }

    /**
     * Passes whether TerminationTypeMapper treats the current trip's end reason as handled.
     */
    void updateVehicleModeFlag() {
        this.view.showEndReasonNotice(new TerminationTypeMapper().isHandledEndReason(this.currentTrip.getTripEndReason()));
    }

    /**
     * Returns what TripEventAnalyzer.countSpeedingEvents gives for the list; no other scoring
     * happens here.
     */
    public int computeScore(List<DEMEventInfo> list) {
        return new TripEventAnalyzer().countSpeedingEvents(list);
    }

    /**
     * Converts each marker's map position to screen pixels through the projection and sends one
     * circle of the given radius per marker; a null projection or a null or empty list sends
     * nothing.
     */
    public void drawTrailCircles(Projection projection, ArrayList<Marker> arrayList, float radius) {
        if (projection != null && arrayList != null && arrayList.size() > 0) {
            ArrayList<OverlayCircle> circles = new ArrayList<>();
            for (Marker next : arrayList) {
                Point screenLocation = projection.toScreenLocation(next.getPosition());
                circles.add(new OverlayCircle(screenLocation.x, screenLocation.y, radius));
            }
            this.view.showOverlays(circles);
        }
    }

    /**
     * Moves the selection one slot back among first, second and third, where -1 marks an empty
     * slot; only 1001, 1002 and 1003 are handled. Example: eventType 1003 equal to third with
     * second -1 and first 1001 selects 1001.
     */
    public void handleDialogCancel(int eventType, int first, int second, int third) {
        if (eventType != 1001 && eventType != 1002 && eventType != 1003) {
            return;
        }
        if (eventType == third) {
            if (second != -1) {
                this.view.setSelectedEvent(second);
            } else if (first != -1) {
                this.view.setSelectedEvent(first);
            }
        } else if (eventType == second && first != -1) {
            this.view.setSelectedEvent(first);
        }
    }

    /**
     * Moves the selection one slot forward. Example: eventType 1001 equal to first with second -1
     * and third 1003 selects 1003.
     */
    public void handleDialogResult(int eventType, int first, int second, int third) {
        if (eventType != 1001 && eventType != 1002 && eventType != 1003) {
            return;
        }
        if (eventType == first) {
            if (second != -1) {
                this.view.setSelectedEvent(second);
            } else if (third != -1) {
                this.view.setSelectedEvent(third);
            }
        } else if (eventType == second && third != -1) {
            this.view.setSelectedEvent(third);
        }
    }

    /**
     * True exactly when handleDialogCancel would change the selection, leaving out that method's
     * 1001 to 1003 check.
     */
    public boolean isEventDeselectable(int eventType, int first, int second, int third) {
        return eventType == third ? second != -1 || first != -1 : eventType == second && first != -1;
    }

    /**
     * True exactly when handleDialogResult would change the selection, leaving out that method's
     * 1001 to 1003 check.
     */
    public boolean isEventSelectable(int eventType, int first, int second, int third) {
        return eventType == first ? second != -1 || third != -1 : eventType == second && third != -1;
    }

    public void notifyTripTypeChanged(Trip trip) {
        this.view.showTripTypeChange(trip.getTripId(), trip.getTripType());
    }

    /**
     * Only the trip-type-selected action is acted on; the trip is read as a Parcelable extra and
     * handed to changeTripType.
     */
    public void onBroadcastReceived(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.selrator.garladex.action.ACTION_TRIP_TYPE_SELECTED")) {
            changeTripType((Trip) intent.getParcelableExtra("INTENT_EXTRA_TRIP_TYPE_CHANGED"));
        }
    }

    /**
     * Tags 1001, 1002 and 1003 select that same value and refresh the map; a null marker, a null
     * tag or any other tag does nothing.
     */
    public void onMarkerClicked(Marker marker) {
        if (marker != null && marker.getTag() != null) {
            if (!marker.getTag().equals(1001)) {
                if (!marker.getTag().equals(1002)) {
                    if (!marker.getTag().equals(1003)) {
                        return;
                    }
                    this.view.setSelectedEvent(1003);
                } else {
                    this.view.setSelectedEvent(1002);
                }
            } else {
                this.view.setSelectedEvent(1001);
            }
            this.view.refreshMap();
        }
    }

    /**
     * Each call makes a new callback, and unregister removes only the latest one;
     * vehicleModeMonitor must already be set, as VehicleModeBinder does.
     */
    public void register() {
        this.vehicleModeCallback = new VehicleModeCallback();
        this.vehicleModeMonitor.registerListener(GarlaDexApp.getInstance(), this.vehicleModeCallback);
    }

    public void setTripType(TripType tripType) {
        this.currentTrip.setTripType(tripType);
    }

    public void shutdown() {
        this.executor.shutdownNow();
    }

    /**
     * 1001 builds a braking dialog, 1002 a speeding dialog and 1003 a distracted driving dialog;
     * any other type passes a null model to the view.
     */
    public void showDialog(int eventType, int brakingCount, int distractedCount, double speedingMiles, int dialogId) {
        DialogFragmentModel dialogFragmentModel = null;
        if (eventType == 1001) {
            // A count of 1 or less reads "event", so 0 gives "0 event" and 2 gives "2 events".
            dialogFragmentModel = new DialogFragmentModel(GarlaDexApp.getInstance().getString(R.string.sudden_braking_heading), brakingCount + (brakingCount <= 1 ? " event" : " events"), GarlaDexApp.getInstance().getString(R.string.braking_description), 1, dialogId);
        } else if (eventType == 1002) {
            // Only exactly 1.0 reads "mile"; 0.5 and 2.5 both read "miles".
            dialogFragmentModel = new DialogFragmentModel(GarlaDexApp.getInstance().getString(R.string.high_speed_heading), AppUtils.formatDistance(speedingMiles) + ((speedingMiles < 1.0d || speedingMiles > 1.0d) ? " miles" : " mile"), GarlaDexApp.getInstance().getString(R.string.speeding_description), 1, dialogId);
        } else if (eventType == 1003) {
            dialogFragmentModel = new DialogFragmentModel(GarlaDexApp.getInstance().getString(R.string.distracted_driving_heading), distractedCount + (distractedCount <= 1 ? " event" : " events"), GarlaDexApp.getInstance().getString(R.string.distracted_driving_description), 1, dialogId);
        }
        this.view.showDialog(dialogFragmentModel);
    }

    /**
     * Example continuing [A,B,C,D,E] from C: B becomes current and previousTrips becomes [C,D,E].
     */
    public void showNextTrip() {
        if (this.nextTrips.size() == 0) {
            return;
        }
        this.previousTrips.addFirst(this.currentTrip);
        this.currentTrip = this.nextTrips.removeFirst();
        loadTripDetails();
    }

    /**
     * Mirrors showNextTrip: the current trip goes to the front of nextTrips and the head of
     * previousTrips becomes current.
     */
    public void showPreviousTrip() {
        if (this.previousTrips.size() == 0) {
            return;
        }
        this.nextTrips.addFirst(this.currentTrip);
        this.currentTrip = this.previousTrips.removeFirst();
        loadTripDetails();
    }

    /**
     * Shows the loading state first; a trip already set skips the list load.
     */
    public void start() {
        this.view.showLoading();
        if (this.currentTrip == null) {
            loadTrips(new ResultCallback() {
                @Override // app.database2.ResultCallback
                public final void onResult(Object obj) {
                    TripDetailsPresenter.this.onTripsReady((Boolean) obj);
                }
            });
        } else {
            loadTripDetails();
        }
    }

    /**
     * Swipe and tap towards later trips send the same navigation label.
     */
    public void trackNextSwipe() {
        new TripDetailEvents().tapTripNavigation("Later/Right");
    }

    public void trackNextTap() {
        new TripDetailEvents().tapTripNavigation("Later/Right");
    }

    public void trackPreviousSwipe() {
        new TripDetailEvents().tapTripNavigation("Earlier/Left");
    }

    /**
     * Unlike the other three navigation trackers, this one also calls
     * TripDetailsTracker.trackSwipe.
     */
    public void trackPreviousTap() {
        TripDetailsTracker.trackSwipe();
        new TripDetailEvents().tapTripNavigation("Earlier/Left");
    }

    public void trackTap() {
        TripDetailsTracker.trackPageView();
    }

    public void unregister() {
        this.vehicleModeMonitor.unregisterListener(GarlaDexApp.getInstance(), this.vehicleModeCallback);
    }

    /**
     * Pairs the current trip's end reason with the configured minimum unplugged battery level.
     */
    public void updateBatteryInfo() {
        this.view.showBatteryWarning(this.currentTrip.getTripEndReason(), DEMConfiguration.getConfiguration().getMinBatteryLevelWhileUnPlugged());
    }

    /**
     * Creates the executor that shutdown stops, then asks the app component to inject this
     * presenter.
     */
    TripDetailsPresenter(String str, TripDetailsView tripDetailsView, TripRepository tripRepository) {
        this.executor = Executors.newSingleThreadExecutor();
        this.view = tripDetailsView;
        this.dataSource = tripRepository;
        this.tripId = str;
        GarlaDexApp.getInstance().getAppComponent().tripDetailsComponent().injectPresenter(this);
    }

    /**
     * Holds the loaded trail while the events for the same trip id are fetched.
     */
    private void fetchTripsAndEvents(final ArrayList arrayList) {
        this.dataSource.asyncLoadTripEvents(this.currentTrip.getTripId(), new ResultCallback() {
            @Override // app.database2.ResultCallback
            public final void onResult(Object obj) {
                TripDetailsPresenter.this.onEventsLoaded(arrayList, (List) obj);
            }
        });
    }

    /**
     * Reacts to vehicle mode results by re-reading the current trip from a cursor and refreshing
     * its icon on the view.
     */
    class VehicleModeCallback implements VehicleModeListener {
        private void updateIconsFromCursor(final String tripId, final String mode, Cursor cursor) {
            TripDetailsPresenter.this.dataSource.asyncLoadTripFromCursor(cursor, new ResultCallback() {
                @Override // app.database2.ResultCallback
                public final void onResult(Object obj) {
                    TripDetailsPresenter.VehicleModeCallback.this.updateTripIcon(tripId, mode, (Trip) obj);
                }
            });
        }

        /**
         * Results for any other trip id are dropped, so the icon changes only when the reloaded
         * trip matches the reported id.
         */
        private void updateTripIcon(String tripId, String mode, Trip trip) {
            if (trip.getTripId().equals(tripId)) {
                Logger.debug("Updating icon for Trip ID: " + tripId + " with type " + mode);
                TripDetailsPresenter.this.view.showTripIcon(trip);
            }
        }

        VehicleModeCallback() {
        }

        @Override // app.vehiclemode.VehicleModeListener
        public void onFailure(String code, String message) {
            Logger.error("TripDetails - VMCallback - onVehicleModeError: code %s, message: %s", code, message);
        }

        @Override // app.vehiclemode.VehicleModeListener
        public void onSuccess(final String mode, final String tripId) {
            // Runs ShutdownHelper.shutdown when the app is in the foreground; the icon refresh
            // below still starts afterwards.
            if (GarlaDexApp.isInForeground()) {
                new ShutdownHelper().shutdown("$TAG VehicleModeCallback.onVehicleModeSuccess. App returned from background");
            }
            Logger.debug("Trip details screen trip type icon refresh - mode: " + mode + " - tripId: " + tripId);
            // Queries by the current trip's id, not by the reported one, which is then passed on
            // to updateTripIcon for the match check.
            TripDetailsPresenter.this.dataSource.asyncQueryTripCursor(TripDetailsPresenter.this.currentTrip.getTripId(), new ResultCallback() {
                @Override // app.database2.ResultCallback
                public final void onResult(Object obj) {
                    TripDetailsPresenter.VehicleModeCallback.this.updateIconsFromCursor(tripId, mode, (Cursor) obj);
                }
            });
        }
    }
}
