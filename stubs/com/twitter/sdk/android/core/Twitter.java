// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Twitter (not served here).
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class Twitter {

    private static final String TAG = "Twitter";

    private Twitter() {
    }

    public static void initialize(Context context) {
        Log.d(TAG, "Twitter Kit stand-in initialized for " + context.getPackageName());
    }
}
