/*
 * Drives the three-page sign-up ViewPager and checks what it writes to the backend. page finds a
 * page's fragment by its item argument after idling, and the helpers type into and click that
 * page's views. toLastPage fills pages 0 and 1, then runs the photo pick and crop flow by feeding
 * results back to the activity. setUp resets InscriptionActivity's static photo state before
 * building a fresh activity; the crop result sets that state and the last page checks it.
 */
package fr.zenriro.jojol67;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.google.firebase.StubBackend;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up: the three pages' checks, then the account, mail, photo and users/<uid> record. */
@RunWith(RobolectricTestRunner.class)
public class InscriptionActivityTest {

    private InscriptionActivity activity;

    @Before
    public void setUp() {
        AppHost.start(null);
        // Static, so without this reset a photo from an earlier test would carry over.
        InscriptionActivity.photoPresent = false;
        InscriptionActivity.resultUri = null;
        activity = Robolectric.buildActivity(InscriptionActivity.class).setup().get();
    }

    @Test
    public void signUpCreatesAccountMailPhotoAndRecord() throws Exception {
        File cropped = toLastPage();
        // Page 2's button starts the sign-up; idle runs the backend answers the click queued.
        click(page(2), R.id.buttonInscrire);
        AppHost.idle();

        StubBackend.Data d = StubBackend.data();
        // The uid is the one the backend assigned when the account was created; it is read back to
        // build the expected paths.
        String uid = d.accounts.get(0).uid;
        assertEquals("jean@ex.fr", d.accounts.get(0).email);
        assertEquals(Collections.singletonList("verification:jean@ex.fr"), d.sentEmails);
        // The uploaded bytes must equal the cropped file exactly, stored under userImage/<uid> in
        // the bucket.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()),
                d.storage.get("concours-bucket.example").get("userImage/" + uid));
        assertEquals("{adresse=1 rue A, birthdate=5/3/2001, codePostal=67000, email=jean@ex.fr, "
                + "image=gs://concours-bucket.example/userImage/" + uid + ", name=Dupont, pays=France, "
                + "prenom=Jean, pseudo=jd, sexe=Femme, uid=" + uid + ", ville=Strasbourg}",
                ((Map<?, ?>) d.database.get("users")).get(uid).toString());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Each fault stops page 0 with its own message; "a@b" and a 6-character password pass. */
    @Test
    public void firstPageReportsTheFirstFault() {
        // Each row is an email, a password and the expected toast. In order, the rows trip an
        // empty field, then a bad email (no @, a space, an empty label between dots), then a
        // password under 6 characters, then the sex left unset.
        String[][] cases = {
                {"", "secret1", "Tous les champs doivent être remplis."},
                {"jean.ex.fr", "secret1", "Email incorrect"},
                {"jean @ex.fr", "secret1", "Email incorrect"},
                {"jean@ex..fr", "secret1", "Email incorrect"},
                {"jean@ex.fr", "12345", "Mot de passe trop court"},
                {"a@b", "123456", "Vous n'avez pas indiqué votre sexe"}};
        View p = page(0);
        for (String[] c : cases) {
            // Every field is refilled on each round, so only the row's email and password change;
            // the sex is never chosen on this page.
            first(p, c[0], c[1]);
            click(p, R.id.buttonNext);
            // The email is the assertion message, so a failure names its row.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
            // mViewPager is static on the activity; still being at 0 shows the page was not left.
            assertEquals(0, InscriptionActivity.mViewPager.getCurrentItem());
        }
    }

    /** Page 1 needs every field, page 2 a photo; a taken email creates nothing. */
    @Test
    public void laterPagesNeedFieldsAndPhotoAndAFreeEmail() throws Exception {
        toLastPage();
        // The crop set photoPresent; clearing it makes page 2 behave as if no photo had been
        // picked.
        InscriptionActivity.photoPresent = false;
        click(page(2), R.id.buttonInscrire);
        AppHost.idle();
        assertEquals("Vous n'avez pas sélectionné de photo de profil", ShadowToast.getTextOfLatestToast());
        assertTrue(StubBackend.data().accounts.isEmpty());

        // Back returns from page 2 to page 1.
        activity.findViewById(R.id.buttonBack).performClick();
        View p = page(1);
        type(p, R.id.editTextVille, "");
        click(p, R.id.buttonNext);
        assertEquals("Tous les champs doivent être remplis.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, InscriptionActivity.mViewPager.getCurrentItem());

        StubBackend.Account taken = new StubBackend.Account();
        taken.email = "jean@ex.fr";
        taken.password = "other1";
        StubBackend.data().accounts.add(taken);
        // Restored so that the failure comes from the taken email, not from a missing photo.
        InscriptionActivity.photoPresent = true;
        type(p, R.id.editTextVille, "Strasbourg");
        click(p, R.id.buttonNext);
        click(page(2), R.id.buttonInscrire);
        AppHost.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Echec de création de compte."));
        assertTrue(StubBackend.data().sentEmails.isEmpty());
        // No mail was sent and nothing was stored in any bucket after the failed creation.
        assertTrue(StubBackend.data().storage.isEmpty());

        // The email free again, a photo that can no longer be read fails its upload.
        StubBackend.data().accounts.clear();
        // resultUri still points at the cropped file; deleting the file leaves the upload nothing
        // to read.
        new File(InscriptionActivity.resultUri.getPath()).delete();
        click(page(2), R.id.buttonInscrire);
        AppHost.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Echec de l'envoi de la photo."));
        // After the failure the progress fragment is gone and no screen is started.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Fills pages 0 and 1, picks and crops a photo on page 2; returns the cropped file. */
    private File toLastPage() throws Exception {
        View p = page(0);
        first(p, "jean@ex.fr", "secret1");
        ((RadioButton) p.findViewById(R.id.femme)).setChecked(true);
        click(p, R.id.buttonNext);
        p = page(1);
        type(p, R.id.editTextAdresse, "1 rue A");
        type(p, R.id.editTextCodePostal, "67000");
        type(p, R.id.editTextVille, "Strasbourg");
        type(p, R.id.editTextPays, "France");
        click(p, R.id.buttonNext);
        assertEquals(2, InscriptionActivity.mViewPager.getCurrentItem());

        // The picked image: a 40x30 PNG written to the cache directory.
        File png = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The icon starts a picker, whose intent is answered with RESULT_OK and the PNG's file
        // URI.
        click(page(2), R.id.iconProfil);
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The activity then starts the cropper with that image.
        Intent crop = shadow.getNextStartedActivity();
        // CropImageActivity is created from that intent, and its result code and intent are handed
        // back, so InscriptionActivity receives the cropper's own result.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop).create().get());
        shadow.receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());
        assertTrue(InscriptionActivity.photoPresent);
        // resultUri now names the file written by the cropper.
        return new File(InscriptionActivity.resultUri.getPath());
    }

    private void first(View p, String email, String password) {
        type(p, R.id.editTextPrenom, "Jean");
        type(p, R.id.editTextNom, "Dupont");
        type(p, R.id.editTextEmail, email);
        type(p, R.id.editTextPassword, password);
        type(p, R.id.editTextPseudo, "jd");
        type(p, R.id.editTextDateNaissance, "5/3/2001");
    }

    /**
     * Idles first so that a page just moved to has its fragment and view. Pages are told apart by
     * their item argument, not by their place in the fragment list.
     */
    private View page(int item) {
        AppHost.idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("item") == item) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + item);
    }

    private static void type(View p, int id, String text) {
        ((EditText) p.findViewById(id)).setText(text);
    }

    private static void click(View p, int id) {
        p.findViewById(id).performClick();
    }
}
