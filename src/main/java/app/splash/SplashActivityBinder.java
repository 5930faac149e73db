package app.splash;

import com.selrator.garladex.ui.splash.SplashActivity;

/**
 * Injects the presenter into SplashActivity.
 */
public final class SplashActivityBinder {

  /**
   * Sets the presenter on SplashActivity.
   */
  public static void setDisclaimer(SplashActivity activity, SplashPresenter presenter) {
    // Field injection; the activity must not use presenter before this call.
    activity.presenter = presenter;
  }
}
