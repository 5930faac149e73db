/*
 * Checks the migration status exchange that gates the engine start and trip starts. Each test
 * activates with its own org code, then starts either the engine or a trip recording on the app.
 * It polls Backend's recorded traffic or the stored preferences until the asynchronous requests
 * finish. PlayServices shadows the play-services calls for the whole class. The three org codes
 * give three outcomes: a status put followed by the engine start, a put whose state is then read
 * back, and a refused token that counts retries.
 */
package app.migration2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.prefs.PreferencesHelper;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.base.GarlaDexApp;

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
        // Polls until the engine mode reads 0, the value asserted next, so the checks run after
        // the asynchronous start has finished.
        Backend.await(() -> DEMDrivingEngineManager.getInstance().getEngineMode() == 0);

        assertEquals(0, DEMDrivingEngineManager.getInstance().getEngineMode());
        assertTrue(MigrationManager.INSTANCE.isPutRequestCompleted());
        String received = Backend.received();
        // Backend records each request as JSON text with the body quoted inside it, hence the
        // escaped quotes around the version field.
        assertTrue(received.contains("\"method\": \"PUT\", \"path\": \"/migration/v1/orgs/")
                && received.contains("routely_app_version\\\":\\\"CLASSIC"));
    }

    /** With the org's migration on, the re-check after the put reads the state back and stores it. */
    @Test
    public void tripStartWithMigrationOnReadsTheStateBack() throws Exception {
        GarlaDexApp app = GarlaDexApp.getInstance();
        Activated.device("TEST04");
        Activated.orgFiles();
        DEMTripInfo trip = new DEMTripInfo();
        trip.setTripID("migration-trip-1");
        // A trip start on an activated device runs the migration check again.
        app.onTripRecordingStarted(trip);
        // ARITY_MIGRATION_STATE stays empty until the GET's answer is stored, so the test waits
        // for CLASSIC to appear.
        Backend.await(() -> "CLASSIC".equals(PreferencesHelper.getPreference(app, "ARITY_MIGRATION_STATE", "")));
        assertEquals("CLASSIC", PreferencesHelper.getPreference(app, "ARITY_MIGRATION_STATE", ""));
        // All received traffic is passed as the failure message, so a miss shows what was actually
        // requested.
        assertTrue(Backend.received(), Backend.received().contains("\"method\": \"GET\", \"path\": \"/migration/v1/orgs/demo-org/users/user-0104/status"));
    }

    /** A refused token counts a retry; after three, trip starts ask no more. */
    @Test
    public void refusedTokenCountsRetriesUpToThree() throws Exception {
        GarlaDexApp app = GarlaDexApp.getInstance();
        Activated.device("NW0001");
        Activated.orgFiles();
        DEMTripInfo trip = new DEMTripInfo();
        trip.setTripID("migration-trip-2");
        for (int i = 1; i <= 4; i++) {
            app.onTripRecordingStarted(trip);
            // Copied into an effectively final local so the lambda can capture this pass's
            // expected count.
            int retries = i;
            Backend.await(() -> PreferencesHelper.getPreference(app, "ARITY_MIGRATION_API_RETRY_COUNT", 0) >= retries);
        }
        // Four trip starts but a final count of three, because retrying stops at three.
        assertEquals(3, (int) PreferencesHelper.getPreference(app, "ARITY_MIGRATION_API_RETRY_COUNT", 0));
    }
}
