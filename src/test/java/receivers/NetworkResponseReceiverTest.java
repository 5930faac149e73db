/*
 * Starts the engine with a token the backend refuses, collects the errorCode extra of every
 * DEM_ERROR local broadcast, and checks that the refusal gives exactly one "40002" and clears the
 * network-controller state kept in DataStore2; setting credentials again sets it back. The
 * receiver is registered on a fresh LocalBroadcastManager before the engine starts, so no early
 * broadcast is missed.
 */
package receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.storage2.DataStore2;
import host.Backend;
import host.PlayServices;

/** An engine call answered 401 stops the engine's requests and tells the app of the token error; new credentials turn them on again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class NetworkResponseReceiverTest {

    @Test
    public void refusedTokenStopsRequestsUntilNewCredentials() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields between tests: the broadcast manager of an earlier app goes.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Backend.start();
        Backend.trustTls();
        List<String> errors = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getStringExtra("errorCode"));
            }
        }, new IntentFilter("com.selrator.garladex.action.DEM_ERROR"));
        Engine.ready(app);
        DEMDrivingEngineManager dem = DEMDrivingEngineManager.getInstance();
        // A token the backend never gave: the configuration fetch of the engine's first start is refused.
        dem.setArityCredentials("user", "device", "token");
        dem.setReferenceData("device");
        dem.setCustomerAppInfo("demo-org", "GarlaDex", "10");
        dem.startEngine();
        Backend.await(() -> errors.contains("40002"));

        // Counting rather than contains: a second report of the same refusal would fail here.
        assertEquals(1, errors.stream().filter("40002"::equals).count());
        assertFalse(DataStore2.isNetworkControllerState(app));
        // Only the token differs from the refused credentials, and that alone turns the state back
        // on, with no restart of the engine.
        dem.setArityCredentials("user", "device", "token2");
        assertTrue(DataStore2.isNetworkControllerState(app));
    }
}
