/*
 * Runs the sign-in screen: it applies the theme chosen in shared preferences, prefills the last
 * email saved after a verified login, checks the inputs locally, and then calls Firebase
 * email/password sign-in. A successful sign-in with an unverified email only offers to resend the
 * verification mail. A verified one saves the email and then takes one of two paths, chosen by the
 * "caller" intent extra. One path loads the user record and profile image into ConcoursActivity's
 * static fields and returns to MainActivity. The other opens ConcoursActivity directly. The other
 * controls open InscriptionActivity or a ForgottenEmailDialogFragment, whose positive click comes
 * back through onDialogPositiveClick to send a password reset mail.
 */
package fr.zenriro.jojol67;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the forgotten-email dialog's listener, so the dialog fragment can hand the address it
 * collected back to this activity.
 */
public class ConnexionActivity extends AppCompatActivity  implements ForgottenEmailDialogFragment.ForgottenEmailDialogListener{
    FirebaseApp app;
    private FirebaseAuth mAuth;
    private Pattern pattern;
    /**
     * Overwritten on every validateEmail call, so it only ever reflects the last string checked;
     * the login button and the reset path share it.
     */
    private Matcher matcher;
    /**
     * Read only in onCreate to pick the theme.
     */
    SharedPreferences prefs = null;

    private static final String EMAIL_PATTERN = "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\-\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";

    /**
     * Runs before onCreate, so validateEmail works inside every listener that onCreate sets up.
     */
    public ConnexionActivity() {
        pattern = Pattern.compile(EMAIL_PATTERN); // auto-compile the email pattern when object is built
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = getSharedPreferences("fr.example.channel", MODE_PRIVATE);
        // The theme has to be set before super.onCreate and setContentView, or the layout is
        // inflated with the default theme. Only the value 2 switches themes; a missing value
        // defaults to 1 and keeps the manifest theme.
        if(prefs.getInt("colorTheme", 1) == 2)
            setTheme(R.style.ActivityTheme_Alternative);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connexion);
        Toolbar toolbar=findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        TextView tv=this.findViewById(R.id.mytext2);
        tv.setText("CONNECTEZ-VOUS");
        // get actionbar
        ActionBar actionBar = getSupportActionBar();
        // Enabling Up / Back navigation
        actionBar.setDisplayShowTitleEnabled(false);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // just above. The title is hidden because mytext2 shows the heading.
        actionBar.setDisplayHomeAsUpEnabled(true);

        app=FirebaseApp.getInstance();
        // The same default FirebaseApp is reused later for Database and Storage, so all calls go
        // to one project.
        mAuth = FirebaseAuth.getInstance(app);

        final TextInputLayout emailWrapper = this.findViewById(R.id.emailWrapper);
        final TextInputLayout passwordWrapper = this.findViewById(R.id.passwordWrapper);
        // Masks the typed characters and keeps the password field to a single line.
        passwordWrapper.getEditText().setTransformationMethod(new PasswordTransformationMethod());
        passwordWrapper.getEditText().setMaxLines(1);
        // getPreferences is this activity's own file, not the "fr.example.channel" one. The value is
        // only written after a verified login.
        String lastemail=this.getPreferences(MODE_PRIVATE).getString("email","");
        // Prefills only when a non-empty email was saved; on a first launch the default "" leaves
        // the field blank.
        if(!lastemail.equals("") && lastemail!=null) {
            emailWrapper.getEditText().setText(lastemail);
        }
        View but=this.findViewById(R.id.buttonInscrire);
        // Starts sign-up without finishing this activity, so Back from sign-up returns here.
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ConnexionActivity.this,
                        InscriptionActivity.class);
                ConnexionActivity.this.startActivity(myIntent);
            }
        });
        //button connect
        Button buttonConnect = this.findViewById(R.id.buttonConnexion);
        buttonConnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time and made final so the asynchronous callbacks below can use
                // the values that were submitted.
                final String email = emailWrapper.getEditText().getText().toString();
                final String password = passwordWrapper.getEditText().getText().toString();
                final ProgressBar progressBar = ConnexionActivity.this.findViewById(R.id.progressBar3);
                // Clears the errors from the previous attempt, so only the current failure is
                // shown.
                emailWrapper.setError(null);
                passwordWrapper.setError(null);
                // Only one error shows per click, and an invalid email is reported first: email
                // "bob" with an empty password shows only the email error.
                if(!validateEmail(email)){
                    emailWrapper.setError("L'email est incorrect");
                } else if(password==null || password.equals("")){
                    passwordWrapper.setError("Mot de passe vide");
                } else {
                    // Visible only while the sign-in task runs; onComplete hides it first,
                    // whatever the outcome.
                    progressBar.setVisibility(View.VISIBLE);

                    mAuth.signInWithEmailAndPassword(email, password)
                            .addOnCompleteListener(ConnexionActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    progressBar.setVisibility(View.GONE);
                                    if (task.isSuccessful()) {
                                        // Connexion réussie
                                        Log.d("Fire", "signInWithEmail:success");
                                        // After a successful sign-in task, the current user is the
                                        // account that just signed in.
                                        final FirebaseUser tempUser = mAuth.getCurrentUser();
                                        // Unverified accounts go no further: nothing is saved, no
                                        // activity opens and no sign-out is done here. The dialog
                                        // only offers to resend verification.
                                        if(!tempUser.isEmailVerified()){
                                            //mettre un Toast /dialog disant quil faut valider via email
                                            Toast.makeText(ConnexionActivity.this,"Email non vérifié.",Toast.LENGTH_SHORT).show();
                                            final AlertDialog.Builder builder=new AlertDialog.Builder(ConnexionActivity.this,R.style.Theme_AppCompat_Dialog);
                                            builder.setMessage("Voulez-vous recevoir un nouveau mail de vérification ?");
                                            builder.setTitle("Email non vérifié");
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The result of the resend is not observed, so
                                                    // pressing OK gives no further feedback.
                                                    tempUser.sendEmailVerification();
                                                }
                                            });
                                            // A null listener makes ANNULER simply dismiss the
                                            // dialog.
                                            builder.setNegativeButton("ANNULER",null);
                                            Dialog dialog=builder.create();
                                            dialog.show();
                                        } else {
                                            //mettre un Toast succes connexion
                                            Toast.makeText(ConnexionActivity.this,"Authentification réussie",Toast.LENGTH_SHORT).show();
                                            // This saved value is what onCreate prefills next
                                            // time; apply writes it asynchronously.
                                            ConnexionActivity.this.getPreferences(MODE_PRIVATE).edit().putString("email",email).apply();
                                            //quitter la page
                                            String caller = ConnexionActivity.this.getIntent().getStringExtra("caller");
                                            // A missing caller extra, or one containing
                                            // "MainActivity", takes the reload-and-return path;
                                            // for example caller "ConcoursActivity" takes the else
                                            // branch.
                                            if(caller == null || caller.contains("MainActivity")) {
                                                // Reads users/<uid> once. The return to MainActivity
                                                // happens only inside this callback, after nom and
                                                // prenom have been copied into ConcoursActivity's
                                                // static fields.
                                                FirebaseDatabase.getInstance(app).getReference().child("users").child(tempUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        // If nothing exists at this path, getValue returns
                                                        // null and the field access throws. The catch then
                                                        // swallows the exception, so no navigation happens.
                                                        User retrieveUser = dataSnapshot.getValue(User.class);
                                                        try {
                                                            ConcoursActivity.nom = retrieveUser.name;
                                                            ConcoursActivity.prenom = retrieveUser.prenom;
                                                            Intent myIntent = new Intent(ConnexionActivity.this,
                                                                    MainActivity.class);
                                                            // CLEAR_TOP with NEW_TASK brings an existing
                                                            // MainActivity in the task to the front and closes
                                                            // the activities stacked above it.
                                                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            ConnexionActivity.this.startActivity(myIntent);


                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {

                                                    }
                                                });
                                                // Runs alongside the database read, so the image may
                                                // arrive before or after MainActivity opens.
                                                // getBytes fails for files over 5 * 1024 * 1024 =
                                                // 5,242,880 bytes.
                                                FirebaseStorage.getInstance(app, "gs://concours-bucket.example/").getReference().child("userImage").child(tempUser.getUid()).getBytes(5 * 1024 * 1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                                                    @Override
                                                    public void onSuccess(byte[] bytes) {
                                                        // Use the bytes to display the image
                                                        InputStream is = new ByteArrayInputStream(bytes);
                                                        // Decodes the bytes into a drawable; setCircular
                                                        // then replaces the 300 radius with half of the
                                                        // shorter side, giving a circle.
                                                        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(ConnexionActivity.this.getResources(), is);
                                                        dr.setCornerRadius(300);
                                                        dr.setAntiAlias(true);
                                                        dr.setCircular(true);
                                                        // Kept in a static field of ConcoursActivity, so the
                                                        // drawable stays reachable after this activity is
                                                        // gone.
                                                        ConcoursActivity.imageProfil = dr;
                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                                    // A missing or oversized image is ignored, and
                                                    // imageProfil keeps whatever it held before.
                                                    @Override
                                                    public void onFailure(@NonNull Exception exception) {
                                                    }
                                                });
                                            } else {
                                                // This path skips loading the record and image and
                                                // does not clear the back stack.
                                                Intent myIntent = new Intent(ConnexionActivity.this, ConcoursActivity.class);
                                                ConnexionActivity.this.startActivity(myIntent);
                                            }
                                        }
                                    } else {
                                        // If sign in fails, display a message to the user.
                                        Log.w("Fire", "signInWithEmail:failure", task.getException());
                                        // Covers every failed sign-in task, such as a wrong
                                        // password or an unknown account, with the same toast; the
                                        // cause is only logged.
                                        Toast.makeText(ConnexionActivity.this, "Authentication failed.",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }

            }
        });
        // This TextView serves as the forgotten-password link. The dialog answers through
        // onDialogPositiveClick and onDialogNegativeClick, which this activity implements.
        TextView textForgotPassword=this.findViewById(R.id.textView2);
        textForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment df = new ForgottenEmailDialogFragment();
                df.show(ConnexionActivity.this.getSupportFragmentManager(), "forgottenEmail");
            }
        });
    }
    public boolean validateEmail(String email){
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String email) {
        // Null, empty or invalid addresses are dropped without any message; only a valid address
        // reaches sendPasswordResetEmail.
        if(email!=null && !email.equals("")) {
            if(validateEmail(email)) {
                // Outcomes are split across two listeners: the complete listener shows a toast
                // only on success, and the failure listener shows "Erreur".
                mAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful())
                            Toast.makeText(ConnexionActivity.this, "Email de réinitialisation du mot de passe envoyé !", Toast.LENGTH_LONG).show();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(ConnexionActivity.this, "Erreur", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Cancelling the forgotten-email dialog requires no action.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }
}
