package fr.zenriro.jojol67;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.StubBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The wallpapers: the grid, the full view that sets one as wallpaper, and the upload of a picked image. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.Wallpapers.class)
public class WallpaperTest {

    /** Stands in for Robolectric's WallpaperManager shadow, which needs SDK 36 classes: keeps the bitmap set. */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        static Bitmap set;
        static boolean refuse;

        @Implementation
        protected void setBitmap(Bitmap bitmap) throws IOException {
            if (refuse) {
                throw new IOException("refused");
            }
            set = bitmap;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppHost.start(null);
        Wallpapers.set = null;
        Wallpapers.refuse = false;
    }

    @Test
    public void gridOpensFullViewWhichSetsTheWallpaper() {
        Map<String, Object> wallpapers = new TreeMap<>(StubBackend.KEY_ORDER);
        wallpapers.put("a", Collections.<String, Object>singletonMap("url", "https://img.example.com/a.jpg"));
        wallpapers.put("b", Collections.<String, Object>singletonMap("url", "https://img.example.com/b.jpg"));
        StubBackend.data().database.put("wallpaper", wallpapers);
        WallpaperChooserActivity chooser = Robolectric.buildActivity(WallpaperChooserActivity.class).setup().get();
        AppHost.idle();
        RecyclerView grid = chooser.findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        assertEquals(2, grid.getChildCount());

        grid.getChildAt(1).performClick();
        Intent open = shadowOf(chooser).getNextStartedActivity();
        assertEquals(WallpaperFullActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("wallpaperNumber", -1));
        assertEquals("https://img.example.com/b.jpg", open.getStringExtra("url"));

        WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class, open).setup().get();
        ImageView image = full.findViewById(R.id.imageWallpaperFull);
        assertEquals("image1", image.getTransitionName());
        Bitmap bitmap = Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888);
        image.setImageDrawable(new BitmapDrawable(full.getResources(), bitmap));
        full.findViewById(R.id.buttonApplyWallpaper).performClick();
        assertSame(bitmap, Wallpapers.set);
        assertEquals(full.getString(R.string.wallpaper_applied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyFailsWithoutImageOrWhenTheSystemRefuses() {
        WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class,
                new Intent().putExtra("url", "https://img.example.com/a.jpg")).setup().get();
        String failed = full.getString(R.string.wallpaper_failed);
        full.findViewById(R.id.buttonApplyWallpaper).performClick();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertNull(Wallpapers.set);

        Wallpapers.refuse = true;
        ((ImageView) full.findViewById(R.id.imageWallpaperFull)).setImageBitmap(Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888));
        ShadowToast.reset();
        full.findViewById(R.id.buttonApplyWallpaper).performClick();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedImageIsStoredUnderNewWallpapers() throws Exception {
        File picked = tmp.newFile("pic.png");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        pick(Activity.RESULT_OK, Uri.fromFile(picked));
        assertArrayEquals(new byte[] {1, 2, 3},
                StubBackend.data().storage.get("app-storage.example").get("wallpaper/newWallpapers/pic.png"));
        assertEquals("Envoi terminé", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPickSendsNothingAndUnreadableImageFails() {
        pick(Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        pick(Activity.RESULT_OK, Uri.fromFile(new File(tmp.getRoot(), "gone.png")));
        assertEquals("Echec de l'envoi", ShadowToast.getTextOfLatestToast());
        assertNull(StubBackend.data().storage.get("app-storage.example"));
    }

    /** Taps the upload button and answers the image picker it opens. */
    private void pick(int resultCode, Uri image) {
        WallpaperChooserActivity chooser = Robolectric.buildActivity(WallpaperChooserActivity.class).setup().get();
        chooser.findViewById(R.id.buttonShareWallpaper).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        shadowOf(chooser).receiveResult(request.intent, resultCode, image == null ? null : new Intent().setData(image));
        AppHost.idle();
    }
}
