/*
 * Builds one of three registration pages, chosen by the "item" argument: 0 for identity fields, 1
 * for the postal address, 2 for the final register button. Each page's button checks its own
 * fields, hands the values to the host activity through the DataUserUpdate callback, then moves
 * the static ViewPager of InscriptionActivity to the next page and shows its back button. The
 * callback is the host context itself, cast in onAttach, so the hosting activity must implement
 * DataUserUpdate. Pages 0 and 1 only advance while the pager sits on an index below 2.
 */
package fr.zenriro.jojol67;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Une classe d'inscription qui regroupe les différentes étapes d'inscription
 */

public class InscriptionObjectFragment extends Fragment {

    /**
     * Set in onAttach from the host context, before onCreateView runs, and used by all three click
     * handlers.
     */
    DataUserUpdate callback;

    /**
     * Reassigned on each validateEmail call from the pattern compiled once in the constructor.
     */
    Matcher matcher;
    final String EMAIL_PATTERN = "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\-\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";
    Pattern pattern;

    /**
     * Page 0 fields; they are found only when this instance inflates page 0, so they stay null on
     * the other pages.
     */
    EditText prenomEdit;
    EditText nomEdit;
    EditText emailEdit;
    EditText passwordEdit;
    EditText pseudoEdit;
    RadioGroup sexeChoose;
    RadioButton homme;
    RadioButton femme;
    EditText dateNaissanceEdit;

    /**
     * Page 1 fields, set only when this instance inflates page 1.
     */
    EditText adresseEdit;
    EditText codePostalEdit;
    EditText villeEdit;
    EditText paysEdit;

    Button registerButton;

    /**
     * The pattern is compiled once per fragment instance, since EMAIL_PATTERN is initialised
     * before this body runs.
     */
    public InscriptionObjectFragment()
    {
        pattern = Pattern.compile(EMAIL_PATTERN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView=null ;
        // The fragment expects an arguments Bundle; a missing "item" key selects page 0, and any
        // value other than 0, 1 or 2 matches no case, so the returned view is null.
        Bundle args = getArguments();

        switch (args.getInt("item", 0)) {
            case 0:
                rootView = inflater.inflate(
                        R.layout.inscription_frame_1, container, false);

                prenomEdit = rootView.findViewById(R.id.editTextPrenom);
                nomEdit = rootView.findViewById(R.id.editTextNom);
                emailEdit = rootView.findViewById(R.id.editTextEmail);
                passwordEdit = rootView.findViewById(R.id.editTextPassword);
                pseudoEdit = rootView.findViewById(R.id.editTextPseudo);
                homme = rootView.findViewById(R.id.homme);
                femme = rootView.findViewById(R.id.femme);
                sexeChoose = rootView.findViewById(R.id.sexe);
                dateNaissanceEdit = rootView.findViewById(R.id.editTextDateNaissance);

                /*
                On regroupe les différents EditText
                 */
                final List<EditText> editTextList1 = Arrays.asList(prenomEdit, nomEdit, emailEdit, passwordEdit, pseudoEdit, dateNaissanceEdit);

                Button nextButton = rootView.findViewById(R.id.buttonNext);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears any error marker left on these two fields before they are checked
                        // again.
                        emailEdit.setError(null);
                        passwordEdit.setError(null);

                        Log.d("DEBUG", String.valueOf(InscriptionActivity.mViewPager.getCurrentItem()));

                        // On vérifie le formulaire
                        if(checkEmpty(editTextList1)) {
                            // The checks are nested in a fixed order: all filled, email format,
                            // password length, sex chosen. Only the first failure shows a toast,
                            // so an empty name together with a bad email reports only the empty
                            // fields.
                            if(validateEmail(emailEdit.getText().toString())) {
                                if(validatePassword(passwordEdit.getText().toString())) {
                                    if(homme.isChecked() || femme.isChecked()) {
                                        // The page data is only sent, and the pager only moved,
                                        // while it shows index 0 or 1.
                                        if (InscriptionActivity.mViewPager.getCurrentItem() < 2) {
                                                // The outer check ensures one of the two buttons is
                                                // checked, so an unchecked homme means femme.
                                                String sexe = (homme.isChecked()) ? "Homme" : "Femme";
                                                // The argument order follows dataUpdateFirst, not
                                                // the field order: nom comes before prenom here.
                                                callback.dataUpdateFirst(emailEdit.getText().toString(), passwordEdit.getText().toString(), nomEdit.getText().toString(), prenomEdit.getText().toString(), dateNaissanceEdit.getText().toString(), sexe, pseudoEdit.getText().toString());
                                                // Moves to the address page, index 1.
                                                InscriptionActivity.mViewPager.setCurrentItem(1);
                                                InscriptionActivity.buttonBack.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        Toast.makeText(getContext(), "Vous n'avez pas indiqué votre sexe", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(getContext(), "Mot de passe trop court", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getContext(), "Email incorrect", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), "Tous les champs doivent être remplis.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case 1:
                rootView = inflater.inflate(
                        R.layout.inscription_frame_2, container, false);

                adresseEdit = rootView.findViewById(R.id.editTextAdresse);
                codePostalEdit = rootView.findViewById(R.id.editTextCodePostal);
                villeEdit = rootView.findViewById(R.id.editTextVille);
                paysEdit = rootView.findViewById(R.id.editTextPays);

                final List<EditText> editTextList2 = Arrays.asList(adresseEdit, codePostalEdit, villeEdit, paysEdit);

                nextButton = rootView.findViewById(R.id.buttonNext);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Takes focus off the clicked button before the fields are checked.
                        view.clearFocus();

                        Log.d("DEBUG", String.valueOf(InscriptionActivity.mViewPager.getCurrentItem()));

                        if (checkEmpty(editTextList2)) {
                            if (InscriptionActivity.mViewPager.getCurrentItem() < 2) {
                                // Ville is passed before codePostal to match the dataUpdateSecond
                                // signature.
                                callback.dataUpdateSecond(adresseEdit.getText().toString(), villeEdit.getText().toString(), codePostalEdit.getText().toString(), paysEdit.getText().toString());
                                // Moves to the final page, index 2.
                                InscriptionActivity.mViewPager.setCurrentItem(2);
                                InscriptionActivity.buttonBack.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(getContext(), "Tous les champs doivent être remplis.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case 2:
                rootView = inflater.inflate(
                        R.layout.inscription_frame_3, container, false);

                // Hides the soft keyboard when the last page is built, using whichever view of the
                // activity has focus. HIDE_IMPLICIT_ONLY leaves it open if it was shown
                // explicitly.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                }

                registerButton = rootView.findViewById(R.id.buttonInscrire);

                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Registering depends only on the static photoPresent flag of
                        // InscriptionActivity, not on whether the earlier pages were sent.
                        if (InscriptionActivity.photoPresent) {
                         callback.register();
                        } else {
                            Toast.makeText(getContext(), "Vous n'avez pas sélectionné de photo de profil", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails fast with a ClassCastException naming the context if the host does not
            // implement DataUserUpdate.
            callback = (DataUserUpdate) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /*
    La méthode checkEmpty renvoie vrai si tous les champs contiennent du texte
     */
    public boolean checkEmpty(List<EditText> list) {
        // Returns true for an empty list. A field holding only spaces counts as filled, since only
        // the exact empty string fails.
        for (EditText editText : list) {
            if(editText.getText().toString().equals("")) {
                return false;
            }
        }
        return true;
    }

    /*
    Vérifie si l'email est correct
    */
    public boolean validateEmail(String email) {
        // matches() needs the whole string to fit the pattern, so text around a valid address
        // makes it fail.
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /*
    Le mot de passe doit contenir au moins 6 caractères
    */
    public boolean validatePassword(String password) {
        // Needs at least 6 characters: "abcde" fails, "abcdef" passes.
        if (password.length() > 5) {
            return true;
        }
        return false;
    }

    /**
     * The host receives the identity page, then the address page, then the register request, in
     * page order.
     */
    public interface DataUserUpdate {
        void dataUpdateFirst(String email, String password, String nom, String prenom, String dateNaissance, String sexe, String pseudo);
        void dataUpdateSecond(String adresse, String ville, String codePostal, String pays);
        void register();
    }
}
