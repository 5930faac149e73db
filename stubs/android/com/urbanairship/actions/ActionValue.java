package com.urbanairship.actions;

import com.google.gson.JsonElement;

/**
 * Stand-in for the Urban Airship push SDK's action value (the SDK isn't served): a push action's
 * JSON value; its string form is that JSON (a string value keeps its quotes), its string the plain
 * text of a string value.
 */
public class ActionValue {

    private final JsonElement value;

    public ActionValue(JsonElement value) {
        this.value = value;
    }

    public String getString() {
        // Numbers and booleans give their text here; the Airship SDK gives null.
        return value.isJsonPrimitive() ? value.getAsString() : null;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
