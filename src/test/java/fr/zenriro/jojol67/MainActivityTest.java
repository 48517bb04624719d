/*
 * Drives the app's home activity under Robolectric, with a local web server answering playlist
 * downloads and a JSON data file, loaded by AppHost, holding config, database, accounts and
 * storage. Each test writes its data with data() or signedIn(), opens the activity with open()
 * and, where the list matters, lets the queued playlist fetches run with fetched(). setUp sends
 * AsyncTask work into the fetches list, so a test can check the screen both before and after a
 * download. Checks read started intents with next(), the shown fragment with content() and theme
 * colours with colorPrimary().
 */
package fr.zenriro.jojol67;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: start, video list and pager, playing, sharing, drawers, theme, winners, account, cache. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stored by signedIn() as the user's picture in storage; the drawer tests only check that it
     * ends up shown as a rounded drawable.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAOklEQVR42u3OQQ0AAAgEoGtmBsPazxbOBxsBSPW8EiEhISEhISEhISEhISEhISEhISEhISEhISGhOwvHOm2mt+76DwAAAABJRU5ErkJggg==";

    /**
     * Serves the app's playlist requests, each request taking the next enqueued response in order.
     */
    final MockWebServer server = new MockWebServer();
    /**
     * Kept for lifecycle steps such as pause, resume, recreate and destroy on the activity that
     * open() built.
     */
    ActivityController<MainActivity> controller;
    /**
     * The activity from the latest open(), read by the view helpers below.
     */
    MainActivity a;

    /** Playlist fetches go to the local server and wait until fetched() lets them run. */
    final List<Runnable> fetches = new ArrayList<>();

    @Before
    public void setUp() {
        // Set before any activity starts, so the first playlist fetch already goes to the local
        // server.
        System.setProperty("youtube.api.url", server.url("/").toString());
        // AsyncTask work is only queued here, not run: a test that needs the list must call
        // fetched(), and one that skips it sees the screen as it is before any download finishes.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        // These static fields outlive a single activity, so each test begins with no name or
        // picture left by an earlier one.
        ConcoursActivity.nom = "";
        ConcoursActivity.prenom = "";
        ConcoursActivity.imageProfil = null;
    }

    @After
    public void tearDown() throws Exception {
        // Removed so the property does not outlive this test's server.
        System.clearProperty("youtube.api.url");
        server.shutdown();
    }

    /** Stand-in data from JSON written with single quotes; null for none. */
    static void data(String json) throws Exception {
        // A null json leaves the path null, so AppHost starts with no data file at all.
        String path = null;
        if (json != null) {
            // A fresh temp file per call, so each test's data is its own copy.
            File f = File.createTempFile("data", ".json");
            // Every apostrophe becomes a double quote, so values written here cannot contain an
            // apostrophe; {'a':'b'} is written as {"a":"b"}.
            Files.write(f.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
            path = f.getPath();
        }
        // Must run before open(), so the activity starts on this data.
        AppHost.start(path);
    }

    MainActivity open(Intent intent) {
        // setup() runs create, start and resume and makes the activity visible; AppHost.idle()
        // then drains work posted during start-up before the test asserts.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppHost.idle();
        return a = controller.get();
    }

    /**
     * Taken once, so every item's date is measured from the same instant; the app compares against
     * the clock a little later, and half-day offsets such as 1.5 leave that drift far from a
     * whole-day boundary.
     */
    static final long NOW = System.currentTimeMillis();

    /** A playlist item published daysAgo days before NOW. */
    static String item(String id, double daysAgo) {
        // publishedAt in UTC ISO form; 86400000 is milliseconds per day, so 1.5 days puts the date
        // 129600000 ms before NOW, and the cast drops any fraction of a millisecond.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = f.format(new Date(NOW - (long) (daysAgo * 86400000)));
        // The title is T plus the id, so video b reads Tb in rows and pager; the single quotes are
        // left for playlist() to turn into double quotes.
        return "{'snippet':{'publishedAt':'" + date + "','title':'T" + id + "','thumbnails':{'high':{'url':'http://127.0.0.1:1/"
                + id + "'}},'resourceId':{'videoId':'" + id + "'}}}";
    }

    static MockResponse playlist(String... items) {
        // Wraps the items in an items array and converts the quotes; items keep the given order,
        // so any sorting seen on screen is the app's own.
        return new MockResponse().setBody(("{'items':[" + String.join(",", items) + "]}").replace('\'', '"'));
    }

    /** Videos a..d (newest first) served in mixed order; slot 1 from the database, 2 from config, 3 unknown. */
    void loaded() throws Exception {
        // Slot 1 is configured as x, but the database entry b wins; the tests expect an unmatched
        // slot to fall back to the video at its own position in the newest-first list, so with a,
        // b, c, d slot 3 shows c (index 2).
        data("{'remoteConfig':{'video1':'x','video2':'d','video3':'zz'},'database':{'videos-list':{'video-1':{'idVideo':'b'}}}}");
        // Served as c, a, d, b; the app must sort them newest first into a, b, c, d.
        server.enqueue(playlist(item("c", 2.5), item("a", 0.5), item("d", 45.5), item("b", 1.5)));
        // open() only queues the fetch, and fetched() then runs it, so list and pager are filled
        // before the test looks.
        open(null);
        fetched();
    }

    /** The fetches started so far get their answers now. */
    void fetched() {
        // Taking from the front until the list is empty also runs any fetch queued by one just
        // run; AppHost.idle() afterwards delivers the results on the main thread.
        while (!fetches.isEmpty()) {
            fetches.remove(0).run();
        }
        AppHost.idle();
    }

    SwipeMenuListView list() {
        return a.findViewById(R.id.listView1);
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    Intent next() {
        // Each call consumes one started intent, so consecutive calls return consecutive launches
        // in order, and null once none are left.
        return shadowOf(a).getNextStartedActivity();
    }

    int colorPrimary(Context c) {
        TypedValue v = new TypedValue();
        // Resolving references follows the attribute to its final colour, so v.data is an ARGB int
        // that can be compared with green().
        c.getTheme().resolveAttribute(R.attr.colorPrimary, v, true);
        return v.data;
    }

    int green() {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.greenTwoUpdate);
    }

    /**
     * Acts as tapping the drawer item with that id, without opening the drawer first.
     */
    void select(int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        AppHost.idle();
    }

    Fragment content() {
        // The fragment now in the home container, which the navigation items swap.
        return a.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    @Test
    public void startOpensHomeWithSavedThemeAndSubscribesOnce() throws Exception {
        // 614 as the required version lets the app start without an update prompt; the next test
        // shows that 615 blocks.
        data("{'remoteConfig':{'targetVersionAndroid':614}}");
        // Saved before open(), so the activity reads theme 2 while it creates itself; the test
        // expects theme 2 to be the green palette.
        RuntimeEnvironment.getApplication().getSharedPreferences("fr.example.channel", 0).edit().putInt("colorTheme", 2).commit();
        open(null);
        assertEquals(green(), colorPrimary(a));
        assertTrue(content() instanceof VideoFragment);
        assertEquals(a.getString(R.string.accueil), text(a.getWindow().getDecorView(), R.id.mytext2));
        // firstrun2 defaults to true when missing, so false shows that the first start wrote the
        // flag.
        assertFalse(a.getSharedPreferences("fr.example.channel", 0).getBoolean("firstrun2", true));
        // No dialog of any kind, the update prompt included.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerRequiredVersionBlocksWithTheStorePage() throws Exception {
        data("{'remoteConfig':{'targetVersionAndroid':615}}");
        open(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The neutral button leads to the app's store page and finishes the home activity.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHost.idle();
        assertEquals("https://play.google.com/store/apps/details?id=fr.example.channelapp", next().getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void playlistFillsRowsNewestFirstAndHighlightedPager() throws Exception {
        loaded();
        ListView list = list();
        // Four rows, one per served item, so the sort drops and duplicates nothing.
        assertEquals(4, list.getAdapter().getCount());
        // Ages for 0.5, 1.5, 2.5 and 45.5 days: whole days counted down, and 45.5 days shown as
        // one month.
        String[] ages = {"0j", "1j", "2j", "1m"};
        for (int i = 0; i < 4; i++) {
            // getView with no recycled view binds row i fresh from the adapter, whatever the list
            // has laid out.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("T" + "abcd".charAt(i), text(row, R.id.titreVideo));
            assertEquals(ages[i], text(row, R.id.tempsSortieVideo));
        }
        // Pager slots 1 to 3: b from the database, d from config, c by position.
        assertEquals("Tb", text(a.getWindow().getDecorView(), R.id.pageText1));
        assertEquals("Td", text(a.getWindow().getDecorView(), R.id.pageText2));
        assertEquals("Tc", text(a.getWindow().getDecorView(), R.id.pageText3));
    }

    @Test
    public void rowAndHighlightedImagesPlayTheirVideo() throws Exception {
        loaded();
        ListView list = list();
        // Row 1 is video b, the second newest; the intent from this click is read in the first
        // pass of the loop.
        list.performItemClick(list.getChildAt(1), 1, 1);
        String[] expected = {"b", "b", "d", "c"};
        // images[0] is only a placeholder, since pass 0 checks the row click instead of an image.
        int[] images = {0, R.id.imageView2, R.id.imageView3, R.id.imageView4};
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                // imageView2 to imageView4 are pager slots 1 to 3, expected to play b, d and c.
                a.findViewById(images[i]).performClick();
            }
            Intent intent = next();
            assertEquals(YoutubePlayerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i], intent.getStringExtra("videoUrl"));
        }
    }

    /** Opens row 1's swipe menu and taps its item. */
    void swipeAndTap(int index) {
        SwipeMenuListView list = list();
        View row = list.getChildAt(1);
        // Touch point at the horizontal centre of the list and the vertical centre of row 1, in
        // list coordinates.
        float x = list.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A 100-pixel leftward drag sent to the list itself, so its own touch handling opens that
        // row's menu; the 10 ms steps give the events increasing times.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - 100, y, 0));
        ((android.view.ViewGroup) row.findViewWithTag(SwipeMenuListView.MENU_TAG)).getChildAt(index).performClick();
    }

    @Test
    public void swipeMenuSharesTheRowsVideo() throws Exception {
        loaded();
        // Menu items 0 to 3 are checked in order: share to Facebook, a tweet, mail and opening the
        // video link, each carrying the short link for row 1's video b.
        swipeAndTap(0);
        Intent facebook = next();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        assertTrue(String.valueOf(facebook.getExtras()).contains("youtu.be/b"));
        swipeAndTap(1);
        Intent tweet = next();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        assertTrue(tweet.getDataString().endsWith("&url=https://youtu.be/b"));
        swipeAndTap(2);
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://youtu.be/b"));
        swipeAndTap(3);
        Intent youtube = next();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("https://youtu.be/b", youtube.getDataString());
    }

    @Test
    public void drawersNavigateAndBackReturnsHome() throws Exception {
        loaded();
        // Contest and wallpaper items start other activities; winners, home and settings swap the
        // fragment in flContent.
        select(R.id.nav_concours);
        assertEquals(ConcoursActivity.class.getName(), next().getComponent().getClassName());
        select(R.id.nav_wallpaper);
        assertEquals(WallpaperChooserActivity.class.getName(), next().getComponent().getClassName());
        select(R.id.nav_winner);
        assertTrue(content() instanceof WinnerFragment);
        assertEquals("LES GAGNANTS", text(a.getWindow().getDecorView(), R.id.mytext2));
        select(R.id.nav_home);
        assertTrue(content() instanceof VideoFragment);
        select(R.id.nav_settings);
        assertTrue(content() instanceof SettingsFragment);
        // Settings also hides the highlighted pager.
        assertEquals(View.GONE, a.findViewById(R.id.pager).getVisibility());

        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // false opens it at once, without the slide.
        drawer.openDrawer(GravityCompat.START, false);
        // Back first closes the open drawer and keeps the current fragment.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the slide Robolectric does not draw
        AppHost.idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(content() instanceof SettingsFragment);
        // A second back, with the drawer closed, returns to the home fragment, showing the four
        // rows and the pager again.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(content() instanceof VideoFragment);
        assertEquals(4, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pager).getVisibility());
        assertEquals(a.getString(R.string.accueil), text(a.getWindow().getDecorView(), R.id.mytext2));

        // Each header link opens its network's page for the channel name, added after the base
        // address.
        int[] links = {R.id.nav_youtube, R.id.nav_twitter, R.id.nav_facebook, R.id.nav_instagram};
        String[] urls = {"http://www.youtube.com/", "http://www.twitter.com/", "http://www.facebook.com/", "https://www.instagram.com/"};
        for (int i = 0; i < 4; i++) {
            a.findViewById(links[i]).performClick();
            Intent intent = next();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i] + "examplechannel", intent.getDataString());
        }
    }

    @Test
    public void homeAgainAfterSettingsReloadsListAndPager() throws Exception {
        loaded();
        select(R.id.nav_settings);
        // The next fetch gets e, a and b: slot 2's d is gone and e is newest.
        server.enqueue(playlist(item("e", 0.2), item("a", 0.5), item("b", 1.5)));
        select(R.id.nav_home);
        // Going home queues a new fetch; until fetched() runs it, the list still shows the four
        // earlier rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(4, list().getAdapter().getCount());
        fetched();
        assertTrue(content() instanceof VideoFragment);
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("Te", text(list().getAdapter().getView(0, null, list()), R.id.titreVideo));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pager).getVisibility());
        // Slot 1 still finds b from the database, slot 2 falls back to position 1 (a) and slot 3
        // to position 2 (b).
        assertEquals("Tb", text(a.getWindow().getDecorView(), R.id.pageText1));
        assertEquals("Ta", text(a.getWindow().getDecorView(), R.id.pageText2));
        assertEquals("Tb", text(a.getWindow().getDecorView(), R.id.pageText3));

        // Slot 3's video, missing from both lists so far, is in the next one: its image plays it.
        select(R.id.nav_settings);
        // zz is now in the list, so slot 3 matches by id instead of by position.
        server.enqueue(playlist(item("zz", 0.1), item("e", 0.2), item("a", 0.5), item("b", 1.5)));
        select(R.id.nav_home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        fetched();
        a.findViewById(R.id.imageView4).performClick();
        assertEquals("zz", next().getStringExtra("videoUrl"));
    }

    @Test
    public void chosenThemeAppliesToEveryScreen() throws Exception {
        data(null);
        open(null);
        select(R.id.nav_settings);
        // Choosing green restarts the home screen through an intent flagged to clear the
        // activities above it.
        a.findViewById(R.id.greenTheme).performClick();
        Intent relaunch = next();
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Opening that relaunch intent shows the new theme on the home screen itself.
        assertEquals(green(), colorPrimary(open(relaunch)));
        Class<?>[] screens = {ConcoursActivity.class, ConnexionActivity.class, InscriptionActivity.class,
                WallpaperChooserActivity.class};
        // Each other screen is built fresh and must read the saved choice as well.
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Context c = Robolectric.buildActivity((Class<android.app.Activity>) screen).setup().get();
            assertEquals(screen.getSimpleName(), green(), colorPrimary(c));
        }
    }

    @Test
    public void winnersAreListed() throws Exception {
        // Two winners, each listed as name, dash and contest, in key order.
        data("{'database':{'winners':{'w1':{'name':'Ana','concours':'Sweat'},'w2':{'name':'Bob','concours':'Mug'}}}}");
        open(null);
        select(R.id.nav_winner);
        ListView winners = a.findViewById(R.id.listWinners);
        assertEquals(2, winners.getAdapter().getCount());
        assertEquals("Ana - Sweat", winners.getAdapter().getItem(0));
        assertEquals("Bob - Mug", winners.getAdapter().getItem(1));
    }

    /** Lea Durand signed in, her names in the database and her picture in storage. */
    static void signedIn(boolean verified) throws Exception {
        // The uid u1 links the account to its user record and to its picture at userImage/u1; the
        // verified flag is the only thing the two account tests vary.
        data("{'accounts':[{'email':'lea@x.fr','password':'secret1','uid':'u1','verified':" + verified + "}],"
                + "'database':{'users':{'u1':{'name':'Durand','prenom':'Lea'}}},"
                + "'storage':{'concours-bucket.example':{'userImage/u1':'" + PNG + "'}}}");
        // Marked signed in after data() has started the host on this data, so the activity opens
        // with a current user and no sign-in step.
        StubBackend.data().signedIn = StubBackend.data().accounts.get(0);
    }

    void assertSignedOut() {
        // Signed out means the sign-in label on the account button, the name block hidden and no
        // rounded profile picture.
        assertEquals("Connexion/Inscription", ((Button) a.findViewById(R.id.buttonCompte)).getText().toString());
        assertEquals(View.GONE, ((View) a.findViewById(R.id.prenom).getParent()).getVisibility());
        assertFalse(((ImageView) a.findViewById(R.id.iconProfil)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void drawerShowsSignedInUserThenSignInWhenSignedOut() throws Exception {
        signedIn(true);
        open(null);
        View root = a.getWindow().getDecorView();
        // First and last name come from users/u1 in the database.
        assertEquals("Lea", text(root, R.id.prenom));
        assertEquals("Durand", text(root, R.id.nom));
        assertEquals(View.VISIBLE, ((View) a.findViewById(R.id.prenom).getParent()).getVisibility());
        assertTrue(((ImageView) a.findViewById(R.id.iconProfil)).getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals("Voir mon compte", ((Button) a.findViewById(R.id.buttonCompte)).getText().toString());
        a.findViewById(R.id.buttonCompte).performClick();
        assertEquals(CompteActivity.class.getName(), next().getComponent().getClassName());
        // After a pause and resume, the first item of the options menu shows the rounded picture
        // too.
        controller.pause().resume();
        assertTrue(a.mMenu.getItem(0).getIcon() instanceof RoundedBitmapDrawable);

        a.findViewById(R.id.buttonMonCompte).performClick();
        Intent intent = next();
        assertEquals(CompteActivity.class.getName(), intent.getComponent().getClassName());
        // The account screen runs while home is paused; its sign-out button ends the session, and
        // resuming home must reflect that in both drawer and menu.
        controller.pause();
        Robolectric.buildActivity(CompteActivity.class, intent).setup().get().findViewById(R.id.buttonDeconnexion).performClick();
        controller.resume();
        assertSignedOut();
        assertFalse(a.mMenu.getItem(0).getIcon() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void unverifiedAccountIsShownSignedOut() throws Exception {
        // A signed-in account whose email is unverified counts as signed out.
        signedIn(false);
        open(null);
        assertSignedOut();
    }

    @Test
    public void cacheIsEmptiedAndPagerTimerStoppedWhenHomeIsDestroyed() throws Exception {
        // Threads alive before the test, so only timers started during it are checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        data(null);
        open(null);
        // A file in the img cache folder, which destroying the activity must remove along with the
        // folder.
        File cached = new File(a.getCacheDir(), "img/1.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        controller.pause().stop().destroy();
        assertFalse(new File(a.getCacheDir(), "img").exists());
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread Timer- plus a number; each new one gets up to a
            // second to end.
            if (t.getName().startsWith("Timer-") && !before.contains(t)) {
                t.join(1000);
                assertFalse(t.getName(), t.isAlive());
            }
        }
    }
}
