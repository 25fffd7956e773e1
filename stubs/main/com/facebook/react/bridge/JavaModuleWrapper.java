// Stand-in for React Native's JavaModuleWrapper: calls a method by name with JS values, converted
// to the parameter types (int, double, boolean, String, ReadableMap, ReadableArray, Callback).
package com.facebook.react.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class JavaModuleWrapper {
    private JavaModuleWrapper() {}

    // Only @ReactMethod methods when reactMethodsOnly, else any public method. A failure inside the
    // method is rethrown unwrapped, as React Native lets it crash the app.
    public static Object invoke(Object target, String name, List<Object> args, boolean reactMethodsOnly) {
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.size()
                    || (reactMethodsOnly && !m.isAnnotationPresent(ReactMethod.class))) {
                continue;
            }
            Object[] values = new Object[args.size()];
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < values.length; i++) {
                values[i] = convert(args.get(i), types[i], name, i);
            }
            try {
                return m.invoke(target, values);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No method " + name + " with " + args.size()
                + " arguments on " + target.getClass().getSimpleName());
    }

    private static Object convert(Object v, Class<?> type, String method, int index) {
        if (v == null) {
            if (type.isPrimitive()) throw bad(method, index, type, null);
            return null;
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == float.class || type == Float.class) return n.floatValue();
        }
        if (v instanceof Boolean && (type == boolean.class || type == Boolean.class)) return v;
        if (type.isInstance(v)) return v;
        throw bad(method, index, type, v);
    }

    private static IllegalArgumentException bad(String method, int index, Class<?> type, Object v) {
        return new IllegalArgumentException(method + ": argument " + index + " must be "
                + type.getSimpleName() + ", got " + JsOutput.json(v));
    }
}
