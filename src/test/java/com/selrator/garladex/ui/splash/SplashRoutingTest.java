/*
 * Checks which screen the splash opens for each combination of stored preferences. started
 * launches SplashActivity, lets two seconds of main-looper time pass, then polls until the
 * application records the activity the splash started, and next reduces that to a class name.
 * State is never cleared between calls, so each assertion depends on every preference set before
 * it. Reordering steps changes which branch is reached.
 */
package com.selrator.garladex.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.ui.home.HomeActivity;
import com.selrator.garladex.ui.onboarding.iconchange.IconChangeActivity;
import com.selrator.garladex.ui.onboarding.permissionssetup.PermissionsSetupActivity;
import com.selrator.garladex.ui.onboarding.termsofservice.TermsAndServicesActivity;
import com.selrator.garladex.ui.onboarding.torvenia.TorveNiaActivity;
import com.selrator.garladex.ui.onboarding.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.prefs.AppPreferences;
import host.Activated;
import host.Backend;
import host.MainThreadCallbacks;

/** SplashPresenter.routeNextScreen: past a fresh install (AppStartTest), each stored state opens the screen its branch names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainThreadCallbacks.class)
public class SplashRoutingTest {

    /**
     * Starts the splash with an empty intent, so no extras steer routing, and compares screens by
     * class name only.
     */
    private String next() throws Exception {
        return started(new Intent()).getComponent().getClassName();
    }

    private Intent started(Intent start) throws Exception {
        // setup runs create, start and resume, so whatever the splash schedules on launch is
        // queued before the looper is idled.
        Robolectric.buildActivity(SplashActivity.class, start).setup();
        // Advances virtual time so that main-thread work delayed by up to two seconds runs now
        // rather than never.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A one-element array because the lambda may only capture effectively final locals but
        // must hand its result out.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity started by this run and not one left from an earlier run.
        Backend.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void eachBranchOpensItsScreen() throws Exception {
        Activated.device("DEMO01");
        // logged in, the org's files not down: the retry screen
        assertEquals(TorveNiaActivity.class.getName(), next());
        // an older version with its files: the setup downloads them again, then home
        AppPreferences.INSTANCE.setString("versionName", "3.4.5", false);
        // Together with the older versionName, these mark a previous version whose files are
        // present, which routes to the setup run rather than the retry screen.
        AppPreferences.INSTANCE.setBooleanPreference("isConfigurationJsonFileDownloaded", true);
        AppPreferences.INSTANCE.setBooleanPreference("isTosHtmlFileDownloaded", true);
        assertEquals(HomeActivity.class.getName(), next());
        // The setup run leaves configuration available and images marked downloaded, which is what
        // lets the later starts skip it.
        assertTrue(GarlaDexApp.isConfigurationAvailable() && AppPreferences.INSTANCE.isImageAssetsDownloaded());
        // With setup finished, the onboarding flags decide. Each flag cleared below moves routing
        // one screen further, in the order welcome, terms, permissions, home.
        assertEquals(WelcomeActivity.class.getName(), next());
        AppPreferences.INSTANCE.setBoolean("SHOW_WELCOME_SCREEN", false);
        assertEquals(TermsAndServicesActivity.class.getName(), next());
        AppPreferences.INSTANCE.setBoolean("SHOW_TERMS_N_SERVICES_SCREEN", false);
        assertEquals(PermissionsSetupActivity.class.getName(), next());
        AppPreferences.INSTANCE.setBoolean("SHOW_INTRO_SCREEN", false);
        assertEquals(HomeActivity.class.getName(), next());
        // images not all down: home once the update has run
        AppPreferences.INSTANCE.setBoolean("isAllImageAssetsDownloaded", false);
        // Missing images still end at home, and the flag is set again afterwards.
        assertEquals(HomeActivity.class.getName(), next());
        assertTrue(AppPreferences.INSTANCE.isImageAssetsDownloaded());
        // an org that changes the app's icon: its screen comes before home until dismissed
        Activated.device("ICON01");
        Activated.orgFiles();
        // The new device's org files make the icon screen appear ahead of home until the dismissal
        // flag is stored.
        assertEquals(IconChangeActivity.class.getName(), next());
        AppPreferences.INSTANCE.setBoolean("hasDismissedIconChangeDialog", true);
        assertEquals(HomeActivity.class.getName(), next());
    }

    /** A notification opened on the first start after an update: the setup run handles it and hands it on to home. */
    @Test
    public void aNotificationOpenedOnTheSetupRunReachesHome() throws Exception {
        Activated.device("DEMO01");
        AppPreferences.INSTANCE.setString("versionName", "3.4.5", false);
        AppPreferences.INSTANCE.setBooleanPreference("isConfigurationJsonFileDownloaded", true);
        AppPreferences.INSTANCE.setBooleanPreference("isTosHtmlFileDownloaded", true);
        // The notification type rides on the splash intent. It must reach the home intent
        // unchanged, and the FIRST_TRIP case also stores the first-trip card as dismissed.
        Intent home = started(new Intent().putExtra("notificationTypeKey", "FIRST_TRIP"));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("FIRST_TRIP", home.getStringExtra("notificationTypeKey"));
        assertTrue(AppPreferences.INSTANCE.getBoolean("hasDismissedFirstTripCard", false));
    }
}
