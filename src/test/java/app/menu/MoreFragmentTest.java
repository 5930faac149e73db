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
import host.OrgConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /** More lists the entries the org enables; web entries open their link, the others their screen. */
    @Test
    public void listsEnabledEntriesAndOpensThem() {
        OrgConfig.store("{\"faqURL\":\"https://demo.example/faq\",\"debugging\":{\"enable\":1}}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.more_RV);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.append(((TextView) list.getChildAt(i).findViewById(R.id.moreItem_titleTV)).getText()).append('|');
        }
        assertEquals("FAQ|About|Contact Us|Terms of Service|Privacy Policy|App Diagnostics|Debug|", labels.toString());

        list.getChildAt(0).performClick();
        Intent faq = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("https://demo.example/faq", faq.getDataString());
        list.getChildAt(1).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(GenericActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(home.getString(R.string.about), about.getStringExtra("FragmentId"));
    }
}
