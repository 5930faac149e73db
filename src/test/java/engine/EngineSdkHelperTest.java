/*
 * Checks that a log request through EngineSdkHelper makes the engine POST its log data to the
 * local backend server. The activated app's engine is started, the logs are requested, and the
 * server's record of received requests is polled until it shows a POST to the upload path with the
 * log data type.
 */
package engine;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selrator.coreEngine.driving.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Backend;
import host.PlayServices;

/** The About screen's log request: the engine uploads its log file to the URL of its fetched logging configuration. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class EngineSdkHelperTest {

    @Test
    public void requestedLogsAreUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activated app starts its engine, whose first start fetches the remote configuration.
        Engine.startActivated(app, "TEST02");
        String path = "/drivingbehavior/analytics/v1/mobileLogDataUpload";

        EngineSdkHelper.INSTANCE.requestLogs();
        String sent = "\"method\": \"POST\", \"path\": \"" + path + "\"";
        // await returns silently once its time limit passes, so a missing upload shows up in the
        // assertions that follow.
        Backend.await(() -> received().contains(sent));
        assertTrue(received().contains(sent));
        assertTrue(received().contains("\"dataType\": \"de-log-data\""));
    }

    /**
     * Turns the checked exception from reading the server's record into an AssertionError, so the
     * call can sit inside the await lambda.
     */
    private static String received() {
        try {
            return Backend.received();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
