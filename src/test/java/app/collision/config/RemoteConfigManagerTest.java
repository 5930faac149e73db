/*
 * Tests InternalConfigurationManager against the local test backend. The first test applies a
 * configuration that disables the engine, which must leave the engine inactive and schedule the
 * fetch alarm. Firing that alarm then sends the configuration request, and the fetched answer
 * re-enables the engine and sets the timestamp and base URL. The second test stores a
 * configuration JSON directly and checks that a base URL with a path is read back unchanged.
 */
package app.collision.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigurationDownloadHelper;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.AppPreferences;
import app.storage2.DataStore2;
import host.Activated;
import host.Backend;
import host.PlayServices;

/** An engine turned off by its configuration sets the fetch alarm; when it fires the configuration is fetched and applied. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class RemoteConfigManagerTest {

    @Test
    public void alarmFetchesAndAppliesTheConfiguration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.start();
        Backend.trustTls();
        Activated.device("TEST02");
        Engine.ready(app);
        // The credentials and customer info the app sets from its activation.
        DEMDrivingEngineManager dem = DEMDrivingEngineManager.getInstance();
        // Puts the activation values on the engine manager before the fetch; the request the alarm
        // sends is checked at the end for the customer id.
        dem.setArityCredentials(AppPreferences.INSTANCE.getUserId(), AppPreferences.INSTANCE.getDeviceId(), AppPreferences.INSTANCE.getScopeToken());
        dem.setReferenceData(AppPreferences.INSTANCE.getDeviceId());
        dem.setCustomerAppInfo(AppPreferences.INSTANCE.getOrgId(), "GarlaDex", "10");
        InternalConfiguration off = new InternalConfiguration();
        off.setEngineEnabled(false);
        // A configuration with the engine disabled must leave the engine inactive and schedule the
        // alarm, and the next assertion checks both together.
        InternalConfigurationManager.applyInternalConfiguration(app, off, true);
        assertTrue(!DataStore2.isActiveState(app) && new InternalConfigurationDownloadHelper().isAlarmScheduled(app));

        // Fires the alarm through its receiver name rather than waiting for it.
        Engine.fireAlarm(app, "InternalConfigFetchReceiver");
        // Blocks until the fetched configuration has been stored, detected by the timestamp that
        // the backend's answer carries.
        Backend.await(() -> DataStore2.getConsolidatedApiTimeStamp(app) == 1765000000000L);

        assertEquals(1765000000000L, DataStore2.getConsolidatedApiTimeStamp(app));
        assertTrue(DataStore2.isActiveState(app));
        assertEquals(Backend.ENGINE_URL, InternalConfigurationManager.getInternalConfiguration(app).getArityBaseUrl());
        String received = Backend.received();
        // The received log serves as the assertion message, so a failure shows every request the
        // backend saw.
        assertTrue(received, received.contains("\"path\": \"/engineapi/v1/configuration\"") && received.contains("\"customerId\": \"demo-org\""));
    }

    @Test
    public void baseUrlWithDataInsideIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Engine.ready(app);
        // The configuration sits under a value key, the same shape a fetched answer has.
        InternalConfigurationManager.setInternalConfiguration(app, "{\"value\":{\"arityBaseUrl\":\"https://localhost:8778/dataexchange/v3\"}}", true);
        assertEquals("https://localhost:8778/dataexchange/v3", InternalConfigurationManager.getInternalConfiguration(app).getArityBaseUrl());
    }
}
