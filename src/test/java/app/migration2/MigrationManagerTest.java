package app.migration2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import engine.EngineSdkHelper;
import host.Activated;
import host.Backend;
import host.PlayServices;

/**
 * The engine's start on an activated device waits for the migration check: a token, the app's
 * CLASSIC status put (the backend knows none), then the engine starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class MigrationManagerTest {

    @Test
    public void classicAppPutsItsStatusThenStartsTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activated.device("DEMO01");
        Activated.orgFiles();
        Engine.ready(app);

        EngineSdkHelper.startEngineAsync();
        Backend.await(() -> DEMDrivingEngineManager.getInstance().getEngineMode() == 0);

        assertEquals(0, DEMDrivingEngineManager.getInstance().getEngineMode());
        assertTrue(MigrationManager.INSTANCE.isPutRequestCompleted());
        String received = Backend.received();
        assertTrue(received.contains("\"method\": \"PUT\", \"path\": \"/migration/v1/orgs/")
                && received.contains("routely_app_version\\\":\\\"CLASSIC"));
    }
}
