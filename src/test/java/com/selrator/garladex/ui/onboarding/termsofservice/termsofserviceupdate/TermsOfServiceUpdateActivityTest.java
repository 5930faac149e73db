/*
 * Checks the home screen's terms-version gate from end to end. When the stored accepted version is
 * below the org's, building home starts the update screen. Accepting there stores the new version,
 * and a second home build starts nothing. The version number stored through
 * AppPreferences.INSTANCE is the only state the two screens share.
 */
package com.selrator.garladex.ui.onboarding.termsofservice.termsofserviceupdate;

import static com.selrator.garladex.ui.onboarding.activation.ActivationActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.selrator.garladex.R;
import com.selrator.garladex.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.AppPreferences;
import host.Activated;
import host.MainThreadCallbacks;

/** Home opens the terms update while the org's terms version is above the accepted one; accepting stores it and closes the gate. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainThreadCallbacks.class)
public class TermsOfServiceUpdateActivityTest {

    @Test
    public void homeGatesUntilTheNewTermsAreAccepted() throws Exception {
        Activated.device("TEST04");
        Activated.orgFiles();
        // the terms accepted at activation were an earlier version than the org's
        AppPreferences.INSTANCE.setInt("termsOfServiceVersionNumber", 0);
        // Starts are read from the application's shadow because the home controller is not kept.
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // getNextStartedActivity removes the intent it returns from the queue.
        assertEquals(TermsOfServiceUpdateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(TermsOfServiceUpdateActivity.class).setup().get();
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.tos_update_accept)).performClick();
        // The stub org's version is 1, so accepting moves the stored value from 0 to 1.
        assertEquals(1, AppPreferences.INSTANCE.getInt("termsOfServiceVersionNumber"));
        assertTrue(activity.isFinishing());
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Null holds only because the first check already took the earlier start off the queue.
        // Otherwise that intent would come back here.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
