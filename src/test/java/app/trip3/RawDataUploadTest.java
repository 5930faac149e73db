/*
 * Three tests of raw-data upload. The first replays mock drive files in developer mode with raw
 * data on, waits for the saved trip and its pending entry, runs the queued job, then checks the
 * backend log and the emptied list. The other two check that removing the last entry from the
 * pending list keeps the rest, and that BatchedLineWriter puts a header before a single flushed
 * line.
 */
package app.trip3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.core.app.JobIntentService;

import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.driving.CoreEngineForegroundService;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.sensor.mock.BatchedLineWriter;
import app.storage2.DataStore2;
import host.Backend;
import host.Jobs;
import host.PlayServices;

/**
 * In developer mode with raw data on, a valid trip's folder is zipped at its end and listed as
 * pending; the upload's queued network job sends the zip to the backend, and the trip leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServices.class, Jobs.EnqueuedWork.class})
public class RawDataUploadTest {

    @Test
    public void rawDataOfAValidTripIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields between tests: JobIntentService's enqueuers hold an earlier app's scheduler.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private, so reflection is needed to clear the static map before this test's
        // jobs are enqueued.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        Backend.start();
        Backend.trustTls();
        // These files feed the replayed drive that replayFast runs.
        Engine.mockFiles(app, "MockFiles/Drive_Location.txt", "MockFiles/Drive_Motion.txt", "MockFiles/Drive_Transition.txt");
        ServiceController<CoreEngineForegroundService> service = Engine.bindableService(app);
        DEMDrivingEngineManager dem = Engine.start(app);
        DEMConfiguration developer = new DEMConfiguration();
        developer.setEnableDeveloperMode(true);
        developer.setRawDataEnabled(true);
        // The assert makes a rejected configuration fail here instead of as a missing upload
        // later.
        assertTrue(dem.setConfiguration(developer));
        // Done after Engine.start, so the backend address applies to the running engine.
        Backend.pointEngineHere(app);
        List<DEMTripInfo> saved = Engine.savedTrips(dem);

        Engine.replayFast(app, service, dem);
        String tripId = Engine.await(() -> saved.isEmpty() ? null : saved.get(0).getTripID());
        // The trip is listed as pending asynchronously after it is saved, so both steps are
        // awaited.
        Engine.await(() -> DataStore2.getUnuploadedRawDataTripList(app).contains(tripId));

        // Runs the work enqueued during the drive; it carries out the upload.
        Jobs.runEnqueued(app, 20200506);
        Backend.await(() -> DataStore2.getUnuploadedRawDataTripList(app).isEmpty());
        // The pending list is a string, empty once its only trip is removed.
        assertEquals("", DataStore2.getUnuploadedRawDataTripList(app));
        String received = Backend.received();
        // Passing the log as the message shows what the backend received if the check fails.
        assertTrue(received, received.contains("mobileAnalyticsDataUpload") && received.contains("\"tripId\": \"" + tripId + "\""));
    }

    @Test
    public void removingTheLastPendingTripKeepsTheOthers() {
        Application app = RuntimeEnvironment.getApplication();
        DataStore2.addUnuploadedRawDataTrip(app, "a");
        DataStore2.addUnuploadedRawDataTrip(app, "b");
        DataStore2.removeUnuploadedRawDataTrip(app, "b");
        // Removing the last entry "b" leaves "a" with no leftover separator.
        assertEquals("a", DataStore2.getUnuploadedRawDataTripList(app));
    }

    @Test
    public void aShortRecordingGetsItsHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Engine.ready(app);
        File file = new File(app.getFilesDir(), "t_Gyroscope.csv");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The writer writes on the executor, so the test shuts it down and waits below before
        // reading the file.
        BatchedLineWriter writer = new BatchedLineWriter(file.getPath(), executor);
        writer.addLine("1,0.1,0.2,0.3,2024-01-01T00:00:00.000Z");
        writer.flush();
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);
        // The header line comes first even though only one line was added.
        assertEquals(List.of("sensorTime,axisX,axisY,axisZ,systemTime", "1,0.1,0.2,0.3,2024-01-01T00:00:00.000Z"), Files.readAllLines(file.toPath()));
    }
}
