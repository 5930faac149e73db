/*
 * Robolectric test that an overall score stored by the score retriever appears on Home's third
 * tab, and that a scoring factor row opens a bottom sheet that survives activity recreation.
 * Before each assertion it waits on the stored preference and then on the score card view, since
 * both arrive asynchronously.
 */
package app.scores;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selrator.garladex.R;
import com.selrator.garladex.ui.home.HomeActivity;
import com.selrator.garladex.utilities.scoring.ScoreRetriever;

import app.cards2.CardType;
import app.eventinfo.EventInformationFragment;
import app.prefs.PreferencesHelper;
import app.trips.TripsFragmentTest;
import host.Activated;
import host.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScoresFragmentTest {

    /**
     * The score the app retrieved and stored shows on Home's Score tab; tapping a scoring factor opens its sheet,
     * which is still open once the screen is recreated (as on a rotation).
     */
    @Test
    public void storedScoreShowsAndAFactorOpensItsSheet() throws Exception {
        Activated.device("DEMO01");
        Activated.orgFiles();
        ScoreRetriever.retrieveScoreIfDue();
        // Retrieval runs in the background, so the test waits until the stored overall score reads
        // 87; the preference reads 0 while it is absent.
        Backend.await(() -> PreferencesHelper.getPreference(RuntimeEnvironment.getApplication(), "overallUserScore", 0) == 87);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        RecyclerView body = home.findViewById(R.id.scoresFragment_bodyRV);
        TripsFragmentTest.await(() -> body.findViewById(R.id.scoreCardTitle) != null);
        // The stored 87 shows as 8.7 on the score card.
        assertEquals("8.7", ((TextView) body.findViewById(R.id.scoreCardTitle)).getText().toString());

        // the first scoring factor row (distracted driving) follows the spacer, score card, heading and spacer
        body.scrollToPosition(4);
        // Scrolling only requests the row; the wait lets the adapter bind it before it is tapped.
        TripsFragmentTest.await(() -> body.findViewWithTag(CardType.SCORING_FACTOR_CARD) != null);
        body.findViewWithTag(CardType.SCORING_FACTOR_CARD).performClick();
        // Idling the main looper lets the click's fragment transaction commit before the sheet is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, sheet(home).isVisible());

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, sheet(controller.get()).isVisible());
    }

    /**
     * Takes the last ScoresFragment attached to Home and finds the sheet by its tag in that
     * fragment's parent manager; it expects a ScoresFragment to be present.
     */
    private static EventInformationFragment sheet(HomeActivity home) {
        Fragment scores = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof ScoresFragment) scores = f;
        return (EventInformationFragment) scores.getParentFragmentManager().findFragmentByTag("bottomSheet");
    }
}
