// Stand-in for React Native's ReadableType: the JS type of a map or array entry.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array;

    static ReadableType of(Object value) {
        if (value == null) return Null;
        if (value instanceof java.lang.Boolean) return Boolean;
        if (value instanceof java.lang.Number) return Number;
        if (value instanceof java.util.Map) return Map;
        if (value instanceof List) return Array;
        return String;
    }
}
