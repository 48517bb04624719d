/*
 * Shows a two-column grid of wallpapers whose URLs are read once from the "wallpaper" node of
 * Firebase Realtime Database. Tapping a cell opens WallpaperFullActivity with the cell's position
 * and URL, using a scene transition named for the position. shareWallpaper starts an image picker,
 * and onActivityResult uploads the chosen image to Firebase Storage and reports the outcome in a
 * toast. A saved preference picks the theme before the activity creates its views.
 */
package fr.zenriro.jojol67;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;

public class WallpaperChooserActivity extends AppCompatActivity {


    FirebaseDatabase firebaseDatabase;
    FirebaseStorage firebaseStorage;

    RecyclerView mRecycler;
    /**
     * The same list object is later handed to MyAdapter, so the grid shows exactly what
     * onDataChange added to it.
     */
    List<String> urls = new ArrayList<>();
    int count = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A stored colorTheme of 2 selects the alternative theme. A stored 1, a missing value
        // (which defaults to 1), or any other value keeps the manifest theme. setTheme must run
        // before super.onCreate and setContentView so the views inflate with it.
        SharedPreferences preferences = getSharedPreferences("fr.example.channel",MODE_PRIVATE);
        setTitle(R.string.wallpaper);
        int colorTheme = preferences.getInt("colorTheme",1);
        switch (colorTheme) {
            case 1:
                break;
            case 2:
                setTheme(R.style.ActivityTheme_Alternative);
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_chooser_activity);
        setSupportActionBar(findViewById(R.id.toolbar1));
        // The action bar's own title is hidden, and the visible heading goes into the mytext2 view
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView)findViewById(R.id.mytext2)).setText("Fonds d'écran");
        FirebaseApp app = FirebaseApp.getInstance();

        firebaseDatabase = FirebaseDatabase.getInstance(app);
        DatabaseReference databaseReference = firebaseDatabase.getReference();

        firebaseStorage = FirebaseStorage.getInstance(app,"gs://app-storage.example/");
        mRecycler = findViewById(R.id.recycler_view);
        // This placeholder adapter reports zero items, so its null view holder is never requested.
        // It is replaced once the data arrives.
        mRecycler.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        // This listener reads the node once and does not react to later changes. Children are
        // visited in the snapshot's order, and a child without a "url" value adds null to the
        // list.
        databaseReference.child("wallpaper").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("Firebase","GETTED");
                for (DataSnapshot newsSnapshot: dataSnapshot.getChildren()) {

                    String url = (String) newsSnapshot.child("url").getValue();

                    urls.add(url);

                }
                // The 2 sets the number of columns, so for example five URLs fill three rows, with
                // the last row half empty.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),2);
                mRecycler.setLayoutManager(gridLayoutManager);
                MyAdapter mAdapter = new MyAdapter(urls);
                mRecycler.setAdapter(mAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("Firebase","NOGETTED");
                Log.d("Fire",databaseError.getMessage());
                databaseError.toException().printStackTrace();
            }
        });
    }
    /**
     * Binds each URL to an ImageView cell. The list is kept by reference, and every created cell
     * gets one click listener that opens the full-screen view.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<String> mUrls;

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            // each data item is just an image in this case
            public ImageView mImageView;
            public ViewHolder(ImageView v) {
                super(v);
                mImageView = v;
            }
        }

        // Provide a suitable constructor (depends on the kind of dataset)
        public MyAdapter(List<String> myDataset) {
            mUrls = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            // create a new view
            ImageView v = (ImageView)LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_view, parent, false);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the view was created, so
                    // a recycled cell reports the item it currently shows.
                    int itemPosition = mRecycler.getChildLayoutPosition(v);
                    String item = String.valueOf(itemPosition);
                    count++;
                    Intent intent = new Intent(WallpaperChooserActivity.this, WallpaperFullActivity.class);
                    intent.putExtra("wallpaperNumber", itemPosition);
                    intent.putExtra("url", mUrls.get(itemPosition));
                    // When the portrait_only resource is false, the intent is flagged with
                    // "tablet".
                    if (!getResources().getBoolean(R.bool.portrait_only)) {
                        intent.putExtra("tablet", true);
                    }
                    // Scene transitions pair views by name, so the name is "image" plus the
                    // position on portrait_only devices and "imageTablet" plus the position
                    // elsewhere. For example, position 3 gives "image3" or "imageTablet3". Below
                    // API 21 the activity starts with no transition.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getResources().getBoolean(R.bool.portrait_only)) {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(WallpaperChooserActivity.this, v, "image" + item);
                        startActivity(intent, options.toBundle());
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !getResources().getBoolean(R.bool.portrait_only)) {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(WallpaperChooserActivity.this, v, "imageTablet" + item);
                        startActivity(intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }

                }
            });
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            Glide
                    .with(WallpaperChooserActivity.this)
                    .load(mUrls.get(position))
                    .into(holder.mImageView);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The count comes straight from the shared list, so it equals the number of snapshot
            // children read.
            return mUrls.size();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow in the toolbar behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Its (View) signature fits a layout onClick attribute. The view's tag must be an integer
     * string, or parseInt throws NumberFormatException. For example, tag "4" sends wallpaperNumber
     * 4 and the transition name "image4" or "imageTablet4". Unlike the grid click, this path sends
     * no "url" extra.
     */
    public void wallpaperChoose(View view){
        String wpLook = (String) view.getTag();
        Intent intent = new Intent(this, WallpaperFullActivity.class);
                intent.putExtra("wallpaperNumber", Integer.parseInt(wpLook));
                if (!getResources().getBoolean(R.bool.portrait_only)) {
                    intent.putExtra("tablet", true);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getResources().getBoolean(R.bool.portrait_only)) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, view, "image" + wpLook);
                    startActivity(intent, options.toBundle());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !getResources().getBoolean(R.bool.portrait_only)) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, view, "imageTablet" + wpLook);
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }

            }

    /**
     * Only launches the picker. The chosen image comes back through onActivityResult.
     */
    public void shareWallpaper(View v) {
        CropImage.startPickImageActivity(WallpaperChooserActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and picks that were cancelled, are ignored.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri imageUri = CropImage.getPickImageResultUri(WallpaperChooserActivity.this, data);
                StorageReference storageRef = firebaseStorage.getReference();
                // The file is stored under wallpaper/newWallpapers, named after the last segment
                // of the picked URI, so two picks with the same last segment write to the same
                // object.
                UploadTask uploadTask = storageRef.child("wallpaper").child("newWallpapers").child(imageUri.getLastPathSegment()).putFile(imageUri);
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // The toast reports, in French, that sending failed. The success listener
                        // below reports that sending finished.
                        Toast.makeText(WallpaperChooserActivity.this,"Echec de l'envoi",Toast.LENGTH_LONG).show();
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Toast.makeText(WallpaperChooserActivity.this,"Envoi terminé",Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

}
