// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession (not served here).
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final String authToken;

    public TwitterSession(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
