/*
 * Shows contests from the database node concours-list as a horizontal, snapping card carousel,
 * letting a signed-in user open a contest or, once a participation is validated, a score dialog.
 * onCreate fires one-shot loads for the profile picture, the user's name fields and the contest
 * list, and each callback fills fields (imageProfil, nom, prenom, entrees), some of them static
 * and so kept across instances. Contest snapshots pass through getModalities, are filtered into
 * MyObject rows and handed to MyAdapter, whose holders pick per row what the action button does.
 * With nothing to show, it toasts and returns to MainActivity.
 */
package fr.zenriro.jojol67;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.transition.Explode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ConcoursActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Static, so it outlives this instance; a card click stores the chosen contest's modalities
     * here right before starting ModalActivity.
     */
    public static List<Modality> globalModalities = new ArrayList<>();
    /**
     * Filled from the name and prenom fields of users/<uid> once that read succeeds; empty strings
     * until then, and kept across instances as static fields.
     */
    public static String nom = "";
    public static String prenom = "";
    FirebaseStorage storage;
    ArrayList<Concours> concoursList = new ArrayList<>();
    /**
     * 1,048,576 bytes; profile image downloads allow five times this, 5,242,880 bytes, and Storage
     * fails a getBytes whose object is larger.
     */
    final long ONE_MEGABYTE = 1024 * 1024;
    public FirebaseUser user;
    /**
     * Circular profile picture cached statically, so a later instance can put it on the menu
     * before its own download finishes; null until a download succeeds.
     */
    public static RoundedBitmapDrawable imageProfil = null;
    private FirebaseDatabase database;
    private DatabaseReference databaseReference;
    private SharedPreferences prefs = null;

    /**
     * One row per visible contest, in the order the database returns the children; MyAdapter holds
     * this same list, not a copy.
     */
    private List<MyObject> entrees = new ArrayList<>();
    /**
     * Starting instance that showDialog replaces with a new one each time; onBackPressed checks
     * whichever instance is current.
     */
    ScoreUpdateDialogFragment newFragment = new ScoreUpdateDialogFragment();
    
    /**
     * Null until onCreateOptionsMenu runs; the image callbacks check it because the download may
     * finish before or after the menu exists.
     */
    public Menu mMenu = null;
    public List<Boolean> participations = new ArrayList<>();
    /**
     * Started just before the contest list is read and stopped once the carousel is filled.
     */
    Trace trace = FirebasePerformance.getInstance().newTrace("traceConcoursLoad");

    /**
     * View model for one card: title, formatted time left, description, image URL, modalities,
     * contest id and whether the contest date has passed.
     */
    public class MyObject {

        private String text;
        private int ressource;
        private String date;
        private String description;
        private String image;
        private List<Modality> modalities = new ArrayList<>();
        private long id;
        private Boolean expired;

        public MyObject(String string, int ressource, String temps, String description, String image,List<Modality>modalities, long id, Boolean expired) {
            this.text = string;
            this.ressource = ressource;
            this.date = temps;
            this.description = description;
            this.image = image;
            this.id = id;
            this.expired = expired;
            this.modalities = modalities;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // colorTheme defaults to 1; only the value 2 switches to the alternative theme, and it is
        // set before super.onCreate so the inflated views use it.
        prefs = getSharedPreferences("fr.example.channel", MODE_PRIVATE);
        if (prefs.getInt("colorTheme", 1) == 2) {
            setTheme(R.style.ActivityTheme_Alternative);
        }

        // Window features must be requested before setContentView adds content, so the explode
        // exit transition is set up first, on API 21 and later only.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            getWindow().setExitTransition(new Explode());
            getWindow().setAllowReturnTransitionOverlap(false);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_concours);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        TextView myTextView = findViewById(R.id.mytext2);
        myTextView.setText("Concours");

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyclerView);

        FirebaseApp firebaseApp = FirebaseApp.getInstance();
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        FirebaseAuth firebase = FirebaseAuth.getInstance(firebaseApp);
        user = firebase.getCurrentUser();
        // An account without a verified email is handled as signed out: no profile loads happen,
        // and opening a contest leads to ConnexionActivity.
        if (user != null && !(user.isEmailVerified())) {
            user = null;
        }

        storage = FirebaseStorage.getInstance(firebaseApp, "gs://concours-bucket.example/");


        final ProgressBar progressBar = findViewById(R.id.progressBarConcours);
        StorageReference storageRef = storage.getReference();

        if (user != null){
            // Downloads userImage/<uid> and turns it into a circular drawable; any failure, a file
            // over 5 MB included, is only logged.
            storageRef.child("userImage").child(user.getUid()).getBytes(
                    ONE_MEGABYTE * 5).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes) {

                    ByteArrayInputStream bs = new ByteArrayInputStream(bytes);

                    RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(getResources(), bs);
                    rbd.setCornerRadius(300.0F);
                    rbd.setAntiAlias(true);
                    rbd.setCircular(true);

                    imageProfil = rbd;

                    // Either order can happen: if the menu already exists the icon is set here,
                    // otherwise onCreateOptionsMenu picks it up from imageProfil.
                    if (mMenu != null) {
                        mMenu.getItem(0).setIcon(rbd);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Crashlytics.logException(e);
                }
            });

            // Read once, independently of the contest list, so its result never holds back the
            // carousel.
            DatabaseReference myRef = databaseReference.child("users").child(user.getUid());

            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing users entry gives null here; reading its fields then throws, the
                    // name fields keep their previous values and the error is logged.
                    User userModel = dataSnapshot.getValue(User.class);
                    try {
                        nom = userModel.name;
                        prenom = userModel.prenom;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Crashlytics.logException(databaseError.toException());
                }
            });
        }

        trace.start();

        progressBar.setVisibility(View.VISIBLE);

        DatabaseReference myRef1 = databaseReference.child("concours-list");

        myRef1.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Each child of concours-list becomes a Concours with its modality children
                    // attached, before any filtering.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        Concours concours = postSnapshot.getValue(Concours.class);
                        concoursList.add(getModalities(postSnapshot,concours));
                    }

                    if (concoursList.size() != 0){
                        for (Concours concours: concoursList) {
                        // Only a hidden value of exactly "YES" removes the card; any other value
                        // shows it.
                        if (concours.hidden.equals("YES")) {
                            continue;
                        }
                            Boolean expired = false;

                            // The date parses to midnight at the start of that day in the device
                            // time zone, so a contest counts as expired from that midnight on.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
                            // A running contest shows the whole days and hours left, two digits
                            // each: 2 days 5 hours gives "02j 05H". An expired one keeps the
                            // negative difference formatted as a timestamp after the epoch.
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd'j' hh'H'");
                            String formattedDate = "";

                            try {
                                Date autreDate = sdf.parse(concours.date);
                                long currentDate = Calendar.getInstance(Locale.FRANCE).getTimeInMillis();
                                long autreCurrent = autreDate.getTime() - currentDate;
                                if (autreCurrent < 0) {
                                    expired = true;
                                }
                                // With 30 hours left, 108,000,000 ms: 108,000,000 / 86,400,000 = 1
                                // day, and 108,000,000 / 3,600,000 = 30, 30 % 24 = 6 hours, giving
                                // "01j 06H".
                                formattedDate = expired ? sdf2.format(new Date(autreCurrent))
                                        : String.format(Locale.FRANCE, "%02dj %02dH", autreCurrent / 86400000, autreCurrent / 3600000 % 24);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                            // Every row gets the same placeholder drawable as its ressource.
                            entrees.add(new MyObject(concours.title, R.drawable.miniature_exemple, formattedDate, concours.description, concours.image, concours.modalitiesList, concours.id, expired));
                        }

                        TextView textView = findViewById(R.id.textConcoursDispo);
                        // Exactly one row takes the singular word; any other count, zero included,
                        // takes the plural.
                        if(entrees.size() == 1) {
                            textView.setText(String.valueOf(entrees.size()) + " disponible");
                        } else{
                            textView.setText(String.valueOf(entrees.size()) + " disponibles");
                        }

                        recyclerView = findViewById(R.id.recyclerView);
                        recyclerView.setLayoutManager(new LinearLayoutManager(ConcoursActivity.this, RecyclerView.HORIZONTAL, false));

                        final SnapHelper snapHelper = new LinearSnapHelper();
                        // attachToRecyclerView throws if a fling listener is already set, so any
                        // earlier one is cleared first.
                        recyclerView.setOnFlingListener(null);
                        snapHelper.attachToRecyclerView(recyclerView);
                        recyclerView.addItemDecoration(new LinePagerIndicatorDecoration());
                        recyclerView.setAdapter(new MyAdapter(entrees));

                        // The spinner is hidden and the trace stopped only on this path, reached
                        // once at least one contest snapshot was read without an exception.
                        progressBar.setVisibility(View.GONE);
                        trace.stop();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                // Also reached after an exception in the block above; with no snapshots, or with
                // every contest hidden, nothing is shown and the user is sent back.
                if (concoursList.size() == 0 || entrees.size() == 0){

                    // For a signed-in user, the toast and redirect wait for both the image
                    // download and the user read. If the download fails, they follow at once.
                    if (user != null) {
                        storageRef.child("userImage").child(user.getUid()).getBytes(
                                ONE_MEGABYTE * 5).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                            @Override
                            public void onSuccess(byte[] bytes) {

                                ByteArrayInputStream bs = new ByteArrayInputStream(bytes);

                                RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(getResources(), bs);
                                rbd.setCornerRadius(300.0F);
                                rbd.setAntiAlias(true);
                                rbd.setCircular(true);

                                imageProfil = rbd;

                                if (mMenu != null) {
                                    mMenu.getItem(0).setIcon(rbd);
                                }

                                DatabaseReference myRef = databaseReference.child("users").child(user.getUid());

                                myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        User userModel = dataSnapshot.getValue(User.class);
                                        try {
                                            nom = userModel.name;
                                            prenom = userModel.prenom;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                        }
                                        CharSequence text = "Il n'y a pas de concours disponible";
                                        int duration = Toast.LENGTH_LONG;
                                        Toast toast = Toast.makeText(ConcoursActivity.this, text, duration);
                                        toast.show();
                                        Intent main_intent = new Intent(ConcoursActivity.this, MainActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP brings back a MainActivity
                                        // already in the task and finishes the activities above
                                        // it, this one included.
                                        main_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(main_intent);
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Crashlytics.logException(e);
                                Toast.makeText(ConcoursActivity.this, "Il n'y a pas de concours disponible", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(ConcoursActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }
                        });
                    } else {
                        CharSequence text = "Il n'y a pas de concours disponible";
                        int duration = Toast.LENGTH_LONG;

                        Toast toast = Toast.makeText(ConcoursActivity.this, text, duration);
                        toast.show();
                        Intent main_intent = new Intent(ConcoursActivity.this, MainActivity.class);
                        main_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(main_intent);
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only logs: the spinner keeps showing and no redirect happens.
                Log.w("Firebase", "loadPost:onCancelled", databaseError.toException());
                Crashlytics.logException(databaseError.toException());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Item 0 of R.menu.main takes the profile picture, both here and in the download
        // callbacks.
        inflater.inflate(R.menu.main, menu);

        if (imageProfil != null) {
            menu.getItem(0).setIcon(imageProfil);
        }

        // save reference to menu object that is used to update the image
        mMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The follow action opens CompteActivity and then falls through to the superclass call,
        // since only the home branch returns early.
        if (item.getItemId() == R.id.action_follow) {
            Intent newIntent = new Intent(this, CompteActivity.class);
            startActivity(newIntent);
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the score dialog fragment is attached, back pops its back-stack entry, playing its
        // pop-exit animation, instead of leaving the activity.
        if (newFragment.isAdded()) {
            getSupportFragmentManager().popBackStack();

        } else {
            super.onBackPressed();
        }
    }


    /**
     * Feeds MyObject rows to card views; each holder gets one contest-opening listener, built here
     * and kept on the holder so bind can restore it.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        List<MyObject> list;


        public MyAdapter(List<MyObject> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards, parent, false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            Button button2 = view.findViewById(R.id.button2);
            final View.OnClickListener openContest = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a verified signed-in user, the button leads to ConnexionActivity
                    // instead of the contest.
                    if (user != null){
                        // getChildLayoutPosition needs a direct child of the RecyclerView, so this
                        // takes the button's grandparent as the card's root view.
                        int itemPosition = recyclerView.getChildLayoutPosition((View) v.getParent().getParent());
                        Intent intent = new Intent(ConcoursActivity.this, ModalActivity.class);
                        // The contest id and the caller's name travel as extras; the modalities go
                        // through the static field set below.
                        intent.putExtra("id", list.get(itemPosition).id);
                        intent.putExtra("activity","ConcoursActivity");
                        globalModalities = list.get(itemPosition).modalities;

                        Toolbar toolbar = findViewById(R.id.toolbar1);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // On API 21 and later the toolbar is shared with ModalActivity under
                            // the transition name "toolbar".
                            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(ConcoursActivity.this, toolbar, "toolbar").toBundle());
                        }
                        else{
                            startActivity(intent);
                        }
                    }

                    else{
                        Intent connexion_active = new Intent(ConcoursActivity.this, ConnexionActivity.class);
                        startActivity(connexion_active);
                    }

                }
            };
            button2.setOnClickListener(openContest);

            MyViewHolder holder = new MyViewHolder(view);
            holder.openContest = openContest;
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.bind(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Holds one card's views; bind fills them and sets the button's action from the user's
     * participation state.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView titreView;
        private ImageView imageView;
        private TextView tempsRestantView;
        private TextView descriptionView;
        private Button button2;
        private View.OnClickListener openContest;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            titreView = itemView.findViewById(R.id.textTitre);
            imageView = itemView.findViewById(R.id.imageViewConcours);
            tempsRestantView = itemView.findViewById(R.id.tempsRestant);
            descriptionView = itemView.findViewById(R.id.textDescription);
            button2 = itemView.findViewById(R.id.button2);

            // Read per holder so the alternative theme also recolours the button and title
            // backgrounds.
            int colorTheme = prefs.
                    getInt("colorTheme", 1);

            if (colorTheme == 2) {
                button2.setBackgroundResource(R.drawable.app_background_alt);
                titreView.setBackgroundResource(R.drawable.app_background_alt);
            }
        }

        public void bind(final MyObject myObject) {
            titreView.setText(myObject.text);
            Glide.with(ConcoursActivity.this).load(myObject.image).into(imageView);
            tempsRestantView.setText(myObject.date);

            descriptionView.setText(myObject.description);

            // Below 480 dpi the description is capped at two lines and scrolls inside its own
            // view.
            final float scale = getResources().getDisplayMetrics().densityDpi;

            if (scale < 480){
                descriptionView.setMaxLines(2);
                descriptionView.setMovementMethod(new ScrollingMovementMethod());
            }

            if (user != null){
                // Only users/<uid>/participationConcoursID/<id>/validated equal to true rebinds
                // the button to open the score dialog. Otherwise the button opens the contest,
                // even on a recycled holder that showed a validated one.
                button2.setOnClickListener(openContest);
                // Reads users/<uid>/participationConcoursID/<contest id>/validated once per bind;
                // a missing node or a false value leaves the contest listener in place.
                databaseReference.child("users").child(user.getUid()).child("participationConcoursID").child(String.valueOf(myObject.id)).child("validated").addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Boolean valeur = (Boolean) dataSnapshot.getValue();
                            if (valeur) {
                                button2.setClickable(true);
                                button2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                         // The raw cast lets the List pass as an ArrayList for the
                                         // bundle; it holds because getModalities builds an
                                         // ArrayList for every contest.
                                         showDialog(myObject.text, myObject.date, myObject.id, (ArrayList) myObject.modalities);
                                     }
                            });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            // Runs after the date text is set, so an expired contest shows "-" in place of the
            // formatted value.
            if (myObject.expired){
                tempsRestantView.setText("-");
            }
        }
    }

    /**
     * Reads the modality children of a contest snapshot, tags each with its key, stores the list
     * on the given Concours and returns that same object.
     */
    public Concours getModalities(DataSnapshot dataSnapshot, Concours concours){
        Iterator<DataSnapshot> iterator = dataSnapshot.child("modality").getChildren().iterator();

        List<Modality> modalities = new ArrayList<>();

        while (iterator.hasNext()) {

            DataSnapshot i = iterator.next();
            Modality modality = i.getValue(Modality.class);

            // A child that cannot map to Modality gives null, which is still appended, so the list
            // keeps one entry per child.
            if (modality != null){
                modality.setIdAdpated(i.getKey());
            }
            modalities.add(modality);
        }
        concours.setModalitiesList(modalities);
        return concours;
    }

    /**
     * Adds a new ScoreUpdateDialogFragment over rootConcours with title, time text, id and
     * modalities as arguments, and puts it on the back stack so back removes it.
     */
    public void showDialog(String nom, String temps, long id, ArrayList<Modality> modalities) {

        FragmentManager fm = getSupportFragmentManager();
        newFragment = new ScoreUpdateDialogFragment();

        Bundle b = new Bundle();
        b.putString("title",nom);
        b.putString("temps",temps);
        b.putLong("id",id);
        b.putParcelableArrayList("modalities",modalities);

        newFragment.setArguments(b);

        FragmentTransaction transaction = fm.beginTransaction();
        // Enter and pop-enter use bottom_up; exit and pop-exit use bottom_down.
        transaction.setCustomAnimations(R.anim.bottom_up, R.anim.bottom_down, R.anim.bottom_up, R.anim.bottom_down);
        transaction.add(R.id.rootConcours, newFragment).addToBackStack(null).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
