// Stand-in support for Firebase Realtime Database: converts between objects and the stand-in tree,
// as the real SDK's CustomClassMapper does for the cases the app uses.
package com.google.firebase.database;

import android.util.Log;

import com.google.firebase.StubBackend;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

final class ClassMapper {

    private ClassMapper() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    /** A value given to setValue as a tree node; null (or an empty map) means no node. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            // Every number is stored as a long, so 2.5 becomes 2. Firebase keeps doubles as they
            // are.
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new TreeMap<>(StubBackend.KEY_ORDER);
        // Only public fields are written. Firebase's mapper also reads getters.
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                try {
                    put(map, field.getName(), toTree(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new DatabaseException("Cannot read field " + field.getName() + ": " + e);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** A tree node as the asked type; null when the node is absent. */
    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        return (T) convert(node, type);
    }

    private static Object convert(Object node, Class<?> type) {
        if (type == Object.class) {
            return StubBackend.copy(node);
        }
        if (type == String.class) {
            if (!(node instanceof String)) {
                throw mismatch(node, type);
            }
            return node;
        }
        if (type == boolean.class || type == Boolean.class) {
            if (!(node instanceof Boolean)) {
                throw mismatch(node, type);
            }
            return node;
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
            if (!(node instanceof Number)) {
                throw mismatch(node, type);
            }
            Number n = (Number) node;
            if (type == int.class || type == Integer.class) {
                // intValue() wraps a long that is out of range, so 3000000000 becomes -1294967296.
                // Firebase throws instead.
                return n.intValue();
            }
            return n.longValue();
        }
        if (!(node instanceof Map)) {
            throw mismatch(node, type);
        }
        Object instance;
        try {
            instance = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new DatabaseException("Class " + type.getName() + " needs a public constructor with no arguments");
        }
        for (Map.Entry<String, Object> e : asMap(node).entrySet()) {
            set(instance, e.getKey(), e.getValue());
        }
        return instance;
    }

    /** Fills the public field of that name; other keys are logged. */
    private static void set(Object instance, String key, Object node) {
        try {
            // getField finds public fields only. Unlike Firebase, setters are never looked for.
            Field field = instance.getClass().getField(key);
            if (!Modifier.isStatic(field.getModifiers())) {
                field.set(instance, convert(node, field.getType()));
                return;
            }
        } catch (NoSuchFieldException e) {
            // falls through to the warning
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot set " + key + " on " + instance.getClass().getName() + ": " + e);
        }
        Log.w("ClassMapper", "No setter/field for " + key + " found on class " + instance.getClass().getName());
    }

    private static DatabaseException mismatch(Object node, Class<?> type) {
        return new DatabaseException("Failed to convert value of type " + node.getClass().getName()
                + " to " + type.getSimpleName());
    }

    private static void put(Map<String, Object> map, String key, Object node) {
        if (node != null) {
            map.put(key, node);
        }
    }
}
