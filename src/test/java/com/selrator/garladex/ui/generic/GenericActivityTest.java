/*
 * Opens GenericActivity once for each More entry by putting that entry's label into the FragmentId
 * extra. It then checks which fragment sits in ln_container and what the title is. open is public
 * and static so that other tests can reach the same screens the same way.
 */
package com.selrator.garladex.ui.generic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import host.TripsDb;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericActivityTest {

    /**
     * name is a string resource id. The extra carries its resolved text rather than the id, so the
     * activity picks the screen by its label.
     */
    public static GenericActivity open(int name) {
        // The trips database is reset before every opening, so each screen in the loop starts with
        // an empty store.
        TripsDb.reset();
        Intent intent = new Intent(GarlaDexApp.getInstance(), GenericActivity.class)
                .putExtra("FragmentId", GarlaDexApp.getInstance().getString(name));
        GenericActivity screen = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
        // setup runs create, start and resume. The idle then runs posted fragment transactions, so
        // findFragmentById can see the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Each More entry that GenericActivity hosts opens its own screen under its own title. */
    @Test
    public void eachEntryOpensItsScreen() {
        // names and screens are parallel arrays. For example, index 5 pairs diagnostics with
        // AppDiagnosticsFragment, so a new entry must go into both arrays at the same index.
        int[] names = {R.string.about, R.string.myDalneRen, R.string.policy_discount, R.string.contact_us,
                R.string.terms_and_conditions, R.string.diagnostics, R.string.debug};
        String[] screens = {"AboutFragment", "DalneRenFragment", "PolicyDiscountFragment", "ContactUsFragment",
                "TermsAndServicesFragment", "AppDiagnosticsFragment", "DebugFragment"};
        for (int i = 0; i < names.length; i++) {
            GenericActivity screen = open(names[i]);
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.ln_container);
            assertEquals(screens[i], shown.getClass().getSimpleName());
            assertEquals(screen.getString(names[i]), screen.getTitle().toString());
        }
    }
}
