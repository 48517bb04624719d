/*
 * Tests the contests screen: which contests it lists, the time left it shows, and where a tap on a
 * card leads. That depends on sign-in, verification and a validated participation. Helpers write
 * contests and modalities through the database API, open the activity and idle the main looper so
 * the reads finish. Cards are fetched from the RecyclerView after scrolling to them. setUp resets
 * ConcoursActivity's static fields and makes UTC the default zone, so the screen's date arithmetic
 * agrees with the UTC dates the helpers build. tearDown restores the zone saved when the test
 * instance was created.
 */
package fr.zenriro.jojol67;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.StubBackend;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConcoursActivityTest {

    /**
     * Captured at construction, before setUp changes the default, so tearDown can restore the
     * runner's zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        AppHost.start(null);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ConcoursActivity.globalModalities = new ArrayList<>();
        ConcoursActivity.nom = ConcoursActivity.prenom = "";
        ConcoursActivity.imageProfil = null;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /**
     * Walks the raw backend map one path segment at a time. A missing segment, or one that lands
     * on something other than a map, gives null instead of throwing. For a/b it returns
     * database.get(a).get(b).
     */
    static Object db(String path) {
        Object node = StubBackend.data().database;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    static void signIn(boolean verified) {
        StubBackend.Account a = new StubBackend.Account();
        a.email = "léa@mail.fr";
        a.password = "secret1";
        a.uid = "u1";
        a.verified = verified;
        StubBackend.data().accounts.add(a);
        // Signs in through FirebaseAuth itself; the idle then delivers the result, so the session
        // exists before the screen opens.
        FirebaseAuth.getInstance(FirebaseApp.getInstance()).signInWithEmailAndPassword(a.email, a.password);
        AppHost.idle();
    }

    /** A contest under concours-list/key dated days from today, with modalities m1 and m2. */
    private static void contest(String key, long id, int days, String hidden) {
        Concours c = new Concours();
        c.title = "Concours " + id;
        // LocalDate.toString gives the ISO yyyy-MM-dd form. A days value of 0 means today.
        c.date = LocalDate.now(ZoneOffset.UTC).plusDays(days).toString();
        c.hidden = hidden;
        c.id = id;
        // The contest is written first and its modalities afterwards under its modality child, so
        // writing the contest does not replace them.
        ref("concours-list/" + key).setValue(c);
        for (String m : new String[]{"m1", "m2"}) {
            Modality modality = new Modality();
            modality.name = m;
            ref("concours-list/" + key + "/modality/" + m).setValue(modality);
        }
    }

    /** Whole days and hours, two digits each, from now to the start of the day days from today. */
    private static String left(int days) {
        long ms = LocalDate.now(ZoneOffset.UTC).plusDays(days).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
                - System.currentTimeMillis();
        // ms / 3600000 is whole hours; dividing by 24 gives the days and the remainder mod 24
        // gives the hours. Example: 62 hours ahead shows as 02j 14H.
        return String.format("%02dj %02dH", ms / 3600000 / 24, ms / 3600000 % 24);
    }

    private static ConcoursActivity open() {
        ConcoursActivity activity = Robolectric.buildActivity(ConcoursActivity.class).setup().get();
        AppHost.idle();
        return activity;
    }

    /** The card shown at position, once the list has scrolled to it. */
    private static View card(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        rv.scrollToPosition(position);
        AppHost.idle();
        // Scrolling first makes the RecyclerView bind a holder for that position; for a position
        // that was never laid out, findViewHolderForAdapterPosition returns null.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsVisibleContestsAndSignedOutTapOpensSignIn() {
        contest("c1", 1, 5, "YES");
        contest("c2", 2, 3, "NO");
        contest("c3", 3, 0, "NO");
        // The countdown is computed just before and just after opening, so if an hour boundary
        // passes while the screen loads, the shown value still matches one of the two.
        String before = left(3);
        ConcoursActivity activity = open();
        String after = left(3);

        // c1 is hidden (YES), so only c2 and c3 are counted.
        assertEquals("2 disponibles", text(activity.findViewById(R.id.rootConcours), R.id.textConcoursDispo));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        View first = card(activity, 0);
        assertEquals("Concours 2", text(first, R.id.textTitre));
        String shown = text(first, R.id.tempsRestant);
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        // Dated today: already expired.
        assertEquals("-", text(card(activity, 1), R.id.tempsRestant));

        // Nobody is signed in, so the tap goes to sign-in.
        first.findViewById(R.id.button2).performClick();
        next(activity, ConnexionActivity.class);
    }

    @Test
    public void noContestLeftToastsAndGoesHome() {
        // The only contest is hidden, which leaves none to show.
        contest("c1", 1, 5, "YES");
        ConcoursActivity activity = open();

        assertEquals("Il n'y a pas de concours disponible", ShadowToast.getTextOfLatestToast());
        Intent home = next(activity, MainActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Signed in with no profile picture uploaded.
        signIn(true);
        // c1 is still the only contest and it is hidden, so a verified user is sent home as well.
        next(open(), MainActivity.class);
    }

    @Test
    public void verifiedUserTapOpensTasksWithModalityKeys() {
        signIn(true);
        contest("c2", 2, 3, "NO");
        ConcoursActivity activity = open();

        assertEquals("1 disponible", text(activity.findViewById(R.id.rootConcours), R.id.textConcoursDispo));
        card(activity, 0).findViewById(R.id.button2).performClick();
        // The id extra carries the contest's id field, 2 for c2, not its key.
        assertEquals(2L, next(activity, ModalActivity.class).getLongExtra("id", 0));
        // globalModalities follows the order of the modality keys, and getIdAdpated gives back
        // each key.
        assertEquals("m1", ConcoursActivity.globalModalities.get(0).getIdAdpated());
        assertEquals("m2", ConcoursActivity.globalModalities.get(1).getIdAdpated());
        assertEquals("m2", ConcoursActivity.globalModalities.get(1).name);
    }

    @Test
    public void unverifiedUserTapOpensSignIn() {
        signIn(false);
        contest("c2", 2, 3, "NO");
        ConcoursActivity activity = open();

        card(activity, 0).findViewById(R.id.button2).performClick();
        next(activity, ConnexionActivity.class);
    }

    @Test
    public void validatedParticipationOpensScoreDialog() {
        signIn(true);
        contest("c2", 2, 3, "NO");
        // Four more contests, all four days ahead, make the list long enough for its views to be
        // recycled later.
        for (int i = 3; i <= 6; i++) {
            contest("c" + i, i, 4, "NO");
        }
        // Marks contest 2 as validated for u1, so its card opens the score dialog instead of the
        // tasks screen.
        ref("users/u1/participationConcoursID/2/validated").setValue(true);
        // The picture uploaded at sign-up, read by the contests screen and by the dialog.
        StubBackend.data().storage.put("concours-bucket.example", new HashMap<>(
                Collections.singletonMap("userImage/u1", Base64.getDecoder().decode(MainActivityTest.PNG))));
        ConcoursActivity activity = open();
        // Opening the screen loads the uploaded picture into imageProfil. It is then cleared, so
        // the dialog's icon can only come from the dialog's own read of storage.
        assertNotNull(ConcoursActivity.imageProfil);
        ConcoursActivity.imageProfil = null;
        View card = card(activity, 0);

        card.findViewById(R.id.button2).performClick();
        AppHost.idle();
        // No activity started: the validated contest shows a dialog fragment instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        View dialog = activity.newFragment.getView();
        assertNotNull(((ImageView) dialog.findViewById(R.id.iconView)).getDrawable());
        assertTrue(activity.newFragment.isAdded());
        assertEquals("Concours 2", text(dialog, R.id.textViewTitle));
        dialog.findViewById(R.id.imageViewClose).performClick();
        AppHost.idle();
        assertFalse(activity.newFragment.isAdded());

        // Emptied so the next assertion sees only what the dialog's button adds.
        ConcoursActivity.globalModalities = new ArrayList<>();
        card.findViewById(R.id.button2).performClick();
        AppHost.idle();
        // button4 in the dialog leads on to the tasks screen for the same contest.
        activity.newFragment.getView().findViewById(R.id.button4).performClick();
        assertEquals(2L, next(activity, ModalActivity.class).getLongExtra("id", 0));
        assertEquals("m1", ConcoursActivity.globalModalities.get(0).getIdAdpated());

        // On a new screen, the card scrolled on until reused for a contest not validated opens it.
        activity = open();
        card = card(activity, 0);
        int position = 1;
        // Moves one position further each round until the RecyclerView hands back the very view
        // first bound at position 0, which shows that the view was recycled.
        while (card(activity, position) != card) {
            position++;
        }
        card.findViewById(R.id.button2).performClick();
        // Contests c2 to c6 carry ids 2 to 6 at positions 0 to 4, so position p opens id p + 2.
        // For example, reuse at position 3 opens id 5, contest c5, which is not validated.
        assertEquals(position + 2L, next(activity, ModalActivity.class).getLongExtra("id", 0));
    }
}
