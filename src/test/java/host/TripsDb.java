/*
 * Clears the trips database singletons between tests. It first lets pending main-looper work
 * finish, so the next getInstance call builds fresh instances for the new app.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.database2.TripDatabaseHelper;
import app.database2.TripRepository;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.util.ReflectionHelpers;

/**
 * The trips database as a fresh app finds it. Its helper and repository are static singletons that
 * Robolectric keeps between tests: they would hold an earlier app's database, whose trips were
 * encrypted with that app's key.
 */
public final class TripsDb {

    private TripsDb() {
    }

    public static void reset() {
        // The screens' loads still on their way land first, so none reads the next database.
        for (int i = 0; i < 20; i++) {
            LockSupport.parkNanos(50_000_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The static fields must be named instance. If a field is renamed, setStaticField throws.
        ReflectionHelpers.setStaticField(TripDatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(TripRepository.class, "instance", null);
    }
}
