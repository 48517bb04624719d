package fr.zenriro.jojol67;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.StubBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The wallpapers: the grid, the full view, and the upload of a picked image. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppHost.start(null);
    }

    @Test
    public void gridOpensTheFullView() {
        Map<String, Object> wallpapers = new TreeMap<>(StubBackend.KEY_ORDER);
        wallpapers.put("a", Collections.<String, Object>singletonMap("url", "https://img.example.com/a.jpg"));
        wallpapers.put("b", Collections.<String, Object>singletonMap("url", "https://img.example.com/b.jpg"));
        StubBackend.data().database.put("wallpaper", wallpapers);
        WallpaperChooserActivity chooser = Robolectric.buildActivity(WallpaperChooserActivity.class).setup().get();
        AppHost.idle();
        RecyclerView grid = chooser.findViewById(R.id.recycler_view);
        // The grid is measured and laid out in a fixed 1000 by 2000 box so that its rows exist as
        // child views before they are counted.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        assertEquals(2, grid.getChildCount());

        // The second child is position 1, so the intent must carry wallpaperNumber 1 and b's url,
        // not a's.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(chooser).getNextStartedActivity();
        assertEquals(WallpaperFullActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("wallpaperNumber", -1));
        assertEquals("https://img.example.com/b.jpg", open.getStringExtra("url"));

        WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class, open).setup().get();
        // The expected name is "image" followed by the wallpaperNumber extra passed in, here 1.
        assertEquals("image1", full.findViewById(R.id.imageWallpaperFull).getTransitionName());
    }

    @Test
    public void pickedImageIsStoredUnderNewWallpapers() throws Exception {
        // Three known bytes stand in for the picked image, so the stored object can be compared
        // byte for byte.
        File picked = tmp.newFile("pic.png");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        pick(Activity.RESULT_OK, Uri.fromFile(picked));
        assertArrayEquals(new byte[] {1, 2, 3},
                StubBackend.data().storage.get("app-storage.example").get("wallpaper/newWallpapers/pic.png"));
        assertEquals("Envoi terminé", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPickSendsNothingAndUnreadableImageFails() {
        // A cancelled pick is answered with no data intent, and it must leave no toast at all.
        pick(Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The Uri names a file that was never created in the temp folder, so reading the image
        // fails.
        pick(Activity.RESULT_OK, Uri.fromFile(new File(tmp.getRoot(), "gone.png")));
        assertEquals("Echec de l'envoi", ShadowToast.getTextOfLatestToast());
        // The bucket entry is still absent, which proves the failed read wrote nothing.
        assertNull(StubBackend.data().storage.get("app-storage.example"));
    }

    /** Taps the upload button and answers the image picker it opens. */
    private void pick(int resultCode, Uri image) {
        // Each call builds a fresh chooser, so the two picks in one test do not share an activity.
        WallpaperChooserActivity chooser = Robolectric.buildActivity(WallpaperChooserActivity.class).setup().get();
        chooser.findViewById(R.id.buttonShareWallpaper).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // A null image sends a null data intent. Otherwise the Uri is carried as the intent's
        // data.
        shadowOf(chooser).receiveResult(request.intent, resultCode, image == null ? null : new Intent().setData(image));
        AppHost.idle();
    }
}
