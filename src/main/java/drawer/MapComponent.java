/*
 * Declares one injection, which fills a TripDetailsFragment's summary builder.
 */
package drawer;

import app.tripdetails.TripDetailsFragment;

/**
 * Object graph built by MapComponentBuilder.
 */
public interface MapComponent {
  void injectFragment(TripDetailsFragment fragment);
}
