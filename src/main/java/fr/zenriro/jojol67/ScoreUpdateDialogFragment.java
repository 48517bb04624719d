/*
 * Shows a full-screen dialog with an entry's title and "temps" text, plus the signed-in user's
 * round profile picture, and offers a button that opens ModalActivity for that entry. onCreateView
 * does all the work. It reads the arguments bundle, starts an asynchronous download of the user's
 * image from Firebase Storage, and wires up the close and play buttons. onCreateDialog only shapes
 * the window. Data for the next screen leaves through an intent extra and the static
 * ConcoursActivity.globalModalities field.
 */
package fr.zenriro.jojol67;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ScoreUpdateDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.setStyle(STYLE_NORMAL, 0);
        final View view = inflater.inflate(R.layout.score_update_layout, container, false);
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseAuth auth = FirebaseAuth.getInstance(app);
        // The image path userImage/<uid> is built from the current user's uid, so a user must be
        // signed in before this dialog opens.
        FirebaseUser current = auth.getCurrentUser();
        FirebaseStorage storage = FirebaseStorage.getInstance(app, "gs://concours-bucket.example/");
        StorageReference imageRef = storage.getReference().child("userImage").child(current.getUid());
        ImageView imageView = view.findViewById(R.id.iconView);
        // The cached ConcoursActivity.imageProfil drawable shows at once and stays in place until
        // the download below succeeds.
        imageView.setImageDrawable(ConcoursActivity.imageProfil);
        // 1024 * 5120 = 5,242,880 bytes, which is 5 MiB. Firebase fails the getBytes task, rather
        // than loading, when the stored file is larger than this limit.
        final long FIVE_MEGABYTES = 1024 * 5120;
        imageRef.getBytes(FIVE_MEGABYTES).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                // The download can finish after the dialog has been closed, and getResources needs
                // an attached fragment, so the result is dropped unless the fragment is still
                // added.
                if (isAdded()) {
                    // Use the bytes to display the image
                    InputStream is = new ByteArrayInputStream(bytes);
                    RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), is);

                    // The radius is far larger than half of any expected image side, so the
                    // corners meet and the picture draws as a circle, or as an oval if it isn't
                    // square.
                    dr.setCornerRadius(10000);
                    dr.setAntiAlias(true);
                    ImageView icon = view.findViewById(R.id.iconView);
                    icon.setImageDrawable(dr);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // On failure the placeholder image set earlier stays visible.
            @Override
            public void onFailure(Exception exception) {
            }
        });
        // The arguments must carry "title", "temps", "id" and "modalities". A missing string key
        // yields null text, and a missing "id" yields 0.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String temps = bundle.getString("temps");
        final long id = bundle.getLong("id");
        final ArrayList modalities = bundle.getParcelableArrayList("modalities");
        view.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing pops the top entry of the fragment back stack.
                getFragmentManager().popBackStack();
            }
        });
        Button joueButton = view.findViewById(R.id.button4);
        joueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Test","Test");
                Intent intent = new Intent(getActivity(),ModalActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("activity","ConcoursActivity");
                // The modalities list reaches the next screen through this static field, not
                // through the intent, so it is set before startActivity runs.
                ConcoursActivity.globalModalities = modalities;
                Toolbar toolbar = getActivity().findViewById(R.id.toolbar1);
                    // On API 21 and above, the host activity's toolbar1 becomes a shared element
                    // named "toolbar" for the transition. Older versions start the activity
                    // without an animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Bundle bundleA = ActivityOptions.makeSceneTransitionAnimation(getActivity(),toolbar,"toolbar").toBundle();
                        startActivity(intent,bundleA);
                    } else {
                        startActivity(intent);
                    }


            }
        });
        ((TextView)view.findViewById(R.id.textViewTitle)).setText(title);
        ((TextView)view.findViewById(R.id.textViewTemps)).setText(temps);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog gets its content, which is set
        // after this method returns. Setting the layout to MATCH_PARENT in both directions makes
        // the window fill the screen.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

}
