/*
 * Checks that BadgeManager dates each badge tier by the trip that meets its target, and that it
 * counts only the tiers reached across badges. The test feeds twenty consecutive day strings. As
 * asserted, the perfect-trip badge reaches its first tier on the fifth string and its second tier
 * on the twentieth, while the unmet third tier stays empty.
 */
package app.badges;

import static org.junit.Assert.assertEquals;

import com.selrator.garladex.ui.home.gamification.models.BadgeDetailsModel;
import com.selrator.garladex.ui.home.gamification.models.BadgeType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadgeManagerTest {

    @Test
    public void aTierIsEarnedOnTheDateOfTheTripThatReachesItsTarget() {
        List<String> dates = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            // Zero-pads days below 10 so that every string has the same fixed width.
            dates.add("2024-01-" + (i < 10 ? "0" : "") + i);
        }
        BadgeManager manager = new BadgeManager();
        BadgeDetailsModel perfect = manager.buildBadgeDetails(BadgeType.PERFECT_TRIP, dates);
        assertEquals("2024-01-05", perfect.getFirstTierCompletedDate());
        assertEquals("2024-01-20", perfect.getSecondTierCompletedDate());
        assertEquals("", perfect.getThirdTierCompletedDate());
        assertEquals(20, perfect.getProgressCount());

        // Four trips are too few for the driving badge's first tier, so countEarnedTiers sees only
        // the perfect badge's two tiers.
        BadgeDetailsModel driving = manager.buildBadgeDetails(BadgeType.DRIVING_TRIP, dates.subList(0, 4));
        assertEquals("", driving.getFirstTierCompletedDate());
        assertEquals(2, manager.countEarnedTiers(List.of(perfect, driving)));
    }
}
