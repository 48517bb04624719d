// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Result (not served here).
package com.twitter.sdk.android.core;

/**
 * The value a successful Twitter Kit operation hands to {@link Callback#success(Result)}.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
