/*
 * Opens the About screen through GenericActivityTest and taps its version row, checking the state
 * after the sixth tap and again after the seventh.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.view.View;
import com.selrator.garladex.R;
import com.selrator.garladex.ui.generic.GenericActivity;
import com.selrator.garladex.ui.generic.GenericActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    /** The seventh tap on the version row shows the build number and asks the engine for its log. */
    @Test
    public void seventhVersionTapSendsTheEngineLog() {
        GenericActivity about = GenericActivityTest.open(R.string.about);
        View version = about.findViewById(R.id.aboutVersionLL);
        // The count is exact: six taps must leave the build number hidden and no dialog shown, so
        // changing the threshold moves both checks.
        for (int i = 0; i < 6; i++) {
            version.performClick();
        }
        assertEquals(View.GONE, about.findViewById(R.id.aboutBuildNumberLL).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        version.performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.aboutBuildNumberLL).getVisibility());
        // No dialog existed before this tap, so the latest dialog is the one it opened.
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        // The title is compared with the resource string, so the check follows any change to its
        // text.
        assertEquals(about.getString(R.string.logsSent), org.robolectric.Shadows.shadowOf(sent).getTitle().toString());
    }
}
