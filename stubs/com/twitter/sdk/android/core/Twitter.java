// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Twitter (not served here).
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of Twitter Kit. The stand-in needs no set-up: sessions come from
 * {@link com.twitter.sdk.android.core.identity.TwitterAuthClient} and the API host from the system
 * property {@code twitter.api.url}, so initialize only records that it was called.
 */
public class Twitter {

    private static final String TAG = "Twitter";

    private Twitter() {
    }

    public static void initialize(Context context) {
        Log.d(TAG, "Twitter Kit stand-in initialized for " + context.getPackageName());
    }
}
