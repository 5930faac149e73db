package vehiclemode;

import static app.trips.TripsFragmentTest.await;
import static app.trips.TripsFragmentTest.trip;
import static org.junit.Assert.assertEquals;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.database2.TripRepository;

import com.selrator.garladex.model.Trip;
import com.selrator.garladex.utilities.trips.TripType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripActionBottomSheetTest {

    @Test
    public void pickingATripTypeStoresItSchedulesTheUpdateAndTellsTheTripsScreen() throws Exception {
        TripRepository repository = TripRepository.getInstance();
        repository.asyncInsertTrip(trip("trip-tag", "2021-05-05T10:00:00"), false, Collections.emptyList());
        List<Trip> stored = new ArrayList<>();
        await(() -> {
            repository.asyncLoadTripById("trip-tag", stored::add);
            return !stored.isEmpty() && stored.get(stored.size() - 1) != null;
        });

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.selrator.garladex.action.ACTION_TRIP_TYPE_SELECTED"));

        TripActionBottomSheet sheet = new TripActionBottomSheet("trip-tag", TripType.DRIVING);
        sheet.show(activity.getSupportFragmentManager(), "tagging");
        await(() -> sheet.getDialog() != null && sheet.getDialog().findViewById(TripType.PASSENGER.iconId()) != null);
        sheet.getDialog().findViewById(TripType.PASSENGER.iconId()).performClick();
        await(() -> !received.isEmpty());

        Trip changed = received.get(0).getParcelableExtra("INTENT_EXTRA_TRIP_TYPE_CHANGED");
        assertEquals("trip-tag", changed.getTripId());
        JobInfo job = ((JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob("trip-tag".hashCode());
        assertEquals("trip-tag", job.getExtras().getString("tripId"));
        stored.clear();
        await(() -> {
            repository.asyncLoadTripById("trip-tag", stored::add);
            return !stored.isEmpty() && stored.get(stored.size() - 1).getTripType() == TripType.PASSENGER;
        });
    }
}
