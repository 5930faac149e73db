package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.driving.CoreEngineForegroundService;
import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.ui.splash.SplashActivity;
import com.urbanairship.UAirship;
import com.urbanairship.events.AnalyticsEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Activated;

/** The engine's service shows the app's standby notification; a first completed trip tells the push SDK. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void engineServiceShowsTheStandbyNotification() throws Exception {
        // The engine starts its service when it detects; the service asks the app (its provider) for the notification.
        CoreEngineForegroundService service = Robolectric.buildService(CoreEngineForegroundService.class).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("DETECTION_ID", notification.getChannelId());
        assertEquals(app.getString(R.string.routely_is_standing_by), notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertNull(tap.getStringExtra("notificationTypeKey"));
    }

    /** The org enables notifications: only the first completed trip sends the first-trip event. */
    @Test
    public void firstCompletedTripSendsTheFirstTripEvent() throws Exception {
        Activated.device("TEST04");
        Activated.orgFiles();
        for (String id : new String[]{"trip-1", "trip-2"}) {
            DEMTripInfo trip = new DEMTripInfo();
            trip.setTripID(id);
            ((GarlaDexApp) app).onTripInformationSaved(trip, true);
        }
        List<String> events = new ArrayList<>();
        for (AnalyticsEvent e : UAirship.shared().getAnalytics().getEvents()) events.add(e.getName());
        assertEquals(1, events.stream().filter("routely_first-trip-taken"::equals).count());
    }
}
