// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession (not served here).
package com.twitter.sdk.android.core;

/**
 * A signed-in Twitter account: its user name and the token sent with each API request. Unlike the
 * real class, the token is a plain String.
 */
public class TwitterSession {

    private final String userName;
    private final String authToken;

    public TwitterSession(String userName, String authToken) {
        this.userName = userName;
        this.authToken = authToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthToken() {
        return authToken;
    }
}
