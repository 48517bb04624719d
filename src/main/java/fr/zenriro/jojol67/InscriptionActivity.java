/*
 * Runs a three-page sign-up flow in which each page is an InscriptionObjectFragment shown in a
 * ViewPagerUnswipeable. The fragments push entered values back through dataUpdateFirst and
 * dataUpdateSecond, which keep them in fields and mirror them to this activity's preferences. The
 * profile photo is picked, cropped to a 1:1 shape with the CropImage library, and its URI is kept
 * in a static field. register creates the Firebase account. updateUi then sends the verification
 * mail, uploads the photo under userImage/<uid>, and writes a User record to users/<uid> once the
 * download URL is known.
 */
package fr.zenriro.jojol67;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

//Class used to sign up
//Handles data retrieving, checking and sending
//Handles displaying rules for participants
public class InscriptionActivity extends AppCompatActivity implements InscriptionObjectFragment.DataUserUpdate{
    InscriptionPagerAdapter mInscriptionPager;
    static ViewPagerUnswipeable mViewPager;
    FirebaseApp app;
    FirebaseDatabase database;
    FirebaseStorage storage;
    StorageReference reference;
    /**
     * Same email pattern as the sign-in screen; being static, it is compiled once when the class
     * loads rather than per activity.
     */
    static Pattern pattern = Pattern.compile("^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\-\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$");
    private FirebaseAuth mAuth;
    /**
     * Form values start as "" rather than null, so equals("") can be called on them before any
     * fragment has reported.
     */
    String mEmail="", mPassword="", mPseudo="", mPrenom="",mNom="",mSexe="",mBirthdate="",mAdresse="",mPays="",mCodePostal="",mVille="";
    /**
     * Set only by a successful crop in onActivityResult; updateUi uploads this file.
     */
    static Uri resultUri;
    static Button buttonBack;
    SharedPreferences prefs = null;
    Calendar myCalendar;
    /**
     * Holds the picked image while the storage-permission request is pending, so
     * onRequestPermissionsResult can resume the crop.
     */
    Uri mCropImageUri=null;
    boolean acceptRules=false;
    /**
     * Set true after a successful crop and never reset in this class; being static, it keeps that
     * value across activity instances.
     */
    static boolean photoPresent=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = getSharedPreferences("fr.example.channel", MODE_PRIVATE);
        // As on the sign-in screen, the theme must be applied before super.onCreate; only the
        // value 2 switches it.
        if(prefs.getInt("colorTheme", 1) == 2)
            setTheme(R.style.ActivityTheme_Alternative);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inscription);
        // FragmentPagerAdapter keeps the fragments it has created, so getItem runs only for pages
        // not yet built.
        mInscriptionPager=new InscriptionPagerAdapter(this.getSupportFragmentManager());
        mViewPager=this.findViewById(R.id.viewPagerInscription);
        mViewPager.setAdapter(mInscriptionPager);
        buttonBack=this.findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("DEBUG", String.valueOf(mViewPager.getCurrentItem()));
                // Back moves one page: from page 1 it goes to 0 and also hides the button, from
                // page 2 it goes to 1 and the button stays visible, and on page 0 it does nothing.
                switch (mViewPager.getCurrentItem()){
                    case 1 : mViewPager.setCurrentItem(0);
                        buttonBack.setVisibility(View.GONE);
                    break;
                    case 2 : mViewPager.setCurrentItem(1);
                    break;
                }
            }
        });
        Toolbar toolbar=findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        TextView tv=this.findViewById(R.id.mytext2);
        tv.setText("S'inscrire");
        // get actionbar
        ActionBar actionBar = getSupportActionBar();
        // Enabling Up / Back navigation
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        app=FirebaseApp.getInstance();
        mAuth = FirebaseAuth.getInstance(app);
        database=FirebaseDatabase.getInstance(app);
        // Storage is bound to an explicit bucket, and every profile image lives under userImage,
        // named by uid in updateUi.
        storage=FirebaseStorage.getInstance(app,"gs://concours-bucket.example/");
        reference=storage.getReference().child("userImage");
        // Captured once at creation, so the date picker always opens on the day the activity was
        // created.
        myCalendar = Calendar.getInstance();
    }

    /**
     * The picker reports months from 0, hence month+1, and the date is written without zero
     * padding: 5 March 2001 arrives as (2001, 2, 5) and becomes "5/3/2001". setMaxDate with the
     * current time blocks future dates.
     */
    public void datePicker(View view){
        final EditText dateNaissance = this.findViewById(R.id.editTextDateNaissance);
        final DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                dateNaissance.setText(String.valueOf(dayOfMonth)+"/"+String.valueOf(month+1)+"/"+String.valueOf(year));
            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        datePicker.getDatePicker().setMaxDate(new Date().getTime());
        datePicker.show();
    }

    public void choosePic(View view){
        // The chosen image comes back through onActivityResult with
        // PICK_IMAGE_CHOOSER_REQUEST_CODE.
        CropImage.startPickImageActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Two request codes meet here: a pick result starts cropping, possibly after a permission
        // request, and a crop result updates the preview.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, result);

            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Reads the crop data from the returned intent; on RESULT_OK its URI points at the
            // cropped file.
            CropImage.ActivityResult resultCrop = CropImage.getActivityResult(result);
            if (resultCode == Activity.RESULT_OK) {
                // Get the URI of the image
                resultUri = resultCrop.getUri();
                try {
                    //rounded bitmap creation
                    final Bitmap selectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    RoundedBitmapDrawable dr= RoundedBitmapDrawableFactory.create(this.getResources(),selectedImage);
                    // For a 2000x2000 crop, the largest allowed, 1000 is exactly half the side, so
                    // the preview is a circle.
                    dr.setCornerRadius(1000f);
                    ((ImageView) this.findViewById(R.id.iconProfil)).setImageDrawable(dr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Set after the catch, so the flag becomes true even when decoding the bitmap
                // threw.
                photoPresent=true;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error =resultCrop.getError();
                // The crop error's message is shown to the user as is.
                Toast.makeText(this, "Erreur : " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        // Calling super lets the base class dispatch results for requests that it or its fragments
        // started.
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            // Resumes only when a URI was stored and the single requested permission was granted;
            // an empty grantResults, which Android returns when the request is interrupted, counts
            // as a refusal.
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void startCropImageActivity(Uri imageUri) {
        // The 1:1 aspect ratio keeps the crop square and the oval is the guide shape shown; the
        // output is capped at 2000x2000 pixels.
        CropImage.activity(imageUri)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1,1)
                .setMaxCropResultSize(2000,2000)
                .start(this);
    }

    /**
     * Called by register's completion listener with the newly created user. The fallback below
     * matters when the activity was recreated: a field reset to "", such as mVille, is refilled
     * from the "ville" key saved by dataUpdateSecond.
     */
    public void updateUi(final FirebaseUser user){
        if(mPseudo.equals("")) //If no info has been passed to the activity, we get it from local storage
            mPseudo=this.getPreferences(MODE_PRIVATE).getString("pseudo","");
        if(mNom.equals(""))
            mNom=this.getPreferences(MODE_PRIVATE).getString("nom","");
        if(mPrenom.equals(""))
            mPrenom=this.getPreferences(MODE_PRIVATE).getString("prenom","");
        if(mAdresse.equals(""))
            mAdresse=this.getPreferences(MODE_PRIVATE).getString("adresse","");
        if(mCodePostal.equals(""))
            mCodePostal=this.getPreferences(MODE_PRIVATE).getString("codePostal","");
        if(mPays.equals(""))
            mPays=this.getPreferences(MODE_PRIVATE).getString("pays","");
        if(mSexe.equals(""))
            mSexe=this.getPreferences(MODE_PRIVATE).getString("sexe","");
        if(mBirthdate.equals(""))
            mBirthdate=this.getPreferences(MODE_PRIVATE).getString("birthdate","");
        if(mVille.equals(""))
            mVille=this.getPreferences(MODE_PRIVATE).getString("ville","");
        // The verification-mail result only drives a success toast and does not gate the upload,
        // which starts straight away.
        user.sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d("Fire", "Email sent.");
                    Toast.makeText(InscriptionActivity.this,"Un email de vérification a été envoyé (si vous ne le voyez pas, il peut être dans la boîte spam)",2).show();
                }
            }
        });
        //Sending photo to firebase Storage
        final StorageReference fileReference = reference.child(user.getUid());
        // putFile is given resultUri, which only a successful crop sets.
        final UploadTask uploadTask = fileReference.putFile(resultUri);
        final ProgressDialogFragment pdf = new ProgressDialogFragment();
        // The progress dialog is shown before the listeners attach and is dismissed in both the
        // success and failure handlers.
        pdf.show(getSupportFragmentManager(), "progress");
        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // Gives a percentage of bytes sent: 262,144 of 1,048,576 gives 25.0, which the
                // cast turns into 25 for the bar.
                double progress = 100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                pdf.setProgressBar((int) progress);
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // Only the database write waits for the download URL; the toast and the navigation
                // below run at once without waiting for it.
                fileReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        Log.d("URI IMAGE",uri.toString());
                        // Arguments follow the order of User's constructor, and the photo is
                        // stored as its download URL string.
                        User mUser=new User(user.getEmail(),user.getUid(),mNom,mBirthdate,mPseudo,mAdresse,mPrenom,mVille,mPays,mCodePostal,mSexe,uri.toString());
                        // setValue replaces whatever data sits at users/<uid>; its completion is
                        // not observed.
                        database.getReference().child("users").child(user.getUid()).setValue(mUser);
                    }
                }); //GET IMAGE THEN CREATE USER
                // This callback may run after the activity's state has been saved, where a plain
                // dismiss would throw.
                pdf.dismissAllowingStateLoss();
                Toast.makeText(InscriptionActivity.this,"Inscription terminée",Toast.LENGTH_LONG).show();
                Intent myIntent = new Intent(InscriptionActivity.this,
                        MainActivity.class);
                // Returns to an existing MainActivity in the task and closes the activities above
                // it, this one included.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                InscriptionActivity.this.startActivity(myIntent);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On a failed upload, no User record is written and the user stays on this screen.
                pdf.dismissAllowingStateLoss();
                Toast.makeText(InscriptionActivity.this, "Echec de l'envoi de la photo. " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public class InscriptionPagerAdapter extends FragmentPagerAdapter {

        public InscriptionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh fragment for each page and passes its position under "item" in the
            // fragment's arguments.
            Fragment fragment = new InscriptionObjectFragment();
            Bundle args = new Bundle();
            args.putInt("item", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, positions 0 to 2, matching the cases handled by the back button.
            return 3;
        }
    }
    public void seeRules(View v){
        // Shows the participation rules in a RulesDialog fragment tagged "dialog".
        RulesDialog alertDialog = new RulesDialog();
        alertDialog.show(getSupportFragmentManager(), "dialog");
        acceptRules=true;
        acceptRules=false;
    }
    //Method called to update data from fragments
    @Override
    public void dataUpdateFirst(String mail, String mdp, String nom, String prenom, String date, String sexe, String pseudo) {
        // Page-one values are kept in fields for register and mirrored to preferences for
        // updateUi's fallback. The password stays in memory only, and any stored "password" key is
        // removed.
        mEmail=mail;
        mPassword=mdp;
        mPseudo=pseudo;
        mBirthdate=date;
        mSexe=sexe;
        mPrenom=prenom;
        mNom=nom;
        SharedPreferences.Editor editor = this.getPreferences(MODE_PRIVATE).edit();
        editor.putString("email" ,mail);
        editor.remove("password");
        editor.putString("pseudo" ,pseudo);
        editor.putString("birthdate" ,date);
        editor.putString("sexe" ,sexe);
        editor.putString("prenom" ,prenom);
        editor.putString("nom" ,nom);
        editor.apply();
    }
    //Method called to update data from fragments
    @Override
    public void dataUpdateSecond(String adresse, String ville, String codePostal, String pays) {
        // Address-page values follow the same path; these are the keys updateUi falls back on.
        mAdresse=adresse;
        mVille=ville;
        mCodePostal=codePostal;
        mPays=pays;
        SharedPreferences.Editor editor = this.getPreferences(MODE_PRIVATE).edit();
        editor.putString("adresse", adresse);
        editor.putString("ville", ville);
        editor.putString("codePostal", codePostal);
        editor.putString("pays", pays);
        editor.apply();
    }
    @Override
    public void register() {//Process to register the user into firebase and save data into firebase database
        // The email can be restored from preferences, but the password never is. So after the
        // activity is recreated, mPassword is "" and the empty-password toast appears.
        if(mEmail.equals(""))
            mEmail=this.getPreferences(MODE_PRIVATE).getString("email","");
        if(!mEmail.equals("")) {
            if (!mPassword.equals("")) {
                // Creating the account also signs the user in, so getCurrentUser below returns the
                // new user.
                mAuth.createUserWithEmailAndPassword(mEmail, mPassword)
                        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // Sign in success, update UI with the signed-in user's information
                                    Log.d("Fire", "createUserWithEmail:success");
                                    FirebaseUser user = mAuth.getCurrentUser();
                                    updateUi(user);
                                } else {
                                    // If sign in fails, display a message to the user.
                                    Log.w("Fire", "createUserWithEmail:failure", task.getException());
                                    // Shows the exception's message, for example for an address
                                    // already in use or a rejected password.
                                    Toast.makeText(InscriptionActivity.this, "Echec de création de compte. " + task.getException().getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
            } else {
                Toast.makeText(this,"Erreur : le texte du mot de passe est vide",Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,"Erreur : le texte de l'email est vide",Toast.LENGTH_LONG).show();
        }
    }
}
