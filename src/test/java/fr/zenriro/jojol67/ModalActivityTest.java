/*
 * Drives the contest task screen under Robolectric, with one local web server answering the
 * Twitter and Instagram calls, and checks that each completed task is written to the signed-in
 * user's record for contest 7. Tasks are added to the static ConcoursActivity.globalModalities
 * list before open(), and rows are bound straight from the adapter so a test can tap one or read
 * its done label. Network answers arrive off the main thread, so results are polled with await(),
 * which idles the main looper between tries. Failed answers and a refused sign-in must leave the
 * database untouched.
 */
package fr.zenriro.jojol67;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static fr.zenriro.jojol67.ConcoursActivityTest.db;
import static fr.zenriro.jojol67.ConcoursActivityTest.ref;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModalActivityTest {

    /**
     * A completed task's key is set to true here, together with validated; 7 matches the id extra
     * sent by open(), and u1 is the user the tests expect to be signed in.
     */
    private static final String RECORD = "users/u1/participationConcoursID/7/";
    private final MockWebServer server = new MockWebServer();
    private ActivityController<ModalActivity> controller;
    private ModalActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.start(null);
        server.start();
        // Both API bases point at the same server, so the two services share one queue of answers,
        // taken in order; clearing twitter.account makes the Twitter sign-in refused, as the error
        // test shows.
        System.setProperty("twitter.api.url", server.url("/").toString());
        System.setProperty("instagram.api.url", server.url("/").toString());
        System.setProperty("twitter.account", "lea");
        ConcoursActivityTest.signIn(true);
        // A new list per test, since the static field would otherwise keep the previous test's
        // tasks.
        ConcoursActivity.globalModalities = new ArrayList<>();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("twitter.api.url");
        System.clearProperty("instagram.api.url");
        System.clearProperty("twitter.account");
        server.shutdown();
    }

    private static Modality modality(String key, String type) {
        // Every task gets account 42 and tweet 99, which reappear in the expected request paths, a
        // url ending in its key, and the callback the Instagram redirect checks look for.
        Modality m = new Modality();
        m.idAdpated = key;
        m.type = type;
        m.accountId = "42";
        m.tweetID = "99";
        m.url = "https://example.org/" + key;
        m.callbackURL = "https://cb.example/";
        // Registered before returning, so the caller can still set fields such as pageUrl before
        // open().
        ConcoursActivity.globalModalities.add(m);
        return m;
    }

    private void open() {
        Intent intent = new Intent().putExtra("id", 7L).putExtra("activity", "ConcoursActivity");
        // id 7 matches the contest in RECORD.
        controller = Robolectric.buildActivity(ModalActivity.class, intent).setup();
        activity = controller.get();
        AppHost.idle();
    }

    private View row(int position) {
        RecyclerView rv = activity.findViewById(R.id.recyclerViewModal);
        // A fresh holder of view type 0 bound at the position, so the row can be read or clicked
        // without any layout; each call shows the state at bind time.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private void tap(int position) {
        row(position).performClick();
        // Runs the work the click posted to the main thread.
        AppHost.idle();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 tries 10 ms apart, about two seconds, idling the main looper each time so
        // callbacks posted from network threads run; the last check fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            AppHost.idle();
        }
        assertTrue(condition.call());
    }

    private void awaitToast(int message) throws Exception {
        // Only the latest toast counts, so waiting twice for the same message needs a reset in
        // between.
        await(() -> activity.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void assertRecorded(String key) throws Exception {
        // Waits for the task's key, then expects validated to have been written alongside it.
        await(() -> Boolean.TRUE.equals(db(RECORD + key)));
        assertEquals(true, db(RECORD + "validated"));
    }

    private static MockResponse answer(int code, String body) {
        return new MockResponse().setResponseCode(code).setBody(body);
    }

    @Test
    public void twitterFollowIsRecorded() throws Exception {
        modality("m1", "twitterFollow");
        // First answer: the lookup reports no connection; second: the follow itself.
        server.enqueue(answer(200, "[{\"connections\":[\"none\"]}]"));
        server.enqueue(answer(200, "{}"));
        open();
        // Not done before the tap.
        assertEquals(View.GONE, row(0).findViewById(R.id.textModalDone).getVisibility());

        tap(0);
        // takeRequest returns requests in the order sent: the lookup for account 42, then the
        // follow POST.
        assertEquals("/1.1/friendships/lookup.json?user_id=42", server.takeRequest().getPath());
        assertRecorded("m1");
        assertEquals("POST /1.1/friendships/create.json?user_id=42 HTTP/1.1", server.takeRequest().getRequestLine());
        // A row bound again now shows done.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.textModalDone).getVisibility());
    }

    @Test
    public void twitterFollowAlreadyFollowingIsRecordedWithoutFollowing() throws Exception {
        modality("m1", "twitterFollow");
        // Already following: recorded after the lookup alone, with no follow request.
        server.enqueue(answer(200, "[{\"connections\":[\"following\"]}]"));
        open();

        tap(0);
        assertRecorded("m1");
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void errorAnswerOrRefusedSignInWritesNothing() throws Exception {
        modality("m1", "twitterFollow");
        modality("m2", "instagramFollow");
        // 500 fails the Twitter lookup; 400 fails the Instagram follow after the redirect.
        server.enqueue(answer(500, "{}"));
        server.enqueue(answer(400, "{}"));
        open();

        tap(0);
        awaitToast(R.string.modal_failed);
        // The Instagram tap sends nothing until the redirect brings a token.
        tap(1);
        // Reset so the second wait cannot pass on the first failure toast.
        ShadowToast.reset();
        activity.handleInstagramRedirect("https://cb.example/#access_token=TOK");
        awaitToast(R.string.modal_failed);
        assertEquals(2, server.getRequestCount());

        // Without twitter.account, the recreated screen's Twitter sign-in is refused: no request
        // goes out and no users node appears.
        System.clearProperty("twitter.account");
        controller.recreate();
        activity = controller.get();
        AppHost.idle();
        tap(0);
        awaitToast(R.string.modal_twitter_refused);
        assertEquals(2, server.getRequestCount());
        assertNull(db("users"));
    }

    @Test
    public void retweetCheckIsRecorded() throws Exception {
        modality("m1", "retweet");
        // Answers for the two checks: not retweeted, then retweeted.
        server.enqueue(answer(200, "{\"retweeted\":false}"));
        server.enqueue(answer(200, "{\"retweeted\":true}"));
        open();

        tap(0);
        // The tap opens the tweet page; the check runs when the screen comes back, which pause and
        // resume reproduce.
        assertEquals("https://example.org/m1", shadowOf(activity).getNextStartedActivity().getDataString());
        controller.pause().resume();
        awaitToast(R.string.modal_not_retweeted);
        // A negative check writes nothing.
        assertNull(db("users"));

        tap(0);
        controller.pause().resume();
        assertRecorded("m1");
        // The check asks about tweet 99 and carries the token for the account set in setUp.
        assertEquals("/1.1/statuses/show.json?id=99", server.takeRequest().getPath());
        assertEquals("OAuth oauth_token=\"token-lea\"", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void instagramFollowIsRecorded() throws Exception {
        modality("m1", "instagramFollow");
        server.enqueue(answer(200, "{}"));
        open();
        View web = activity.findViewById(R.id.webViewModal);

        tap(0);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The sign-in page is the task's url, loaded in the screen's own web view.
        assertEquals("https://example.org/m1", shadowOf((WebView) web).getLastLoadedUrl());
        // Only a url starting with the callback counts as the redirect; any other returns false.
        assertFalse(activity.handleInstagramRedirect("https://example.org/login"));
        // The token is read from the fragment up to the next &, so TOK&x=1 gives TOK, as the
        // follow request shows.
        assertTrue(activity.handleInstagramRedirect("https://cb.example/#access_token=TOK&x=1"));
        assertEquals(View.GONE, web.getVisibility());
        assertRecorded("m1");
        assertEquals("POST /users/42/relationship?action=follow&access_token=TOK HTTP/1.1",
                server.takeRequest().getRequestLine());
    }

    @Test
    public void linkModalityOpensItsPageAndIsRecorded() throws Exception {
        // A page task opens its pageUrl; a video task opens its androidURL app link.
        modality("m1", "page").pageUrl = "https://example.org/page";
        modality("m2", "video").androidURL = "vnd.app://v";
        // Registers an activity for the app link, so the package manager finds a handler for it.
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.app://v"));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.applicationInfo = new ApplicationInfo();
        viewer.activityInfo.packageName = viewer.activityInfo.applicationInfo.packageName = "vnd.app";
        viewer.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(app, viewer);
        // m2 is marked done before opening, so its row starts with the done label.
        ref(RECORD + "m2").setValue(true);
        open();
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.textModalDone).getVisibility());

        tap(0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.org/page", page.getDataString());
        assertRecorded("m1");
        tap(1);
        // The video task launches the app link itself.
        assertEquals("vnd.app://v", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
