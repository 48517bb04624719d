// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession (not served here).
package com.twitter.sdk.android.core;

/**
 * A signed-in Twitter account: its user name and the token sent with each API request. Unlike the
 * real class, the token is a plain String.
 */
public class TwitterSession {

    private final String authToken;

    public TwitterSession(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
