// Stand-in for React Native's Arguments: makes the maps and arrays passed between JS and native.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    // Copies nested maps and lists so that the copy can be changed alone.
    static Object deepCopy(Object value) {
        if (value instanceof Map) {
            JavaOnlyMap copy = new JavaOnlyMap();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(e.getKey()), deepCopy(e.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            JavaOnlyArray copy = new JavaOnlyArray();
            for (Object item : (List<?>) value) {
                copy.add(deepCopy(item));
            }
            return copy;
        }
        return value;
    }
}
