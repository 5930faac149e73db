/*
 * Builds the "sdk_events" request parameter from cached events. The cache and config come from the
 * service locator on each call. Disabled collection, or a missing or empty event list, gives no
 * array; otherwise only events whose a() value is above zero are serialized. collect wraps the
 * result with a flag telling whether nothing was built.
 */
package app.zennonor;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.json.JSONArray;
import org.json.JSONException;

import app.eventscache.ZennoNorCache;
import app.eventsconfig.ZennoNorConfig;
import app.locator.ZennoNorServiceLocator;
import app.network.RequestParam;

import app.providers.CustomTraceProvider;

public final class ZennoNorPayloadProvider implements CustomTraceProvider {

    private final ZennoNorCache getEventsStore() {
        return ZennoNorServiceLocator.INSTANCE.getZennoNorCache();
    }

    private final ZennoNorConfig getEventsConfig() {
        return ZennoNorServiceLocator.INSTANCE.getZennoNorConfig();
    }

    // Returns null when collection is disabled or there are no events
    private final JSONArray buildZennoNorArray()
            throws JSONException {
        ZennoNorCache eventsStore = getEventsStore();
        boolean enabled = getEventsConfig().isEnabled();
        JSONArray serializedEvents = null;

        // Dropping the store reference lets a disabled config fall through to the null result.
        if (!enabled) {
            eventsStore = null;
        }
        if (eventsStore != null) {
            List events = eventsStore.getEvents();
            if (events != null) {
                List eventList = events;
                List validEvents = eventList.isEmpty() ? null : eventList;
                if (validEvents != null) {
                    List itemsToRetain = new ArrayList();
                    for (Object element : validEvents) {
                        // If no element has a positive a(), an empty list is still serialized
                        // instead of returning null.
                        if (((com.instabug.library.diagnostics.zennoNor.models.a_2) element).a() > 0) {
                            itemsToRetain.add(element);
                        }
                    }
                    serializedEvents = ZennoNorSerializer.toJsonArray(itemsToRetain);
                }
            }
        }

        return serializedEvents;
    }

    @Override
    public Pair collect()
            throws JSONException {
        // Locking on the interned "sdk_events" literal shares the monitor with any other code that
        // synchronizes on the same string.
        synchronized ("sdk_events") {
            JSONArray serializedEvents = buildZennoNorArray();
            // The flag reflects the builder's result before the empty-array fallback, so a caller
            // can tell that nothing was collected.
            boolean isNullOrEmpty = (serializedEvents == null);
            if (serializedEvents == null) {
                serializedEvents = new JSONArray();
            }

            Pair result = TuplesKt.to(new RequestParam<>("sdk_events", serializedEvents), isNullOrEmpty);

            return result;
        }
    }
}
