/*
 * Wraps a Gson JsonElement so a reply can be walked key by key and read as int or text; each get
 * returns a new wrapper around the child.
 */
package com.common.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A server reply, or one value in it: get(key) reads a field, asInt()/asString() the value.
 */
public class JsonResult {

    private final JsonElement element;

    public JsonResult(JsonElement element) {
        this.element = element;
    }

    public JsonResult get(String key) {
        // The element must be a JSON object or the cast throws; a missing key gives a wrapper
        // around null, on which asInt and asString throw NullPointerException.
        return new JsonResult(((JsonObject) element).get(key));
    }

    public int asInt() {
        return element.getAsInt();
    }

    public String asString() {
        return element.getAsString();
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" for a missing value instead of throwing.
        return String.valueOf(element);
    }
}
