// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig; the
// served 21.5.0 has no activateFetched()): server values come from com.google.firebase.StubBackend.
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubBackend;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    @NonNull
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Takes the server values into the fetched set; completes on the main thread. */
    @NonNull
    public Task<Void> fetch() {
        return StubBackend.later(new Callable<Void>() {
            @Override
            public Void call() {
                StubBackend.Data data = StubBackend.data();
                data.remoteConfigFetched = new HashMap<>(data.remoteConfig);
                return null;
            }
        });
    }

    /** Makes the fetched values the active ones; false when nothing was fetched since the last activation. */
    public boolean activateFetched() {
        StubBackend.Data data = StubBackend.data();
        if (data.remoteConfigFetched == null) {
            return false;
        }
        data.remoteConfigActive = data.remoteConfigFetched;
        data.remoteConfigFetched = null;
        return true;
    }

    /** The active value as a long, 0 when unset; a value that is no number throws IllegalArgumentException. */
    public long getLong(@NonNull String key) {
        String value = StubBackend.data().remoteConfigActive.get(key);
        return value == null ? 0L : Long.parseLong(value.trim());
    }

    /** The active value, "" when unset. */
    @NonNull
    public String getString(@NonNull String key) {
        String value = StubBackend.data().remoteConfigActive.get(key);
        return value == null ? "" : value;
    }
}
