/*
 * Declares the one injection target, SplashActivity, which TripComponentBuilder fills.
 */
package drawer;

import com.selrator.garladex.ui.splash.SplashActivity;

/**
 * Object graph of the splash screen.
 */
public interface TripComponent {
  void inject(SplashActivity activity);
}
