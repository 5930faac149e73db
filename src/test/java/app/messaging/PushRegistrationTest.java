/*
 * Follows a new install's push channel id from the push SDK into the app's preferences and on to
 * the backend. After activation the test waits for the SDK to store the channel and checks that
 * the app keeps the same id as its token. It then starts Home twice: the first start uploads the
 * id and sets FIREBASE_TOKEN_UPLOADED, and the second must send nothing more.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.selrator.garladex.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPreferences;
import host.Activated;
import host.Backend;

/** A new install's push channel id is stored and registered with the backend once, when Home shows. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newChannelIsStoredAndRegisteredOnce() throws Exception {
        Activated.device("TEST03");
        // The push SDK registers this install's channel in the background once the app has started.
        Backend.await(() -> !AppPreferences.INSTANCE.getFirebaseToken().isEmpty());
        // The SDK's own preferences file holds the channel under "id"; the value is null if
        // nothing was stored.
        String channel = app.getSharedPreferences("com.urbanairship.channel", Context.MODE_PRIVATE).getString("id", null);
        // The channel id is kept as the app's messaging token (under FIREBASE_TOKEN).
        assertEquals(channel, AppPreferences.INSTANCE.getFirebaseToken());
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The flag is set only once the asynchronous upload has completed.
        Backend.await(() -> AppPreferences.INSTANCE.getBoolean("FIREBASE_TOKEN_UPLOADED", false));
        assertTrue(AppPreferences.INSTANCE.getBoolean("FIREBASE_TOKEN_UPLOADED", false));
        // Splitting the recorded traffic on the channel with limit -1 gives one more part than
        // there are occurrences, so one occurrence means the second Home start did not upload
        // again.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Only the registration's body names the channel.
        assertEquals(1, Backend.received().split(channel, -1).length - 1);
    }
}
