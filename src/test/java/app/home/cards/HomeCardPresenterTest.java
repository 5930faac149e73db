/*
 * Checks how the Home tab's presenter chooses its single current card. The start helper can
 * activate the device with an org code and load that org's files. It then builds HomeActivity
 * through Robolectric's full lifecycle and pulls the presenter out of the HomeFragment the
 * activity added. The tests then change stored preferences and ask the same presenter again, so
 * getCurrentCard must reflect each new flag or score without the activity being restarted.
 */
package app.home.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import app.cards2.CardType;
import app.prefs.AppPreferences;
import app.prefs.PreferencesHelper;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.ui.home.HomeActivity;
import host.Activated;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules by which the Home tab's presenter picks its cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardPresenterTest {

    /**
     * Kept after start returns so the first test can pass the running activity to
     * PreferencesHelper as its Context.
     */
    private HomeActivity home;

    /** Activates with the code (none: no org configuration) and downloads its org's files, and starts Home; returns the Home tab's presenter. */
    private HomeCardPresenter start(String code) throws Exception {
        // A null code skips activation, so Home starts with no org configuration; the score card
        // test depends on this to get a refusal.
        if (code != null) {
            Activated.device(code);
            Activated.orgFiles();
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first attached HomeFragment supplies the presenter; an activity without one ends in
        // an AssertionError rather than a null result.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return ((HomeFragment) f).presenter;
            }
        }
        throw new AssertionError("no Home tab");
    }

    /** One information card at a time: first trip, discount, deductible, score, badge, deductible changed (activation marks the install as no renamed one). */
    @Test
    public void informationCardsFollowTheirPriority() throws Exception {
        HomeCardPresenter p = start("TEST01");
        // These two cards must come in this order, and each leaves only after
        // onCardDismissedForTag; if either is out of order the equals fails on that pass.
        CardType[] dismissed = {CardType.FIRST_TRIP_CARD, CardType.DISCOUNT_INFO_CARD};
        for (CardType tag : dismissed) {
            assertEquals(tag, p.getCurrentCard().getTag());
            p.onCardDismissedForTag(tag);
        }
        // With both dismissed and no flags set, the presenter still answers with an INFO_CARD, but
        // one that is not visible rather than no card at all.
        assertEquals(CardType.INFO_CARD, p.getCurrentCard().getTag());
        assertFalse(p.getCurrentCard().isVisible());
        // From here each stored value adds a card that outranks the one shown before, so the
        // asserted tag climbs one priority step per line.
        AppPreferences.INSTANCE.setBoolean("displayDalneRenChangedReadyCard", true);
        assertEquals(CardType.DEDUCTIBLE_REWARD_CHANGED_CARD, p.getCurrentCard().getTag());
        AppPreferences.INSTANCE.setBoolean("displayBadgeEarnedCard", true);
        assertEquals(CardType.GAMIFICATION_BADGE_EARNED_CARD, p.getCurrentCard().getTag());
        // SCORE_READY_CARD needs both a past earliest active date and a positive overall score, so
        // both are stored before the assert.
        PreferencesHelper.putPreference(home, "earliestActiveDateTime", "2020-01-01T12:00:00.000");
        PreferencesHelper.putPreference(home, "overallUserScore", 875);
        assertEquals(CardType.SCORE_READY_CARD, p.getCurrentCard().getTag());
        AppPreferences.INSTANCE.setBoolean("displayDalneRenEarnedReadyCard", true);
        assertEquals(CardType.DEDUCTIBLE_REWARD_EARNED_CARD, p.getCurrentCard().getTag());
    }

    /** The score card needs scoring on and an active score, and goes once the score was seen. */
    @Test
    public void scoreCardOnlyWithScoringOnAndAnUnseenActiveScore() throws Exception {
        // The activation date is 2024-05-01, so now lies nine days inside the scoring window and
        // 2024-04-30 lies one day before it.
        String now = "2024-05-10T12:00:00.000";
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "earliestActiveDateTime", "2024-05-01T12:00:00.000");
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "overallUserScore", 875);
        // The score is stored before any presenter exists, yet with no activation the card is
        // still refused.
        assertFalse(start(null).shouldShowScoreCard(now));
        HomeCardPresenter p = start("TEST01");
        // A time before the earliest active date falls outside scoring, so the card is refused
        // even though a score is stored.
        assertFalse(p.shouldShowScoreCard("2024-04-30T12:00:00.000"));
        assertTrue(p.shouldShowScoreCard(now));
        // After the see-your-score button has been clicked, the same inputs that gave true now
        // give false.
        AppPreferences.INSTANCE.setBoolean("clickedSeeYourScoreButton", true);
        assertFalse(p.shouldShowScoreCard(now));
    }
}
