package engine;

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

import app.logging2.LoggingConfigManager;
import host.Backend;
import host.PlayServices;

/** The About screen's log request: the engine uploads its log file to the URL of its logging configuration. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class EngineSdkHelperTest {

    @Test
    public void requestedLogsAreUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.start();
        Backend.trustTls();
        Engine.start(app);
        String path = "/drivingbehavior/analytics/v1/mobileLogDataUpload";
        // The logging section of the remote engine configuration, as the configuration fetch hands it on.
        JSONObject logging = new JSONObject().put("logFile", new JSONObject().put("enabled", true)
                .put("transmission", new JSONObject().put("uploadUrl", "https://localhost:" + Backend.TLS_PORT + path).put("retryCount", 1)));
        String utilityText = Base64.encodeToString(new JSONObject().put("value", logging.toString()).toString().getBytes(), Base64.NO_WRAP);
        LoggingConfigManager.INSTANCE.saveConfiguration(app, new JSONObject().put("value", new JSONObject().put("utilityText", utilityText)).toString());

        EngineSdkHelper.INSTANCE.requestLogs();
        String sent = "\"method\": \"POST\", \"path\": \"" + path + "\"";
        Backend.await(() -> received().contains(sent));
        assertTrue(received().contains(sent));
        assertTrue(received().contains("\"dataType\": \"de-log-data\""));
    }

    private static String received() {
        try {
            return Backend.received();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
