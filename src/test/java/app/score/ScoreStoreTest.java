/*
 * Checks ScoreStore's two rules against fixed timestamps. Scoring counts as expired until an
 * earliest active date is stored, and also for any time before that date. A score counts as active
 * only once a positive overallUserScore is stored as well.
 */
package app.score;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.prefs.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreStoreTest {

    @Test
    public void scoresCountOnlyFromActivationOnAndWithAPositiveOverallScore() {
        Context context = RuntimeEnvironment.getApplication();
        ScoreStore store = new ScoreStore();
        String now = "2024-05-10T12:00:00.000";
        // Nothing is stored yet, so any time counts as expired.
        assertTrue(store.isScoringExpired(now));

        PreferencesHelper.putPreference(context, "earliestActiveDateTime", "2024-05-01T12:00:00.000");
        assertFalse(store.isScoringExpired(now));
        // 2024-04-30 is one day before the stored 2024-05-01, so that time is expired again.
        assertTrue(store.isScoringExpired("2024-04-30T12:00:00.000"));
        // now lies within the window, but no score is stored yet, so the score is not active.
        assertFalse(store.isScoreActive(now));

        PreferencesHelper.putPreference(context, "overallUserScore", 875);
        assertTrue(store.isScoreActive(now));
    }
}
