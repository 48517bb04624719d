// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterApiClient (not served here).
package com.twitter.sdk.android.core;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends only an oauth_token header, unlike Twitter Kit's signed OAuth 1.0a requests; the
 * twitter.api.url system property can override the base URL.
 */
public class TwitterApiClient {

    static final String DEFAULT_API_URL = "https://api.twitter.com/";

    private final Retrofit retrofit;

    public TwitterApiClient(final TwitterSession session) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .header("Authorization", "OAuth oauth_token=\"" + session.getAuthToken() + "\"")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("twitter.api.url", DEFAULT_API_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }

    protected <T> T getService(Class<T> cls) {
        return retrofit.create(cls);
    }
}
