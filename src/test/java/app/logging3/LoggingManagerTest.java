/*
 * Robolectric test of the remote logging component on its own. It checks that building a
 * LoggingManager schedules the database maintenance job, then fills the log database past 2 MB
 * with large entries. It runs the job service by hand and expects the older half of the entries
 * gone and the job finished.
 */
package app.logging3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;

import com.selrator.remotelogging.maintenance.DatabaseMaintenanceJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.log.LogEntry;
import app.log.LogLevel2;
import host.Backend;
import io.reactivex.schedulers.Schedulers;

// The component on its own: GarlaDexApp.onCreate starts the engine and the remote log itself.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class LoggingManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls the repository up to 100 times, 50 ms apart, until it holds exactly count entries, so
     * writes that land asynchronously are waited for; otherwise it fails the test.
     */
    private List<LogEntry> entries(RemoteLogger logger, int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<LogEntry> entries = logger.logEntryRepository.getLogEntries().subscribeOn(Schedulers.io()).blockingGet();
            if (entries.size() == count) {
                return entries;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("never " + count + " entries");
    }

    /** Entries are written to the database; the maintenance job deletes the older half once it passes 2 MB, and then finishes. */
    @Test
    public void writesEntriesAndTheMaintenanceJobTrimsTheDatabase() throws Exception {
        // The job id handed to the constructor is the one the scheduler's pending job is looked up
        // by.
        RemoteLogger logger = new LoggingManager(app, null, 2001).remoteLogger;
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        assertEquals(DatabaseMaintenanceJobService.class.getName(), scheduler.getPendingJob(2001).getService().getClassName());

        // Twenty-four entries of 100,000 characters each take the file past the 2 MB limit;
        // waiting for each count keeps each entry stored before the next is written.
        char[] text = new char[100_000];
        Arrays.fill(text, 'x');
        for (int i = 0; i < 24; i++) {
            logger.writeLogEntry(new LogEntry(null, i, "t" + i, "Application", LogLevel2.INFO, new String(text)), m -> m);
            entries(logger, i + 1);
        }
        File database = app.getDatabasePath("remote_logging.db");
        assertTrue(database.length() > 2 * 1024 * 1024);

        DatabaseMaintenanceJobService service = Robolectric.buildService(DatabaseMaintenanceJobService.class).create().get();
        // onStartJob returning true means the job keeps working after it returns, so the file size
        // is polled below.
        assertTrue(service.onStartJob(null));
        for (int i = 0; i < 100 && database.length() > 2 * 1024 * 1024; i++) {
            Thread.sleep(50);
        }
        assertTrue(database.length() < 2 * 1024 * 1024);
        Backend.await(() -> shadowOf(service).getIsJobFinished());
        assertTrue(shadowOf(service).getIsJobFinished());
        // Half of the 24 entries remain; the oldest left carries t12 as its third constructor
        // argument, so entries 0 to 11 are the ones deleted.
        List<LogEntry> left = entries(logger, 12);
        assertEquals("t12", left.get(0).getLogTimeLocal());
        assertEquals(LogLevel2.INFO, left.get(11).getLogLevel());
    }
}
