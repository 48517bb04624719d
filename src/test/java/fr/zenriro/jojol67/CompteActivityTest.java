/*
 * Checks the account screen against backend data set up for each test. setUp starts the host with
 * no data file and adds one account with uid u1. It also fills ConcoursActivity's static last
 * name, first name and profile picture, which the screen reads and sign-out clears. Each test
 * chooses who is signed in before building the activity. It then idles the main looper so the
 * database answer reaches the views before they are read.
 */
package fr.zenriro.jojol67;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.firebase.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The account screen, signed in and signed out. */
@RunWith(RobolectricTestRunner.class)
public class CompteActivityTest {

    private StubBackend.Account account;

    @Before
    public void setUp() {
        AppHost.start(null);
        // Left out of signedIn here, so each test sets the sign-in state itself.
        account = new StubBackend.Account();
        account.email = "v@ex.fr";
        account.uid = "u1";
        StubBackend.data().accounts.add(account);
        ConcoursActivity.nom = "Dupont";
        ConcoursActivity.prenom = "Jean";
        // A 4x4 bitmap is enough, because the test only checks that this same drawable object
        // reaches the profile image view.
        ConcoursActivity.imageProfil = RoundedBitmapDrawableFactory.create(
                RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void signedInShowsTheRecordAndSignsOut() {
        account.verified = true;
        StubBackend.data().signedIn = account;
        // keys and ids are paired by index: the value stored under keys[i] must appear in view
        // ids[i].
        String[] keys = {"prenom", "name", "pseudo", "email", "birthdate", "adresse", "codePostal", "ville", "pays"};
        int[] ids = {R.id.comptePrenom, R.id.compteNom, R.id.comptePseudo, R.id.compteEmail, R.id.compteBirthdate,
                R.id.compteAdresse, R.id.compteCodePostal, R.id.compteVille, R.id.comptePays};
        Map<String, Object> user = new HashMap<>();
        for (String key : keys) {
            // Each value is its key with v: in front, so ville becomes v:ville, and a field wired
            // to the wrong key shows a visibly wrong text.
            user.put(key, "v:" + key);
        }
        // The record sits at users/u1, matching the uid of the signed-in account.
        StubBackend.data().database.put("users", Collections.singletonMap("u1", user));

        CompteActivity activity = Robolectric.buildActivity(CompteActivity.class).setup().get();
        // Lets the database read started by the screen deliver its answer before the fields are
        // checked.
        AppHost.idle();
        for (int i = 0; i < keys.length; i++) {
            assertEquals("v:" + keys[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
        }
        // Same object, not merely an equal one: the screen shows the drawable held in
        // ConcoursActivity.imageProfil.
        assertSame(ConcoursActivity.imageProfil, ((ImageView) activity.findViewById(R.id.imageProfilCompte)).getDrawable());

        activity.findViewById(R.id.buttonDeconnexion).performClick();
        // Sign-out must clear both the backend session and the three static fields, then start
        // MainActivity.
        assertNull(StubBackend.data().signedIn);
        assertEquals("", ConcoursActivity.nom);
        assertEquals("", ConcoursActivity.prenom);
        assertNull(ConcoursActivity.imageProfil);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    /** Signed out, or signed in unverified: no profile, the sign-up and sign-in buttons instead. */
    @Test
    public void signedOutOrUnverifiedGetsSignUpAndSignInButtons() {
        // Runs the same checks twice: first with nobody signed in (null), then with the unverified
        // account from setUp signed in.
        for (StubBackend.Account signedIn : new StubBackend.Account[] {null, account}) {
            StubBackend.data().signedIn = signedIn;
            CompteActivity activity = Robolectric.buildActivity(CompteActivity.class).setup().get();
            AppHost.idle();
            assertEquals(View.GONE, activity.findViewById(R.id.layoutProfil).getVisibility());
            activity.findViewById(R.id.buttonInscrire).performClick();
            // Each getNextStartedActivity call takes one intent, so the sign-up and sign-in
            // intents are read in the order of the clicks.
            Intent signUp = shadowOf(activity).getNextStartedActivity();
            assertEquals(InscriptionActivity.class.getName(), signUp.getComponent().getClassName());
            activity.findViewById(R.id.buttonConnexion).performClick();
            Intent signIn = shadowOf(activity).getNextStartedActivity();
            assertEquals(ConnexionActivity.class.getName(), signIn.getComponent().getClassName());
            // The caller extra names this screen; ConnexionActivityTest shows that a
            // CompteActivity caller is sent on to the contests after sign-in.
            assertEquals("CompteActivity", signIn.getStringExtra("caller"));
        }
    }
}
