/*
 * Checks the notifications and push analytics tied to trip recording. The first two tests create
 * the engine's foreground service directly with Robolectric and read the last notification it
 * posted. One is the standby notification shown on creation, the other the trip notification once
 * recording starts. The third test activates an org, retrieves a score, saves two completed trips
 * through the app and counts the push SDK's analytics events by name.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.driving.CoreEngineForegroundService;
import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.ui.splash.SplashActivity;
import com.selrator.garladex.utilities.scoring.ScoreRetriever;
import com.urbanairship.UAirship;
import com.urbanairship.events.AnalyticsEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PreferencesHelper;
import host.Activated;
import host.Backend;
import trip.BroadcastActions;

/** The engine's service shows the app's standby and trip notifications; completed trips tell the push SDK of the first trip and the score. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void engineServiceShowsTheStandbyNotification() throws Exception {
        // The engine starts its service when it detects; the service asks the app (its provider) for the notification.
        CoreEngineForegroundService service = Robolectric.buildService(CoreEngineForegroundService.class).create().get();
        // Robolectric keeps the notification the service passed to startForeground during create.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The channel id separates the standby notification from the trip notification.
        assertEquals("DETECTION_ID", notification.getChannelId());
        assertEquals(app.getString(R.string.routely_is_standing_by), notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent behind the content intent shows where a tap leads: the splash screen,
        // with no notificationTypeKey extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertNull(tap.getStringExtra("notificationTypeKey"));
    }

    @Test
    public void tripRecordingShowsTheTripNotification() throws Exception {
        // The phone's id keys the trip files that the recording opens.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f0e7c2a9b1d3e48");
        CoreEngineForegroundService service = Robolectric.buildService(CoreEngineForegroundService.class).create().get();
        // A bare GPS location and the current time are enough to begin recording.
        service.startTripRecording(new Location(LocationManager.GPS_PROVIDER), System.currentTimeMillis());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("TRIP_ID", notification.getChannelId());
        assertEquals(app.getString(R.string.routely_is_logging_trip), notification.extras.getString(Notification.EXTRA_TEXT));
        // The engine ends the trip as it does when driving stops.
        app.sendBroadcast(new Intent(BroadcastActions.stopTripAction).putExtra("terminationId", 1));
        // Idling the main looper delivers the stop broadcast, so the trip ends before the test
        // does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The org enables notifications and the user has a score: only the first completed trip sends the first-trip and score events. */
    @Test
    public void firstCompletedTripSendsTheFirstTripAndScoreEvents() throws Exception {
        Activated.device("DEMO01");
        Activated.orgFiles();
        // The wait ends only once the retrieved score of 87 is stored, so a score exists when the
        // trips are saved.
        ScoreRetriever.retrieveScoreIfDue();
        Backend.await(() -> PreferencesHelper.getPreference(app, "overallUserScore", 0) == 87);
        // Two different trips are saved, but only the first is a first trip, so each event must be
        // counted once and not twice.
        for (String id : new String[]{"trip-1", "trip-2"}) {
            DEMTripInfo trip = new DEMTripInfo();
            trip.setTripID(id);
            ((GarlaDexApp) app).onTripInformationSaved(trip, true);
        }
        List<String> events = new ArrayList<>();
        for (AnalyticsEvent e : UAirship.shared().getAnalytics().getEvents()) events.add(e.getName());
        assertEquals(1, events.stream().filter("routely_first-trip-taken"::equals).count());
        assertEquals(1, events.stream().filter("routely_score-prepared"::equals).count());
    }
}
