/*
 * Checks the trip-type drawer from tapping a trip card through to storing the chosen type. A trip
 * stamped now is stored, HomeActivity is launched, and a receiver listens for the trip-type
 * broadcast. The flow goes through the tip dialog, survives a recreate, and the passenger choice
 * is then checked in three places: the broadcast, a pending job and the repository.
 */
package vehiclemode;

import static app.trips.TripsFragmentTest.await;
import static app.trips.TripsFragmentTest.store;
import static app.trips.TripsFragmentTest.trip;
import static app.trips.TripsFragmentTest.tripCard;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.database2.TripRepository;

import com.selrator.garladex.R;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.ui.home.HomeActivity;
import com.selrator.garladex.utilities.trips.TripType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import host.TripsDb;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TripActionBottomSheetTest {

    /**
     * Resets TripsDb after each test so the trip stored here cannot leak into later tests.
     */
    @After
    public void drop() {
        TripsDb.reset();
    }

    @Test
    public void pickingATripTypeStoresItSchedulesTheUpdateAndTellsTheTripsScreen() throws Exception {
        // Earlier tests' screens are still registered for the trip-type broadcast in the kept manager.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Locale.US keeps the formatted digits ASCII whatever the device locale.
        store(trip("trip-tag", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date())));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        List<Intent> received = new ArrayList<>();
        // Registered after mInstance was nulled, so this receiver lives on the fresh manager that
        // the screens now use.
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.selrator.garladex.action.ACTION_TRIP_TYPE_SELECTED"));

        tripCard(home).findViewById(R.id.tripListItemPane_tripTypeIV).performClick();
        // A driving trip tagged for the first time: the tip, then the drawer
        ShadowDialog.getLatestDialog().findViewById(R.id.read_terms).performClick();
        // which stays open when the screen is recreated (as on a rotation)
        await(() -> home.getSupportFragmentManager().findFragmentByTag("bottomSheet") != null);
        // recreate builds a new activity. The restored fragment lives in the new instance's
        // fragment manager, so the lookup must go through controller.get() and not home.
        controller.recreate();
        Dialog[] sheet = {null};
        await(() -> {
            DialogFragment drawer = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("bottomSheet");
            sheet[0] = drawer == null ? null : drawer.getDialog();
            // Waits for both the dialog and its inflated passenger icon, since the restored
            // fragment may briefly have neither.
            return sheet[0] != null && sheet[0].findViewById(TripType.PASSENGER.iconId()) != null;
        });
        sheet[0].findViewById(TripType.PASSENGER.iconId()).performClick();
        // LocalBroadcastManager delivers through a main-thread handler, so the receiver is polled
        // rather than checked at once.
        await(() -> !received.isEmpty());

        Trip changed = received.get(0).getParcelableExtra("INTENT_EXTRA_TRIP_TYPE_CHANGED");
        assertEquals("trip-tag", changed.getTripId());
        // The update job's id is the trip id's String.hashCode, so it can be found without knowing
        // the scheduler's other jobs.
        JobInfo job = ((JobScheduler) home.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob("trip-tag".hashCode());
        assertEquals("trip-tag", job.getExtras().getString("tripId"));
        List<Trip> stored = new ArrayList<>();
        // The load is asynchronous, so its callback fills the list and the test polls until a trip
        // arrives.
        TripRepository.getInstance().asyncLoadTripById("trip-tag", stored::add);
        await(() -> !stored.isEmpty());
        assertEquals(TripType.PASSENGER, stored.get(0).getTripType());
    }
}
