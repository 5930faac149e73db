package com.urbanairship.push;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.urbanairship.actions.ActionValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Urban Airship push SDK's received message (the SDK isn't served): the push's
 * data entries. The SDK's own entries are "id" (send id), "title", "alert" (the text; a message
 * without it is silent), "summary" and "actions" (a JSON object: action name to value); the others
 * are the sender's extras.
 */
public class PushMessage {

    private final Map<String, String> data;

    public PushMessage(Map<String, String> data) {
        this.data = data;
    }

    Map<String, String> getData() {
        return data;
    }

    public String getExtra(String key) {
        return data.get(key);
    }

    public String getSendId() {
        return data.get("id");
    }

    public String getTitle() {
        return data.get("title");
    }

    public String getAlert() {
        return data.get("alert");
    }

    public String getSummary() {
        return data.get("summary");
    }

    public Map<String, ActionValue> getActions() {
        Map<String, ActionValue> actions = new LinkedHashMap<>();
        String json = data.get("actions");
        if (json != null) {
            // Malformed or non-object JSON throws here; the Airship SDK logs it and returns no
            // actions.
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                actions.put(e.getKey(), new ActionValue(e.getValue()));
            }
        }
        return actions;
    }
}
