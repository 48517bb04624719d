// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterException (not served here).
package com.twitter.sdk.android.core;

/**
 * Why a Twitter Kit operation failed, handed to {@link Callback#failure(TwitterException)}.
 */
public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
