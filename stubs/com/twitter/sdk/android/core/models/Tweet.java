// Stand-in for Twitter Kit's com.twitter.sdk.android.core.models.Tweet (not served here).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {

    /**
     * Whether the signed-in user has retweeted this tweet.
     */
    @SerializedName("retweeted")
    public boolean retweeted;
}
