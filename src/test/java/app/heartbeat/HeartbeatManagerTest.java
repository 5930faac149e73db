/*
 * Tests that heartbeats turned on by the fetched engine configuration are built, stored as files
 * in the engine's heartbeat folder, uploaded and deleted. freshApp clears the manager's static
 * instance and empties the folder, so earlier test classes leave nothing behind. startAndUpload
 * then starts an activated engine and waits until the upload counter has risen and the folder is
 * empty. The second test first plants a file that can't be read and expects the same end state.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selrator.coreEngine.driving.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.storage2.FilePaths;
import app.trip3.DefaultPrefs;
import host.Backend;
import host.PlayServices;

/**
 * The fetched engine configuration's logging section turns heartbeats on: one is built, stored as a file, uploaded to its URL, then deleted.
 * A stored file that can't be read is deleted and doesn't hold up the others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class HeartbeatManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File stored = new File(FilePaths.getProductionHbFolder());

    /** Robolectric keeps static fields between test classes: the manager of an earlier app goes, and the heartbeats that earlier apps stored in the engine's (static) folder. */
    private void freshApp() throws Exception {
        java.lang.reflect.Field manager = HeartbeatManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        // A missing folder yields an empty array, so nothing is deleted.
        for (File old : stored.exists() ? stored.listFiles() : new File[0]) {
            old.delete();
        }
    }

    /** The activated app starts its engine, whose first start fetches the remote configuration; its heartbeats are uploaded and their files deleted. */
    private void startAndUpload() throws Exception {
        Engine.startActivated(app, "TEST02");
        String path = "/drivingbehavior/heartbeat/v1/mobileHeartbeatDataUpload";

        // The engine start's own check and the fetched configuration's may both build one.
        Backend.await(() -> DefaultPrefs.getPreference(app, "HB_UPLOAD_COUNT", 0) >= 1 && stored.list().length == 0);
        assertTrue(DefaultPrefs.getPreference(app, "HB_UPLOAD_COUNT", 0) >= 1);
        String received = Backend.received();
        // The request log serves as the assertion message, so a failure shows every request.
        assertTrue(received, received.contains("\"path\": \"" + path + "\"") && received.contains("\"messageTypeId\": \"MB-DE-HB-MSG0001\""));
        assertEquals(0, stored.list().length);
    }

    @Test
    public void heartbeatIsRecordedAndUploaded() throws Exception {
        freshApp();
        startAndUpload();
    }

    @Test
    public void anUnreadableStoredHeartbeatIsDroppedAndTheOthersUploaded() throws Exception {
        freshApp();
        stored.mkdirs();
        // Three arbitrary bytes under a timestamped name make a file the manager can't read as a
        // heartbeat; the empty folder at the end shows that this file was deleted too.
        Files.write(new File(stored, "___" + System.currentTimeMillis()).toPath(), new byte[]{1, 2, 3});
        startAndUpload();
    }
}
