/*
 * Inflates fragment_concours and wires its two buttons: buttonInscrire starts InscriptionActivity
 * and buttonConnexion starts ConnexionActivity. Nothing comes back to the fragment; each click
 * only launches the activity, with the host activity as context.
 */
package fr.zenriro.jojol67;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ConcoursFragment extends Fragment {

    FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_concours, container, false);

        FirebaseAuth.getInstance(FirebaseApp.getInstance());
        final Button inscription = rootView.findViewById(R.id.buttonInscrire);

        final Button connexion = rootView.findViewById(R.id.buttonConnexion);

        inscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), InscriptionActivity.class);

                startActivity(mIntent);
            }
        });

        connexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), ConnexionActivity.class);
                // The host activity's simple class name goes under the "caller" extra;
                // getActivity() is non-null here only while the fragment is attached.
                mIntent.putExtra("caller", getActivity().getClass().getSimpleName());
                startActivity(mIntent);
            }
        });

        return rootView;
    }
}
