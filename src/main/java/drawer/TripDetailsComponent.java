/*
 * Declares one injection, which sets a TripDetailsFragment2's presenter.
 */
package drawer;

import app.tripdetails.TripDetailsFragment2;

/**
 * Object graph built by TripDetailsComponentBuilder.
 */
public interface TripDetailsComponent {
  void inject(TripDetailsFragment2 fragment);
}
