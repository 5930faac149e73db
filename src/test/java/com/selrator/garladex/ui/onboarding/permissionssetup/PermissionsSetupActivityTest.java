/*
 * Walks PermissionsSetupActivity by tapping its footer action button over and over and answering
 * whatever each tap sets off. A runtime permission request is granted in the shadow application
 * and passed back to the activity. A launch of the app details settings is answered by granting
 * background location and pausing then resuming the activity. The test then checks the order of
 * the requests, the start of HomeActivity and that SHOW_INTRO_SCREEN was cleared. The second test
 * calls the presenter directly for Android 10.
 */
package com.selrator.garladex.ui.onboarding.permissionssetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics.events.BatteryAndPermissionEvents;
import app.cards3.ActionButtonPaneData;
import app.onboarding.permissions.PermissionsSetupPresenter;
import app.prefs.AppPreferences;
import kotlin.Unit;

/** Get started, then each permission the user grants (background location in the app's settings), then home. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsSetupActivityTest {

    @Test
    public void asksEachPermissionThenGoesHome() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<PermissionsSetupActivity> controller = Robolectric.buildActivity(PermissionsSetupActivity.class).setup();
        PermissionsSetupActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        List<String> asked = new ArrayList<>();
        // The cap of 8 taps keeps a step that never moves on from looping forever; the loop also
        // stops once the activity is finishing.
        for (int i = 0; i < 8 && !activity.isFinishing(); i++) {
            activity.findViewById(R.id.permissionsSetupFooterLL).findViewById(R.id.actionButtonPane_actionBtn).performClick();
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the last request, so a first permission
            // already in asked means this tap made no new request. Only element 0 is compared.
            if (request != null && !asked.contains(request.requestedPermissions[0])) {
                asked.addAll(Arrays.asList(request.requestedPermissions));
                // Granting in the shadow application first means the activity's own permission
                // checks see the grant.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // 0: PERMISSION_GRANTED
                int[] granted = new int[request.requestedPermissions.length];
                // The activity's callback is called directly with the request's own code and
                // permissions, so it matches the request the activity made.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            } else if (shadow.peekNextStartedActivity() != null) {
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                // Pausing and then resuming stands for the return from settings, and resume is
                // where the activity can check background location again.
                controller.pause().resume();
            }
        }
        // Background location is not in this list because it is granted through settings, not a
        // runtime request. The order is checked exactly.
        assertEquals(Arrays.asList(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS), asked);
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // With a default of true the assertion fails if the flag was never written.
        assertFalse(AppPreferences.INSTANCE.getBoolean("SHOW_INTRO_SCREEN", true));
    }

    /** On Android 10 the background location step shows its pane, with a button to go on. */
    @Test
    public void androidTenBackgroundLocationStepHasAButton() {
        PermissionsSetupPresenter presenter = new PermissionsSetupPresenter();
        presenter.initialize(new BatteryAndPermissionEvents(), GarlaDexApp.getPersonalization());
        List<ActionButtonPaneData> buttons = new ArrayList<>();
        // Q is passed in rather than read from the device, and the color and the two no-op
        // callbacks do not affect what is asserted. The last lambda records each button the
        // presenter shows, returning Unit.INSTANCE as a Kotlin function type requires.
        presenter.showBackgroundLocationFlow(Build.VERSION_CODES.Q, Color.BLACK, () -> Unit.INSTANCE, () -> Unit.INSTANCE,
                (title, button, link) -> {
                    buttons.add(button);
                    return Unit.INSTANCE;
                });
        // Exactly one pane is shown, and its button is enabled so the user can go on.
        assertEquals(1, buttons.size());
        assertTrue(buttons.get(0).getEnabled());
    }
}
