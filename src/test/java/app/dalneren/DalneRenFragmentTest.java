/*
 * Robolectric test of the rewards screen before and after the first reward. The texts helper
 * flattens every TextView under the container, each followed by a newline, so the test can search
 * the screen's words without knowing its layout. That flattened text is also the assertion message
 * on failure. The test first sees the empty-state text; it then stores a first-reward trigger
 * entry and a reward answer, sets the ready-card flag and reopens the screen.
 */
package app.dalneren;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.prefs.AppPreferences;
import app.reward.FirstRewardTrigger;
import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.ui.generic.GenericActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DalneRenFragmentTest {

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup ends the loop at once and adds
        // nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Before the first reward the screen shows its empty state; after it, the reward, and the ready cards are cleared. */
    @Test
    public void showsTheRewardOnceTheFirstRewardCame() {
        String shown = texts(GenericActivityTest.open(R.string.myDalneRen).findViewById(R.id.ln_container));
        assertTrue(shown, shown.contains(GarlaDexApp.getInstance().getString(R.string.myDalneRenEmpty)));

        // 86400000 ms is one day, 24 × 60 × 60 × 1000; the same value goes to the update below.
        GarlaDexApp.tripSettings.put(new FirstRewardTrigger().getCacheKey(), 86400000L, "{}", () -> null);
        new DalneRenUpdater().updateDalneRen("{\"overallReward\":12.5,\"targetDateReward\":2.5,\"userId\":\"u\",\"qualifiers\":"
                + "[{\"calculatedDateTime\":\"2026-12-01T00:00:00\",\"calculatedReward\":12.5}]}", 86400000L, () -> null, () -> null);
        // Set after the update, so that the last assertion checks the flag being cleared when the
        // screen next opens.
        AppPreferences.INSTANCE.setBoolean("displayDalneRenEarnedReadyCard", true);
        shown = texts(GenericActivityTest.open(R.string.myDalneRen).findViewById(R.id.ln_container));
        assertTrue(shown, shown.contains("12.5"));
        assertTrue(shown, shown.contains(GarlaDexApp.getInstance().getString(R.string.myDalneRen_stayTheCourse)));
        assertFalse(AppPreferences.INSTANCE.getBoolean("displayDalneRenEarnedReadyCard", false));
    }
}
