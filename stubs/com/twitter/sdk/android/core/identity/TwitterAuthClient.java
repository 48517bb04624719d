// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient (not served here).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Unlike Twitter Kit, ignores the activity and shows no sign-in; the twitter.account property
 * decides the result.
 */
public class TwitterAuthClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String account = System.getProperty("twitter.account");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.isEmpty()) {
                    callback.failure(new TwitterException("Twitter sign-in refused"));
                } else {
                    callback.success(new Result<>(new TwitterSession("token-" + account)));
                }
            }
        });
    }
}
