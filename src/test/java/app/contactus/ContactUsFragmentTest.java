/*
 * Robolectric test of the contact-us screen, opened through GenericActivityTest for two activated
 * orgs. Each row is tapped through tap, which clicks the view and reads the next activity the app
 * started from the shadow application. This lets the dial, mail and web intents be checked without
 * any app receiving them. The first org shows its phone, TTY and mail rows; the second hides mail
 * and phone and sends its mail row to a web page.
 */
package app.contactus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;
import com.selrator.garladex.R;
import com.selrator.garladex.ui.generic.GenericActivity;
import com.selrator.garladex.ui.generic.GenericActivityTest;
import host.Activated;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactUsFragmentTest {

    private static Intent tap(GenericActivity screen, int id) {
        screen.findViewById(id).performClick();
        // Returns null if the click started no activity; the assertions on the result then fail
        // with a NullPointerException.
        return shadowOf(screen.getApplication()).getNextStartedActivity();
    }

    /** The org's numbers dial and its address mails; empty rows hide; the web-contact insurer gets its page instead of mail. */
    @Test
    public void contactRowsDialMailAndOpenTheWebPage() throws Exception {
        Activated.device("TEST01");
        Activated.orgFiles();
        GenericActivity screen = GenericActivityTest.open(R.string.contact_us);
        assertEquals("Call us", ((TextView) screen.findViewById(R.id.need_help_description)).getText().toString());
        // This org has no toll-free number, so its row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.toll_free_layout).getVisibility());
        Intent dial = tap(screen, R.id.phone_number_text_view);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());
        assertEquals("tel:555-0199", tap(screen, R.id.tty_number_text_view).getDataString());
        // Registers a handler for the exact mailto intent the mail row is expected to build, so
        // the package manager can resolve it to an activity when the row is tapped.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail";
        mailApp.activityInfo.name = "Mail";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:help@demo.example?cc=&subject=Demo%20help")), mailApp);
        assertEquals("mailto:help@demo.example?cc=&subject=Demo%20help", tap(screen, R.id.email_text_view).getDataString());

        // Activating another device switches the org; its files are reloaded and the screen
        // reopened so that the screen reads the new org.
        Activated.device("NW0001");
        Activated.orgFiles();
        screen = GenericActivityTest.open(R.string.contact_us);
        assertEquals(View.GONE, screen.findViewById(R.id.email_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.phone_layout).getVisibility());
        Intent web = tap(screen, R.id.michFarm_email_text_view);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://contact.insurer.example/", web.getDataString());
    }
}
