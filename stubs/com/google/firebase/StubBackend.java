// Stand-in support: the shared data of the Firebase stand-ins (Auth, Realtime Database, Storage,
// Remote Config), in place of the Firebase servers. Not part of any Firebase SDK.
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public final class StubBackend {

    /** System property naming the JSON data file. */
    public static final String DATA_PROPERTY = "stubs.data";

    /** One sign-in account. */
    public static final class Account {
        public String email;
        public String password;
        public String uid;
        public boolean verified;
    }

    /** The whole state; a new one after each reset. */
    public static final class Data {
        /** Database root: maps (ordered by {@link #KEY_ORDER}) with String, Long, Double, Boolean leaves. */
        public final Map<String, Object> database = new TreeMap<>(KEY_ORDER);
        public final List<Account> accounts = new ArrayList<>();
        /** The signed-in account, or null. */
        public Account signedIn;
        /** Objects per bucket name (no gs://, no slash), then path (no leading slash). */
        public final Map<String, Map<String, byte[]>> storage = new HashMap<>();
        /** Remote config values as the server gives them. */
        public final Map<String, String> remoteConfig = new HashMap<>();
        /** Values taken by the last fetch not yet activated, or null. */
        public Map<String, String> remoteConfigFetched;
        /** Values read by getLong / getString. */
        public Map<String, String> remoteConfigActive = new HashMap<>();
        /** Emails the stand-ins "sent", e.g. "verification:a@b.c", "passwordReset:a@b.c". */
        public final List<String> sentEmails = new ArrayList<>();
    }

    /** Firebase's child order: keys that are 32-bit integers first, by value, then the others. */
    public static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null || ib != null) {
                return ia != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static Data data;

    private StubBackend() {
    }

    /** The current state, read from the data file on first use. */
    public static synchronized Data data() {
        if (data == null) {
            data = load(System.getProperty(DATA_PROPERTY));
        }
        return data;
    }

    /** Forgets every change; the next use reads the data file (the property's value then) again. */
    public static synchronized void reset() {
        data = null;
    }

    /** Runs the work on the main thread, as a server answer would arrive, and completes the task with its result. */
    public static <T> Task<T> later(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        onMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(work.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    /** Posts to the main looper. */
    public static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A deep copy of a database node (maps copied, leaves shared: they are immutable). */
    public static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) e.getKey(), copy(e.getValue()));
        }
        return copy;
    }

    /** Bucket name of "gs://name/" or "name". */
    public static String bucketName(String url) {
        String name = url.startsWith("gs://") ? url.substring(5) : url;
        while (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Data load(String path) {
        Data d = new Data();
        if (path == null || path.isEmpty()) {
            return d;
        }
        File file = new File(path);
        JsonObject root;
        try (Reader reader = new InputStreamReader(new java.io.FileInputStream(file), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read stand-in data " + path, e);
        }
        if (root.has("database")) {
            Object tree = toTree(root.get("database"));
            if (tree instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) tree).entrySet()) {
                    d.database.put((String) e.getKey(), e.getValue());
                }
            }
        }
        if (root.has("remoteConfig")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("remoteConfig").entrySet()) {
                d.remoteConfig.put(e.getKey(), e.getValue().getAsString());
            }
        }
        if (root.has("accounts")) {
            for (JsonElement e : root.getAsJsonArray("accounts")) {
                JsonObject o = e.getAsJsonObject();
                Account a = new Account();
                a.email = o.get("email").getAsString();
                a.password = o.get("password").getAsString();
                a.uid = o.get("uid").getAsString();
                a.verified = o.has("verified") && o.get("verified").getAsBoolean();
                d.accounts.add(a);
            }
        }
        if (root.has("storage")) {
            for (Map.Entry<String, JsonElement> bucket : root.getAsJsonObject("storage").entrySet()) {
                Map<String, byte[]> objects = new HashMap<>();
                for (Map.Entry<String, JsonElement> o : bucket.getValue().getAsJsonObject().entrySet()) {
                    objects.put(o.getKey(), Base64.getDecoder().decode(o.getValue().getAsString()));
                }
                d.storage.put(bucketName(bucket.getKey()), objects);
            }
        }
        return d;
    }

    /** JSON to a database node: objects become ordered maps, numbers Long or Double. */
    private static Object toTree(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                putChild(map, e.getKey(), toTree(e.getValue()));
            }
            return map.isEmpty() ? null : map;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            double d = p.getAsDouble();
            String s = p.getAsString();
            boolean integral = !s.contains(".") && !s.contains("e") && !s.contains("E");
            if (integral || (d == Math.rint(d) && Math.abs(d) < Long.MAX_VALUE)) {
                return integral ? p.getAsLong() : (long) d;
            }
            return d;
        }
        return p.getAsString();
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
