package app.migration2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.prefs.PreferencesHelper;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.base.GarlaDexApp;
import host.Activated;
import host.Backend;
import host.OrgConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the org's migration on, a trip start gets a migration token, puts the CLASSIC state, then reads the state back. */
@RunWith(RobolectricTestRunner.class)
public class MigrationManagerTest {

    @Test
    public void tripStartPutsClassicAndReadsTheStateBack() throws Exception {
        GarlaDexApp app = GarlaDexApp.getInstance();
        Activated.device("TEST09");
        OrgConfig.store("{\"migration\":{\"enable\":1,\"clientId\":\"0000000000000000\",\"clientSec\":\"00000000\"}}");
        DEMTripInfo trip = new DEMTripInfo();
        trip.setTripID("migration-trip-1");
        app.onTripRecordingStarted(trip);
        Backend.await(() -> "CLASSIC".equals(PreferencesHelper.getPreference(app, "ARITY_MIGRATION_STATE", "")));
        assertEquals("CLASSIC", PreferencesHelper.getPreference(app, "ARITY_MIGRATION_STATE", ""));
        assertTrue(PreferencesHelper.getPreference(app, "ARITY_SET_MIGRATION_REQUEST_STATUS", false));
        assertTrue(Backend.received(), Backend.received().contains("/migration/v1/orgs/demo-org/users/user-0109/status"));
    }

    /** A refused token counts a retry; after three, trip starts ask no more. */
    @Test
    public void refusedTokenCountsRetriesUpToThree() throws Exception {
        GarlaDexApp app = GarlaDexApp.getInstance();
        Activated.device("TEST09");
        OrgConfig.store("{\"migration\":{\"enable\":1,\"clientId\":\"0000000000000000\",\"clientSec\":\"11111111\"}}");
        DEMTripInfo trip = new DEMTripInfo();
        trip.setTripID("migration-trip-2");
        for (int i = 1; i <= 4; i++) {
            app.onTripRecordingStarted(trip);
            int retries = i;
            Backend.await(() -> PreferencesHelper.getPreference(app, "ARITY_MIGRATION_API_RETRY_COUNT", 0) >= retries);
        }
        assertEquals(3, (int) PreferencesHelper.getPreference(app, "ARITY_MIGRATION_API_RETRY_COUNT", 0));
    }
}
