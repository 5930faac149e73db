package apm.json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Converts a List of Objects to a JSONArray
 */
public interface JsonConverter {

    /**
     * Each item is cast to the converter's own model type, so items of another type throw a
     * ClassCastException.
     */
    JSONArray toJsonArray(List items) throws JSONException;
}
