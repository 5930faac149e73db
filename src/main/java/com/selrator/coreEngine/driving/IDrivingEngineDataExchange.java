/*
 * A single callback receives every payload as JSON, along with its id, its type code and a
 * confidence value.
 */
package com.selrator.coreEngine.driving;

import org.json.JSONObject;

/**
 * Receives the data the engine exchanges with the app: trip summaries and collision payloads
 * (types in DEMDataExchangeType).
 */
public interface IDrivingEngineDataExchange {
    void onReceiveDataExchange(JSONObject data, String id, int dataExchangeType, float confidence);
}
