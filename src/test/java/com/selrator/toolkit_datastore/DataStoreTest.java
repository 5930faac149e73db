/*
 * Checks the data store's save, retrieve and remove calls. Saved values come back with their own
 * type while their time to live lasts. Expired, never-saved and removed keys fail with the
 * key-not-found message.
 */
package com.selrator.toolkit_datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private static Object retrieve(DataStore store, String key) throws Exception {
        AtomicReference<Object> value = new AtomicReference<>();
        // The store hands the value to a Kotlin callback that has to return Unit, and the
        // reference keeps the value for the return. If the store throws instead, the exception
        // passes to the caller.
        store.tryRetrieve(key, v -> { value.set(v); return kotlin.Unit.INSTANCE; });
        return value.get();
    }

    private static void assertNotFound(DataStore store, String key) {
        try {
            retrieve(store, key);
            // fail throws an AssertionError, which is an Error rather than an Exception, so the
            // catch below does not swallow it.
            fail(key + " should not be found");
        } catch (Exception e) {
            assertEquals(DataStoreExceptions.DATASTORE_KEY_NOT_FOUND, e.getMessage());
        }
    }

    @Test
    public void valuesKeepTheirTypeUntilTheirTimeToLiveEnds() throws Exception {
        DataStore store = new DataStore(RuntimeEnvironment.getApplication());
        store.trySave("count", 60_000, 7);
        store.trySave("name", 60_000, "garla");
        // With a time to live of -1 the value is not found even right after saving.
        store.trySave("gone", -1, true);
        assertEquals(7, retrieve(store, "count"));
        assertEquals("garla", retrieve(store, "name"));
        assertNotFound(store, "gone");
        assertNotFound(store, "never-saved");

        store.tryRemove("count");
        assertNotFound(store, "count");
    }
}
