package app.traces;

import com.instabug.library.diagnostics.customtraces.model.IBGCustomTrace;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes a list of traces.
 */
public interface TraceSerializer {

    /**
     * Serializes the given list of traces to a JSONObject.
     *
     * @param list The list of traces to serialize.
     * @return A JSONObject representing the serialized traces.
     * @throws JSONException If there is an issue during the serialization process.
     */
    JSONObject serialize(List<IBGCustomTrace> list) throws JSONException;

}
