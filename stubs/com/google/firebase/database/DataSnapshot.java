// Stand-in for Firebase Realtime Database's com.google.firebase.database.DataSnapshot (not served
// here).
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /** The last path segment, null for the root. */
    @Nullable
    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    /** The snapshot at a relative path ("a/b" allowed); it does not exist when the path is absent. */
    @NonNull
    public DataSnapshot child(@NonNull String path) {
        Object current = node;
        String last = key;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                current = current instanceof Map ? ((Map<?, ?>) current).get(part) : null;
                last = part;
            }
        }
        return new DataSnapshot(last, current);
    }

    /** The direct children in key order. */
    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ClassMapper.asMap(node).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    /** A Map for an object node, else String, Long, Double or Boolean; null when absent. */
    @Nullable
    public Object getValue() {
        return ClassMapper.fromTree(node, Object.class);
    }

    /** The node as a new instance of the class, its public fields filled. */
    @Nullable
    public <T> T getValue(@NonNull Class<T> valueType) {
        return ClassMapper.fromTree(node, valueType);
    }
}
