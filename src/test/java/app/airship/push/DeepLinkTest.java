/*
 * tap builds a data push with an alert and an actions JSON carrying a garladex deep link, and has
 * the FirebaseMessage service post its notification. It checks the channel, sends the
 * notification's content intent and waits for the open event in Instabug's user-event log. It then
 * checks that the opened flag was cleared and returns the started splash intent retargeted to
 * HomeActivity. The tests start Home with that intent: scoreBraking must select tab 2, and
 * dalneRen must start GenericActivity.
 */
package app.airship.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.instabug.library.logging.InstabugUserEventLogger;
import com.instabug.library.user.UserEvent;
import com.selrator.garladex.R;
import com.selrator.garladex.ui.home.HomeActivity;
import com.selrator.garladex.ui.generic.GenericActivity;
import com.selrator.garladex.ui.splash.SplashActivity;
import com.selrator.garladex.utilities.firebase.FirebaseMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import app.prefs.AppPreferences;
import host.Backend;

/** A tapped notification reaches the app's push listeners; its deep link opens its Home tab or screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a push with the deep link, taps its notification and returns the activity it starts. */
    private Intent tap(String deepLink) throws Exception {
        // Drains the main looper first, so the message arrives after any work already queued.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric builds and creates the real service, so its own onMessageReceived runs.
        FirebaseMessage service = Robolectric.buildService(FirebaseMessage.class).create().get();
        // Only data is set and no notification payload, so the notification read below is one the
        // app's service built.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(Map.of(
                "alert", "Open", "actions", "{\"^d\":\"garladex://deeplink/" + deepLink + "\"}")).build());
        // get(0) assumes this push posted at least one notification.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The channel id must match exactly, so renaming the app's channel breaks this check.
        assertEquals("NOT_DRIVING_CHANNEL_ID", notification.getChannelId());
        // Sending the PendingIntent starts what a tap would start; idling the main looper then
        // runs the callbacks that follow.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The push SDK tells the app's listener (which marks the open and tracks it), then hands it
        // the deep link, which finds the mark and clears it instead of broadcasting. The bug reporter
        // logs on its own thread, so the test reads a copy of its list.
        Backend.await(() -> Arrays.stream(InstabugUserEventLogger.getInstance().getUserEvents().toArray(new UserEvent[0]))
                .anyMatch(e -> e != null && e.getEventIdentifier().startsWith("Messaging: Notification Opened")));
        // Read with a default of true, so this passes only if the flag was stored as false, not
        // merely absent.
        assertFalse(AppPreferences.INSTANCE.getBoolean("notificationOpened", true));
        // The notification starts SplashActivity, not Home. getNextStartedActivity also removes
        // that intent from Robolectric's list.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The splash hands the type on to Home (SplashActivity.navigateToHome).
        return tap.setClass(app, HomeActivity.class);
    }

    @Test
    public void tappedNotificationOpensItsTab() throws Exception {
        Intent tap = tap("scoreBraking");
        // The link name scoreBraking arrives as SCORE_BRAKING under notificationTypeKey.
        assertEquals("SCORE_BRAKING", tap.getStringExtra("notificationTypeKey"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        // Tab positions count from zero, so 2 is the third tab.
        assertEquals(2, ((TabLayout) home.findViewById(R.id.tabs)).getSelectedTabPosition());
        // The same position is also stored in preferences, as the string "2".
        assertEquals("2", AppPreferences.INSTANCE.getString("SCORING_FACTOR_DRAWER_TO_DISPLAY", false));
    }

    @Test
    public void tappedNotificationOpensItsScreen() throws Exception {
        // Only setup matters here: this link must make Home start another screen.
        Robolectric.buildActivity(HomeActivity.class, tap("dalneRen")).setup();
        // tap already took the splash intent, so the next started activity is the one Home
        // launched.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(GenericActivity.class.getName(), screen.getComponent().getClassName());
        // The screen is chosen by the FragmentId extra, which holds the myDalneRen string itself.
        assertEquals(app.getString(R.string.myDalneRen), screen.getStringExtra("FragmentId"));
    }
}
