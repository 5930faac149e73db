/*
 * Wires trip storage and vehicle-mode work by hand, with no modules. Every dependency is built
 * inside the inject methods, either new or from singletons: the app instance, the trip database
 * helper and the API client for the debug base URL. The repository gets five new stores, the trip
 * data manager and the trip details presenter each get their own VehicleModeJobScheduler, and the
 * three vehicle-mode job services each get a worker plus a single-thread executor. The component
 * keeps no state, so every call creates new objects.
 */
package drawer;

import app.badges.data.EventStore;
import app.badges.data.GpsTrailStore;
import app.badges.data.MonthRepository;
import app.badges.data.TripBadgeStore;
import app.badges.data.TripDatabaseStore;
import app.database2.TripRepository;
import app.database2.TripStoreBinder;
import app.routeutil.TripDataManager;
import app.tripdetails.SummaryBuilder;
import app.tripdetails.TripDetailsPresenter;
import app.tripdetails.VehicleModeBinder;
import app.vehiclemode.FetchVehicleModeReceiver;
import app.vehiclemode.UpdateVehicleModeReceiver;
import app.vehiclemode.VehicleModeJobScheduler;
import app.vehiclemode.VehicleModeReceiver;
import app.vehiclemode.VehicleModeReceiverHelper;
import java.util.HashSet;
import java.util.concurrent.Executors;
import api.VehicleModeService;
import app.badges.data.VehicleModeStore;
import app.database2.TripDatabaseHelper;
import app.network.ApiClientProvider;
import app.tripmode.TripModeConverter;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.utilities.vehiclemode.FailedRequestsInjector;
import com.selrator.garladex.utilities.vehiclemode.FailedRequestsUpdater;
import com.selrator.garladex.utilities.vehiclemode.FetchVehicleModeInjector;
import com.selrator.garladex.utilities.vehiclemode.FetchVehicleModeJobService;
import com.selrator.garladex.utilities.vehiclemode.UpdateVehicleModeForFailedRequestsJobService;
import com.selrator.garladex.utilities.vehiclemode.UpdateVehicleModeInjector;
import com.selrator.garladex.utilities.vehiclemode.UpdateVehicleModeJobService;
import com.selrator.garladex.utilities.vehiclemode.VehicleModeFetcher;
import com.selrator.garladex.utilities.vehiclemode.VehicleModeUpdater;
import trigger.DebugFlags;

/**
 * Object graph of the trip data: the trip stores of the repository and the vehicle mode scheduler
 * of the trip data manager and of the trip details presenter, and the listener sets of the vehicle
 * mode receivers and the workers of the vehicle mode jobs.
 */
public final class TripDataComponent {
  public void inject(TripRepository repository) {
    // Each store is new per call, so injecting the same repository twice replaces all five stores
    // with new instances.
    TripStoreBinder.setTripStore(repository, new TripDatabaseStore());
    TripStoreBinder.setEventStore(repository, new EventStore());
    TripStoreBinder.setGpsTrailStore(repository, new GpsTrailStore());
    TripStoreBinder.setMonthStore(repository, new MonthRepository());
    TripStoreBinder.setBadgeStore(repository, new TripBadgeStore());
  }

  public void inject(TripDataManager tripDataManager) {
    // Writes straight into the manager's mRewardCard field. The scheduler gets fresh fetch and
    // update receivers and is not shared with the presenter's.
    tripDataManager.mRewardCard = vehicleModeJobScheduler();
  }

  public void injectPresenter(TripDetailsPresenter presenter) {
    VehicleModeBinder.setVehicleModeManager(presenter, vehicleModeJobScheduler());
  }

  /** The summary builder has no injected members. */
  public void injectSummaryBuilder(SummaryBuilder summaryBuilder) {
  }

  /** Each receiver gets its own listener set. */
  public void register(VehicleModeReceiver receiver) {
    VehicleModeReceiverHelper.setListeners(receiver, new HashSet<>());
  }

  public void injectUpdateService(UpdateVehicleModeJobService service) {
    // The updater and the fetcher each get their own service proxy and store, so the update, fetch
    // and failed-request jobs share no objects.
    UpdateVehicleModeInjector.setUpdater(service, new VehicleModeUpdater(vehicleModeService(), vehicleModeStore()));
    // A new single-thread executor per injection runs that service's tasks one at a time, in
    // submission order.
    UpdateVehicleModeInjector.setExecutor(service, Executors.newSingleThreadExecutor());
  }

  public void injectFetchService(FetchVehicleModeJobService service) {
    FetchVehicleModeInjector.setFetcher(service, new VehicleModeFetcher(vehicleModeService(), vehicleModeStore()));
    FetchVehicleModeInjector.setExecutor(service, Executors.newSingleThreadExecutor());
  }

  public void injectFailedRequestsService(UpdateVehicleModeForFailedRequestsJobService service) {
    // Unlike the update and fetch workers, the failed-requests worker gets the API service but no
    // VehicleModeStore.
    FailedRequestsInjector.setUpdater(service, new FailedRequestsUpdater(vehicleModeService()));
    FailedRequestsInjector.setExecutor(service, Executors.newSingleThreadExecutor());
  }

  private VehicleModeService vehicleModeService() {
    // Reads DebugFlags.baseUrl on each call, so each worker uses the base URL that was current
    // when its service was injected.
    return ApiClientProvider.getClient(DebugFlags.baseUrl).create(VehicleModeService.class);
  }

  private VehicleModeStore vehicleModeStore() {
    // Each call makes a new store and TripModeConverter. The writable database underneath comes
    // from the helper singleton for the app instance.
    return new VehicleModeStore(TripDatabaseHelper.getInstance(GarlaDexApp.getInstance()).getWritableDatabase(), new TripModeConverter());
  }

  private VehicleModeJobScheduler vehicleModeJobScheduler() {
    // Builds a new scheduler with fresh receivers on every call, so no two callers share one.
    return new VehicleModeJobScheduler(new FetchVehicleModeReceiver(), new UpdateVehicleModeReceiver());
  }
}
