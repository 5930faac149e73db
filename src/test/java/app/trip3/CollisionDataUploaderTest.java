/*
 * Saves one collision payload through each uploader's path, sends a connectivity broadcast, and
 * counts upload requests in the backend log until both have gone out. The folders then show which
 * path dropped its payload and which kept it. sent() counts the intra-trip upload path in that
 * log; the second test checks deferred-trip matching on a trip id that is a prefix of a deferred
 * one.
 */
package app.trip3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import app.sensor.relay.TripEventUtils;
import app.storage2.FilePaths;
import collision6.CollisionDataWriter;
import host.Backend;
import host.PlayServices;
import trip.upload.UploadHandler;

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
        // The engine's configuration from the backend stand-in: its base URL, the collision payloads' threshold.
        Engine.startActivated(app, "TEST03");
        // A payload that isn't a JSON object, saved by each path's writer.
        CollisionDataWriter.saveCollisionPayload(app, new CollisionDataWriter(), 0, "[]", "trip1", 1f);
        // The model path's file name is the trip id plus "___1", written directly into the
        // production collision folder.
        File modelFile = new File(FilePaths.getProductionCollisionFolder() + "trip1___1");
        TripEventUtils.INSTANCE.writeTripDataToFile("[]", modelFile.getPath());
        File classic = new File(FilePaths.getCollisionContextFolder());
        // Awaited because the classic writer's file is not assumed to exist when
        // saveCollisionPayload returns.
        Backend.await(() -> classic.list() != null && classic.list().length == 1);
        // A baseline, so uploads the shared backend logged earlier are not counted.
        int before = sent();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.await(() -> {
            // sent() declares Exception, so the supplier wraps any failure as an AssertionError.
            try {
                return sent() == before + 2 && classic.list().length == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertEquals(before + 2, sent());
        assertEquals(0, classic.list().length);
        // The model folder holds only its own file, so the payload was kept after the refusal.
        assertArrayEquals(new String[]{modelFile.getName()}, modelFile.getParentFile().list());
        // The engine's folders stay for the JVM's later tests (FilePaths.basePath is static).
        modelFile.delete();
    }

    @Test
    public void aTripWhoseIdIsPartOfADeferredOnesIsStillDue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Engine.ready(app);
        // "trip12" starts with "trip1", so a match by prefix or substring would wrongly count
        // trip1 as deferred.
        UploadHandler.addDeferredTrip(app, "trip12", System.currentTimeMillis());
        assertTrue(UploadHandler.checkTripElapsed(app, "trip1", ""));
    }

    private static int sent() throws Exception {
        // The limit of −1 keeps trailing empty pieces, so n occurrences always give n + 1 pieces;
        // two uploads give 3 − 1 = 2, even when the log ends with the path.
        return Backend.received().split("\"/drivingbehavior/v3/mobileIntraTripDataUpload\"", -1).length - 1;
    }
}
