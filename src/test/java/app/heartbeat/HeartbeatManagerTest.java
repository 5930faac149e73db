package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.selrator.coreEngine.driving.Engine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.logging2.LoggingConfigManager;
import app.storage2.FilePaths;
import app.trip3.DefaultPrefs;
import host.Backend;
import host.PlayServices;

/** The logging configuration turns heartbeats on: one is built, stored as a file, uploaded to its URL, then deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class HeartbeatManagerTest {

    @Test
    public void heartbeatIsRecordedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.start();
        Backend.trustTls();
        // Robolectric keeps static fields between test classes: the manager of an earlier app goes.
        java.lang.reflect.Field manager = HeartbeatManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        // The engine started with the credentials and the customer info the app sets.
        Engine.start(app).setCustomerAppInfo("demo-org", "GarlaDex", "10");
        String path = "/drivingbehavior/heartbeat/v1/mobileHeartbeatDataUpload";
        // The logging section of the remote engine configuration, as the configuration fetch hands it on.
        JSONObject logging = new JSONObject().put("heartbeat", new JSONObject().put("enabled", true)
                .put("transmission", new JSONObject().put("uploadUrl", "https://localhost:" + Backend.TLS_PORT + path)));
        String utilityText = Base64.encodeToString(new JSONObject().put("value", logging.toString()).toString().getBytes(), Base64.NO_WRAP);
        LoggingConfigManager.INSTANCE.saveConfiguration(app, new JSONObject().put("value", new JSONObject().put("utilityText", utilityText)).toString());

        Backend.await(() -> DefaultPrefs.getPreference(app, "HB_UPLOAD_COUNT", 0) == 1);
        assertEquals(1, (int) DefaultPrefs.getPreference(app, "HB_UPLOAD_COUNT", 0));
        String received = Backend.received();
        assertTrue(received, received.contains("\"path\": \"" + path + "\"") && received.contains("\"messageTypeId\": \"MB-DE-HB-MSG0001\""));
        Backend.await(() -> new File(FilePaths.getProductionHbFolder()).list().length == 0);
        assertEquals(0, new File(FilePaths.getProductionHbFolder()).list().length);
    }
}
