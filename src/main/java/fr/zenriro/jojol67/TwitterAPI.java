/*
 * Declares three Twitter v1.1 REST calls for Retrofit. Each method returns a Call that runs only
 * when executed or enqueued. The base URL and request signing come from the Retrofit instance that
 * creates this interface.
 */
package fr.zenriro.jojol67;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TwitterAPI {
    @POST("1.1/friendships/create.json")
    Call<ResponseBody> follow(@Query("user_id") String user_id);

    @GET("1.1/statuses/show.json")
    Call<Tweet> checkRetweet(@Query("id") String tweetID);

    @GET("1.1/friendships/lookup.json")
    Call<List<Friendship>> getFollowing(@Query("user_id") String user_id);
}
