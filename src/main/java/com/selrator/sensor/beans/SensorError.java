/*
 * Holds a category, an error code and a mutable map of extra details. The constructor stores the
 * message in that map.
 */
package com.selrator.sensor.beans;

import java.util.HashMap;
import java.util.Map;

/**
 * An error reported by a sensor source. The message is kept in the additional info under
 * "LocalizedDescription", where the listeners read it.
 */
public class SensorError {

    private final String category;
    private final int errorCode;
    /**
     * getAdditionalInfo returns this map itself. A later put with the same key replaces the
     * earlier value, including the message.
     */
    private final Map<String, Object> additionalInfo = new HashMap<>();

    public SensorError(String category, int errorCode, String message) {
        this.category = category;
        this.errorCode = errorCode;
        addAdditionalInfo("LocalizedDescription", message);
    }

    public void addAdditionalInfo(String key, Object value) {
        additionalInfo.put(key, value);
    }

    public Map<String, Object> getAdditionalInfo() {
        return additionalInfo;
    }

    public String getCategory() {
        return category;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
