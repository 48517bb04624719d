/*
 * Tests sign-in against three accounts created in setUp: u1 verified, u2 unverified, and u3
 * verified with an email that has no dot. Only u1 has a users record with names, plus an uploaded
 * PNG in storage. A successful sign-in copies these into ConcoursActivity's static fields. Helpers
 * open the screen with an optional caller extra, type into the TextInputLayout fields and click
 * the button. They then idle the main looper, so the auth answer is handled before the assertions.
 */
package fr.zenriro.jojol67;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and the forgotten-password dialog. */
@RunWith(RobolectricTestRunner.class)
public class ConnexionActivityTest {

    private ConnexionActivity activity;

    @Before
    public void setUp() {
        AppHost.start(null);
        // Cleared so that an assertion on the names after sign-in can only pass if the sign-in
        // loaded them.
        ConcoursActivity.nom = "";
        ConcoursActivity.prenom = "";
        ConcoursActivity.imageProfil = null;
        account("v@ex.fr", "secret1", "u1", true);
        account("n@ex.fr", "secret2", "u2", false);
        account("w@ex_fr", "secret3", "u3", true);
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Dupont");
        user.put("prenom", "Jean");
        StubBackend.data().database.put("users", Collections.singletonMap("u1", user));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real PNG, so that the bytes stored for u1 decode into a bitmap.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        StubBackend.data().storage.put("concours-bucket.example",
                Collections.singletonMap("userImage/u1", png.toByteArray()));
    }

    @Test
    public void verifiedSignInLoadsNamesGoesHomeAndRemembersEmail() {
        open(null);
        signIn("v@ex.fr", "secret1");
        assertEquals("Dupont", ConcoursActivity.nom);
        assertEquals("Jean", ConcoursActivity.prenom);
        assertNotNull(ConcoursActivity.imageProfil);
        Intent home = next();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A new screen opened after a verified sign-in fills the email field from the remembered
        // address.
        open(null);
        assertEquals("v@ex.fr", field(R.id.emailWrapper).getText().toString());
    }

    @Test
    public void signInFromAnotherScreenGoesOnToTheContests() {
        open("CompteActivity");
        signIn("v@ex.fr", "secret1");
        assertEquals(ConcoursActivity.class.getName(), next().getComponent().getClassName());
    }

    /** The email is checked first, then an empty password, then the account's password. */
    @Test
    public void badEmailEmptyOrWrongPasswordSignNobodyIn() {
        open(null);
        signIn("v.ex.fr", "");
        assertEquals("L'email est incorrect", error(R.id.emailWrapper));
        // The checks stop at the email, so the empty password gets no error yet.
        assertEquals("null", error(R.id.passwordWrapper));
        signIn("v@ex.fr", "");
        assertEquals("null", error(R.id.emailWrapper));
        assertEquals("Mot de passe vide", error(R.id.passwordWrapper));
        signIn("v@ex.fr", "secret2");
        assertEquals("null", error(R.id.passwordWrapper));
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertNull(StubBackend.data().signedIn);
        // No screen is started after a failed attempt.
        assertNull(next());
    }

    /** Unverified: the resend dialog's OK sends a verification mail; no navigation, email not kept. */
    @Test
    public void unverifiedAccountOffersANewVerificationMail() {
        open(null);
        signIn("n@ex.fr", "secret2");
        assertEquals("Email non vérifié.", ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the mail request started by the positive button.
        AppHost.idle();
        // sentEmails records each mail as kind:address.
        assertEquals(Collections.singletonList("verification:n@ex.fr"), StubBackend.data().sentEmails);
        assertNull(next());
        open(null);
        // An unverified sign-in leaves no remembered email, so the next screen starts blank.
        assertEquals("", field(R.id.emailWrapper).getText().toString());
    }

    /** Only a well-formed email gets the reset mail, even when a malformed one has an account. */
    @Test
    public void forgottenPasswordDialogSendsResetMailForAWellFormedEmail() {
        open(null);
        for (String email : new String[] {"", "w@ex_fr", "v@ex.fr"}) {
            // textView2 opens a fresh forgotten-password dialog on each round.
            activity.findViewById(R.id.textView2).performClick();
            AppHost.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.editTextForgottenEmail)).setText(email);
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.idle();
        }
        assertEquals(Collections.singletonList("passwordReset:v@ex.fr"), StubBackend.data().sentEmails);
        assertEquals("Email de réinitialisation du mot de passe envoyé !", ShadowToast.getTextOfLatestToast());
    }

    private void open(String caller) {
        // A null caller is the plain case, which goes home after sign-in; CompteActivity leads on
        // to the contests instead.
        Intent intent = new Intent().putExtra("caller", caller);
        activity = Robolectric.buildActivity(ConnexionActivity.class, intent).setup().get();
    }

    private void signIn(String email, String password) {
        field(R.id.emailWrapper).setText(email);
        field(R.id.passwordWrapper).setText(password);
        activity.findViewById(R.id.buttonConnexion).performClick();
        AppHost.idle();
    }

    private EditText field(int wrapper) {
        return ((TextInputLayout) activity.findViewById(wrapper)).getEditText();
    }

    /**
     * getError returns null when no error is shown; String.valueOf turns that into the text null,
     * which the tests compare against.
     */
    private String error(int wrapper) {
        return String.valueOf(((TextInputLayout) activity.findViewById(wrapper)).getError());
    }

    /**
     * Takes the next started intent, or null when none was started.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void account(String email, String password, String uid, boolean verified) {
        StubBackend.Account a = new StubBackend.Account();
        a.email = email;
        a.password = password;
        a.uid = uid;
        a.verified = verified;
        StubBackend.data().accounts.add(a);
    }
}
