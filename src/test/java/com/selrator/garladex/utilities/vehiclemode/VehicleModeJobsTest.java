/*
 * Runs the vehicle mode jobs against a mock trip and the stub backend. The trip appears in the
 * repository as unknown. The update job sends its passenger mode as a PUT, the fetch job reads the
 * mode back and makes the trip a passenger trip, and the removed-status job reports the trip and
 * clears its pending status. Other tests send a failed update again, check that jobs with no work
 * finish, and restart a stopped update job. Repository reads answer through callbacks, so every
 * read goes through the polling await helper.
 */
package com.selrator.garladex.utilities.vehiclemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;

import com.selrator.api.vehiclemode.model.VehicleMode;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.utilities.trips.TripType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrator.garladex.base.GarlaDexApp;

import app.accessor.MockTripGenerator;
import app.codes.ResultCodes;
import app.database2.ResultCallback;
import app.database2.TripRepository;
import app.vehiclemode.FetchVehicleModeReceiver;
import app.vehiclemode.UpdateVehicleModeReceiver;
import app.vehiclemode.VehicleModeJobScheduler;
import app.velsania.TripRemovedStatusScheduler;
import host.Backend;
import host.Activated;
import host.Jobs;
import host.TripsDb;

/**
 * The user tags a trip as a passenger trip: the update job sends the mode, the fetch job reads it
 * back and sets the trip's type, which removes the trip, and the removed-status job reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleModeJobsTest {
    /**
     * The one application context passed to the schedulers and the job starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from getInstance after each test's database reset.
     */
    private TripRepository trips;

    /** Robolectric keeps static fields between tests: earlier apps' screens, broadcasts and trips database go. */
    @Before
    public void freshApp() throws Exception {
        // Clearing LocalBroadcastManager's private static instance by reflection makes the next
        // getInstance build a new manager, so receivers registered in earlier tests do not get
        // this test's broadcasts.
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Foreground state is static too, so each test marks the app as in the background.
        GarlaDexApp.setInForeground(false);
        TripsDb.reset();
        trips = TripRepository.getInstance();
    }
    /** Loads through the repository until the result passes. */
    private static Object await(Consumer<ResultCallback<Object>> load, Predicate<Object> done) throws Exception {
        // Up to 100 rounds with a 100 ms pause each, about ten seconds plus the time spent in each
        // Backend.await, before it gives up.
        for (int i = 0; i < 100; i++) {
            // A fresh holder for each round means a result from an earlier load cannot pass for
            // this one.
            Object[] result = new Object[1];
            load.accept(r -> result[0] = r);
            Backend.await(() -> result[0] != null);
            // The null check keeps the predicate from ever seeing a missing result. A result that
            // fails the predicate just starts the next round.
            if (result[0] != null && done.test(result[0])) {
                return result[0];
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void taggedTripIsUpdatedFetchedAndReportedRemoved() throws Exception {
        Activated.device("DEMO01");
        Activated.orgFiles();
        new MockTripGenerator().sendMockTrip();
        // Waits for the mock trip to be stored with the unknown type. Its id drives every later
        // step.
        List<?> unknown = (List<?>) await(c -> trips.asyncLoadTripsByType("unknown", c::onResult), r -> !((List<?>) r).isEmpty());
        String tripId = ((Trip) unknown.get(0)).getTripId();
        VehicleModeJobScheduler scheduler = new VehicleModeJobScheduler(new FetchVehicleModeReceiver(), new UpdateVehicleModeReceiver());

        scheduler.scheduleUpdate(app, "user-0001", tripId, VehicleMode.AUTOMOBILE_PASSENGER);
        // The update job's id is the trip id's hashCode, the same number scheduleUpdate used, as
        // the last test shows with trip-1.
        Jobs.start(app, tripId.hashCode());
        // The match relies on the stub backend's log format, a method field followed by a path
        // field, so a change in how the log prints requests breaks it even if the request itself
        // is right.
        String put = "\"method\": \"PUT\", \"path\": \"/vehiclemode/v1/users/user-0001/trips/" + tripId + "\"";
        Backend.await(() -> received().contains(put));
        assertTrue(received().contains(put));

        scheduler.scheduleFetch(app, false);
        Jobs.start(app, ResultCodes.FETCH_VEHICLE_MODE_JOB_ID);
        // The trip is reloaded until its type reads PASSENGER, because the fetched mode is applied
        // asynchronously.
        Trip trip = (Trip) await(c -> trips.asyncLoadTripById(tripId, c::onResult), r -> ((Trip) r).getTripType() == TripType.PASSENGER);
        assertEquals(TripType.PASSENGER, trip.getTripType());

        Jobs.start(app, ResultCodes.TRIP_REMOVED_STATUS_JOB_ID);
        // The job is done once no trip has an unsynced removed status left.
        await(c -> trips.asyncLoadTripsWithUnsyncedRemovedStatus(c::onResult), r -> ((List<?>) r).isEmpty());
        assertTrue(received().contains("\"path\": \"/drivingbehavior/v3/users/user-0001/trips/" + tripId + "\""));
        // The reason code sits inside the logged body as an escaped JSON string, which is why the
        // quotes are escaped twice.
        assertTrue(received().contains("{\\\"rejectReasonCode\\\":\\\"3\\\"}"));
    }

    @Test
    public void failedUpdateIsSentAgain() throws Exception {
        Activated.device("DEMO01");
        Activated.orgFiles();
        new MockTripGenerator().sendMockTrip();
        List<?> unknown = (List<?>) await(c -> trips.asyncLoadTripsByType("unknown", c::onResult), r -> !((List<?>) r).isEmpty());
        String tripId = ((Trip) unknown.get(0)).getTripId();
        // The update of the trip's mode failed for good.
        trips.asyncSetVehicleModeUpdateFailed(tripId, true);
        // The flag is set asynchronously, so the test waits until exactly one failed trip is
        // listed before it schedules the retry.
        await(c -> trips.asyncLoadVehicleModeUpdateFailedTrips(c::onResult), r -> ((List<?>) r).size() == 1);

        new VehicleModeJobScheduler(new FetchVehicleModeReceiver(), new UpdateVehicleModeReceiver()).scheduleUpdateForFailedRequests(app, "user-0001");
        Jobs.start(app, ResultCodes.UPDATE_FAILED_REQUESTS_JOB_ID);
        // An empty failed list shows the retry cleared the flag, and the log check then shows it
        // sent the same PUT.
        await(c -> trips.asyncLoadVehicleModeUpdateFailedTrips(c::onResult), r -> ((List<?>) r).isEmpty());
        assertTrue(received().contains("\"method\": \"PUT\", \"path\": \"/vehiclemode/v1/users/user-0001/trips/" + tripId + "\""));
    }

    @Test
    public void jobsWithNothingPendingFinish() throws Exception {
        Activated.device("DEMO01");
        // No org files and no mock trip are set up, so neither job has anything pending.
        TripRemovedStatusScheduler.schedule();
        JobService removed = Jobs.start(app, ResultCodes.TRIP_REMOVED_STATUS_JOB_ID);
        new VehicleModeJobScheduler(new FetchVehicleModeReceiver(), new UpdateVehicleModeReceiver()).scheduleUpdateForFailedRequests(app, "user-0001");
        JobService failed = Jobs.start(app, ResultCodes.UPDATE_FAILED_REQUESTS_JOB_ID);
        // Both are polled together, since either may finish after its start returns.
        Backend.await(() -> shadowOf(removed).getIsJobFinished() && shadowOf(failed).getIsJobFinished());
        assertTrue(shadowOf(removed).getIsJobFinished());
        assertTrue(shadowOf(failed).getIsJobFinished());
    }

    @Test
    public void updateJobStartsAgainAfterTheSystemStoppedIt() throws Exception {
        Activated.device("DEMO01");
        new VehicleModeJobScheduler(new FetchVehicleModeReceiver(), new UpdateVehicleModeReceiver()).scheduleUpdate(app, "user-0001", "trip-1", VehicleMode.AUTOMOBILE_PASSENGER);
        // The pending JobInfo is read first so its extras can go back into the parameters for the
        // stop and the restart.
        JobInfo info = app.getSystemService(JobScheduler.class).getPendingJob("trip-1".hashCode());
        JobService job = Jobs.start(app, "trip-1".hashCode());
        // The system stops the running job and starts it again later, on the same service.
        job.onStopJob(Jobs.parameters("trip-1".hashCode(), info.getExtras()));
        // A true result from onStartJob means the same service instance takes the work on again
        // after onStopJob.
        assertTrue(job.onStartJob(Jobs.parameters("trip-1".hashCode(), info.getExtras())));
    }

    /**
     * Wraps Backend.received's checked exception so the call can be used inside the await lambdas
     * and the string checks.
     */
    private static String received() {
        try {
            return Backend.received();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
