// Stand-in for Firebase Performance's com.google.firebase.perf.metrics.Trace (not usable here):
// start and stop write to the log.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

public class Trace {

    private final String name;
    private long startedAt;

    /** Made by FirebasePerformance. */
    public Trace(@NonNull String name) {
        this.name = name;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
        Log.d("FirebasePerformance", "Trace " + name + " started");
    }

    public void stop() {
        Log.d("FirebasePerformance", "Trace " + name + " stopped after " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
    }
}
