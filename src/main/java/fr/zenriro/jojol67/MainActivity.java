/*
 * Runs the app's home screen: it loads a playlist's videos through RetreiveVideo, shows them as a
 * list whose rows swipe open four share actions, and fills an auto-scrolling pager with three
 * highlighted videos. Data flows from RetreiveVideo into processFinish, which stores the parallel
 * arrays titles, drawables and videoUrls and binds the list, then reads videos-list once from the
 * database to pick the highlighted ids and build the pager adapter. Static fields on
 * ConcoursActivity (nom, prenom, imageProfil) carry the signed-in user's name and avatar from
 * onCreate's asynchronous loads to onResume, which redraws the drawer header and toolbar icon from
 * them. The colorTheme preference must be read before super.onCreate, which is why changeTheme
 * relaunches the app rather than restyling views in place.
 */
package fr.zenriro.jojol67;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.core.Twitter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also listens to both navigation drawers and is the delegate that RetreiveVideo calls back with
 * the parsed video list, so every fetch, first or repeated, ends in processFinish.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        RetreiveVideo.AsyncResponse {

    /**
     * Video ids for the three pager slots, chosen in processFinish from remote config values and
     * replaced by database entries where they exist; startVideo plays from here only for slots
     * whose id was found among the fetched videos.
     */
    private String[] highlightedVideos;

    /**
     * Assigned only when a verified user is signed in during onCreate; otherwise it stays null.
     */
    public FirebaseStorage storage;

    private FirebaseAuth mAuth;
    /**
     * Kept only if the email is verified and set to null otherwise, so every later null check on
     * it treats an unverified account as signed out.
     */
    private FirebaseUser mUser;

    /**
     * Used in onCreate to record the tablet user property, and only while the first-run flag is
     * still true.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Parallel arrays filled by processFinish: index i of titles, drawables, videoUrls and
     * tempsSortie describes the same video, so list positions and the pager's fallback slots index
     * all of them with one number.
     */
    private String[] titles;
    private String[] drawables;
    private String[] videoUrls;

    /**
     * Passed unchanged to AdaptateurListe together with titles and drawables; null until the first
     * processFinish.
     */
    private String[] tempsSortie;

    /**
     * Pager of the three highlighted videos; its adapter is set only when the database read
     * started in processFinish returns, so the timer can run before any page exists.
     */
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    /**
     * Started once in onCreate after its delegate is set to this activity; later reloads in
     * applyListView create their own instance instead of reusing this one.
     */
    public static RetreiveVideo retreiveVideo;

    /**
     * One fragment instance reused for the home screen; its list view hosts the video rows, and
     * isAdded() tells onBackPressed whether home is currently showing.
     */
    private final VideoFragment videoFragment = new VideoFragment();

    /**
     * Next page index for the auto-scroll runnable; it cycles 0, 1, 2 and is reset to 0 whenever
     * it reaches 3.
     */
    private int currentPage = 0;

    /**
     * Built once in onCreate and reused by the Facebook swipe action of every row in both
     * processFinish and setList.
     */
    private ShareDialog shareDialog;

    /**
     * Shared by the version check in onCreate and the highlighted-video lookup in processFinish,
     * which reads whatever values are active at the moment the database answers.
     */
    private final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    /**
     * Captured in onCreateOptionsMenu; item 0 receives the round profile picture. It stays null
     * until the menu is built, which is why every avatar update checks it first.
     */
    public Menu mMenu = null;

    public int heightItemNav = 0;

    /**
     * One flag per pager slot. It is set when that slot's configured video was not found in the
     * latest fetched list.
     */
    private boolean[] tooOldVideosRemoteConfig = new boolean[3];

    /** Scrolls the pager; cancelled in onDestroy. */
    private final Timer timer = new Timer();

    /**
     * Holds colorTheme (1 by default, 2 for the alternative style) and the firstrun2 flag;
     * reassigned in onCreate and changeTheme from the same preference file.
     */
    private SharedPreferences prefs = null;

    /**
     * Builds the screen in a fixed order: theme choice, SDK setup, layout, orientation, pager
     * timer, remote config check, first-run topic subscription, toolbar and drawers, offline
     * notice, and finally the verified user's avatar and name, loaded asynchronously.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A new task for each activity creation, kept in the static field; it is started further
        // down, once its delegate points at this activity.
        retreiveVideo = new RetreiveVideo(getApplicationContext());
        prefs = getSharedPreferences("fr.example.channel", Context.MODE_PRIVATE);
        setTitle(R.string.accueil);

        Log.e("Test", String.valueOf(prefs.getInt("colorTheme", 1)));
        // setTheme has to run before super.onCreate and setContentView, otherwise the inflated
        // views keep the default theme; because colorTheme defaults to 1, only an explicit 2
        // selects the alternative style.
        if (prefs.getInt("colorTheme", 1) == 2) {
            setTheme(R.style.ActivityTheme_Alternative);
        }

        super.onCreate(savedInstanceState);

        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true).init();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());

        Twitter.initialize(this);

        shareDialog = new ShareDialog(this);

        setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // portrait_only is a resource boolean, so its value follows the device configuration; the
        // same branch locks the orientation and decides the tablet analytics property.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // firstrun2 is still true here on a first launch because it is only written false
            // further down in this method, so the tablet property is sent once per install.
            if (prefs.getBoolean("firstrun2", true)) {
                mFirebaseAnalytics.setUserProperty("tablet", "false");
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            if (prefs.getBoolean("firstrun2", true)) {
                mFirebaseAnalytics.setUserProperty("tablet", "true");
            }
        }

        // With the alternative theme, the two navigation views and the three home buttons get
        // their colours and gradient backgrounds set by hand; the navigation views are
        // null-checked, the buttons are looked up directly.
        if (prefs.getInt("colorTheme", 1) == 2) {
            Button b1 = findViewById(R.id.buttonWallpaperHome);
            Button b2 = findViewById(R.id.buttonConcoursHome);

            NavigationView navigationView1 = findViewById(R.id.nav_view_right);
            NavigationView navigationView2 = findViewById(R.id.nav_view);

            ColorStateList mColorStateList = getResources().getColorStateList(R.color.greenTwoUpdate);

            if (navigationView1 != null) {
                navigationView1.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.greenTwoUpdate, getTheme()));
            }

            if (navigationView2 != null) {
                navigationView2.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.greenTwoUpdate, getTheme()));
                navigationView2.setItemIconTintList(ResourcesCompat.getColorStateList(getResources(), R.color.drawer_item_alt, getTheme()));
            }

            b1.setBackgroundResource(R.drawable.button_background_gradient_alt);
            b2 = findViewById(R.id.buttonConcoursHome);
            b2.setBackgroundResource(R.drawable.button_background_gradient_alt);

            b2 = findViewById(R.id.buttonMonCompte);
            b2.setBackgroundResource(R.drawable.button_background_gradient_alt);
        }

        // Pager of highlighted videos, scrolled automatically
        mPager = findViewById(R.id.pager);

        // The Handler is created on the main thread in onCreate, so it posts to the main looper;
        // this lets the timer's background thread move the pager without touching views itself.
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                // Trace: the first run shows page 0 and leaves currentPage at 1; after page 2 it
                // holds 3, so the next run resets it to 0 before scrolling. Exceptions, for
                // example while the pager has no adapter, are only printed.
                if (currentPage == 3) {
                    currentPage = 0;
                }
                try {
                    mPager.setCurrentItem(currentPage++, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // First tick 1.5 s after creation, then every 4 s on the Timer's own thread; the task only
        // posts the runnable. onDestroy cancels the timer so ticks stop reaching this activity.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 1500, 4000);

        Log.e("INFO", getFilesDir().getPath());

        // The fetch completes asynchronously; when it fails nothing is shown and the previously
        // active values stay in use.
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d("Firebase", "Fetch Success");
                    // Activation must come before the read below, otherwise getLong would still
                    // return the values active before this fetch.
                    mFirebaseRemoteConfig.activateFetched();

                    Log.d("VERSIONTARGET", String.valueOf(mFirebaseRemoteConfig.getLong("targetVersionAndroid")));
                    // Worked example: a remote targetVersionAndroid of 615 shows the dialog, while
                    // 614 or less does not. The dialog cannot be cancelled; its only button opens
                    // the store page and finishes this activity.
                    if (614L < mFirebaseRemoteConfig.getLong("targetVersionAndroid")) {
                        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                .setMessage("Vous n'avez pas la derni\u00e8re version requise de l'application")
                                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=fr.example.channelapp"));
                                        startActivity(intent);
                                        finish();
                                    }
                                }).setCancelable(false).create();
                        alertDialog.show();
                    }
                }
            }
        });

        prefs = getSharedPreferences("fr.example.channel", MODE_PRIVATE);

        // Subscribes to the notification topic only on the first launch, then clears the flag;
        // apply writes it asynchronously, so the in-memory preferences change at once.
        if (prefs.getBoolean("firstrun2", true)) {
            Log.e("MSG", "First time");
            FirebaseMessaging.getInstance().subscribeToTopic("notification");
            prefs.edit().putBoolean("firstrun2", false).apply();
        } else {
            Log.e("MSG", "Not First time");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The home fragment is placed before the video list is requested, because processFinish
        // reaches its list through videoFragment.getListView().
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, videoFragment).commit();

        // The delegate must be set before execute so that the result is delivered to
        // processFinish.
        retreiveVideo.delegate = this;
        retreiveVideo.execute(System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/") + "playlistItems?part=snippet&maxResults=50&playlistId=YOUR_PLAYLIST_ID&key=YOUR_API_KEY");

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Links the toolbar's navigation icon to the drawer layout; the overrides below decide how
        // that icon animates while drawers slide.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // After a drawer finishes opening, the icon is forced back to its zero-offset
                // state.
                super.onDrawerSlide(drawerView, 0);
            }

            @Override
            public void onDrawerSlide(View view, float v) {
                // Only a slide reported for the drawer layout itself passes its real offset; every
                // other view is passed on with offset 0, which leaves the icon at its closed
                // state.
                if (view != null && view == drawer) {
                    super.onDrawerSlide(view, v);
                } else {
                    super.onDrawerSlide(view, 0);
                }
            }
        };

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Set after syncState, so this custom hamburger drawable is the icon left on the toolbar.
        Drawable d = getResources().getDrawable(R.drawable.hamburger);
        toolbar.setNavigationIcon(d);

        NavigationView navigationView1 = findViewById(R.id.nav_view_right);
        // Both drawers report their selections to onNavigationItemSelected in this activity.
        navigationView1.setNavigationItemSelectedListener(this);

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Pushes the left menu's items down by about 35% of the screen height; see
        // centerNavigationView for the arithmetic.
        centerNavigationView(navigationView);
        // Marks the first left-menu item as checked at startup, matching the home content placed
        // above.
        navigationView.getMenu().getItem(0).setChecked(true);
        navigationView.setNavigationItemSelectedListener(this);

        // Offline at start: shows the error text and hides the pager and spinner; processFinish
        // hides the error text again once a list arrives.
        if (!hasConnectivity(this)) {
            TextView textErrorInternet = findViewById(R.id.textErrorInternet);
            if (textErrorInternet != null)
                textErrorInternet.setVisibility(View.VISIBLE);

            ViewPager pager = findViewById(R.id.pager);
            if (pager != null) {
                pager.setVisibility(View.GONE);
            }

            ProgressBar progressBar = findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        // These views belong to the right drawer's header and are filled by the user read below
        // and again by onResume.
        final TextView textViewPrenom = findViewById(R.id.prenom);
        final TextView textViewNom = findViewById(R.id.nom);
        final ImageView image = findViewById(R.id.iconProfil);

        // A null tag means no name has been shown yet, so the name block is hidden and the button
        // offers sign-in; the tag becomes "defined" once both names are displayed.
        if (textViewPrenom.getTag() == null) {
            ((LinearLayout) textViewPrenom.getParent()).setVisibility(View.GONE);
            ((Button) findViewById(R.id.buttonCompte)).setText("Connexion/Inscription");
        }

        mAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
        mUser = mAuth.getCurrentUser();

        // An unverified email counts as signed out: mUser becomes null and none of the avatar or
        // name loads below run.
        if (mUser != null) {
            if (!mUser.isEmailVerified()) {
                mUser = null;
            }
        }

        if (mUser != null) {
            String uid;

            storage = FirebaseStorage.getInstance();

            ProgressBar progressBarConcours = findViewById(R.id.progressBarConcours);

            StorageReference storageRef = storage.getReference();

            if (mUser != null) {
                uid = mUser.getUid();
                FirebaseDatabase ref = FirebaseDatabase.getInstance();
                DatabaseReference databaseReference = ref.getReference();
                // Download cap for the avatar: 5 * 1024 * 1024 = 5,242,880 bytes; a larger file
                // makes getBytes fail and reach the failure listener instead.
                final long FIVE_MEGABYTES = 5 * 1024 * 1024;

                // Downloads userImage/<uid> and turns it into a circular drawable stored in
                // ConcoursActivity.imageProfil, so onResume can reapply it whenever the screen
                // returns.
                storageRef.child("userImage").child(uid).getBytes(FIVE_MEGABYTES).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                        RoundedBitmapDrawable mBitmap = RoundedBitmapDrawableFactory.create(getResources(), bis);
                        mBitmap.setCornerRadius(300);
                        mBitmap.setAntiAlias(true);
                        mBitmap.setCircular(true);
                        mBitmap.mutate();

                        ConcoursActivity.imageProfil = mBitmap;

                        // The bytes may arrive before the options menu exists; in that case the
                        // toolbar icon is set later by onResume from imageProfil.
                        if (mMenu != null) {
                            try {
                                RoundedBitmapDrawable roundedBitmapDrawable = (RoundedBitmapDrawable) mBitmap.mutate();
                                // A new drawable is built from the same bitmap, so the toolbar
                                // icon and the header image each have their own drawable state.
                                RoundedBitmapDrawable roundedBitmapDrawable1 = RoundedBitmapDrawableFactory.create(getResources(), roundedBitmapDrawable.getBitmap());
                                roundedBitmapDrawable1.setCornerRadius(300);
                                mMenu.getItem(0).setIcon(roundedBitmapDrawable1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (image != null) {
                            mBitmap.setCornerRadius(300);
                            image.setImageDrawable(mBitmap.mutate());
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle any errors
                        Crashlytics.logException(exception);
                        // Extra keys attached to later crash reports: the message and full text of
                        // this failure, plus the user id when one is known.
                        Crashlytics.setString("message", exception.getMessage());
                        Crashlytics.setString("toString", exception.toString());

                        if(mUser != null) {
                            Crashlytics.setUserIdentifier(mUser.getUid());
                        }
                    }
                });

                // Reads users/<uid> once. The callback runs after the sign-in click listener set
                // at the end of onCreate, so a successful read replaces that target with
                // CompteActivity.
                databaseReference.child("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // getValue returns null when the node is absent; reading name then throws,
                        // the catch prints it, and the static names keep whatever values they had.
                        User userClass = dataSnapshot.getValue(User.class);
                        try {
                            ConcoursActivity.nom = userClass.name;
                            ConcoursActivity.prenom = userClass.prenom;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The header switches to its signed-in form only when both names are
                        // non-null and non-empty; otherwise it keeps the sign-in layout set above.
                        if (ConcoursActivity.nom != null && ConcoursActivity.prenom != null) {
                            if (!ConcoursActivity.nom.equals("") && !ConcoursActivity.prenom.equals("")) {
                                try {
                                    textViewNom.setText(ConcoursActivity.nom);
                                    textViewPrenom.setText(ConcoursActivity.prenom);
                                    textViewNom.setTag("defined");
                                    textViewPrenom.setTag("defined");
                                    ((LinearLayout) textViewPrenom.getParent()).setVisibility(View.VISIBLE);
                                    ((Button) findViewById(R.id.buttonCompte)).setText("Voir mon compte");
                                    findViewById(R.id.buttonCompte).setOnClickListener(v -> startActivity(new Intent(MainActivity.this, CompteActivity.class)));
                                    // Closes the right drawer once the header has been switched to
                                    // the signed-in form.
                                    drawer.closeDrawer(Gravity.RIGHT);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Crashlytics.logException(error.toException());
                    }
                });
            }
        }

        // The default target is the sign-in screen; the asynchronous user read or a later onResume
        // replaces it once both names are known.
        findViewById(R.id.buttonCompte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ConnexionActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Handles back in priority order: close the left drawer, else the right one, else run the
     * default behaviour when home is shown, else return to home from settings or winners.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else if (videoFragment.isAdded()) {
            try {
                // Exceptions thrown by the default back handling are printed instead of ending the
                // activity.
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Returning home reloads the list through applyListView and, meanwhile, redraws it
            // from the last arrays via setList, which does nothing while they are still null.
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, videoFragment).commit();
            applyListView();

            ViewPager pager = findViewById(R.id.pager);
            if (pager != null) {
                pager.setVisibility(View.VISIBLE);
            }
            LinearLayout linearButton = findViewById(R.id.linearButton);
            if (linearButton != null) {
                linearButton.setVisibility(View.VISIBLE);
            }
            setList(titles, drawables, tempsSortie);
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
            TextView textView = findViewById(R.id.mytext2);
            textView.setText(R.string.accueil);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu so the avatar download callback and onResume can set item 0's icon.
        getMenuInflater().inflate(R.menu.main, menu);

        mMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_follow opens the right-hand drawer; the item is still passed to super, whose
        // result is returned.
        if (id == R.id.action_follow) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.openDrawer(GravityCompat.END);
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Same restoration as onBackPressed: replace the content with the home fragment, show the
        // pager and button row, refetch the list, and redraw it from the cached arrays.
        if (id == R.id.nav_home) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, videoFragment).commit();
            ViewPager pager = findViewById(R.id.pager);
            if (pager != null) {
                pager.setVisibility(View.VISIBLE);
            }
            LinearLayout linearButton = findViewById(R.id.linearButton);
            if (linearButton != null) {
                linearButton.setVisibility(View.VISIBLE);
            }
            applyListView();
            setList(titles, drawables, tempsSortie);

            TextView textView = findViewById(R.id.mytext2);
            textView.setText(R.string.accueil);
        }

        // The toolbar title is set to the contest label and the spinner hidden before
        // ConcoursActivity starts; onResume sets the title back to home on return.
        if (id == R.id.nav_concours) {
            offLoading();
            TextView textView = findViewById(R.id.mytext2);
            textView.setText(R.string.concours);
            Intent intent = new Intent(MainActivity.this, ConcoursActivity.class);
            startActivity(intent);
        }

        if (id == R.id.nav_wallpaper) {
            offLoading();
            Intent intent = new Intent(MainActivity.this, WallpaperChooserActivity.class);
            startActivity(intent);
        }

        // Settings and winners replace the home fragment and hide the pager and button row, which
        // onBackPressed or the home item bring back.
        if (id == R.id.nav_settings) {
            offLoading();
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, new SettingsFragment()).commit();
            goneViews();
            TextView textView = findViewById(R.id.mytext2);
            textView.setText(R.string.settings);
        }

        if (id == R.id.nav_winner) {
            offLoading();
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, new WinnerFragment()).commit();
            goneViews();
            TextView textView = findViewById(R.id.mytext2);
            textView.setText("LES GAGNANTS");
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Receives the parsed playlist from RetreiveVideo. It stores the arrays for later clicks and
     * reloads, binds the list adapter and swipe menu, then reads videos-list once to pick and show
     * the three highlighted videos. Inside this method the parameters shadow the fields with the
     * same names.
     */
    @Override
    public void processFinish(final String[] titles, final String[] drawables, final String[] videoUrls, String[] tempsSortie) {

        this.titles = titles;
        this.drawables = drawables;
        this.videoUrls = videoUrls;

        this.tempsSortie = tempsSortie;

        // Any failure while binding the list is printed and sent to Crashlytics; the
        // highlighted-video step below still runs.
        try {
            AdaptateurListe adaptateurListe = new AdaptateurListe(this, titles, drawables, tempsSortie);
            videoFragment.getListView().setAdapter(adaptateurListe);

            // The creator builds four items of equal 70 dp width, and the order they are added
            // fixes the index values handled in the click listener: 0 Facebook, 1 Twitter, 2 mail,
            // 3 YouTube.
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // Facebook share item
                    SwipeMenuItem shareFacebookItem = new SwipeMenuItem(getApplicationContext());

                    // set item icon
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.facebook_round);
                    // Each icon is scaled to the item width; for example 70 dp at density 3.0
                    // gives a 210 px square.
                    b = Bitmap.createScaledBitmap(b, dp2px(70), dp2px(70), false);
                    shareFacebookItem.setIcon(new BitmapDrawable(getResources(), b));

                    // set item width
                    shareFacebookItem.setWidth(dp2px(70));

                    // add to menu
                    menu.addMenuItem(shareFacebookItem);

                    // Twitter share item
                    SwipeMenuItem shareTwitterItem = new SwipeMenuItem(getApplicationContext());

                    Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.twitter_round);
                    b2 = Bitmap.createScaledBitmap(b2, dp2px(70), dp2px(70), false);
                    shareTwitterItem.setIcon(new BitmapDrawable(getResources(), b2));

                    // set item width
                    shareTwitterItem.setWidth(dp2px(70));
                    // add to menu
                    menu.addMenuItem(shareTwitterItem);

                    // Mail share item
                    SwipeMenuItem shareMailItem = new SwipeMenuItem(getApplicationContext());
                    Bitmap b3 = BitmapFactory.decodeResource(getResources(), R.drawable.mail_icon);
                    b3 = Bitmap.createScaledBitmap(b3, dp2px(70), dp2px(70), false);
                    shareMailItem.setIcon(new BitmapDrawable(getResources(), b3));
                    // set item width
                    shareMailItem.setWidth(dp2px(70));
                    menu.addMenuItem(shareMailItem);

                    // Open in YouTube item
                    SwipeMenuItem shareOpenYoutubeItem = new SwipeMenuItem(getApplicationContext());
                    Bitmap b4 = BitmapFactory.decodeResource(getResources(), R.drawable.youtube_round);
                    b4 = Bitmap.createScaledBitmap(b4, dp2px(70), dp2px(70), false);
                    shareOpenYoutubeItem.setIcon(new BitmapDrawable(getResources(), b4));
                    // set item width
                    shareOpenYoutubeItem.setWidth(dp2px(70));
                    menu.addMenuItem(shareOpenYoutubeItem);
                }
            };

            videoFragment.getListView().setMenuCreator(creator);
            videoFragment.getListView().setSwipeDirection(-1);

            // A row click opens the player with the id at the same position, which relies on
            // videoUrls following the same order as the adapter's titles.
            videoFragment.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    Intent intent = new Intent(MainActivity.this, YoutubePlayerActivity.class);
                    intent.putExtra("videoUrl", videoUrls[position]);

                    startActivity(intent);
                }
            });

            videoFragment.getListView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            // Facebook shares a youtu.be link built from the video id, titled with
                            // the row's title.
                            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentTitle(titles[position]).setContentUrl(Uri.parse("http://youtu.be/" + videoUrls[position])).build();
                            shareDialog.show(shareLinkContent);
                            break;
                        case 1:
                            // Twitter sharing goes through a browser intent whose query pre-fills
                            // the tweet text and the video link.
                            String tweetUrl = "https://twitter.com/intent/tweet?text=" + getString(R.string.videoSharing) + "&url=https://youtu.be/" + videoUrls[position];
                            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
                            startActivity(twitterIntent);
                            break;
                        case 2:
                            // ACTION_SENDTO with an empty mailto: target limits the choice to mail
                            // apps and leaves the recipient blank; the body holds the sharing text
                            // and the link.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:"));
                            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.videoSharing) + "https://youtu.be/" + videoUrls[position]);
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.videoSharingSubject));
                            startActivity(emailIntent);
                            break;
                        case 3:
                            Intent intentYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/" + videoUrls[position]));
                            startActivity(intentYoutube);
                            break;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference mDatabase = database.getReference();

        // Started on every processFinish, so each list reload also rebuilds the pager from the
        // newest ids.
        mDatabase.child("videos-list").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try {
                    // Remote config supplies the starting id for each slot; any
                    // videos-list/video-N/idVideo node present in the database replaces slot N.
                    String[] highlightedVideosRemoteConfig = new String[]{mFirebaseRemoteConfig.getString("video1"), mFirebaseRemoteConfig.getString("video2"), mFirebaseRemoteConfig.getString("video3")};

                    if (dataSnapshot.child("video-1").child("idVideo").exists()) {
                        highlightedVideosRemoteConfig[0] = (String) dataSnapshot.child("video-1").child("idVideo").getValue();
                    }
                    if (dataSnapshot.child("video-2").child("idVideo").exists()) {
                        highlightedVideosRemoteConfig[1] = (String) dataSnapshot.child("video-2").child("idVideo").getValue();
                    }
                    if (dataSnapshot.child("video-3").child("idVideo").exists()) {
                        highlightedVideosRemoteConfig[2] = (String) dataSnapshot.child("video-3").child("idVideo").getValue();
                    }

                    highlightedVideos = highlightedVideosRemoteConfig;

                    // Finds each highlighted id among the fetched ids; indexOf returns -1 when an
                    // id is not in this list.
                    Integer[] videosPosition = new Integer[]{Arrays.asList(videoUrls).indexOf(highlightedVideosRemoteConfig[0]), Arrays.asList(videoUrls).indexOf(highlightedVideosRemoteConfig[1]), Arrays.asList(videoUrls).indexOf(highlightedVideosRemoteConfig[2])};

                    // Highlighted videos missing from the fetched list fall back to the latest ones
                    tooOldVideosRemoteConfig = new boolean[3];
                    // Example: if the second slot's id is missing, slot 1 shows the list's entry
                    // at index 1 and its flag makes startVideo play videoUrls[1] instead of the
                    // configured id.
                    if (videosPosition[0] == -1) {
                        videosPosition[0] = 0;
                        tooOldVideosRemoteConfig[0] = true;
                    }
                    if (videosPosition[1] == -1) {
                        videosPosition[1] = 1;
                        tooOldVideosRemoteConfig[1] = true;
                    }
                    if (videosPosition[2] == -1) {
                        videosPosition[2] = 2;
                        tooOldVideosRemoteConfig[2] = true;
                    }

                    // Titles are indexed directly; a fallback index beyond a short list throws
                    // here and ends in the outer catch, leaving the pager without an adapter.
                    String[] highlightedVideosTitles = new String[]{titles[videosPosition[0]], titles[videosPosition[1]], titles[videosPosition[2]]};
                    String[] highlightedVideosDrawables = new String[3];

                    // Each drawable lookup is guarded on its own, so a failure leaves only that
                    // slot's drawable null while the other slots still get theirs.
                    try {
                        highlightedVideosDrawables[0] = drawables[videosPosition[0]];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        highlightedVideosDrawables[1] = drawables[videosPosition[1]];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        highlightedVideosDrawables[2] = drawables[videosPosition[2]];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ProgressBar progressBar = findViewById(R.id.progressBar);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // A new adapter replaces any previous one; an offscreen limit of 2 keeps all
                    // three pages alive whichever page is showing.
                    mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), highlightedVideosTitles, highlightedVideosDrawables);
                    mPager.setAdapter(mPagerAdapter);
                    mPager.setOffscreenPageLimit(2);
                } catch (Exception e) {
                    // Failures here are reported with the user id when one is signed in, then
                    // dropped; the list above stays usable.
                    Crashlytics.logException(e);
                    if(mUser != null) {
                        Crashlytics.setUserIdentifier(mUser.getUid());
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Crashlytics.logException(error.toException());
            }
        });

        // Once a list has been delivered, the offline notice shown by onCreate is hidden.
        TextView textView = findViewById(R.id.textErrorInternet);
        if (textView != null)
            textView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();

        try {
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the app's cache directory and everything under it; any exception is swallowed, so
     * callers get no sign of failure.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first delete: children are removed before their parent because File.delete only
     * removes empty directories. The first child that fails stops the walk and returns false; a
     * plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Serves three fixed pages, one fragment class per slot, each given its slot's title, drawable
     * and the app's files directory path.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        String[] highlightedVideosTitles = new String[3];
        String[] highlightedVideosDrawables = new String[3];

        public ScreenSlidePagerAdapter(FragmentManager fm, String[] title, String[] drawables) {
            super(fm);

            highlightedVideosTitles = title;
            highlightedVideosDrawables = drawables;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ScreenSlidePageFragment1.newInstance(highlightedVideosTitles[0], highlightedVideosDrawables[0], getFilesDir().getPath());
                case 1:
                    return ScreenSlidePageFragment2.newInstance(highlightedVideosTitles[1], highlightedVideosDrawables[1], getFilesDir().getPath());
                case 2:
                    return ScreenSlidePageFragment3.newInstance(highlightedVideosTitles[2], highlightedVideosDrawables[2], getFilesDir().getPath());
                // Positions above 2 are not requested because getCount returns 3; the default case
                // returns an empty first-slot fragment.
                default:
                    return new ScreenSlidePageFragment1();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Click handler for the three pager images: maps imageView2, imageView3 and imageView4 to
     * slots 1 to 3, then plays either the configured highlighted id or, for a flagged slot, the
     * list video at the same index, matching the fallback in processFinish.
     */
    public void startVideo(View view) {
        String indexView = "";

        ImageView imageView = (ImageView) view;
        switch (imageView.getId()) {
            case R.id.imageView2:
                indexView = "1";
                break;
            case R.id.imageView3:
                indexView = "2";
                break;
            case R.id.imageView4:
                indexView = "3";
                break;
            default:
                break;
        }

        Log.d("INDEX", indexView);

        Intent intent = new Intent(MainActivity.this, YoutubePlayerActivity.class);

        // Example: tapping imageView3 gives "2", so slot index 1; if tooOldVideosRemoteConfig[1]
        // is true the extra is videoUrls[1], otherwise highlightedVideos[1].
        if (tooOldVideosRemoteConfig[Integer.valueOf(indexView) - 1]) {
            intent.putExtra("videoUrl", videoUrls[Integer.valueOf(indexView) - 1]);
        } else {
            intent.putExtra("videoUrl", highlightedVideos[Integer.valueOf(indexView) - 1]);
        }

        startActivity(intent);
    }

    /**
     * Shows the spinner and starts a new RetreiveVideo with this activity as delegate; its result
     * arrives in processFinish, which rebinds the list and rebuilds the pager.
     */
    private void applyListView() {

        ProgressBar progressBar = findViewById(R.id.progressBar);
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        RetreiveVideo asyncTask = new RetreiveVideo(getApplicationContext());
        asyncTask.delegate = this;
        asyncTask.execute(System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/") + "playlistItems?part=snippet&maxResults=50&playlistId=YOUR_PLAYLIST_ID&key=YOUR_API_KEY");
    }

    /**
     * Hides the spinner before leaving the home content.
     */
    private void offLoading() {
        ProgressBar progressBar = findViewById(R.id.progressBar);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * The clicked image's tag must be a numeric string; it is parsed and passed as an int extra to
     * the full-screen wallpaper view.
     */
    public void wallpaperChoose(View view) {

        ImageView imageView = (ImageView) view;
        String wallpaperNumber = (String) imageView.getTag();

        Intent intent = new Intent(MainActivity.this, WallpaperFullActivity.class);
        intent.putExtra("wallpaperNumber", Integer.parseInt(wallpaperNumber));
        startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    private boolean hasConnectivity(Context context) {
        boolean rc = false;

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni != null && ni.isAvailable() && ni.isConnected()) {
                rc = true;
            }
        }

        return rc;
    }

    /**
     * Hides the spinner and opens the wallpaper chooser, the same action as the drawer's wallpaper
     * item.
     */
    public void goWallpaper(View view) {
        offLoading();
        Intent intent = new Intent(MainActivity.this, WallpaperChooserActivity.class);
        startActivity(intent);
    }

    /**
     * Sets the toolbar title to the contest label, then opens ConcoursActivity, like the drawer's
     * contest item.
     */
    public void goConcours(View view) {
        offLoading();
        TextView textView = findViewById(R.id.mytext2);
        textView.setText(R.string.concours);
        Intent intent = new Intent(MainActivity.this, ConcoursActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the account screen only when both static names are non-null and non-empty; every other
     * case goes to sign-in.
     */
    public void goMonCompte(View view) {
        if (ConcoursActivity.nom != null && ConcoursActivity.prenom != null) {
            if (!ConcoursActivity.nom.equals("") && !ConcoursActivity.prenom.equals("")) {
                Intent intent = new Intent(MainActivity.this, CompteActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MainActivity.this, ConnexionActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(MainActivity.this, ConnexionActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Hides the pager and button row while another fragment fills the content area; onBackPressed
     * and the home item show them again.
     */
    private void goneViews() {
        ViewPager pager = findViewById(R.id.pager);
        if (pager != null) {
            pager.setVisibility(View.GONE);
        }

        LinearLayout linearButton = findViewById(R.id.linearButton);
        if (linearButton != null) {
            linearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the channel's page on the matching social site in a browser; a view with any other id
     * does nothing.
     */
    public void navShare(View view) {

        if (view.getId() == R.id.nav_youtube) {
            Uri uriUrl = Uri.parse("http://www.youtube.com/examplechannel");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        } else if (view.getId() == R.id.nav_twitter) {
            Uri uriUrl = Uri.parse("http://www.twitter.com/examplechannel");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        } else if (view.getId() == R.id.nav_facebook) {
            Uri uriUrl = Uri.parse("http://www.facebook.com/examplechannel");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        } else if (view.getId() == R.id.nav_instagram) {
            Uri uriUrl = Uri.parse("https://www.instagram.com/examplechannel");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
        }
    }

    /**
     * Saves colorTheme 1 for blueTheme and 2 for any other view, then starts the launcher intent
     * with CLEAR_TOP so the activity is recreated and onCreate applies the theme before inflating.
     */
    public void changeTheme(View view) {
        prefs = getSharedPreferences("fr.example.channel", MODE_PRIVATE);

        Intent intent;

        if (view.getId() == R.id.blueTheme) {
            prefs.edit().putInt("colorTheme", 1).apply();
            intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            prefs.edit().putInt("colorTheme", 2).apply();
            intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }


    }

    /**
     * Converts density-independent pixels to pixels with the current display metrics and
     * truncates; 70 dp at density 2.625 gives 183.75, returned as 183.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Rebinds the given arrays to the home list with the same swipe menu and click handlers as
     * processFinish; null titles or drawables, as before the first list arrives, skip it entirely.
     */
    private void setList(final String[] titles, final String[] drawables, final String[] tempsSortie) {
        if (titles != null && drawables != null) {
            try {
                // Posting with a 10 ms delay runs the binding after the current call returns,
                // giving the fragment transaction just committed, which commit() only schedules,
                // the chance to create the list view first.
                final Handler handler = new Handler();
                Runnable update = new Runnable() {
                    @Override
                    public void run() {
                        AdaptateurListe adaptateurListe = new AdaptateurListe(MainActivity.this, titles, drawables, tempsSortie);
                        videoFragment.getListView().setAdapter(adaptateurListe);

                        SwipeMenuCreator creator = new SwipeMenuCreator() {

                            @Override
                            public void create(SwipeMenu menu) {
                                // Facebook share item
                                SwipeMenuItem shareFacebookItem = new SwipeMenuItem(getApplicationContext());

                                // set item icon
                                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.facebook_round);
                                b = Bitmap.createScaledBitmap(b, dp2px(70), dp2px(70), false);
                                shareFacebookItem.setIcon(new BitmapDrawable(getResources(), b));

                                // set item width
                                shareFacebookItem.setWidth(dp2px(70));

                                // add to menu
                                menu.addMenuItem(shareFacebookItem);

                                // Twitter share item
                                SwipeMenuItem shareTwitterItem = new SwipeMenuItem(getApplicationContext());

                                Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.twitter_round);
                                b2 = Bitmap.createScaledBitmap(b2, dp2px(70), dp2px(70), false);
                                shareTwitterItem.setIcon(new BitmapDrawable(getResources(), b2));

                                // set item width
                                shareTwitterItem.setWidth(dp2px(70));
                                // add to menu
                                menu.addMenuItem(shareTwitterItem);

                                // Mail share item
                                SwipeMenuItem shareMailItem = new SwipeMenuItem(getApplicationContext());
                                Bitmap b3 = BitmapFactory.decodeResource(getResources(), R.drawable.mail_icon);
                                b3 = Bitmap.createScaledBitmap(b3, dp2px(70), dp2px(70), false);
                                shareMailItem.setIcon(new BitmapDrawable(getResources(), b3));
                                // set item width
                                shareMailItem.setWidth(dp2px(70));
                                menu.addMenuItem(shareMailItem);

                                // Open in YouTube item
                                SwipeMenuItem shareOpenYoutubeItem = new SwipeMenuItem(getApplicationContext());
                                Bitmap b4 = BitmapFactory.decodeResource(getResources(), R.drawable.youtube_round);
                                b4 = Bitmap.createScaledBitmap(b4, dp2px(70), dp2px(70), false);
                                shareOpenYoutubeItem.setIcon(new BitmapDrawable(getResources(), b4));
                                // set item width
                                shareOpenYoutubeItem.setWidth(dp2px(70));
                                menu.addMenuItem(shareOpenYoutubeItem);
                            }
                        };

                        videoFragment.getListView().setMenuCreator(creator);
                        videoFragment.getListView().setSwipeDirection(-1);

                        videoFragment.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                                Intent intent = new Intent(MainActivity.this, YoutubePlayerActivity.class);
                                // Row clicks read the videoUrls field when clicked, not a
                                // parameter, so a later processFinish changes which id is played.
                                intent.putExtra("videoUrl", videoUrls[position]);

                                startActivity(intent);
                            }
                        });

                        videoFragment.getListView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                                switch (index) {
                                    case 0:
                                        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentTitle(titles[position]).setContentUrl(Uri.parse("http://youtu.be/" + videoUrls[position])).build();
                                        shareDialog.show(shareLinkContent);
                                        break;
                                    case 1:
                                        String tweetUrl = "https://twitter.com/intent/tweet?text=" + getString(R.string.videoSharing) + "&url=https://youtu.be/" + videoUrls[position];
                                        Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
                                        startActivity(twitterIntent);
                                        break;
                                    case 2:
                                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                        emailIntent.setData(Uri.parse("mailto:"));
                                        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.videoSharing) + "https://youtu.be/" + videoUrls[position]);
                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.videoSharingSubject));
                                        startActivity(emailIntent);
                                        break;
                                    case 3:
                                        Intent intentYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/" + videoUrls[position]));
                                        startActivity(intentYoutube);
                                        break;
                                }
                                return false;
                            }
                        });
                    }
                };
                handler.postDelayed(update, 10);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Top padding is 35% of the screen height in pixels; integer division happens before scaling,
     * so 1920 px gives 960 * 0.7 = 672 and 1081 px gives 540 * 0.7 = 378.
     */
    private void centerNavigationView(NavigationView navigationView)
    {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); // deprecated
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int height = (int)(displayMetrics.heightPixels/2*0.7);

        navigationView.setPadding(0, height, 0,0);
    }

    /**
     * Refreshes the drawer header and toolbar avatar from ConcoursActivity's static fields each
     * time the screen returns, so sign-in or sign-out done in other activities appears here. The
     * name tags set or cleared first decide the sign-in button at the end.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TextView textView = findViewById(R.id.mytext2);
        // Resets the toolbar title, which the contest navigation changes before starting its
        // activity.
        textView.setText(R.string.accueil);

        final TextView textViewPrenom = findViewById(R.id.prenom);
        final TextView textViewNom = findViewById(R.id.nom);

        if (ConcoursActivity.nom != null && ConcoursActivity.prenom != null) {
            if (!ConcoursActivity.nom.equals("") && !ConcoursActivity.prenom.equals("")) {
                try {
                    textViewNom.setText(ConcoursActivity.nom);
                    textViewPrenom.setText(ConcoursActivity.prenom);
                    textViewNom.setTag("defined");
                    textViewPrenom.setTag("defined");
                    ((LinearLayout) textViewPrenom.getParent()).setVisibility(View.VISIBLE);
                    ((Button) findViewById(R.id.buttonCompte)).setText("Voir mon compte");
                    findViewById(R.id.buttonCompte).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, CompteActivity.class);
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                textViewNom.setText("");
                textViewPrenom.setText("");
                textViewNom.setTag(null);
                textViewPrenom.setTag(null);
            }
        } else {
            textViewNom.setText("");
            textViewPrenom.setText("");
            textViewNom.setTag(null);
            textViewPrenom.setTag(null);
        }


        // With no stored avatar, item 0 and the header image revert to the contact icon, but only
        // when the menu already exists.
        if (ConcoursActivity.imageProfil != null) {
            if (mMenu != null) {
                RoundedBitmapDrawable roundedBitmapDrawable = (RoundedBitmapDrawable) ConcoursActivity.imageProfil.mutate();
                RoundedBitmapDrawable roundedBitmapDrawable1 = RoundedBitmapDrawableFactory.create(getResources(), roundedBitmapDrawable.getBitmap());
                roundedBitmapDrawable1.setCornerRadius(300);
                mMenu.getItem(0).setIcon(roundedBitmapDrawable1);
            }
        } else {
            if (mMenu != null) {
                mMenu.getItem(0).setIcon(R.drawable.contact_icon);
                ((ImageView) findViewById(R.id.iconProfil)).setImageResource(R.drawable.contact_icon);
            }
        }

        // A null tag means no names were shown above, so the block is hidden and the button leads
        // to sign-in and closes the right drawer.
        if (textViewPrenom.getTag() == null) {
            ((LinearLayout) textViewPrenom.getParent()).setVisibility(View.GONE);
            ((Button) findViewById(R.id.buttonCompte)).setText("Connexion/Inscription");
            findViewById(R.id.buttonCompte).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ConnexionActivity.class);
                    startActivity(intent);
                    ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.RIGHT);
                }
            });
        }
    }
}
