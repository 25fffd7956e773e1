/*
 * Rebuilds React Native bridge values from JSON text. The public entry points parse the text with
 * org.json and hand the root to toMap or toArray, which walk it recursively and store each value
 * with the matching typed call. Both walkers test types in the same order, so a change to one
 * should be mirrored in the other. A parse error reaches the caller as JSONException.
 */
package com.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Turns JSON text back into RN maps and arrays. Whole numbers become ints when they fit, other
 * numbers doubles.
 */
public class RnJsonConverter {

    public static WritableMap jsonToWritableMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    public static WritableArray jsonToWritableArray(String json) throws JSONException {
        return toArray(new JSONArray(json));
    }

    private static WritableMap toMap(JSONObject obj) throws JSONException {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The order of tests matters: Boolean comes before the number cases, and isInt comes
            // before the general Number case, so 3 is stored as an int while 3.5 or 3000000000 are
            // stored as doubles; toArray keeps the same order.
            Object v = obj.get(key);
            if (v instanceof JSONObject) {
                map.putMap(key, toMap((JSONObject) v));
            } else if (v instanceof JSONArray) {
                map.putArray(key, toArray((JSONArray) v));
            } else if (v instanceof Boolean) {
                map.putBoolean(key, (Boolean) v);
            } else if (isInt(v)) {
                map.putInt(key, ((Number) v).intValue());
            } else if (v instanceof Number) {
                map.putDouble(key, ((Number) v).doubleValue());
            } else if (v == JSONObject.NULL) {
                // JSONObject.NULL is neither a Boolean nor a Number, so it reaches this branch and
                // becomes a JS null rather than the string "null".
                map.putNull(key);
            } else {
                map.putString(key, v.toString());
            }
        }
        return map;
    }

    private static WritableArray toArray(JSONArray arr) throws JSONException {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < arr.length(); i++) {
            Object v = arr.get(i);
            if (v instanceof JSONObject) {
                array.pushMap(toMap((JSONObject) v));
            } else if (v instanceof JSONArray) {
                array.pushArray(toArray((JSONArray) v));
            } else if (v instanceof Boolean) {
                array.pushBoolean((Boolean) v);
            } else if (isInt(v)) {
                array.pushInt(((Number) v).intValue());
            } else if (v instanceof Number) {
                array.pushDouble(((Number) v).doubleValue());
            } else if (v == JSONObject.NULL) {
                array.pushNull();
            } else {
                array.pushString(v.toString());
            }
        }
        return array;
    }

    private static boolean isInt(Object v) {
        // A Long counts as an int only when narrowing keeps its value: 5L passes, while
        // 3000000000L does not and is sent as a double.
        return (v instanceof Integer) || (v instanceof Long && (Long) v == ((Long) v).intValue());
    }
}
