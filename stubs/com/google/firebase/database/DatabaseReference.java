// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseReference (not
// served here).
package com.google.firebase.database;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class DatabaseReference {

    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    /** The reference at a relative path; "a/b" goes two levels down. */
    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        List<String> parts = new ArrayList<>(Arrays.asList(path));
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return new DatabaseReference(parts.toArray(new String[0]));
    }

    /** Replaces the node: String, Number or Boolean as is, other objects by their public fields; null removes it. */
    @NonNull
    public Task<Void> setValue(Object value) {
        Object node = ClassMapper.toTree(value);
        Map<String, Object> root = StubBackend.data().database;
        if (path.length == 0) {
            root.clear();
            if (node instanceof Map) {
                root.putAll(ClassMapper.asMap(node));
            }
        } else {
            write(root, 0, node);
        }
        return StubBackend.later(new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });
    }

    /** Calls the listener once, on the main thread, with the node as it is then. */
    public void addListenerForSingleValueEvent(@NonNull final ValueEventListener listener) {
        StubBackend.onMainThread(new Runnable() {
            @Override
            public void run() {
                Object node = StubBackend.data().database;
                for (String key : path) {
                    node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
                }
                listener.onDataChange(new DataSnapshot(path.length == 0 ? null : path[path.length - 1],
                        StubBackend.copy(node)));
            }
        });
    }

    /** Writes node under map at path[depth..]; drops maps left empty. */
    private void write(Map<String, Object> map, int depth, Object node) {
        String key = path[depth];
        if (depth == path.length - 1) {
            if (node == null) {
                map.remove(key);
            } else {
                map.put(key, node);
            }
            return;
        }
        Object child = map.get(key);
        if (!(child instanceof Map)) {
            if (node == null) {
                return;
            }
            child = new TreeMap<String, Object>(StubBackend.KEY_ORDER);
            map.put(key, child);
        }
        Map<String, Object> childMap = ClassMapper.asMap(child);
        write(childMap, depth + 1, node);
        if (childMap.isEmpty()) {
            map.remove(key);
        }
    }
}
