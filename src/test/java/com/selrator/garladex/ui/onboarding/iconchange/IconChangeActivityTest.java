/*
 * Builds IconChangeActivity and taps "Got it", found by label through
 * ActivationActivityTest.withText. It then checks three effects: the toast text, the dismissal
 * flag in the default shared preferences, and that the activity is finishing.
 */
package com.selrator.garladex.ui.onboarding.iconchange;

import static com.selrator.garladex.ui.onboarding.activation.ActivationActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.selrator.garladex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** "Got it" on the icon change screen tells the icon is updated and dismisses the dialog for good. */
@RunWith(RobolectricTestRunner.class)
public class IconChangeActivityTest {

    @Test
    public void gotItDismissesForGood() {
        Activity activity = Robolectric.buildActivity(IconChangeActivity.class).setup().get();
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.got_it)).performClick();
        assertEquals(activity.getString(R.string.icon_change_updated), ShadowToast.getTextOfLatestToast());
        // With a default of false the assertion fails if the flag was never written. Because it
        // lives in the default shared preferences, it stays in place for later launches.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("hasDismissedIconChangeDialog", false));
        assertTrue(activity.isFinishing());
    }
}
