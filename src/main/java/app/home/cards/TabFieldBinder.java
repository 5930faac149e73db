package app.home.cards;

import app.vehiclemode.TripCardUpdater;
import app.vehiclemode.VehicleModeJobScheduler;

/**
 * Injects card presenters & helpers into the home fragment.
 */
public final class TabFieldBinder {

  /**
   * Sets cards presenter to fragment.
   */
  public static void setRouteListener(HomeFragment fragment, HomeCardPresenter presenter) {
    // Plain field injection; the fragment must read presenter only after this runs.
    fragment.presenter = presenter;
  }

  /**
   * Sets trip card updater to fragment.
   */
  public static void setTimeListener(HomeFragment fragment, TripCardUpdater helper) {
    // Stores the trip card updater in the fragment's vehicleModeHelper field.
    fragment.vehicleModeHelper = helper;
  }

  /**
   * Sets vehicleModeJobScheduler to fragment.
   */
  public static void setStateListener(HomeFragment fragment,
      VehicleModeJobScheduler jobScheduler) {
    // Stores the job scheduler in the fragment's vehicleModeJobManager field; it is not started
    // here.
    fragment.vehicleModeJobManager = jobScheduler;
  }
}
