/*
 * Checks the More tab's entry list for two activated orgs, the icon org first and then the demo
 * org, each in a newly built HomeActivity. The test reads the titles of the laid-out rows in
 * order. It then taps the first two rows and inspects the intents they start, one opening a web
 * link and one opening a screen.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.selrator.garladex.R;
import com.selrator.garladex.ui.generic.GenericActivity;
import com.selrator.garladex.ui.home.HomeActivity;
import host.Activated;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /**
     * A RecyclerView creates no rows until it is measured and laid out. The 1080 by 1920 bounds
     * leave room for every entry, and idling the main looper runs the pending adapter work, so
     * getChildCount covers the whole list.
     */
    private static RecyclerView list(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.more_RV);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Joins each row's title with a trailing '|', so n rows give n separators and an empty list
     * gives an empty string.
     */
    private static String labels(RecyclerView list) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.append(((TextView) list.getChildAt(i).findViewById(R.id.moreItem_titleTV)).getText()).append('|');
        }
        return labels.toString();
    }

    /** More lists the entries the org enables (the demo org all, the icon org none of its own); web entries open their link, the others their screen. */
    @Test
    public void listsEnabledEntriesAndOpensThem() throws Exception {
        Activated.device("ICON01");
        Activated.orgFiles();
        // The icon org shows only the six shared entries.
        assertEquals("FAQ|About|Contact Us|Terms of Service|Privacy Policy|App Diagnostics|",
                labels(list(Robolectric.buildActivity(HomeActivity.class).setup().get())));
        Activated.device("TEST01");
        Activated.orgFiles();
        // Re-activating with TEST01 before building a second activity gives the demo org's
        // configuration, which adds four org entries and Debug.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = list(home);
        assertEquals("FAQ|About|My Deductible Reward|Policy Discount|Roadside Assistance|Contact Us|Terms of Service|Privacy Policy|App Diagnostics|Debug|",
                labels(list));

        // Row 0 is FAQ, a web entry, so its tap starts an ACTION_VIEW intent whose data is the
        // org's link.
        list.getChildAt(0).performClick();
        Intent faq = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("https://demo.example/faq", faq.getDataString());
        list.getChildAt(1).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(GenericActivity.class.getName(), about.getComponent().getClassName());
        // About opens GenericActivity, and the fragment to show is named by the about string under
        // the FragmentId extra.
        assertEquals(home.getString(R.string.about), about.getStringExtra("FragmentId"));
    }
}
