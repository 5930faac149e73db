/*
 * The Builder requires four modules, but inject reads only HomeModule. inject sets three
 * HomeFragment listeners through TabFieldBinder: the route listener is the module's home card
 * presenter, the time listener a new TripCardUpdater and the state listener a new
 * VehicleModeJobScheduler. The other three modules sit in fields that this class never reads.
 */
package drawer;

import dagger.internal.Preconditions;

import app.di.HomeModule;
import app.home.cards.HomeFragment;
import app.home.cards.TabFieldBinder;
import app.vehiclemode.FetchVehicleModeReceiver;
import app.vehiclemode.TripCardUpdater;
import app.vehiclemode.UpdateVehicleModeReceiver;
import app.vehiclemode.VehicleModeJobScheduler;
import di.ApplicationModule;
import di.SchedulerModule;
import di.UtilityModule;

/**
 * Builds the UserComponent from its modules; each module must be set before build.
 */
public final class UserComponentBuilder implements UserComponent {
  private final HomeModule homeModule;
  private final ApplicationModule applicationModule;
  private final UtilityModule utilityModule;
  private final SchedulerModule schedulerModule;

  private UserComponentBuilder(HomeModule homeModule, ApplicationModule applicationModule, UtilityModule utilityModule, SchedulerModule schedulerModule) {
    this.homeModule = homeModule;
    this.applicationModule = applicationModule;
    this.utilityModule = utilityModule;
    this.schedulerModule = schedulerModule;
  }

  public void inject(HomeFragment fragment) {
    TabFieldBinder.setRouteListener(fragment, homeModule.provideHomeCardPresenter());
    // A fresh TripCardUpdater per injection, so fragments never share one.
    TabFieldBinder.setTimeListener(fragment, new TripCardUpdater());
    // Builds the scheduler with its own fetch and update receivers, the same shape
    // TripDataComponent builds, as a separate instance for each fragment.
    TabFieldBinder.setStateListener(fragment,
        new VehicleModeJobScheduler(new FetchVehicleModeReceiver(), new UpdateVehicleModeReceiver()));
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private HomeModule homeModule;
    private ApplicationModule applicationModule;
    private UtilityModule utilityModule;
    private SchedulerModule schedulerModule;

    public Builder homeModule(HomeModule module) {
      this.homeModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder applicationModule(ApplicationModule module) {
      this.applicationModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder utilityModule(UtilityModule module) {
      this.utilityModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder schedulerModule(SchedulerModule module) {
      this.schedulerModule = Preconditions.checkNotNull(module);
      return this;
    }

    public UserComponent build() {
      // All four modules must be set even though only homeModule is used. With none set, the
      // exception names HomeModule, the first one checked.
      Preconditions.checkBuilderRequirement(homeModule, HomeModule.class);
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      Preconditions.checkBuilderRequirement(utilityModule, UtilityModule.class);
      Preconditions.checkBuilderRequirement(schedulerModule, SchedulerModule.class);
      return new UserComponentBuilder(homeModule, applicationModule, utilityModule, schedulerModule);
    }
  }
}
