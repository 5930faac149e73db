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

/**
 * Object graph of the trip data: the trip stores of the repository and the vehicle mode scheduler
 * of the trip data manager and of the trip details presenter.
 */
public final class TripDataComponent {
  public void inject(TripRepository repository) {
    TripStoreBinder.setTripStore(repository, new TripDatabaseStore());
    TripStoreBinder.setEventStore(repository, new EventStore());
    TripStoreBinder.setGpsTrailStore(repository, new GpsTrailStore());
    TripStoreBinder.setTimeStore(repository, new MonthRepository());
    TripStoreBinder.setBadgeStore(repository, new TripBadgeStore());
  }

  public void inject(TripDataManager tripDataManager) {
    tripDataManager.mRewardCard = vehicleModeJobScheduler();
  }

  public void injectPresenter(TripDetailsPresenter presenter) {
    VehicleModeBinder.setVehicleModeManager(presenter, vehicleModeJobScheduler());
  }

  /** The summary builder has no injected members. */
  public void injectSummaryBuilder(SummaryBuilder summaryBuilder) {
  }

  private VehicleModeJobScheduler vehicleModeJobScheduler() {
    return new VehicleModeJobScheduler(new FetchVehicleModeReceiver(), new UpdateVehicleModeReceiver());
  }
}
