/*
 * Opens the retry screen for an activated TEST03 device and checks that config, terms and image
 * assets end up marked downloaded and that the screen finishes and starts WelcomeActivity. The
 * second test creates and starts the activity, takes its fragment, destroys the activity, then
 * runs a presenter on that detached fragment; the AppPreferences flags it sets are what a newly
 * opened screen reads to move straight on.
 */
package torvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selrator.garladex.ui.onboarding.torvenia.TorveNiaActivity;
import com.selrator.garladex.ui.onboarding.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.prefs.AppPreferences;
import host.Activated;
import host.Backend;
import host.MainThreadCallbacks;

/** The retry screen downloads what the org's setup lacks, then goes on to the welcome screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainThreadCallbacks.class)
public class TorveNiaFragmentTest {

    @Test
    public void retriesTheDownloadsThenWelcomes() throws Exception {
        Activated.device("TEST03");
        Activity activity = Robolectric.buildActivity(TorveNiaActivity.class).setup().get();
        // Finishing is the end signal here, and the started activity is checked only after it.
        Backend.await(activity::isFinishing);
        assertTrue(AppPreferences.INSTANCE.isConfigDownloaded() && AppPreferences.INSTANCE.isTosDownloaded()
                && AppPreferences.INSTANCE.isImageAssetsDownloaded());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Downloads that finish after the screen was closed land without it; opening it again moves on. */
    @Test
    public void downloadsFinishingAfterCloseThenReopenWelcomes() throws Exception {
        Activated.device("TEST03");
        // Created and started but never resumed, so the fragment exists under its class-name tag
        // before the screen is closed.
        ActivityController<TorveNiaActivity> closed = Robolectric.buildActivity(TorveNiaActivity.class).create().start();
        TorveNiaFragment fragment = (TorveNiaFragment) closed.get().getSupportFragmentManager()
                .findFragmentByTag(TorveNiaFragment.class.getSimpleName());
        closed.stop().destroy();
        // The presenter holds a fragment whose activity is already destroyed, so its downloads
        // must complete with no screen to report to.
        new TorveNiaPresenter(fragment).startDownloads();
        // Images only need to have been attempted here, not downloaded as in the first test.
        Backend.await(() -> AppPreferences.INSTANCE.isConfigDownloaded() && AppPreferences.INSTANCE.isTosDownloaded()
                && AppPreferences.INSTANCE.isImageDownloadAttempted());
        Activity activity = Robolectric.buildActivity(TorveNiaActivity.class).setup().get();
        Backend.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
