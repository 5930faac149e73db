/*
 * Starts the backend, opens ActivationActivity with main-thread callbacks shadowed, taps the help
 * link and then submits an unknown code. After each step it waits for the Adobe SDK's debug log to
 * show a queued request holding the expected URL-encoded parameters.
 */
package app.analytics;

import static com.selrator.garladex.ui.onboarding.activation.ActivationActivityTest.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.selrator.garladex.R;
import com.selrator.garladex.ui.onboarding.activation.ActivationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import host.Backend;
import host.MainThreadCallbacks;

/** The activation screen's page views and code errors reach the Adobe Mobile SDK (the hits it queues). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainThreadCallbacks.class)
public class AnalyticsTrackerTest {

    /** The hit holding part that the SDK queued (it shows each in its debug log; it builds them on its own thread). */
    private static String queued(String part) throws InterruptedException {
        // A one-slot array lets the lambda store a result, since a lambda may only read
        // effectively final locals.
        String[] hit = new String[1];
        Backend.await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADBMobile")) {
                // Each pass scans every line logged under the tag and keeps the last match.
                if (item.msg.contains("Request Queued") && item.msg.contains(part)) hit[0] = item.msg;
            }
            return hit[0] != null;
        });
        // If the wait ended without a match, the failure message names the missing part.
        assertNotNull(part, hit[0]);
        return hit[0];
    }

    @Test
    public void pageViewAndCodeErrorReachAdobe() throws Exception {
        // Debug builds turn the SDK's debug log on.
        com.adobe.mobile.Config.setDebugLogging(true);
        // Started before the activity, so calls the screen makes while it is created find the
        // backend running.
        Backend.start();
        // setup runs create, start and resume, so the screen is showing before the taps.
        Activity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        withText(root, activity.getString(R.string.need_help_code)).performClick();
        // The page name is URL-encoded: %2F is "/", so it reads
        // /GarlaDex_App/EnterRegistrationCode/Overlay/HelpInfo.
        queued("pageName=%2FGarlaDex_App%2FEnterRegistrationCode%2FOverlay%2FHelpInfo");
        ((EditText) root.findViewById(R.id.activationInputPaneInput)).setText("NOPE00");
        withText(root, activity.getString(R.string.submit)).performClick();
        // Waits for the action hit, then checks that the same hit carries prop29; %3A is ":" and
        // %20 is a space.
        assertTrue(queued("pev2=AMACTION%3AReg%20Code%20Errors").contains("prop29=GarlaDex%3AU%3ACODENOTRECOGNIZED"));
    }
}
