package fr.zenriro.jojol67;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The account screen. A signed-in user with a verified email sees their record from users/<uid>
 * and can sign out; anyone else gets ConcoursFragment's sign-up and sign-in buttons.
 */
public class CompteActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView.
        SharedPreferences prefs = getSharedPreferences("fr.example.channel", MODE_PRIVATE);
        if (prefs.getInt("colorTheme", 1) == 2) {
            setTheme(R.style.ActivityTheme_Alternative);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compte);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.mytext2)).setText(R.string.mon_compte);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FirebaseApp app = FirebaseApp.getInstance();
        mAuth = FirebaseAuth.getInstance(app);
        FirebaseUser user = mAuth.getCurrentUser();
        // A user whose email is not verified is handled like a signed-out user, as on the other
        // screens.
        if (user != null && !user.isEmailVerified()) {
            user = null;
        }

        if (user == null) {
            findViewById(R.id.layoutProfil).setVisibility(View.GONE);
            // The fragment passes this activity's simple name as the sign-in caller. On a
            // re-creation the fragment manager restores the fragment itself.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.compteContainer, new ConcoursFragment()).commit();
            }
            return;
        }

        // The layout shows contact_icon until a downloaded profile image is known.
        if (ConcoursActivity.imageProfil != null) {
            ((ImageView) findViewById(R.id.imageProfilCompte)).setImageDrawable(ConcoursActivity.imageProfil);
        }

        FirebaseDatabase.getInstance(app).getReference().child("users").child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User userModel = dataSnapshot.getValue(User.class);
                // A missing record leaves the fields empty.
                if (userModel == null) {
                    return;
                }
                ((TextView) findViewById(R.id.comptePrenom)).setText(userModel.prenom);
                ((TextView) findViewById(R.id.compteNom)).setText(userModel.name);
                ((TextView) findViewById(R.id.comptePseudo)).setText(userModel.pseudo);
                ((TextView) findViewById(R.id.compteEmail)).setText(userModel.email);
                ((TextView) findViewById(R.id.compteBirthdate)).setText(userModel.birthdate);
                ((TextView) findViewById(R.id.compteAdresse)).setText(userModel.adresse);
                ((TextView) findViewById(R.id.compteCodePostal)).setText(userModel.codePostal);
                ((TextView) findViewById(R.id.compteVille)).setText(userModel.ville);
                ((TextView) findViewById(R.id.comptePays)).setText(userModel.pays);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("Firebase", "users:onCancelled", databaseError.toException());
            }
        });

        findViewById(R.id.buttonDeconnexion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAuth.signOut();
                // MainActivity's onResume reads these to show "Connexion/Inscription" again.
                ConcoursActivity.nom = "";
                ConcoursActivity.prenom = "";
                ConcoursActivity.imageProfil = null;
                Intent intent = new Intent(CompteActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
