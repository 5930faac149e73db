/*
 * Drives ActivationActivity against the Backend helper, with main-thread callbacks shadowed.
 * submit types a code, taps Submit and waits until the activity finishes or the error view is
 * replaced; error and limitShown read the outcome from that state. Each code gives one backend
 * outcome: activation with an org, without an org, already used, expired, wrong, or an org whose
 * files are missing. withText is shared with other tests to find views by their label.
 */
package com.selrator.garladex.ui.onboarding.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selrator.garladex.R;
import com.selrator.garladex.ui.onboarding.activation.activationtrouble.ActivationTroubleActivity;
import com.selrator.garladex.ui.onboarding.torvenia.TorveNiaActivity;
import com.selrator.garladex.ui.onboarding.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.Backend;
import host.MainThreadCallbacks;

/** The activation screen: a code goes through the token and activation calls, then the org's assets come down. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainThreadCallbacks.class)
public class ActivationActivityTest {

    /** The first view under view whose text is text. */
    public static TextView withText(View view, String text) {
        // The comparison ignores case, so "SUBMIT" matches a label stored as "Submit".
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The search is depth-first and pre-order: a view is checked before its children, and
        // children in index order, so the first match in layout order wins. For a view that is not
        // a ViewGroup the loop never runs, and null means no match anywhere.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each test sets this before it calls submit, error or limitShown, since all three read it.
     */
    private Activity activity;

    private View submit(String code) throws Exception {
        Backend.start();
        View root = activity.getWindow().getDecorView();
        // error keeps the view from before the tap, and the wait compares references. It ends when
        // the activity finishes or the screen puts in a new error view; new text in the same view
        // would not end it.
        View error = root.findViewById(R.id.activationInputPaneError);
        ((EditText) root.findViewById(R.id.activationInputPaneInput)).setText(code);
        // Submit is found by its label through withText rather than by an id.
        withText(root, activity.getString(R.string.submit)).performClick();
        Backend.await(() -> activity.isFinishing() || root.findViewById(R.id.activationInputPaneError) != error);
        return root;
    }

    private String error(String code) throws Exception {
        return ((TextView) submit(code).findViewById(R.id.activationInputPaneError)).getText().toString();
    }

    private boolean limitShown() {
        // getLatestDialog gives the most recent dialog or null. The limit counts only if that
        // dialog is still showing and its message is exactly the maximum-tries text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message != null && dialog.isShowing() && message.getText().toString().equals(activity.getString(R.string.tried_maximum_number_of_times_error));
    }

    @Test
    public void codeActivatesStoresAndDownloadsTheOrgAssets() throws Exception {
        activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        submit("TEST01");
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("demo-org", prefs.getString("ARITY_ORG_ID", null));
        assertTrue(prefs.getBoolean("IS_LOGGED_IN", false));
        // Both the configuration and the terms download flags must be set.
        assertTrue(prefs.getBoolean("isConfigurationJsonFileDownloaded", false) && prefs.getBoolean("isTosHtmlFileDownloaded", false));
        // The default of 0 makes the check fail if no version was stored.
        assertEquals(1, prefs.getInt("termsOfServiceVersionNumber", 0));
        File assets = new File(activity.getFilesDir(), "orgAssets");
        for (String name : new String[] {"configuration.json", "tos.html", "company-banner.png", "welcome-logo.png"}) {
            // File.length returns 0 for a missing file, so this one check covers both a missing
            // asset and an empty one.
            assertTrue(name, new File(assets, name).length() > 0);
        }
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A code with no org has no assets to fetch: the screen still closes and goes on to the welcome screen. */
    @Test
    public void codeWithoutAnOrgFinishesTheScreen() throws Exception {
        activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        submit("NOORG1");
        assertTrue(activity.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldUsedExpiredAndWrongCodesTapLimitAndMissingOrgFiles() throws Exception {
        activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        // With the field empty, Submit starts out disabled.
        assertFalse(withText(activity.getWindow().getDecorView(), activity.getString(R.string.submit)).isEnabled());
        assertEquals(activity.getString(R.string.code_already_used), error("USED01"));
        assertEquals(activity.getString(R.string.code_expired_error), error("OLD001"));
        // After the used and expired codes, three wrong codes in a row each show the
        // incorrect-code error, and no limit dialog appears.
        for (int i = 0; i < 3; i++) {
            assertEquals(activity.getString(R.string.incorrect_activation_code), error("NOPE00"));
        }
        assertFalse(limitShown());
        // The fourth wrong code brings up the limit dialog. Its error text is not checked; only
        // the dialog matters.
        error("NOPE00");
        assertTrue(limitShown());
        // an org without its files on the backend: after the retries, the retry screen
        submit("BARE01");
        assertEquals(TorveNiaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpLinkOpensTheTroubleScreen() {
        activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        // The help link is also found by its label, and the trouble screen is built from the
        // intent it started.
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.need_help_code)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivationTroubleActivity.class.getName(), next.getComponent().getClassName());
        Activity trouble = Robolectric.buildActivity(ActivationTroubleActivity.class, next).setup().get();
        assertNotNull(withText(trouble.getWindow().getDecorView(), trouble.getString(R.string.check_email)));
    }
}
