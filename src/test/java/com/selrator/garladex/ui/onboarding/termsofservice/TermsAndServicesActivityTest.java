/*
 * Drives the onboarding terms screen under Robolectric with MainThreadCallbacks installed as a
 * shadow. One test goes from the welcome screen through reading and agreeing to the terms, and
 * checks the page shown, the preference flags written and the next screen started. The other
 * declines and follows the exit dialog. Both tests click through the imported withText lookup,
 * which is given a root view and a visible string.
 */
package com.selrator.garladex.ui.onboarding.termsofservice;

import static com.selrator.garladex.ui.onboarding.activation.ActivationActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.selrator.garladex.R;
import com.selrator.garladex.ui.onboarding.permissionssetup.PermissionsSetupActivity;
import com.selrator.garladex.ui.onboarding.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.format.AssetCopier;
import host.Activated;
import host.MainThreadCallbacks;

/** Welcome leads to the org's terms; accepting stores the acceptance and opens permissions, declining asks before it exits. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainThreadCallbacks.class)
public class TermsAndServicesActivityTest {

    @Test
    public void welcomeReadTermsThenAccept() throws Exception {
        // Assets are copied and the device activated before any screen is built, so each screen's
        // onCreate already sees that state.
        new AssetCopier().copyStartingAssets("GenericAssets");
        Activated.device("TEST02");
        Activated.orgFiles();
        // setup() runs create, start, resume and visible, so the welcome layout is inflated and
        // can take a click before the lookup.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        withText(welcome.getWindow().getDecorView(), welcome.getString(R.string.read_terms_txt)).performClick();
        // Robolectric does not launch the next activity. The shadow only records the started
        // intent, which is why the terms screen is built by hand below.
        assertEquals(TermsAndServicesActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        Activity terms = Robolectric.buildActivity(TermsAndServicesActivity.class).setup().get();
        WebView page = terms.findViewById(R.id.standardWebView);
        // The expected page is the stub backend's tos.html with its newlines stripped, read from a
        // path relative to the test's working directory. A single newline kept or added by the
        // screen breaks the equality.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/backend/data/assets/demo-org/tos.html"))).replace("\n", ""),
                shadowOf(page).getLastLoadDataWithBaseURL().data);
        withText(terms.getWindow().getDecorView(), terms.getString(R.string.agree)).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(terms);
        // Both lookups default to true, so a flag that was never written fails the check just as a
        // stored true does.
        assertFalse(prefs.getBoolean("SHOW_TERMS_N_SERVICES_SCREEN", true) || prefs.getBoolean("SHOW_WELCOME_SCREEN", true));
        // Only the presence of the accepted date is checked, not its format or value.
        assertNotNull(prefs.getString("TERMS_AND_SERVICES_ACCEPTED_DATE", null));
        assertEquals(PermissionsSetupActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        // The terms screen finishes itself once permissions setup has been started.
        assertTrue(terms.isFinishing());
    }

    @Test
    public void declineShowsTheExitDialog() {
        // This test skips the asset copy and activation that the first test does.
        Activity terms = Robolectric.buildActivity(TermsAndServicesActivity.class).setup().get();
        withText(terms.getWindow().getDecorView(), terms.getString(R.string.disagree)).performClick();
        // getLatestDialog returns the most recent dialog shown anywhere in the test, which here is
        // the one opened by the decline click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(withText(dialog.getWindow().getDecorView(), terms.getString(R.string.decline_alert_dialogue)));
        dialog.findViewById(R.id.close_app).performClick();
        assertTrue(terms.isFinishing());
        // The default false means the check passes only if SHOW_WELCOME_SCREEN was actually stored
        // as true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(terms).getBoolean("SHOW_WELCOME_SCREEN", false));
    }
}
