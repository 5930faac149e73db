/*
 * Builds the custom_traces request parameter from the trace store, but only while a session is
 * active. buildGaltaLixJson drops traces whose duration is -1 and hands the rest to a serializer
 * fetched once at construction, while the store is looked up on each call.
 */
package app.traces;

import com.instabug.library.diagnostics.customtraces.model.IBGCustomTrace;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import di.ServiceLocator;
import payloads.CustomTraceProvider;
import requests.RequestParam;
import sessions.SessionManager;
import sessions.SessionState;
import tracing.TraceStore;

public final class GaltaLixProvider implements CustomTraceProvider {
    private final TraceSerializer serializer = ServiceLocator.INSTANCE.getTraceSerializer();

    private TraceStore getTraceStore() {
        return ServiceLocator.getTraceStore();
    }

    @Override
    public Pair<RequestParam<JSONObject>, Boolean> buildPayload() throws JSONException {
        JSONObject params = buildGaltaLixJson();
        // The flag is true when nothing was built, and the parameter then carries an empty JSON
        // object instead of null.
        boolean isEmpty = params == null;
        return new Pair<>(new RequestParam<>("custom_traces", params != null ? params : new JSONObject()), isEmpty);

    }

    public JSONObject buildGaltaLixJson() throws JSONException {
        TraceStore store = getTraceStore();
        SessionState sessionState = SessionManager.INSTANCE.getSessionState();
        boolean isAnySessionActive = sessionState != null && sessionState.isActive();
        // No session state, or an inactive session, is treated like a missing store and yields
        // null.
        if (!isAnySessionActive) {
            store = null;
        }
        JSONObject jsonParam = null;
        if (store != null) {
            List<IBGCustomTrace> tracesList = store.getTraces();
            if (tracesList != null && !tracesList.isEmpty()) {
                List<IBGCustomTrace> filteredList = new ArrayList<>();
                for (IBGCustomTrace trace : tracesList) {
                    // For example, durations 120, -1 and 45 serialize two traces; if every trace
                    // has -1, the serializer receives an empty list.
                    if (trace.getDuration() != -1L) {
                        filteredList.add(trace);
                    }
                }
                jsonParam = serializer.serialize(filteredList);
            }
        }
        return jsonParam;
    }
}
