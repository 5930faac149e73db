package app.airship.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.selrator.garladex.R;
import com.selrator.garladex.ui.home.HomeActivity;
import com.selrator.garladex.ui.home.gamification.badgescreen.GamificationActivity;
import com.selrator.garladex.ui.splash.SplashActivity;
import com.selrator.garladex.utilities.firebase.FirebaseMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A notification's deep link opens its Home tab or screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappedNotificationOpensItsTab() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseMessage service = Robolectric.buildService(FirebaseMessage.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(Map.of(
                "alert", "Your trips", "actions", "{\"^d\":\"garladex://deeplink/tripsList\"}")).build());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("NOT_DRIVING_CHANNEL_ID", notification.getChannelId());
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("TRIPS_LIST", tap.getStringExtra("notificationTypeKey"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap.setClass(app, HomeActivity.class)).setup().get();
        assertEquals(1, ((TabLayout) home.findViewById(R.id.tabs)).getSelectedTabPosition());
    }
}
