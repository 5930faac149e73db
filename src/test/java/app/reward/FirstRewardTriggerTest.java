/*
 * Follows the first-reward flow for the TEST04 org. Saving a completed trip sends the initial-trip
 * trigger to the backend and caches it. A later DalneRenService fetch then stores the reward that
 * DalneRenUpdater reports. Both steps are asynchronous and are polled.
 */
package app.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dalneren.DalneRenUpdater;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.base.GarlaDexApp;
import dalneren.DalneRenService;
import host.Activated;
import host.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the org's reward on, the first completed trip tells the reward service; the reward is then fetched and stored. */
@RunWith(RobolectricTestRunner.class)
public class FirstRewardTriggerTest {

    @Test
    public void firstCompletedTripTriggersTheRewardWhichIsThenStored() throws Exception {
        Activated.device("TEST04");
        Activated.orgFiles();
        DEMTripInfo trip = new DEMTripInfo();
        trip.setTripID("reward-trip-1");
        GarlaDexApp.getInstance().onTripInformationSaved(trip, true);
        // isTriggerCached turns true only after the call has completed, so the recorded request
        // can be checked once it does.
        Backend.await(() -> new FirstRewardTrigger().isTriggerCached());
        assertTrue(Backend.received(), Backend.received().contains("users/user-0104/initalTripTrigger"));

        boolean[] stored = new boolean[1];
        // The first callback runs when the fetch succeeds and sets the flag; the second does
        // nothing.
        new DalneRenService().fetch(() -> { stored[0] = true; return null; }, () -> null);
        Backend.await(() -> stored[0]);
        // A tolerance of zero requires exactly 4.0 as the stored overall reward.
        assertEquals(4.0f, new DalneRenUpdater().getCurrentOverallReward(), 0f);
    }
}
