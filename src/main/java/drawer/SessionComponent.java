/*
 * Declares the single injection, which gives a DebugFragment its presenter.
 */
package drawer;

import app.accessor.DebugFragment;

/**
 * Object graph built by SessionComponentBuilder.
 */
public interface SessionComponent {
  void inject(DebugFragment fragment);
}
