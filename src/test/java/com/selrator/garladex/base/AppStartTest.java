/*
 * Checks that startup has already run when the test begins: the application object is a
 * GarlaDexApp, its static feedbackManager is set and the DRIVING_CHANNEL_ID notification channel
 * exists. It then starts the activity named by the manifest's launcher entry, lets the main
 * looper's clock move on, and reads which activity the splash screen started.
 */
package com.selrator.garladex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import com.selrator.garladex.ui.onboarding.activation.ActivationActivity;
import com.selrator.garladex.ui.splash.SplashActivity;

/** The app starts as Android starts it: GarlaDexApp's onCreate, then the launcher, which routes a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsAndRoutesFreshInstallToActivation() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GarlaDexApp);
        assertNotNull(GarlaDexApp.feedbackManager);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("DRIVING_CHANNEL_ID"));

        // The launch intent comes from the manifest, so the next assertion checks the manifest's
        // launcher entry rather than a class picked by the test.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // idleFor moves the paused main looper two seconds ahead. Tasks the splash posts with a
        // delay of up to two seconds run; any due later would stay queued and no next activity
        // would be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
    }
}
