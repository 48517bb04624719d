package fr.zenriro.jojol67;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;

import java.io.IOException;

/**
 * One wallpaper full screen, with a button that sets it as the device wallpaper. Extras:
 * "wallpaperNumber" (int), "url" (the image) and "tablet" (true on tablets).
 */
public class WallpaperFullActivity extends AppCompatActivity {

    ImageView imageView;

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

        imageView = findViewById(R.id.imageWallpaperFull);
        // Must match the names WallpaperChooserActivity gives its shared-element transition.
        if (getIntent().getBooleanExtra("tablet", false)) {
            ViewCompat.setTransitionName(imageView, "imageTablet" + wallpaperNumber);
        } else {
            ViewCompat.setTransitionName(imageView, "image" + wallpaperNumber);
        }

        Glide.with(this).load(url).into(imageView);
    }

    /**
     * Layout click handler of the apply button. Fails with a message while the image is not
     * loaded yet.
     */
    public void applyWallpaper(View view) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            Toast.makeText(this, R.string.wallpaper_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            WallpaperManager.getInstance(this).setBitmap(((BitmapDrawable) drawable).getBitmap());
            Toast.makeText(this, R.string.wallpaper_applied, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.wallpaper_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
