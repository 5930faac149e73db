/*
 * Declares one injection, which fills a HomeFragment's route, time and state listeners.
 */
package drawer;

import app.home.cards.HomeFragment;

/**
 * Object graph built by UserComponentBuilder.
 */
public interface UserComponent {
  void inject(HomeFragment fragment);
}
