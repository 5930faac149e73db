package cachejson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This interface is responsible for the converting the cache data model to a JSON array
 *
 * @param <T> type of cached data model
 */
public interface CacheModelJsonConverter<T> {
    /**
     * Converts the stored data array into a JSON array
     */
    JSONArray toJsonArray(List<T> model) throws JSONException;
}
