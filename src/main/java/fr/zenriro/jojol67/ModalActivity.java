package fr.zenriro.jojol67;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Lists the tasks (modalities) of one contest. Tapping a row runs the task by its type; a task
 * confirmed done is written under users/<uid>/participationConcoursID/<id> together with
 * validated = true, which makes ConcoursActivity open the score dialog for this contest.
 * Started with the extras "id" (the contest id) and "activity", after the caller set
 * ConcoursActivity.globalModalities.
 */
public class ModalActivity extends AppCompatActivity {

    static final String TYPE_TWITTER_FOLLOW = "twitterFollow";
    static final String TYPE_RETWEET = "retweet";
    static final String TYPE_INSTAGRAM_FOLLOW = "instagramFollow";
    static final String TYPE_PAGE = "page";

    long id;
    FirebaseUser user;
    /** users/<uid>/participationConcoursID/<id>; null when nobody is signed in. */
    DatabaseReference participationRef;
    List<Modality> modalities = new ArrayList<>();
    /** idAdpated of the modalities known to be done. */
    Set<String> done = new HashSet<>();
    ModalAdapter adapter;

    final TwitterAuthClient twitterAuthClient = new TwitterAuthClient();
    TwitterSession twitterSession;
    /** The retweet whose tweet was opened; checked when the user is back on this screen. */
    Modality pendingRetweet;
    /** The Instagram follow whose authorization page is shown in the WebView. */
    Modality pendingInstagram;
    WebView webView;
    /** Hands every page the WebView is sent to over to handleInstagramRedirect. */
    final WebViewClient instagramClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleInstagramRedirect(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            handleInstagramRedirect(url);
        }
    };

    /** The part of the Twitter API a task needs once a Twitter session exists. */
    interface TwitterTask {
        void run(TwitterAPI api);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("fr.example.channel", MODE_PRIVATE);
        if (prefs.getInt("colorTheme", 1) == 2) {
            setTheme(R.style.ActivityTheme_Alternative);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modal);

        // toolbar1 carries the transition name "toolbar" the callers' scene transition pairs.
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final TextView title = findViewById(R.id.mytext2);
        title.setText(R.string.modal_title_default);

        webView = findViewById(R.id.webViewModal);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(instagramClient);

        id = getIntent().getLongExtra("id", 0);
        for (Modality modality : ConcoursActivity.globalModalities) {
            // ConcoursActivity keeps children that map to null as null entries.
            if (modality != null) {
                modalities.add(modality);
            }
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerViewModal);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ModalAdapter();
        recyclerView.setAdapter(adapter);

        user = FirebaseAuth.getInstance(FirebaseApp.getInstance()).getCurrentUser();
        // As in ConcoursActivity, an unverified email counts as signed out.
        if (user != null && !user.isEmailVerified()) {
            user = null;
        }

        DatabaseReference root = FirebaseDatabase.getInstance().getReference();

        // The title is the one of the contest in concours-list whose id field is this id.
        root.child("concours-list").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot concours : dataSnapshot.getChildren()) {
                    Object concoursId = concours.child("id").getValue();
                    if (concoursId instanceof Number && ((Number) concoursId).longValue() == id
                            && concours.child("title").getValue() != null) {
                        title.setText(String.valueOf(concours.child("title").getValue()));
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        if (user != null) {
            participationRef = root.child("users").child(user.getUid())
                    .child("participationConcoursID").child(String.valueOf(id));
            participationRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (Modality modality : modalities) {
                        if (Boolean.TRUE.equals(dataSnapshot.child(modality.getIdAdpated()).getValue())) {
                            done.add(modality.getIdAdpated());
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the tweet: check whether the user retweeted it.
        if (pendingRetweet != null) {
            final Modality modality = pendingRetweet;
            pendingRetweet = null;
            withTwitter(new TwitterTask() {
                @Override
                public void run(TwitterAPI api) {
                    api.checkRetweet(modality.tweetID).enqueue(new Answer<Tweet>() {
                        @Override
                        void onAnswer(Response<Tweet> response) {
                            if (!response.isSuccessful()) {
                                showFailure(R.string.modal_failed);
                            } else if (response.body() != null && response.body().retweeted) {
                                markDone(modality);
                            } else {
                                showFailure(R.string.modal_not_retweeted);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the Instagram page is shown, back closes it instead of leaving the screen.
        if (webView.getVisibility() == View.VISIBLE) {
            pendingInstagram = null;
            webView.stopLoading();
            webView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs the task of a tapped row by its type.
     */
    void runModality(final Modality modality) {
        if (TYPE_TWITTER_FOLLOW.equals(modality.type)) {
            withTwitter(new TwitterTask() {
                @Override
                public void run(final TwitterAPI api) {
                    followOnTwitter(api, modality);
                }
            });
        } else if (TYPE_RETWEET.equals(modality.type)) {
            openLink(modality.getAndroidURL(), modality.getUrl());
            pendingRetweet = modality;
        } else if (TYPE_INSTAGRAM_FOLLOW.equals(modality.type)) {
            pendingInstagram = modality;
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(modality.getUrl());
        } else {
            openLink(modality.getAndroidURL(), TYPE_PAGE.equals(modality.type) ? modality.pageUrl : modality.getUrl());
            markDone(modality);
        }
    }

    /**
     * Done at once when the account is already followed, else follows it.
     */
    void followOnTwitter(final TwitterAPI api, final Modality modality) {
        api.getFollowing(modality.accountId).enqueue(new Answer<List<Friendship>>() {
            @Override
            void onAnswer(Response<List<Friendship>> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    showFailure(R.string.modal_failed);
                    return;
                }
                for (Friendship friendship : response.body()) {
                    if (friendship.getConnections() != null && friendship.getConnections().contains("following")) {
                        markDone(modality);
                        return;
                    }
                }
                api.follow(modality.accountId).enqueue(doneWhenSuccessful(modality));
            }
        });
    }

    /**
     * Called with every URL the Instagram WebView goes to. The redirect to the modality's
     * callbackURL carrying #access_token=... closes the page and follows the account with that
     * token. Returns true when the URL was that redirect.
     */
    boolean handleInstagramRedirect(String url) {
        Modality modality = pendingInstagram;
        if (modality == null || modality.getCallbackURL() == null || url == null
                || !url.startsWith(modality.getCallbackURL()) || !url.contains("#access_token=")) {
            return false;
        }
        pendingInstagram = null;
        webView.stopLoading();
        webView.setVisibility(View.GONE);

        String token = url.substring(url.indexOf("#access_token=") + "#access_token=".length());
        if (token.contains("&")) {
            token = token.substring(0, token.indexOf('&'));
        }
        InstagramAPI instagram = new Retrofit.Builder()
                .baseUrl(System.getProperty("instagram.api.url", "https://api.instagram.com/v1/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(InstagramAPI.class);
        instagram.follow(modality.accountId, token).enqueue(doneWhenSuccessful(modality));
        return true;
    }

    /**
     * Runs the task with the Twitter API of the signed-in Twitter account, signing in first when
     * this screen has no session yet. A refused sign-in only shows a toast.
     */
    void withTwitter(final TwitterTask task) {
        if (twitterSession != null) {
            task.run(new MyTwitterApiClient(twitterSession).getCustomService());
            return;
        }
        twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                twitterSession = result.data;
                task.run(new MyTwitterApiClient(twitterSession).getCustomService());
            }

            @Override
            public void failure(TwitterException exception) {
                showFailure(R.string.modal_twitter_refused);
            }
        });
    }

    /**
     * Marks the modality done on a successful answer; any other answer only shows a toast.
     */
    <T> Answer<T> doneWhenSuccessful(final Modality modality) {
        return new Answer<T>() {
            @Override
            void onAnswer(Response<T> response) {
                if (response.isSuccessful()) {
                    markDone(modality);
                } else {
                    showFailure(R.string.modal_failed);
                }
            }
        };
    }

    /**
     * Retrofit callback that handles the answer on the main thread (Retrofit delivers it there
     * only on Android's own VM) and shows the failure toast when the call itself fails.
     */
    abstract class Answer<T> implements retrofit2.Callback<T> {

        abstract void onAnswer(Response<T> response);

        @Override
        public void onResponse(Call<T> call, final Response<T> response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onAnswer(response);
                }
            });
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFailure(R.string.modal_failed);
                }
            });
        }
    }

    /**
     * Opens androidURL when an installed app handles it, else url in whatever views it.
     */
    void openLink(String androidURL, String url) {
        if (androidURL != null) {
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidURL));
            if (appIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(appIntent);
                return;
            }
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Writes the modality and validated as true in the participation record and shows the row
     * as done. The one place every type ends in.
     */
    void markDone(Modality modality) {
        participationRef.child(modality.getIdAdpated()).setValue(true);
        participationRef.child("validated").setValue(true);
        done.add(modality.getIdAdpated());
        adapter.notifyDataSetChanged();
    }

    void showFailure(int message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public class ModalAdapter extends RecyclerView.Adapter<ModalViewHolder> {

        @NonNull
        @Override
        public ModalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modal_row, parent, false);
            return new ModalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ModalViewHolder holder, int position) {
            holder.bind(modalities.get(position));
        }

        @Override
        public int getItemCount() {
            return modalities.size();
        }
    }

    public class ModalViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView pointsView;
        private TextView doneView;
        private ImageView imageView;

        public ModalViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textModalName);
            pointsView = itemView.findViewById(R.id.textModalPoints);
            doneView = itemView.findViewById(R.id.textModalDone);
            imageView = itemView.findViewById(R.id.imageModal);
        }

        public void bind(final Modality modality) {
            nameView.setText(modality.name);
            pointsView.setText(getString(R.string.modal_points, modality.getNumberValue()));
            Glide.with(ModalActivity.this).load(modality.image).into(imageView);

            boolean isDone = done.contains(modality.getIdAdpated());
            doneView.setVisibility(isDone ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runModality(modality);
                }
            });
        }
    }
}
