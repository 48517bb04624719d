/*
 * Extends a session-bound Twitter API client so it can produce the TwitterAPI service interface
 * through getService.
 */
package fr.zenriro.jojol67;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

class MyTwitterApiClient extends TwitterApiClient
{
    public MyTwitterApiClient(TwitterSession session)
    {
        super(session);
    }

    public TwitterAPI getCustomService()
    {
        return getService(TwitterAPI.class);
    }
}
