/*
 * Feeds push payloads straight into the app's messaging service and checks what each action does:
 * a local broadcast with a stored flag, a channel tag, an engine start, or an analytics user id.
 * Every test follows the same path. It builds the service, calls onMessageReceived with a message
 * made from a data map, then drains the main looper so that work posted by the handler runs before
 * the checks.
 */
package com.selrator.garladex.utilities.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.UAirship;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.prefs.AppPreferences;
import com.amplitude.api.Amplitude;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;
import host.Activated;
import host.PlayServices;
import org.robolectric.annotation.Config;

/** A push that Firebase hands to the app's messaging service triggers the action its payload names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class FirebaseMessageTest {

    /**
     * This is the application context used to register local receivers and initialise analytics.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void airshipReady() {
        // The autopilot registers the app's listeners once the application has started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void receive(Map<String, String> data) {
        // A new service instance is built for each message, so the service object carries nothing
        // from one call to the next.
        FirebaseMessage service = Robolectric.buildService(FirebaseMessage.class).create().get();
        // The sender string is the same in every test; only the data map changes.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, String> action(String name) {
        // The action name goes into msg_body inside a JSON string under the arity key. For
        // example, action("start_engine") puts {"msg_body":"start_engine"} under arity. The
        // CheckPermissions test instead puts msg_body at the top level.
        return Map.of("arity", "{\"msg_body\":\"" + name + "\"}");
    }

    @Test
    public void rewardDiscountRefreshesDalneRen() {
        List<Intent> received = new ArrayList<>();
        // The receiver is registered before the push, because LocalBroadcastManager does not keep
        // broadcasts for receivers that register later.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.selrator.garladex.action.ACTION_MY_DEDUCTIBLE_REWARD"));
        receive(action("reward_discount"));
        // Exactly one broadcast must arrive for one push.
        assertEquals(1, received.size());
        assertTrue(AppPreferences.INSTANCE.getBoolean("displayDalneRenChangedReadyCard", false));
    }

    @Test
    public void checkPermissionsTagsTheChannelWhileDiagnosticsFail() {
        receive(Map.of("msg_body", "CheckPermissions"));
        // The result is read from the tag set of the shared channel after the looper has drained.
        assertTrue(UAirship.shared().getChannel().getTags().contains("Routely_FixIt"));
    }

    /** On an activated phone that allows location, the push starts the engine (after the migration check). */
    @Test
    public void startEngineStartsTheEngine() throws Exception {
        // The engine is made ready and the device activated with its org files before the push.
        // The test passes once the engine mode polls as 0.
        Engine.ready(RuntimeEnvironment.getApplication());
        Activated.device("TEST02");
        Activated.orgFiles();
        receive(action("start_engine"));
        Engine.await(() -> DEMDrivingEngineManager.getInstance().getEngineMode() == 0);
    }

    @Test
    public void updateUserPropertiesResetsTheFeedbackManagersValues() throws Exception {
        // Offline mode keeps the analytics client from uploading while the push sets its user id.
        Amplitude.getInstance().initialize(app, "test").setOffline(true);
        Activated.device("TEST03");
        receive(action("update_user_properties"));
        // The user id is polled until it becomes the TEST03 device's user.
        Engine.await(() -> "user-0103".equals(Amplitude.getInstance().getUserId()));
    }
}
