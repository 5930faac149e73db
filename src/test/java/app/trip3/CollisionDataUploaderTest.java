package app.trip3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selrator.coreEngine.driving.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.collision.config.CollisionConfigManager;
import app.collision.config.DrivingThresholds;
import app.collision.config.InternalConfiguration;
import app.collision.config.InternalConfigurationManager;
import app.sensor.relay.TripEventUtils;
import app.storage2.FilePaths;
import collision6.CollisionDataWriter;
import collision8.CollisionAmdConfigManager;
import collision8.CollisionAmdConfiguration;
import host.Backend;
import host.PlayServices;

/**
 * When the network comes back, both collision uploaders send their saved payloads; on a refusal
 * for good (400) the classic payload is dropped, while the model path's is kept for the next pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class CollisionDataUploaderTest {

    @Test
    public void refusedPayloadsAreDroppedOrKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.start();
        Backend.trustTls();
        Engine.start(app);
        InternalConfiguration internal = new InternalConfiguration();
        internal.setArityBaseUrl(Backend.ENGINE_URL);
        InternalConfigurationManager.applyInternalConfiguration(app, internal, false);
        CollisionAmdConfigManager.INSTANCE.applyConfiguration(app, new CollisionAmdConfiguration(true, true, null));
        DrivingThresholds thresholds = CollisionConfigManager.getCollisionConfiguration(app);
        thresholds.setLTotThreshold(0f);
        CollisionConfigManager.setCollisionConfiguration(app, thresholds);
        // A payload that isn't a JSON object, saved by each path's writer.
        CollisionDataWriter.saveCollisionPayload(app, new CollisionDataWriter(), 0, "[]", "trip1", 1f);
        File modelFile = new File(FilePaths.getProductionCollisionFolder() + "trip1___1");
        TripEventUtils.INSTANCE.writeTripDataToFile("[]", modelFile.getPath());
        File classic = new File(FilePaths.getCollisionContextFolder());
        Backend.await(() -> classic.list() != null && classic.list().length == 1);
        int before = sent();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.await(() -> {
            try {
                return sent() == before + 2 && classic.list().length == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertEquals(before + 2, sent());
        assertEquals(0, classic.list().length);
        assertArrayEquals(new String[]{modelFile.getName()}, modelFile.getParentFile().list());
        // The engine's folders stay for the JVM's later tests (FilePaths.basePath is static).
        modelFile.delete();
    }

    private static int sent() throws Exception {
        return Backend.received().split("\"/drivingbehavior/v3/mobileIntraTripDataUpload\"", -1).length - 1;
    }
}
