/*
 * Robolectric test of the diagnostics list: where the location-permission row sits relative to the
 * needs-attention and okay headings, and what tapping that row opens. find does a depth-first
 * search for the first TextView whose text equals a string. top turns that view into its vertical
 * position in the window, so the order on screen is compared by y coordinates. Granting fine and
 * background location and reopening the screen must move the row under the okay heading.
 */
package app.diagnostics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.ui.generic.GenericActivity;
import com.selrator.garladex.ui.generic.GenericActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class AppDiagnosticsFragmentTest {

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Null means no TextView has that text; top then throws on it, failing the test.
        return null;
    }

    private static float top(View root, int text) {
        View view = find(root, GarlaDexApp.getInstance().getString(text));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Index 1 holds the y coordinate; a smaller value means higher on screen.
        return at[1];
    }

    /** A missing location permission is listed as needing attention and opens its help; once granted it is listed as okay. */
    @Test
    public void listsEachSettingUnderItsState() {
        GenericActivity screen = GenericActivityTest.open(R.string.diagnostics);
        View list = screen.findViewById(R.id.appDiagnostics_RV);
        assertTrue(top(list, R.string.settings_in_need_of_attention) < top(list, R.string.setting_location_permission));
        assertTrue(top(list, R.string.setting_location_permission) < top(list, R.string.settings_are_okay));
        ((View) find(list, screen.getString(R.string.setting_location_permission)).getParent()).performClick();
        // Runs the main looper's pending work so that the click's fragment change has happened
        // before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.ln_container);
        assertNotNull(shown.getChildFragmentManager().findFragmentByTag("SomethingWentWrongFragment"));

        shadowOf(GarlaDexApp.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        list = GenericActivityTest.open(R.string.diagnostics).findViewById(R.id.appDiagnostics_RV);
        assertTrue(top(list, R.string.settings_are_okay) < top(list, R.string.setting_location_permission));
    }
}
