package fr.zenriro.jojol67;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;

/**
 * One wallpaper full screen. Extras: "wallpaperNumber" (int), "url" (the image) and "tablet" (true
 * on tablets).
 */
public class WallpaperFullActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView.
        SharedPreferences prefs = getSharedPreferences("fr.example.channel", MODE_PRIVATE);
        if (prefs.getInt("colorTheme", 1) == 2) {
            setTheme(R.style.ActivityTheme_Alternative);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_full);

        int wallpaperNumber = getIntent().getIntExtra("wallpaperNumber", 0);
        String url = getIntent().getStringExtra("url");

        ImageView imageView = findViewById(R.id.imageWallpaperFull);
        // Must match the names WallpaperChooserActivity gives its shared-element transition.
        if (getIntent().getBooleanExtra("tablet", false)) {
            ViewCompat.setTransitionName(imageView, "imageTablet" + wallpaperNumber);
        } else {
            ViewCompat.setTransitionName(imageView, "image" + wallpaperNumber);
        }

        Glide.with(this).load(url).into(imageView);
    }
}
